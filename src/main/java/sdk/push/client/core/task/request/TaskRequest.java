/*
 * Runs on whatever thread ConnectionManager chose. On success it fills task through writeData and
 * delivers task, not this request, to the listeners straight away. Any exception goes back to
 * ConnectionManager.run as a failure.
 */
package sdk.push.client.core.task.request;

import com.igexin.receiver.TrafficCounter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpException;

import sdk.common.base.support.ConnectionManager;
import sdk.common.base.task.NetTask;

/** GETs task.url, gives the body to task.writeData and posts the task as the response. */
public class TaskRequest extends NetTask
{
	public TaskBase task;

	public TaskRequest(TaskBase task)
	{
		super(0);
		this.task = task;
	}

	@Override
	public final int getTaskType()
	{
		return 0x80000009;
	}

	@Override
	protected void onCancelled()
	{

	}

	@Override
	public void execute() throws Exception
	{
		super.execute();
		HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
		// Allows 15 s to connect and 60 s between reads; going past either limit throws
		// SocketTimeoutException.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(60000);
		// Counts only the url's characters as bytes sent.
		TrafficCounter.addOutbound(task.url.length());
		// Error statuses become exceptions, so ConnectionManager counts the request as failed,
		// with a message such as "404 : " followed by the url.
		if (conn.getResponseCode() >= 400)
		{
			conn.disconnect();
			throw new HttpException(conn.getResponseCode() + " : " + task.url);
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try
		{
			byte[] buf = new byte[4096];
			// Reads in 4 KB chunks until the end of the stream.
			for (int n; (n = in.read(buf)) != -1;)
			{
				body.write(buf, 0, n);
			}
		}
		finally
		{
			in.close();
		}
		TrafficCounter.addInbound(body.size());
		task.writeData(body.toByteArray());
		ConnectionManager.getInstance().postResponse(task);
		// Dispatched straight away on this thread, so listeners run before execute returns.
		ConnectionManager.getInstance().dispatch();
	}
}
