package sdk.webcache;

import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedList;
import java.util.Queue;

import org.apache.http.HttpException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import sdk.common.base.support.ConnectionManager;
import sdk.common.base.log.Logger;
import sdk.common.base.task.NetTask;

class PageDownloadTask extends NetTask
{
	String sessionKey;
	String url;
	File cacheDir;
	Queue resources;
	int resourceCounter = 1;

	PageDownloadTask(String sessionKey, String url, int priority, File cacheDir)
	{
		super(priority);
		this.sessionKey = sessionKey;
		this.url = url;
		this.cacheDir = cacheDir;
	}

	@Override
	public final int getTaskType()
	{
		return 0xfff777ff;
	}

	@Override
	protected void onCancelled()
	{

	}

	@Override
	public void execute()
	{
		try
		{
			super.execute();

			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			String strHtml = downloadAndRewrite();

			// The index is written after rewriting, so the saved page points at the local res/
			// paths.
			FileOutputStream fos = new FileOutputStream(new File(this.cacheDir, CacheSession.indexFileName));
			try
			{
				fos.write(strHtml.getBytes());
				fos.flush();
			}
			finally
			{
				fos.close();
			}

			// Posted only after the index file exists, because the session then reads resources
			// and the index path.
			ConnectionManager.getInstance().postResponse(this);
			ConnectionManager.getInstance().dispatch();
		}
		catch (Throwable thrown)
		{
			// rethrown unchanged, checked exceptions included
			throw sneakyThrow(thrown);
		}
	}

	private String downloadAndRewrite() throws HttpException
	{
		Document doc = fetchDocument(url);

		// fetchDocument returns null on a malformed URL or an IOException, so both surface here as
		// HttpException.
		if (doc == null)
		{
			Logger.error("PushClient", "连不上");
			throw new HttpException("连不上" + " : " + url);
		}

		else
		{
			// Recreated for each download. It stays null when the fetch fails, which the session
			// checks for.
			resources = new LinkedList();

			// The counter in toLocalPath numbers resources in this order: link, then img, then
			// script.
			collectResources(doc, "link", "href");
			collectResources(doc, "img", "src");
			collectResources(doc, "script", "src");

			rewriteLinks(doc, "a", "href");

			rewriteMeta(doc);

			return doc.outerHtml();
		}

	}

	/**
	 * Find all elements with given tag and given attribute,and replace url to local path. in the other words,it collect resource.
	 * 
	 * @param doc
	 *        document to be changed
	 * @param tag
	 *        tag name
	 * @param attr
	 *        attribute of tag, "src", for example.
	 */
	private void collectResources(final Document doc, String tag, String attr)
	{
		Elements list = doc.getElementsByTag(tag);
		Logger.error("PushClient", "size:" + list.size());
		for (int i = 0, icount = list.size(); i < icount; i++)
		{
			Element element = list.get(i);
			if (element.hasAttr(attr))
			{
				String trueUrl = element.absUrl(attr);

				// modify attribute
				String fileName = toLocalPath(trueUrl);
				// A URL without '/' leaves the attribute unchanged and queues no resource.
				if (fileName != null)
				{
					element.attr(attr, fileName);

					// Must be under the res/ directory that CacheSession.start creates.
					String filePath = cacheDir.getAbsolutePath() + "/" + fileName;

					ResourceEntry bean = new ResourceEntry(filePath, trueUrl);
					resources.add(bean);
				}
			}
		}
	}

	/**
	 * Find all elements with given tag and given attribute and set the attribute to its absolute url, skipping "javascript:" links.
	 * 
	 * @param doc
	 *        document to be changed
	 * @param tag
	 *        tag name
	 * @param attr
	 *        attribute of tag, "href", for example.
	 */
	private void rewriteLinks(final Document doc, String tag, String attr)
	{
		Elements list = doc.getElementsByTag(tag);

		Logger.error("PushClient", "size:" + list.size());
		for (int i = 0, icount = list.size(); i < icount; i++)
		{
			Element element = list.get(i);
			String urlValue = element.hasAttr(attr) ? element.attr(attr) : null;
			// javascript: links are left as they are.
			if (urlValue != null && !urlValue.startsWith("javascript:"))
			{

				String newUrl = element.absUrl(attr);
				if (newUrl != urlValue)
				{
					element.attr(attr, newUrl);
				}
			}
		}
	}

	private void rewriteMeta(Document doc)
	{
		Elements list = doc.getElementsByTag("meta");

		Logger.error("PushClient", "meta size:" + list.size());
		for (int i = 0, icount = list.size(); i < icount; i++)
		{
			Element element = list.get(i);
			// Only the content type is rewritten, to the charset that the index file is saved in.
			if (element.hasAttr("content") && "Content-Type".equalsIgnoreCase(element.attr("http-equiv")))
			{
				element.attr("content", "text/html;charset=utf-8");
			}
		}

	}

	/**
	 * Builds a local path under "res/" from a running counter and the file extension of the url's last portion.
	 * 
	 * @param url
	 *        original url refers to the original file
	 * @return the local path, or null if the url contains no '/'
	 */
	private String toLocalPath(String url)
	{
		String result = null;

		// Example: ".../a/b.png?x=1" with the counter at 3 gives "res/3_png". A name without '.'
		// keeps the whole name up to '?', so "img?id=1" gives "N_img". A trailing '/' gives "N_".
		int i1 = url.lastIndexOf('/') + 1;
		if (i1 > 0)
		{
			String name = url.substring(i1);
			String fileType = "";
			int i2 = name.lastIndexOf('.') + 1;
			if (i2 >= 0)
			{
				i1 = name.indexOf('?', i2);
				if (i1 >= 0)
				{
					fileType = name.substring(i2, i1);
				}
				else
				{
					fileType = name.substring(i2);
				}
			}

			name = (resourceCounter++) + "_" + fileType;
			result = "res/" + name;
		}

		return result;
	}

	private Document fetchDocument(String url)
	{
		Document doc = null;
		try
		{
			URL realUri = new URL(url);

			doc = Jsoup.parse(realUri, 60000);

		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();

		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return doc;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

}
