/*
 * Serializable so a popup can travel whole, for example in an Intent extra. The buttons list is
 * raw, holds PopupButton objects, and must itself be serializable for that to work.
 */
package sdk.push.base.core.bean;

import java.io.Serializable;
import java.util.List;

/** A popup: its title, message and up to three PopupButtons. */
public class PopupBean implements Serializable
{
	private String title;
	private String message;
	private List buttons;

	public PopupBean(String title, String message, List buttons)
	{
		this.title = title;
		this.message = message;
		this.buttons = buttons;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public List getButtons()
	{
		return buttons;
	}
}
