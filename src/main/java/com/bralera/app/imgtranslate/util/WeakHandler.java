/*
 * Delivers messages on the main thread to a listener held only weakly. Once the listener is
 * collected, queued messages are dropped silently, so the owner must keep its own strong reference
 * to it.
 */
package com.bralera.app.imgtranslate.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 只弱引用监听者的 Handler，页面关闭后不会因待处理的消息而泄漏。
 */
public class WeakHandler extends Handler {
    public interface Listener {
        void onMessage(Message msg);
    }

    private final WeakReference<Listener> listener;

    public WeakHandler(Listener listener) {
        super(Looper.getMainLooper());
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        Listener l = listener.get();
        if (l != null) {
            l.onMessage(msg);
        }
    }
}
