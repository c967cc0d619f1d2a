/*
 * The base of everything ConnectionManager runs; it is also a Response, so each subclass supplies
 * the task type shown in the failure log.
 */
package sdk.common.base.task;

import sdk.common.base.task.callback.Response;

/** A task that ConnectionManager runs; a failed run leaves its cause in error. */
public abstract class NetTask implements Response
{
	public int priority;
	public Exception error;

	public NetTask(int priority)
	{
		this.priority = priority;
	}

	public void execute() throws Exception
	{
		// Clears the failure from a previous run; subclasses call this first, as TaskRequest does.
		error = null;
	}

	protected abstract void onCancelled();
}
