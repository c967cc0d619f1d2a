/*
 * Routes network-task results from a ConnectionManager to the CacheSession registered under each
 * task's session key. A single instance registers itself with the loader and keeps a map from
 * session key to session. Results are matched by task type: page downloads directly, resource
 * writes either directly or, on failure, unwrapped from their TaskRequest. A session is dropped
 * from the map as soon as it reports finished, which frees its key for a later submit.
 */
package sdk.webcache;

import java.util.HashMap;
import java.util.Map;

import sdk.push.client.core.task.request.TaskBase;
import sdk.push.client.core.task.request.TaskRequest;
import sdk.common.base.support.ConnectionManager;
import sdk.common.base.task.NetTask;
import sdk.common.base.task.TaskContext;
import sdk.common.base.task.callback.ResponseListener;
import sdk.common.base.task.callback.Response;

public class CacheManager implements ResponseListener
{
	private static CacheManager instance;
	private ConnectionManager loader;
	/**
	 * Session key to CacheSession, holding only sessions that have not finished.
	 */
	private Map sessions;

	/**
	 * The loader argument matters only on the first call; later calls return the existing
	 * instance.
	 */
	public synchronized static CacheManager getInstance(ConnectionManager loader)
	{
		if (instance == null)
		{
			instance = new CacheManager(loader);
		}

		return instance;
	}

	public CacheManager(ConnectionManager mgr)
	{
		loader = mgr;
		sessions = new HashMap();
		// Registering here routes the loader's results through onResponse and onFailure.
		loader.registerListener(this);
	}

	/**
	 * 提交一个资源抓取任务，sessionKey 未被占用时登记该会话并返回 true
	 */
	public boolean submit(String sessionKey, final String url, int priority, CacheListener listener)
	{
		CacheSession session = new CacheSession(sessionKey, url, loader, priority, listener);

		// Only the first session registered under a key receives callbacks. In that case this
		// returns true, otherwise false. It is registered before it starts, so that its first
		// callback finds it.
		if (sessions.get(sessionKey) == null)
		{
			sessions.put(sessionKey, session);
			session.start();
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public boolean onResponse(Response resp, TaskContext context)
	{
		CacheSession session = null;
		switch (resp.getTaskType())
		{
		case 0xfff777ff:
			session = (CacheSession) sessions.get(((PageDownloadTask) resp).sessionKey);
			break;
		case 0x88802:
			session = (CacheSession) sessions.get(((ResourceWriteTask) resp).sessionKey);
			break;
		}

		// Results whose type is not matched, or whose key has no live session, fall through and
		// return false.
		if (session != null)
		{
			boolean result = session.onResponse(resp, context);

			if (session.isFinished())
			{
				sessions.remove(session.sessionKey);
			}
			return result;
		}

		return false;
	}

	@Override
	public boolean onFailure(NetTask task, TaskContext context)
	{
		CacheSession session = null;
		switch (task.getTaskType())
		{
		// Failed resource writes arrive wrapped in a TaskRequest, so the session key is read from
		// the inner task.
		case 0x80000009:
			TaskRequest request = (TaskRequest) task;
			TaskBase innerTask = request.task;

			if (innerTask != null)
			{
				switch (innerTask.getTaskType())
				{
				case 0x88802:
					session = (CacheSession) sessions.get(((ResourceWriteTask) innerTask).sessionKey);
					break;
				}
			}
			break;
		case 0xfff777ff:
			session = (CacheSession) sessions.get(((PageDownloadTask) task).sessionKey);
			break;
		}

		if (session != null)
		{
			boolean result = session.onFailure(task, context);

			if (session.isFinished())
			{
				sessions.remove(session.sessionKey);
			}
			return result;

		}

		return false;
	}

	@Override
	public boolean isEnabled()
	{
		return true;
	}

	@Override
	public long getTimeout()
	{
		return 0x13579;
	}
}
