/*
 * Subclasses supply sendHeartbeat. Every run happens on the main looper, so runs never overlap.
 */
package sdk.heartbeat;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import sdk.common.base.task.callback.Response;

/**
 * A timer task on the main looper: the constructor arms the first run, schedule re-arms it. A task
 * that is not recurring is cancelled after its first run.
 */
public abstract class HeartbeatBase implements Runnable, Response
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	protected boolean recurring;
	protected boolean cancelled;

	public HeartbeatBase(long delay)
	{
		schedule(delay, TimeUnit.MILLISECONDS);
	}

	public void schedule(long delay, TimeUnit unit)
	{
		// Removing first keeps at most one run pending, so re-arming moves the beat instead of
		// adding a second one.
		handler.removeCallbacks(this);
		handler.postDelayed(this, unit.toMillis(delay));
	}

	@Override
	public void run()
	{
		if (!cancelled)
		{
			// Set before sendHeartbeat, so a one-shot task is already cancelled if sendHeartbeat
			// re-arms it, and that later run does nothing.
			cancelled = !recurring;
			sendHeartbeat();
		}
	}

	/** A hook for subclasses; schedule already replaces a pending run. */
	public void onResume()
	{
	}

	protected abstract void sendHeartbeat();
}
