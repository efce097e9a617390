/*
 * Handler that passes each message to a listener held only weakly, so queued messages do not keep
 * the listener alive; once it is collected, messages are dropped without error.
 */
package com.torrazo.xtreader.utils;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakRefHandler extends Handler {
    public interface HandlerListener {
        void onHandlerListener(Message msg);
    }

    private WeakReference<HandlerListener> mListener;

    public WeakRefHandler(HandlerListener listener) {
        this.mListener = new WeakReference<HandlerListener>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerListener listener = mListener.get();
        // The listener may already be collected; then the message is discarded.
        if (listener != null) {
            listener.onHandlerListener(msg);
        }
    }
}
