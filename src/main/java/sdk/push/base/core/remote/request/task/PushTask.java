/*
 * Runs inside a TaskRequest: the url asks /body for one app's message, and writeData splits the
 * downloaded bytes into parts for that message's sink.
 */
package sdk.push.base.core.remote.request.task;

import android.net.Uri;

import java.io.IOException;
import java.util.List;

import sdk.mms.MmsParser;
import sdk.push.base.core.bean.MmsSink;
import sdk.push.client.core.task.request.TaskBase;
import sdk.push.service.core.manager.Constants;

/** Fetches a pushed message's body from the server and splits it into its parts. */
public class PushTask extends TaskBase
{
	public MmsSink sink;
	public List parts;
	public boolean sent;

	public PushTask(String appId, MmsSink sink)
	{
		// appId and msgId are percent-encoded, so the path becomes, for example,
		// "/body?appid=app1&msgid=m1".
		super(Constants.httpAddress + "/body?appid=" + Uri.encode(appId) + "&msgid=" + Uri.encode(sink.getMsgId()));
		this.sink = sink;
	}

	@Override
	public final int getTaskType()
	{
		return 0x80000007;
	}

	@Override
	public void writeData(byte b[]) throws IOException
	{
		parts = MmsParser.getInstance().parse(b, 0, sink);
		// Set only after parse returns, so a parse exception leaves it false and fails the whole
		// TaskRequest.
		sent = true;
	}
}
