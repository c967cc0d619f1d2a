/*
 * Receives ConnectionManager's dispatched responses and reported failures, and is called only
 * while isEnabled returns true.
 */
package sdk.common.base.task.callback;

import sdk.common.base.task.NetTask;
import sdk.common.base.task.TaskContext;

public interface ResponseListener
{
	boolean onResponse(Response resp, TaskContext context);

	boolean onFailure(NetTask task, TaskContext context);

	boolean isEnabled();

	long getTimeout();
}
