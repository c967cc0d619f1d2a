/*
 * One process-wide instance runs each task either on the calling thread or in order on a single
 * worker. Outcomes reach listeners two ways: run sends failures straight to them when report is
 * set, while a successful task such as TaskRequest posts its response into the queue and dispatch
 * drains it. All listeners share one TaskContext.
 */
package sdk.common.base.support;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.common.base.log.Logger;
import sdk.common.base.task.NetTask;
import sdk.common.base.task.TaskContext;
import sdk.common.base.task.callback.Response;
import sdk.common.base.task.callback.ResponseListener;

/**
 * Runs NetTasks, now on the caller's thread or else on one worker, and hands their responses and
 * failures to the registered listeners.
 */
public class ConnectionManager
{
	private static ConnectionManager instance;

	/**
	 * Copy-on-write, so a listener can register while a dispatch loop is going through the list.
	 */
	private final List<ResponseListener> listeners = new CopyOnWriteArrayList<ResponseListener>();
	private final Queue<Response> responses = new ConcurrentLinkedQueue<Response>();
	/**
	 * A single thread, so queued tasks run one at a time in the order they were submitted.
	 */
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private final TaskContext context = new TaskContext();

	public synchronized static ConnectionManager getInstance()
	{
		if (instance == null)
		{
			instance = new ConnectionManager();
		}

		return instance;
	}

	public void registerListener(ResponseListener listener)
	{
		listeners.add(listener);
	}

	/**
	 * @return true when the task ran without error; a task sent to the worker counts as such
	 */
	public boolean submit(final NetTask task, boolean now, final boolean report)
	{
		// A queued task returns true at once; a later failure shows only in task.error and, with
		// report set, to the listeners.
		if (!now)
		{
			worker.execute(() -> run(task, report));
			return true;
		}
		return run(task, report);
	}

	private boolean run(NetTask task, boolean report)
	{
		try
		{
			task.execute();
			return true;
		}
		catch (Exception e)
		{
			// For example, a failed TaskRequest logs "task 80000009 failed: " followed by the
			// exception.
			Logger.error("PushClient", "task " + Integer.toHexString(task.getTaskType()) + " failed: " + e);
			// Kept on the task so the caller or a listener can read why it failed.
			task.error = e;
			if (report)
			{
				for (ResponseListener listener : listeners)
				{
					if (listener.isEnabled())
						listener.onFailure(task, context);
				}
			}
			return false;
		}
	}

	public void postResponse(Response resp)
	{
		responses.add(resp);
	}

	/**
	 * Synchronized so only one thread drains at a time and listeners see responses in queue order;
	 * each response goes once to every enabled listener and is then removed.
	 */
	public synchronized void dispatch()
	{
		Response resp;
		while ((resp = responses.poll()) != null)
		{
			for (ResponseListener listener : listeners)
			{
				if (listener.isEnabled())
					listener.onResponse(resp, context);
			}
		}
	}
}
