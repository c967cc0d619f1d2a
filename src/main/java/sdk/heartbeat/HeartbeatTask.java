/*
 * Recurring task that sends a heartbeat packet and takes each delay from the shared
 * HeartbeatController. The controller's current interval is read at construction for the first
 * delay, and again for every reschedule. While disconnected it only reschedules itself; while
 * connected it sends the packet and hands scheduling of the next beat to the service.
 */
package sdk.heartbeat;

import com.igexin.sdk.GexinMainService;

import java.util.concurrent.TimeUnit;

import sdk.push.service.core.manager.Constants;
import sdk.push.service.core.manager.SdkContext;
import sdk.push.client.core.task.SendCallback;
import sdk.protocol.message.core.data.packet.HeartbeatPacket;
import sdk.common.base.log.Logger;

public class HeartbeatTask extends HeartbeatBase
{
	GexinMainService service;

	public HeartbeatTask(GexinMainService service)
	{
		super(HeartbeatController.getInstance().getInterval());

		this.service = service;
		recurring = true;
	}

	public void scheduleNext()
	{
		Logger.debug("PushClient", "--心跳 延时:" + HeartbeatController.getInstance().getInterval());
		schedule(HeartbeatController.getInstance().getInterval(), TimeUnit.MILLISECONDS);
	}

	/**
	 * Sends a heartbeat packet when connected, otherwise waits for the next interval.
	 */
	@Override
	protected void sendHeartbeat()
	{
		if (SdkContext.connected)
		{
			service.pushConnection.send(Constants.serverAddress, 3, GexinMainService.getClientId(), new HeartbeatPacket(), false, 15, new SendCallback(service));
			// When connected, the service schedules the next beat instead of this task.
			service.scheduleNextHeartbeat();
		}
		else
		{
			scheduleNext();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// A resume reschedules only a task that has not been cancelled, reading the interval
		// current at that moment.
		if (!cancelled)
		{
			scheduleNext();
		}
	}

	public void onPause()
	{

	}

	@Override
	public final int getTaskType()
	{
		return 0x80000006;
	}
}
