/*
 * Resource-write request that carries the url, target file path, session key and attempt number
 * that CacheSession reads back when it handles a failure. writeData writes the received bytes to
 * the target path, replacing any existing file.
 */
package sdk.webcache;

import java.io.FileOutputStream;
import java.io.IOException;

import sdk.push.client.core.task.request.TaskBase;

class ResourceWriteTask extends TaskBase
{
	public ResourceWriteTask(String pUrl, String pFilePath, String pSessionKey, int pRetryCount)
	{
		super(pUrl);
		url = pUrl;
		filePath = pFilePath;
		sessionKey = pSessionKey;
		retryCount = pRetryCount;
	}

	String url;
	String filePath;
	String sessionKey;
	int retryCount;

	@Override
	public final int getTaskType()
	{
		return 0x88802;
	}

	@Override
	public void writeData(byte b[]) throws IOException
	{
		// The flag becomes true only after the bytes are written and the stream closes without
		// error; any IOException leaves it false.
		written = false;
		FileOutputStream fos = new FileOutputStream(filePath);
		try
		{
			fos.write(b);
			fos.flush();
		}
		finally
		{
			fos.close();
		}
		written = true;
	}
}
