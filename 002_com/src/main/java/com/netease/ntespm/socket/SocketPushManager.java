/*
 * Keeps one push connection and routes incoming messages to subscribers by a type/topic/accountId
 * key. Callers run init first, then subscribe or unsubscribe; every socket action is queued as a
 * Task on the task thread, which also connects, logs in and resubscribes stored topics. Frames
 * read by ReadHandler come back as Handler messages handled in handleMessage on the main looper.
 * The topics and subscribers maps are shared by caller threads, the task thread and the main
 * thread, so both are concurrent.
 */
package com.netease.ntespm.socket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import com.netease.ntespm.socket.protobuf.SocketMessage.DevType;
import com.netease.ntespm.socket.protobuf.SocketMessage.Packet;
import com.netease.ntespm.socket.protobuf.SocketMessage.PushType;
import com.netease.ntespm.socket.protobuf.SocketMessage.RetCode;
import com.netease.ntespm.socket.protobuf.SocketMessage.SubType;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The long-link client: one TCP connection to host:port (system properties nettypush.host and
 * nettypush.port). Connecting, sending and closing run one by one on the TaskHandler thread,
 * reading on the ReadHandler thread, and pushed messages reach the subscribers on the main thread.
 * After a (re)connect it logs in and subscribes every topic again.
 */
public class SocketPushManager implements Handler.Callback {
    private static final String TAG = "SocketPushManager";

    /**
     * Read when the class loads; these public fields are used at each connect, so reassigning them
     * affects only later connections.
     */
    public static String host = System.getProperty("nettypush.host", "127.0.0.1");
    public static int port = Integer.getInteger("nettypush.port", 9301);

    private static final SocketPushManager instance = new SocketPushManager();

    /**
     * One Topic per key, kept so a reconnect can subscribe it again; added and removed together
     * with its subscriber set.
     */
    private final Map<String, Topic> topics = new ConcurrentHashMap<String, Topic>();
    /**
     * CopyOnWriteArraySet lets the main thread iterate while other threads add or remove
     * subscribers.
     */
    private final Map<String, Set<Subscriber>> subscribers = new ConcurrentHashMap<String, Set<Subscriber>>();
    /**
     * Null until the first init, so post and every public method that posts need init to have run.
     */
    private TaskHandler taskHandler;
    private ReadHandler readHandler;
    /**
     * volatile because the task thread sets it while other threads read it in send and close; null
     * means not connected.
     */
    private volatile Socket socket;

    private interface Task {
        void run() throws IOException;
    }

    public static SocketPushManager getInstance() {
        return instance;
    }

    public boolean init(Context context, int productCode, String deviceId, String token) {
        NettyPushContext pushContext = NettyPushContext.getInstance();
        pushContext.setContext(context.getApplicationContext());
        pushContext.setProductCode(productCode);
        pushContext.setDeviceId(deviceId);
        pushContext.setToken(token);
        // Threads are made only once; a later init only updates the context values and asks for a
        // connection.
        if (taskHandler == null) {
            HandlerThread taskThread = new HandlerThread(TAG);
            taskThread.start();
            taskHandler = new TaskHandler(taskThread.getLooper());
            HandlerThread readThread = new HandlerThread(TAG + "Read");
            readThread.start();
            readHandler = new ReadHandler(readThread.getLooper());
            readHandler.setMainThreadHandler(new Handler(Looper.getMainLooper(), this));
        }
        // Queues one MESSAGE_POP unless one is already waiting, so repeated init calls do not
        // stack them.
        if (!taskHandler.hasMessages(TaskHandler.MESSAGE_POP)) {
            taskHandler.sendEmptyMessage(TaskHandler.MESSAGE_POP);
        }
        openConnection();
        return true;
    }

    public void openConnection() {
        post(() -> {
            // Does nothing when already connected or when NettyPushContext reports no network; a
            // later openConnection call is needed to retry.
            if (socket == null && NettyPushContext.getInstance().isNetworkAvailable()) {
                Socket s = new Socket();
                // Connect waits at most 10000 ms; a timeout or refusal throws IOException, which
                // post logs before closing the still null socket.
                s.connect(new InetSocketAddress(host, port), 10000);
                socket = s;
                NettyPushContext pushContext = NettyPushContext.getInstance();
                Packet login = new Packet();
                login.productCode = pushContext.getProductCode();
                login.deviceId = pushContext.getDeviceId();
                login.token = pushContext.getToken();
                login.devType = DevType.ANDROID;
                // Login goes first, then one SUBSCRIBE per stored topic, all before reading
                // starts; a failed write ends the task and the socket is closed.
                send(PushType.LOGIN, login);
                for (Topic topic : topics.values()) {
                    send(PushType.SUBSCRIBE, packet(topic));
                }
                readHandler.sendMessage(readHandler.obtainMessage(ReadHandler.MESSAGE_READ, s));
            }
        });
    }

    public void closeConnection() {
        // socket is read when the task runs, so this closes whichever connection is current then.
        post(() -> close(socket));
    }

    public void subscribeTopic(Topic topic, Subscriber subscriber) {
        String key = key(topic.getType(), topic.getTopic(), accountId(topic));
        Set<Subscriber> set = subscribers.get(key);
        // The first subscriber for a key creates the set and records the topic for resubscribing
        // after a reconnect.
        if (set == null) {
            set = new CopyOnWriteArraySet<Subscriber>();
            subscribers.put(key, set);
            topics.put(key, topic);
        }
        set.add(subscriber);
        final Packet packet = packet(topic);
        // SUBSCRIBE is sent for every subscriber, even one added to an existing key; with no
        // connection send writes nothing, and the topic goes out on the next connect.
        post(() -> send(PushType.SUBSCRIBE, packet));
    }

    /**
     * The server is told only when the topic has no subscriber left.
     */
    public void unsubscribeTopic(Topic topic, Subscriber subscriber) {
        String key = key(topic.getType(), topic.getTopic(), accountId(topic));
        Set<Subscriber> set = subscribers.get(key);
        if (set != null && set.remove(subscriber) && set.isEmpty()) {
            subscribers.remove(key);
            topics.remove(key);
            final Packet packet = packet(topic);
            post(() -> send(PushType.UNSUBSCRIBE, packet));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what 1 is handled as a received frame (obj a Pair of socket and body, arg1 the PushType
        // number); what 2 as a socket to close.
        if (msg.what == 1) {
            @SuppressWarnings("unchecked")
            Pair<Socket, byte[]> data = (Pair<Socket, byte[]>) msg.obj;
            try {
                Packet packet = Packet.parseFrom(data.second);
                // A subType number with no SubType parses to null, so such pushes are dropped.
                if (msg.arg1 == PushType.PUSH.getNumber() && packet.subType != null) {
                    // Each onReceive runs here on the main thread, in the order subscribers were
                    // added.
                    Set<Subscriber> set = subscribers.get(key(packet.subType.getNumber(), packet.topic, packet.accountId));
                    if (set != null) {
                        for (Subscriber subscriber : set) {
                            subscriber.onReceive(packet.content);
                        }
                    }
                } else if (msg.arg1 == PushType.LOGIN_RESULT.getNumber() && packet.retCode != RetCode.SUCCESS) {
                    Log.d(TAG, "login refused");
                    // The socket carried in the message is closed, not the field, so a reply from
                    // an older connection cannot close a newer one.
                    final Socket s = data.first;
                    post(() -> close(s));
                }
            } catch (IOException e) {
                Log.d(TAG, "bad message of type " + msg.arg1);
            }
        } else if (msg.what == 2) {
            final Socket s = (Socket) msg.obj;
            post(() -> close(s));
        }
        return true;
    }

    private void post(final Task task) {
        // Any IOException closes the current connection, and notifyPop runs after every task,
        // whether it succeeded or threw.
        Runnable runnable = () -> {
            try {
                task.run();
            } catch (IOException e) {
                Log.d(TAG, "connection error: " + e);
                close(socket);
            } finally {
                taskHandler.notifyPop();
            }
        };
        taskHandler.sendMessage(taskHandler.obtainMessage(TaskHandler.MESSAGE_NEW_TASK, runnable));
    }

    private void send(PushType type, Packet packet) throws IOException {
        Socket s = socket;
        if (s != null) {
            byte[] body = packet.toByteArray();
            // Frame layout, big-endian: a 10-byte body gives a 16-byte buffer with length 12 (type
            // short plus body), the type number, then the body.
            s.getOutputStream().write(ByteBuffer.allocate(6 + body.length)
                    .putInt(2 + body.length).putShort((short) type.getNumber()).put(body).array());
        }
    }

    private void close(Socket s) {
        if (s != null) {
            // The field is cleared only if it still holds this socket, so closing an old socket
            // leaves a newer connection in place.
            if (s == socket) {
                socket = null;
            }
            try {
                s.close();
            } catch (IOException e) {
                Log.d(TAG, "close error: " + e);
            }
        }
    }

    private static Packet packet(Topic topic) {
        Packet packet = new Packet();
        // A type outside 1 to 3 gives null here, and the packet is then written without field 5.
        packet.subType = SubType.valueOf(topic.getType());
        packet.topic = topic.getTopic();
        packet.accountId = accountId(topic);
        return packet;
    }

    private static String accountId(Topic topic) {
        // Only MultiTopic and SpecialTopic carry an account id; other topics use null, which key
        // writes as the text "null".
        return topic instanceof MultiTopic ? ((MultiTopic) topic).getAccountId()
                : topic instanceof SpecialTopic ? ((SpecialTopic) topic).getAccountId() : null;
    }

    private static String key(int type, String topic, String accountId) {
        // Type 3, topic "a", account "u1" gives "3/a/u1"; a plain topic "a" of type 1 gives
        // "1/a/null".
        return type + "/" + topic + "/" + accountId;
    }
}
