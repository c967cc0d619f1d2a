/*
 * Stand-in for the push server, to try and test the SDK on this machine; it is not the real service.
 * Start: java stubs/PushServer.java [tcpPort] [httpPort]   (defaults 5224 and 5225, on loopback)
 *
 * TCP, the push connection: frames of a 4-byte length, a type byte and its fields.
 *   1 heartbeat  (int channel, UTF cid), answered by 2 ack
 *   3 push       (UTF appId, UTF msgId, UTF taskId, int kind, int priority, long time, int length, payload)
 * HTTP:
 *   POST /push?appid=&msgid=&taskid=&kind=&payload=   body: the message body; pushed to every client
 *   GET  /body?msgid=                                 the body of a pushed message (404 if unknown)
 *   GET  /register?action=&cid=&appid=&appkey=...     recorded; GET /registrations lists them
 *   GET  /clients                                     a line per connected client: its id and heartbeats
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

public class PushServer {
	static class Client {
		final Socket socket;
		final DataOutputStream out;
		volatile String cid = "-";
		volatile int beats;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		synchronized void send(byte[] frame) throws IOException {
			out.writeInt(frame.length);
			out.write(frame);
			out.flush();
		}
	}

	static final List<Client> clients = new CopyOnWriteArrayList<>();
	static final Map<String, byte[]> bodies = new ConcurrentHashMap<>();
	static final List<String> registrations = new CopyOnWriteArrayList<>();
	static final AtomicInteger messages = new AtomicInteger();

	public static void main(String[] args) throws IOException {
		int tcpPort = args.length > 0 ? Integer.parseInt(args[0]) : 5224;
		int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 5225;
		InetAddress loopback = InetAddress.getLoopbackAddress();
		ServerSocket server = new ServerSocket(tcpPort, 50, loopback);
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		http.createContext("/push", PushServer::push);
		http.createContext("/body", ex -> {
			byte[] body = bodies.get(query(ex).get("msgid"));
			reply(ex, body == null ? 404 : 200, body == null ? new byte[0] : body);
		});
		http.createContext("/register", ex -> {
			registrations.add(ex.getRequestURI().getQuery());
			reply(ex, 200, "ok".getBytes());
		});
		http.createContext("/registrations", ex -> reply(ex, 200, lines(registrations)));
		http.createContext("/clients", ex -> {
			List<String> list = new ArrayList<>();
			for (Client c : clients) list.add(c.cid + " " + c.beats);
			reply(ex, 200, lines(list));
		});
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		System.out.println("push server: tcp " + tcpPort + ", http " + httpPort);
		while (true) {
			Client client = new Client(server.accept());
			clients.add(client);
			new Thread(() -> serve(client)).start();
		}
	}

	static void serve(Client client) {
		try (Socket socket = client.socket) {
			DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			while (true) {
				byte[] frame = new byte[in.readInt()];
				in.readFully(frame);
				DataInputStream f = new DataInputStream(new ByteArrayInputStream(frame));
				if (f.readByte() == 1) {
					f.readInt();
					client.cid = f.readUTF();
					client.beats++;
					client.send(new byte[] { 2 });
				}
			}
		} catch (IOException e) {
			// the client went away
		} finally {
			clients.remove(client);
		}
	}

	static void push(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex);
		String msgId = q.getOrDefault("msgid", "m" + messages.incrementAndGet());
		byte[] body = ex.getRequestBody().readAllBytes();
		bodies.put(msgId, body);
		byte[] payload = q.getOrDefault("payload", "").getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream frame = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(frame);
		out.writeByte(3);
		out.writeUTF(q.getOrDefault("appid", ""));
		out.writeUTF(msgId);
		out.writeUTF(q.getOrDefault("taskid", ""));
		out.writeInt(Integer.parseInt(q.getOrDefault("kind", "0")));
		out.writeInt(Integer.parseInt(q.getOrDefault("priority", "0")));
		out.writeLong(System.currentTimeMillis());
		out.writeInt(payload.length);
		out.write(payload);
		int sent = 0;
		for (Client c : clients) {
			try {
				c.send(frame.toByteArray());
				sent++;
			} catch (IOException e) {
				clients.remove(c);
			}
		}
		reply(ex, 200, (msgId + " " + sent).getBytes());
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> map = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	static byte[] lines(List<String> list) {
		return String.join("\n", list).getBytes(StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		if (body.length > 0) ex.getResponseBody().write(body);
		ex.close();
	}
}
