/*
 * Keeps a bounded trail of class simple names, one per push, which CrashHandler writes into its
 * crash log. toString prints them oldest first, e.g. "[MainActivity, DetailActivity]", and shares
 * push's lock, so a crash on another thread reads a consistent list.
 */
package com.sydator.happybuy.utils;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The last screens brought to the front, oldest first.
 */
public class ActivityPathTracker {

    private static final ActivityPathTracker INSTANCE = new ActivityPathTracker();

    private static final int MAX_SIZE = 10;

    private final LinkedList<String> path = new LinkedList<String>();

    public static ActivityPathTracker getInstance() {
        return INSTANCE;
    }

    public synchronized void push(Activity activity) {
        path.add(activity.getClass().getSimpleName());
        // The eleventh push drops the oldest name, so the list never holds more than ten.
        if (path.size() > MAX_SIZE) {
            path.removeFirst();
        }
    }

    @Override
    public synchronized String toString() {
        return path.toString();
    }
}
