/*
 * Order matters: the controller takes the event first, so scheduleNextHeartbeat arms the next beat
 * with the interval it has just chosen.
 */
package sdk.push.client.core.task;

import com.igexin.sdk.GexinMainService;

import sdk.heartbeat.HeartbeatController;
import sdk.heartbeat.HeartbeatEvent;

/** Tells HeartbeatController how a heartbeat went, then arms the next one at the new interval. */
public class SendCallback
{
	final GexinMainService service;

	public SendCallback(GexinMainService service)
	{
		this.service = service;
	}

	public void onEvent(HeartbeatEvent event)
	{
		HeartbeatController.getInstance().onEvent(event);
		service.scheduleNextHeartbeat();
	}
}
