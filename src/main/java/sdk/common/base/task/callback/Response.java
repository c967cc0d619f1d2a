/*
 * Any object with a task type; ConnectionManager prints that type in hex when a task fails.
 */
package sdk.common.base.task.callback;

public interface Response
{
	int getTaskType();
}
