/*
 * The result of caching a page: all of it, all but some resources, or a file or HTTP failure.
 */
package sdk.webcache;

public enum CacheStatus
{
	OK, OK_SOME_RES_FAILED, ERROR_FILE, ERROR_HTTP
}
