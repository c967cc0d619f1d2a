/*
 * Small byte helpers: a big-endian int reader and a Base64 decoder.
 */
package sdk.common.base.support;

import java.util.Base64;

public class ByteUtils
{
	/** Reads four bytes from offset as a big-endian int. */
	public static int bytesToInt(byte[] b, int offset)
	{
		// Masking with 0xff stops sign extension: bytes 00 00 01 02 give 258, and FF FF FF FE give
		// -2. Four bytes must exist from offset.
		return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
	}

	/** Decodes the Base64 text from offset on. */
	public static byte[] decode(char[] data, int offset)
	{
		// The MIME decoder skips line breaks and any other characters outside the Base64 alphabet.
		return Base64.getMimeDecoder().decode(new String(data, offset, data.length - offset));
	}
}
