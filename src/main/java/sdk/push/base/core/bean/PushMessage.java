/*
 * The fields are read in a fixed order the sender must follow: appId, msgId and taskId as
 * length-prefixed UTF, kind and priority as ints, time as a long, then a 4-byte payload length and
 * that many bytes.
 */
package sdk.push.base.core.bean;

import java.io.DataInputStream;
import java.io.IOException;

/** A message pushed to an app, read from a PUSH frame of the push connection. */
public class PushMessage
{
	private String appId;
	private String msgId;
	private String taskId;
	private int kind;
	private int priority;
	private long time;
	private byte[] payload;

	public PushMessage(DataInputStream in) throws IOException
	{
		appId = in.readUTF();
		msgId = in.readUTF();
		taskId = in.readUTF();
		kind = in.readInt();
		priority = in.readInt();
		time = in.readLong();
		// A payload of "hi there" arrives as length 8 plus its 8 bytes. A short frame makes
		// readFully throw EOFException, and a negative length throws NegativeArraySizeException.
		payload = new byte[in.readInt()];
		in.readFully(payload);
	}

	public String getAppId()
	{
		return appId;
	}

	public String getMsgId()
	{
		return msgId;
	}

	public String getTaskId()
	{
		return taskId;
	}

	public int getKind()
	{
		return kind;
	}

	public int getPriority()
	{
		return priority;
	}

	public long getTime()
	{
		return time;
	}

	public byte[] getPayload()
	{
		return payload;
	}
}
