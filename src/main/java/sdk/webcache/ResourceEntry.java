/*
 * Pairs a resource's url with the local file path it is cached at.
 */
package sdk.webcache;

class ResourceEntry
{
	String filePath;
	String url;

	ResourceEntry(String filePath, String url)
	{
		this.filePath = filePath;
		this.url = url;
	}
}
