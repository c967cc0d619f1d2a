/*
 * Process-wide mutable statics. appId and appKey must be set before GexinSdk registers, or they go
 * out as empty values.
 */
package sdk.push.service.core.manager;

/** Settings: the screen, the app's credentials and the push server's addresses. */
public class Constants
{
	public static int screenWidth;
	public static int screenHeight;

	public static String appId;
	public static String appKey;
	public static String appSecret;

	/** The push connection, "host:port". */
	public static String serverAddress = "localhost:5224";

	/** The push server's HTTP base address: message bodies and registrations. */
	public static String httpAddress = "http://localhost:5225";
}
