/*
 * Carries one page-caching job from start to a single status report. start creates the session's
 * directory under baseDir and submits a page download. When the page arrives, the session records
 * the index path and submits one write request per collected resource. It counts completions and
 * final failures, and calls finish when they reach the total. finish marks the session done, which
 * CacheManager checks to drop it, and passes status, key, url, index path and any error to the
 * listener.
 */
package sdk.webcache;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;

import sdk.push.client.core.task.request.TaskBase;
import sdk.push.client.core.task.request.TaskRequest;
import sdk.common.base.support.ConnectionManager;
import sdk.common.base.log.Logger;
import sdk.common.base.task.NetTask;
import sdk.common.base.task.TaskContext;
import sdk.common.base.task.callback.Response;

class CacheSession
{
	/**
	 * Each session writes under its own subdirectory, named from its key, of this base directory.
	 */
	static String baseDir = "/sdcard/Sdk/WebCache/";
	static String indexFileName = "1.html";

	String sessionKey;
	String url;
	ConnectionManager loader;
	int priority;
	boolean finished;

	String indexPath;
	CacheListener listener;

	/**
	 * total is the resource count of the page; the session completes when completed plus failed
	 * reaches it, e.g. total 3, completed 2, failed 1.
	 */
	int total;
	int failed;
	int completed;

	CacheSession(String sessionKey, String url, ConnectionManager loader, int priority, CacheListener listener)
	{
		this.sessionKey = sessionKey;
		this.url = url;
		this.loader = loader;
		this.priority = priority;
		this.listener = listener;
	}

	boolean onResponse(Response resp, TaskContext context)
	{
		switch (resp.getTaskType())
		{
		case 0xfff777ff:
			PageDownloadTask pageTask = (PageDownloadTask) resp;
			// Set before any finish call, so the listener receives the index path; after a page
			// failure it stays null.
			indexPath = new File(pageTask.cacheDir, indexFileName).getAbsolutePath();

			if (pageTask.resources == null || pageTask.resources.isEmpty())
			{
				// A page with no resources finishes at once with OK.
				finish(CacheStatus.OK, null);
			}
			else
			{
				total = pageTask.resources.size();

				failed = 0;
				completed = 0;

				Iterator iter = pageTask.resources.iterator();
				while (iter.hasNext())
				{
					ResourceEntry bean = (ResourceEntry) iter.next();

					Logger.debug("PushClient", "bean.filePath : " + bean.filePath);
					Logger.debug("PushClient", "bean.url : " + bean.url);

					// First attempt for each resource starts with retry count 1.
					ResourceWriteTask writeTask = new ResourceWriteTask(bean.url, bean.filePath, sessionKey, 1);
					TaskRequest req = new TaskRequest(writeTask);
					loader.submit(req, false, true);
				}
			}
			break;
		case 0x88802:
			completed++;

			if (completed + failed >= total)
				finish(failed > 0 ? CacheStatus.OK_SOME_RES_FAILED : CacheStatus.OK, null);
			break;
		}

		return true;
	}

	boolean onFailure(NetTask task, TaskContext context)
	{
		switch (task.getTaskType())
		{
		case 0x80000009:
			TaskRequest request = (TaskRequest) task;
			TaskBase innerTask = request.task;
			if (innerTask != null)
				switch (innerTask.getTaskType())
				{
				case 0x88802:
					ResourceWriteTask writeTask = (ResourceWriteTask) innerTask;
					// Attempts 1 and 2 are resubmitted as 2 and 3, and only the third failure
					// counts, so each resource is tried at most three times.
					if (writeTask.retryCount < 3)
					{
						ResourceWriteTask retryTask = new ResourceWriteTask(writeTask.url, writeTask.filePath, sessionKey, writeTask.retryCount + 1);
						TaskRequest req = new TaskRequest(retryTask);
						loader.submit(req, false, true);
					}
					else
						failed++;

					// A resubmission changes no counter, so only a counted failure can complete
					// the session here.
					if (completed + failed >= total)
						finish(CacheStatus.OK_SOME_RES_FAILED, null);

					break;
				}
			break;
		case 0xfff777ff:
			PageDownloadTask pageTask = (PageDownloadTask) task;
			// A FileNotFoundException from the page download is reported as ERROR_FILE, any other
			// error as ERROR_HTTP, with the exception passed on.
			finish(pageTask.error instanceof FileNotFoundException ? CacheStatus.ERROR_FILE : CacheStatus.ERROR_HTTP, pageTask.error);
			break;
		}

		return true;
	}

	void finish(CacheStatus stat, Exception exp)
	{
		finished = true;
		listener.onFinish(stat, sessionKey, url, indexPath, exp);
	}

	boolean isFinished()
	{
		return finished;
	}

	void start()
	{
		// String.valueOf turns a null key into the directory name "null".
		File root = new File(baseDir, String.valueOf(sessionKey));
		File resDir = new File(root, "res/");

		if (!resDir.exists())
		{
			// mkdirs also creates the session root above res/, and its result is ignored.
			resDir.mkdirs();
		}

		PageDownloadTask pageTask = new PageDownloadTask(sessionKey, url, priority, root);

		loader.submit(pageTask, false, true);
	}
}
