/*
 * A button's label and action id; Serializable so it can travel inside a serialized PopupBean.
 */
package sdk.push.base.core.bean;

import java.io.Serializable;

public class PopupButton implements Serializable
{
	private String text;
	private String actionId;

	public PopupButton(String text, String actionId)
	{
		this.text = text;
		this.actionId = actionId;
	}

	public String getText()
	{
		return text;
	}

	public String getActionId()
	{
		return actionId;
	}
}
