package sdk.common.base.task;

/** Handed to listeners with each response or failure; ConnectionManager keeps one. */
public class TaskContext
{
}
