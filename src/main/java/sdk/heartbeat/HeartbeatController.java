/*
 * Tracks heartbeat health as a three-state machine and derives the heartbeat interval, in
 * milliseconds, from the outcome events fed to onEvent. DETECT raises the interval after each
 * success. Two failures there lower it and move to STABLE. In STABLE, failures lower it further,
 * and two of them drop it to the minimum and move to PENDING. PENDING holds until a success or a
 * network switch restarts DETECT at the minimum. One shared instance, created lazily by
 * getInstance, holds the interval, state and failure count.
 */
package sdk.heartbeat;

import sdk.common.base.log.Logger;

public class HeartbeatController
{
	/** 重试次数 */
	private static final int RETRIES = 2;

	/** 心跳间隔正常值 */
	private static final long HEARTBEAT_INTERVAL = 235000;

	/** 心跳间隔调整值 */
	private static final long HEARTBEAT_CHANGED_INTERVAL = 120000;

	/** 心跳间隔最大值 */
	private static final long HEARTBEAT_MAX_INTERVAL = 835000;

	/** 心跳间隔最小值 */
	private static final long HEARTBEAT_MIN_INTERVAL = 235000;

	private long interval = HEARTBEAT_INTERVAL;
	private HeartbeatState state = HeartbeatState.DETECT;
	/**
	 * Failures counted since the last setState; because every transition, self-transitions
	 * included, resets it, a single success clears earlier failures.
	 */
	private long retries = 0;
	private static HeartbeatController instance;

	private HeartbeatController()
	{

	}

	public static HeartbeatController getInstance()
	{
		if (instance == null)
		{
			instance = new HeartbeatController();
		}

		return instance;
	}

	public long getInterval()
	{
		return interval;
	}

	public void onEvent(HeartbeatEvent event)
	{
		Logger.debug("PushClient", "--心跳onEvent state:" + state + " event:" + event + " heart:" + interval + " retries:" + retries);

		switch (state)
		{
		case DETECT:
			switch (event)
			{
			case HEARTBEAT_OK:
				// Each success adds 120000 up to the cap, so 235000 becomes 355000, 475000,
				// 595000, 715000, then 835000 after five successes.
				setInterval(min(interval + HEARTBEAT_CHANGED_INTERVAL, HEARTBEAT_MAX_INTERVAL));
				setState(HeartbeatState.DETECT);
				break;
			case HEARTBEAT_TIMEOUT:
			case NETWORK_ERROR:
				retries++;
				// The first failure only counts; the second steps back once, e.g. 595000 becomes
				// 475000, and enters STABLE with the count reset.
				if (retries >= RETRIES)
				{
					setInterval(max(interval - HEARTBEAT_CHANGED_INTERVAL, HEARTBEAT_MIN_INTERVAL));
					setState(HeartbeatState.STABLE);
				}
				break;
			case NETWORK_SWITCH:
				setInterval(HEARTBEAT_INTERVAL);
				setState(HeartbeatState.DETECT);
				break;
			}
			break;
		case STABLE:
			switch (event)
			{
			case HEARTBEAT_OK:
				setState(HeartbeatState.STABLE);
				break;
			case HEARTBEAT_TIMEOUT:
			case NETWORK_ERROR:
				// Here the interval shrinks on every failure, e.g. 475000 to 355000; the second
				// failure then forces the floor regardless.
				setInterval(max(interval - HEARTBEAT_CHANGED_INTERVAL, HEARTBEAT_MIN_INTERVAL));
				retries++;
				if (retries >= RETRIES)
				{
					setInterval(HEARTBEAT_MIN_INTERVAL);
					setState(HeartbeatState.PENDING);
				}
				break;
			case NETWORK_SWITCH:
				setInterval(HEARTBEAT_INTERVAL);
				setState(HeartbeatState.DETECT);
				break;
			}
			break;
		case PENDING:
			switch (event)
			{
			case HEARTBEAT_OK:
				// The normal and minimum intervals are both 235000, so a network switch from
				// DETECT or STABLE and recovery from PENDING restart from the same value.
				setInterval(HEARTBEAT_MIN_INTERVAL);
				setState(HeartbeatState.DETECT);
				break;
			case HEARTBEAT_TIMEOUT:
			case NETWORK_ERROR:
				// Reassigning PENDING only resets the failure count; the interval stays at the
				// minimum.
				setState(HeartbeatState.PENDING);
				break;
			case NETWORK_SWITCH:
				setInterval(HEARTBEAT_MIN_INTERVAL);
				setState(HeartbeatState.DETECT);
				break;
			}
			break;
		}
	}

	public void setState(HeartbeatState state)
	{
		Logger.debug("PushClient", "--心跳状态转换 state:" + state);
		this.state = state;
		this.retries = 0;
	}

	public void setInterval(long interval)
	{
		Logger.debug("PushClient", "--心跳间隔调整 interval:" + interval);
		this.interval = interval;
	}

	public long max(long x, long y)
	{
		return x > y ? x : y;
	}

	public long min(long x, long y)
	{
		return x < y ? x : y;
	}
}
