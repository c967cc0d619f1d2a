/*
 * A thin wrapper over android Log with one process-wide switch, checked on every call. The switch
 * is volatile, so a change from any thread applies to the next log. log is the same as debug.
 */
package sdk.common.base.log;

import android.util.Log;

public class Logger
{
	/** GexinSdk.setLogEnable 的开关 */
	public static volatile boolean enabled = true;

	public static void debug(String tag, String msg)
	{
		if (enabled)
			Log.d(tag, msg);
	}

	public static void info(String tag, String msg)
	{
		if (enabled)
			Log.i(tag, msg);
	}

	public static void verbose(String tag, String msg)
	{
		if (enabled)
			Log.v(tag, msg);
	}

	public static void error(String tag, String msg)
	{
		if (enabled)
			Log.e(tag, msg);
	}

	public static void log(String tag, String msg)
	{
		debug(tag, msg);
	}
}
