/*
 * Holds reflective method calls as PendingCall records and runs them later in the order they were
 * added. The one static INSTANCE owns the list: enqueue appends a record, isPending searches it,
 * scheduleFlush sends a message to a Handler on the main looper, and flush drains it. Each method
 * is looked up by class, name and parameter types only when it runs.
 */
package com.s1.lib.internal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.s1.lib.config.DebugConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

public final class ApiCallQueue {

    private static ApiCallQueue INSTANCE = new ApiCallQueue();
    ArrayList<PendingCall> pendingCalls;
    private Handler handler;

    public ApiCallQueue() {
        pendingCalls = new ArrayList<PendingCall>();
        // Bound to the main looper, so messages sent by scheduleFlush are handled on the main
        // thread whichever thread sends them.
        handler = new QueueHandler(this, Looper.getMainLooper());
    }

    private static ApiCallQueue getInstance() {
        return INSTANCE;
    }

    private static void invokePendingCall(PendingCall pendingcall) {
        try {
            // A missing method or a failed invoke throws here and is caught below, so one bad call
            // is logged and does not stop the rest of a flush.
            Method method = pendingcall.clazz.getDeclaredMethod(pendingcall.methodName, pendingcall.paramTypes);
            method.invoke(pendingcall.target, pendingcall.args);
        }
        catch (Exception exception) {
            Log.e("ApiCallQueue", (new StringBuilder()).append("call ").append(pendingcall.methodName).append(" failed--------------").toString());
            exception.printStackTrace();
        }
    }

    private void enqueue(Class<?> clazz, Object target, String methodName, Class<?>[] parameterTypes, Object[] args) {
        PendingCall mPendingCall = new PendingCall();
        mPendingCall.methodName = methodName;
        mPendingCall.args = args;
        mPendingCall.clazz = clazz;
        mPendingCall.paramTypes = parameterTypes;
        mPendingCall.target = target;
        pendingCalls.add(mPendingCall);
        String message = (new StringBuilder("clazz:")).append(clazz).append("  methodName:").append(methodName).toString();
        if (DebugConfig.DEBUG) {
            Log.d("ApiCallQueue", message);
        }
    }

    private boolean isPending(Class<?> clazz, Object target, String methodName, Class<?>[] parameterTypes) {
        for (Iterator iterator = pendingCalls.iterator(); iterator.hasNext();) {
            PendingCall mPendingCall1 = (PendingCall) iterator.next();
            // Arguments are not compared and the target must be the same instance, so a second
            // call with different args still counts as pending.
            if (mPendingCall1.clazz.equals(clazz) && mPendingCall1.methodName.equals(methodName) && mPendingCall1.paramTypes.equals(parameterTypes) && target == mPendingCall1.target) {
                return true;
            }
        }

        return false;
    }

    private void scheduleFlush() {
        handler.sendEmptyMessage(0);
    }

    /**
     * Runs the pending calls in order, on the handler's (main) thread, and empties the queue.
     */
    void flush() {
        // Copying before clearing means calls enqueued while these run land in the emptied list
        // for a later flush, instead of changing this loop.
        ArrayList<PendingCall> calls = new ArrayList<PendingCall>(pendingCalls);
        pendingCalls.clear();
        for (PendingCall call : calls) {
            invokePendingCall(call);
        }
    }

    static final class PendingCall {

        Class<?> clazz;
        Object target;
        String methodName;
        Class<?>[] paramTypes;
        Object[] args;

        PendingCall() {
        }
    }
}
