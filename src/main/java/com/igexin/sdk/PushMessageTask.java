/*
 * Runnable that copies a received PushMessage into an MmsSink, wraps it in a PushTask request and
 * submits it to the service's task manager. Once the task reports it was sent, it saves the
 * message parts through MmsInserter and, for kind 0, hands the message back to the service.
 */
package com.igexin.sdk;

import sdk.push.base.core.bean.MmsSink;
import sdk.push.base.core.bean.PushMessage;
import sdk.push.service.core.manager.MmsInserter;
import sdk.push.client.core.task.request.TaskRequest;
import sdk.push.base.core.remote.request.task.PushTask;
import sdk.common.base.log.Logger;

class PushMessageTask implements Runnable {
	final GexinMainService service;
	final PushMessage pushMessage;

	PushMessageTask(GexinMainService service, PushMessage pushMessage) {
		this.service = service;
		this.pushMessage = pushMessage;
	}

	@Override
	public void run() {
		MmsSink sink = new MmsSink();
		sink.setKind(pushMessage.getKind());
		sink.setMsgId(pushMessage.getMsgId());
		sink.setTaskId(pushMessage.getTaskId());
		sink.setChannel(3);
		sink.setPriority(pushMessage.getPriority());
		sink.setPayload(pushMessage.getPayload());
		// The time is stored as its decimal string form.
		sink.setTime(String.valueOf(pushMessage.getTime()));

		PushTask task = new PushTask(pushMessage.getAppId(), sink);
		TaskRequest request = new TaskRequest(task);
		// Nothing is saved or shown unless submit returns true and the task's sent flag is then
		// set.
		if (service.taskManager.submit(request, true, false)) {
			if (task.sent) {
				MmsInserter.getInstance().saveMms(task.parts, task.sink,
						task.sink.getSavePath());
				
				// kind 0 is shown as a notification
				if(pushMessage.getKind()==0){
					Logger.info("GexinMainService", "弹通知栏");
					service.handlePushMessage(pushMessage);
				}
			}
		}
	}
}
