/*
 * Reads length-prefixed frames from a socket on a background looper and passes each frame to a
 * main-thread handler. A MESSAGE_READ carrying the socket reads one frame and then re-posts
 * itself, so reading continues until a failure. A failure posts message 2 with the socket and ends
 * the loop. Each frame is posted as message 1, with the 16-bit type in arg1 and a pair of the
 * socket and the body bytes. setMainThreadHandler must be called before the first read is handled.
 */
package com.netease.ntespm.socket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.nio.ByteBuffer;

class ReadHandler extends Handler {
    static final int MESSAGE_READ = 0;
    private Handler mMainThreadHandler;

    ReadHandler(Looper looper) {
        super(looper);
    }
    void setMainThreadHandler(Handler handler) {
        this.mMainThreadHandler = handler;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MESSAGE_READ:
                Socket socket = (Socket)msg.obj;
                try {
                    read(socket);
                    // Posts a copy because the framework recycles msg once handleMessage returns.
                    sendMessage(Message.obtain(msg));
                } catch (Exception e) {
                    mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(2, socket));
                    Log.d("SocketPushManager", "ReadHandler read error : ");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * The frame is a 4-byte big-endian length followed by that many bytes. For example, a length
     * of 10 gives a 2-byte type and an 8-byte body.
     */
    private void read(Socket socket) throws Exception{
        InputStream in = socket.getInputStream();
        byte[] data = new byte[4];
        new DataInputStream(in).readFully(data);
        ByteBuffer bb = ByteBuffer.wrap(data);
        int length = bb.getInt();
        // A length below 2 cannot hold the type field; negative lengths from a corrupt header are
        // caught here too.
        if (length < 2) {
            throw new IOException();
        }
        byte[] content = readContent(in, length);
        // the first 2 bytes are the message type, the rest is the message body
        bb = ByteBuffer.wrap(content);
        short type = bb.getShort();
        byte[] bytes = new byte[bb.remaining()];
        bb.get(bytes);
        mMainThreadHandler.sendMessage(mMainThreadHandler.obtainMessage(1, type, 0, Pair.create(socket, bytes)));
    }

    private static byte[] readContent(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[8192];
        // Initial capacity is capped at 8192, so a large declared length is not allocated all at
        // once.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            int count = in.read(buffer, 0, Math.min(buffer.length, remaining));
            // A negative count means the stream ended before the declared length arrived.
            if (count < 0) {
                throw new IOException();
            }
            out.write(buffer, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }
}
