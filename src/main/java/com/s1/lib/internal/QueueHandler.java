package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs an ApiCallQueue's pending calls on the looper's thread.
 */
final class QueueHandler extends Handler {
    final ApiCallQueue queue;

    QueueHandler(ApiCallQueue queue, Looper looper) {
        super(looper);
        this.queue = queue;
    }

    @Override
    public void handleMessage(Message msg) {
        queue.flush();
    }
}
