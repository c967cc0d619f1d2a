/*
 * Collects a pushed message's fields for parsing and saving. Only msgId is read back here, and it
 * also sets the folder the parts are saved in.
 */
package sdk.push.base.core.bean;

/** Where a pushed message's parts go: its fields, and the folder (in the app's files) they are saved in. */
public class MmsSink
{
	private int kind;
	private String msgId;
	private String taskId;
	private int channel;
	private int priority;
	private byte[] payload;
	private String time;
	private int totalLength;

	public void setKind(int kind)
	{
		this.kind = kind;
	}

	public String getMsgId()
	{
		return msgId;
	}

	public void setMsgId(String msgId)
	{
		this.msgId = msgId;
	}

	public void setTaskId(String taskId)
	{
		this.taskId = taskId;
	}

	public void setChannel(int channel)
	{
		this.channel = channel;
	}

	public void setPriority(int priority)
	{
		this.priority = priority;
	}

	public void setPayload(byte[] payload)
	{
		this.payload = payload;
	}

	public void setTime(String time)
	{
		this.time = time;
	}

	public void setTotalLength(int totalLength)
	{
		this.totalLength = totalLength;
	}

	public String getSavePath()
	{
		// Relative to the app's files directory, as MmsInserter resolves it: msgId "m1" gives
		// mms/m1, and a null msgId gives mms/null.
		return "mms/" + msgId;
	}
}
