/*
 * Appends one message line to the file Log2File resolves for the path, opening it in append mode
 * on each run and closing it in finally.
 */
package com.netease.lede.utils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

final class LogWriteTask implements Runnable {
    final String path;

    final String message;

    LogWriteTask(String path, String message) {
        this.path = path;
        this.message = message;
    }

    @Override
    public void run() {
        PrintWriter writer = null;
        File file = Log2File.getLogFile(path);

        try {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            writer.println(message);
            writer.flush();
        } catch (IOException ex) {
            // An I/O failure is printed and dropped rather than thrown to the thread running the
            // task.
            ex.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}
