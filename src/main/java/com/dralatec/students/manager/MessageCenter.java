/*
 * Process-wide singleton that fans each message out to every registered Handler. The copy-on-write
 * list lets a handler be added or removed while a send loop is still iterating, without a
 * ConcurrentModificationException.
 */
package com.dralatec.students.manager;

import android.os.Handler;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Broadcasts a message to every registered screen handler. Screens add their handler when created
 * and remove it when destroyed.
 */
public class MessageCenter {
    private static final MessageCenter instance = new MessageCenter();
    private final List<Handler> handlers = new CopyOnWriteArrayList<>();

    private MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return instance;
    }

    public void addHandler(Handler handler) {
        // Ignores a handler that is already registered, so each handler gets at most one copy per
        // send.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    public void sendEmptyMesage(int what) {
        sendMessage(what, null);
    }

    public void sendMessage(int what, Object obj) {
        for (Handler handler : handlers) {
            // Builds a separate Message for each handler, because one Message instance can sit in
            // only one queue.
            handler.sendMessage(Message.obtain(handler, what, obj));
        }
    }
}
