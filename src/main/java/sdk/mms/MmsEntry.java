/*
 * One parsed part of a body; setData gives it its own copy of the bytes.
 */
package sdk.mms;

/** One part of a message body: its name, content type and bytes. */
public class MmsEntry
{
	public String name;
	public String contentType;
	public byte[] data;

	/**
	 * A range past the end of src throws IndexOutOfBoundsException.
	 */
	public void setData(byte[] src, int offset, int length)
	{
		data = new byte[length];
		System.arraycopy(src, offset, data, 0, length);
	}
}
