// Stand-in for the long-link push server: frames of int32 length, int16 type, SocketMessage.Packet body.
package stubs.server;

import com.netease.ntespm.socket.protobuf.SocketMessage.Packet;
import com.netease.ntespm.socket.protobuf.SocketMessage.PushType;
import com.netease.ntespm.socket.protobuf.SocketMessage.RetCode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushServer implements Runnable {
	public static class Client {
		final Socket socket;
		final DataOutputStream out;
		public volatile int productCode;
		public volatile String deviceId;
		public volatile String token;
		/** "subType/topic/accountId" → subscription */
		public final Map<String, Packet> subscriptions = new ConcurrentHashMap<String, Packet>();

		Client(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new DataOutputStream(socket.getOutputStream());
		}

		synchronized void send(PushType type, Packet packet) throws IOException {
			byte[] body = packet.toByteArray();
			out.writeInt(2 + body.length);
			out.writeShort(type.getNumber());
			out.write(body);
			out.flush();
		}
	}

	public final List<Client> clients = new CopyOnWriteArrayList<Client>();
	private ServerSocket server;

	public synchronized void start(int port) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this, "PushServer");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/**
	 * Sends content to every logged-in client subscribed to topic (and, when accountId is given,
	 * to that account's multi topic only). Returns the number of deliveries.
	 */
	public int publish(String topic, String accountId, String content) {
		int count = 0;
		for (Client client : clients) {
			for (Packet sub : client.subscriptions.values()) {
				if (sub.topic.equals(topic) && (accountId == null || accountId.equals(sub.accountId))) {
					Packet push = new Packet();
					push.subType = sub.subType;
					push.topic = sub.topic;
					push.accountId = sub.accountId;
					push.content = content;
					try {
						client.send(PushType.PUSH, push);
						count++;
					} catch (IOException e) {
						clients.remove(client);
					}
				}
			}
		}
		return count;
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Client client = new Client(server.accept());
				Thread thread = new Thread(() -> serve(client), "PushServer-conn");
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Client client) {
		clients.add(client);
		try {
			DataInputStream in = new DataInputStream(client.socket.getInputStream());
			while (true) {
				int length = in.readInt();
				if (length < 2) {
					break;
				}
				PushType type = PushType.valueOf(in.readShort());
				byte[] body = new byte[length - 2];
				in.readFully(body);
				Packet packet = Packet.parseFrom(body);
				if (type == PushType.LOGIN) {
					boolean ok = packet.productCode > 0 && packet.deviceId != null && !packet.deviceId.isEmpty();
					client.productCode = packet.productCode;
					client.deviceId = ok ? packet.deviceId : null;
					client.token = packet.token;
					Packet result = new Packet();
					result.retCode = ok ? RetCode.SUCCESS : RetCode.FAIL;
					client.send(PushType.LOGIN_RESULT, result);
				} else if ((type == PushType.SUBSCRIBE || type == PushType.UNSUBSCRIBE) && client.deviceId != null
						&& packet.subType != null && packet.topic != null) {
					String key = packet.subType.getNumber() + "/" + packet.topic + "/" + packet.accountId;
					if (type == PushType.SUBSCRIBE) {
						client.subscriptions.put(key, packet);
					} else {
						client.subscriptions.remove(key);
					}
				}
			}
		} catch (IOException e) {
			// connection closed
		} finally {
			clients.remove(client);
			try {
				client.socket.close();
			} catch (IOException e) {
				// ignore
			}
		}
	}
}
