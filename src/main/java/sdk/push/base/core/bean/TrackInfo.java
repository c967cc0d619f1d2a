package sdk.push.base.core.bean;

import java.io.Serializable;

/** What GexinMsgService.pushMessageMap keeps of a message shown in a web popup. */
public class TrackInfo implements Serializable
{
}
