/*
 * Checks that parse rejects bad input with IllegalArgumentException and checks the exact message
 * for each bounds test. rejects() fails if parse returns normally, and a different message fails
 * the equality assertion.
 */
package sdk.mms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sdk.push.base.core.bean.MmsSink;

@RunWith(RobolectricTestRunner.class)
public class MmsParserTest {

	void rejects(byte[] data, int offset, String why) {
		try {
			MmsParser.getInstance().parse(data, offset, new MmsSink());
			fail("accepted: " + why);
		} catch (IllegalArgumentException e) {
			assertEquals(why, e.getMessage());
		}
	}

	@Test
	public void rejectsMissingTruncatedAndOverlongBodies() {
		// After this header a four-byte length is read; the third case leaves only two bytes for
		// it, and in the fourth case the length field claims more than the three bytes that
		// follow.
		byte[] head = "mms a\0t\0".getBytes();
		rejects(null, 0, "data == null || offset >= data.length");
		rejects(head, head.length, "data == null || offset >= data.length");
		rejects("mms a\0t\0\3\0".getBytes(), 0, "offset + 4 > data.length");
		rejects("mms a\0t\0\4\0\0\0abc".getBytes(), 0, "dataLength < 0 || offset + dataLength > data.length");
	}
}
