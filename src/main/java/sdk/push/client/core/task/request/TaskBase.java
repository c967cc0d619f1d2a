/*
 * The default writeData only marks written and ignores the body; subclasses such as PushTask
 * override it to use the bytes.
 */
package sdk.push.client.core.task.request;

import java.io.IOException;

import sdk.common.base.task.callback.Response;

/** The inner task of a TaskRequest: its url is fetched and the body handed to writeData. */
public class TaskBase implements Response
{
	public String url;
	public boolean written;

	public TaskBase(String url)
	{
		this.url = url;
	}

	public void writeData(byte b[]) throws IOException
	{
		written = true;
	}

	@Override
	public int getTaskType()
	{
		return 0x80000008;
	}
}
