/*
 * Writes only the frame body: type 1, the channel as a 4-byte int, then cid as length-prefixed
 * modified UTF-8. PushConnection.send adds the length prefix.
 */
package sdk.protocol.message.core.data.packet;

import java.io.DataOutputStream;
import java.io.IOException;

/** A heartbeat frame: its type, the channel and the client's id. */
public class HeartbeatPacket
{
	public static final int TYPE = 1;

	public void write(DataOutputStream out, int channel, String cid) throws IOException
	{
		out.writeByte(TYPE);
		out.writeInt(channel);
		out.writeUTF(cid);
	}
}
