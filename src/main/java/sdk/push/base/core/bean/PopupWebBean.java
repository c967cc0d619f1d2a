package sdk.push.base.core.bean;

import java.io.Serializable;

/** A web popup; its own url, when it has one, replaces the intent's. */
public class PopupWebBean implements Serializable
{
	private String url;

	public PopupWebBean(String url)
	{
		this.url = url;
	}

	public String getUrl()
	{
		return url;
	}

	public boolean hasCustomUrl()
	{
		// Both null and "" count as no url, so in either case the intent's url stays in use.
		return url != null && url.length() > 0;
	}
}
