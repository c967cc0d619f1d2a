/*
 * Filled by GexinMainService.onCreate; connected is volatile because the connect worker writes it
 * and other threads read it.
 */
package sdk.push.service.core.manager;

import android.content.Context;

import java.io.File;

/** State shared by the SDK's parts. */
public class SdkContext
{
	public static Context context;
	public static File filesDir;
	public static volatile boolean connected;
}
