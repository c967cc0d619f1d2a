/*
 * Holds one socket for the whole connection. GexinMainService calls connect and then read on its
 * worker thread; read blocks for the life of the connection, sends ACK frames to finish on the
 * main looper and passes PUSH frames to the service. send writes a heartbeat on its own writer
 * thread and arms a timer. Whichever comes first of the ack, the time-out or a write failure calls
 * finish, which hands that one event to the waiting callback and clears it.
 */
package sdk.push.client.core.task;

import android.os.Handler;
import android.os.Looper;

import com.igexin.receiver.TrafficCounter;
import com.igexin.sdk.GexinMainService;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import sdk.heartbeat.HeartbeatEvent;
import sdk.protocol.message.core.data.packet.HeartbeatPacket;
import sdk.push.base.core.bean.PushMessage;

/**
 * The push connection: one socket carrying frames of a 4-byte length, a type byte and the type's
 * fields (stubs/PushServer.java speaks the same). Acks and time-outs reach the waiting
 * SendCallback on the main looper.
 */
public class PushConnection
{
	public static final int ACK = 2;
	public static final int PUSH = 3;

	final GexinMainService service;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService writer = Executors.newSingleThreadExecutor();
	private Socket socket;
	private DataOutputStream out;
	/**
	 * At most one callback waits; it is cleared once told, so an ack arriving after a time-out
	 * finds nothing to tell.
	 */
	private SendCallback waiting;
	private final Runnable timeout = () -> finish(HeartbeatEvent.HEARTBEAT_TIMEOUT);

	public PushConnection(GexinMainService service)
	{
		this.service = service;
	}

	/** Connects to "host:port". */
	public void connect(String address) throws IOException
	{
		// Splits at the last colon, so "localhost:5224" gives host "localhost" and port 5224.
		// Without a colon, substring throws; a port that is not a number makes parseInt throw.
		int colon = address.lastIndexOf(':');
		socket = new Socket(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1)));
		out = new DataOutputStream(socket.getOutputStream());
	}

	/** Writes the packet off the main thread and waits timeoutSeconds for its ack. */
	public void send(String address, int channel, String cid, HeartbeatPacket packet, boolean flag, int timeoutSeconds, SendCallback callback)
	{
		// A new send replaces any pending time-out and callback, so the earlier callback is never
		// told.
		handler.removeCallbacks(timeout);
		waiting = callback;
		// Multiplied as a long, so a large timeout in seconds cannot overflow as int milliseconds.
		handler.postDelayed(timeout, timeoutSeconds * 1000L);
		// Written on the writer thread because socket writes can block and Android forbids network
		// I/O on the main thread.
		writer.execute(() -> {
			try
			{
				// The frame is built in memory first so its length can be written ahead of it.
				ByteArrayOutputStream frame = new ByteArrayOutputStream();
				packet.write(new DataOutputStream(frame), channel, cid);
				out.writeInt(frame.size());
				frame.writeTo(out);
				out.flush();
				// Counts the 4-byte length prefix too, so a 10-byte frame adds 14.
				TrafficCounter.addOutbound(4 + frame.size());
			}
			catch (IOException e)
			{
				// Posted so that finish runs on the main looper, as it does for the ack and the
				// time-out.
				handler.post(() -> finish(HeartbeatEvent.NETWORK_ERROR));
			}
		});
	}

	private void finish(HeartbeatEvent event)
	{
		handler.removeCallbacks(timeout);
		SendCallback callback = waiting;
		// Cleared before calling out, so a send made from inside the callback keeps its own new
		// callback.
		waiting = null;
		if (callback != null)
		{
			callback.onEvent(event);
		}
	}

	/** Reads frames until the connection is lost, then closes it. */
	public void read() throws IOException
	{
		try
		{
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true)
			{
				// Each frame starts with a 4-byte big-endian length. When the server closes,
				// readInt throws EOFException, which ends the loop.
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				TrafficCounter.addInbound(4 + frame.length);
				DataInputStream data = new DataInputStream(new ByteArrayInputStream(frame));
				// The first byte of the body picks the type; frames of any other type are skipped,
				// and their bytes are already consumed.
				switch (data.readByte())
				{
				case ACK:
					handler.post(() -> finish(HeartbeatEvent.HEARTBEAT_OK));
					break;
				case PUSH:
					// Runs on this reader thread, so no further frame is read until onPushMessage
					// returns.
					service.onPushMessage(new PushMessage(data));
					break;
				}
			}
		}
		finally
		{
			// Runs on every exit, since the loop leaves only by exception.
			socket.close();
		}
	}
}
