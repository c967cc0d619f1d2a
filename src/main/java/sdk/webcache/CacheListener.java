/*
 * Told once when caching a page ends: the status, session key, url, index file path and any
 * exception.
 */
package sdk.webcache;

public interface CacheListener
{
	void onFinish(CacheStatus status, String sessionKey, String url, String indexPath, Exception e);
}
