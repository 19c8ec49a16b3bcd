package com.is.mars;

import android.content.Context;

import com.is.mars.util.Logger;

import java.util.Arrays;

/**
 * marsInterface.initialize's work; nothing in the SDK calls initialize, and it only logs what it
 * was given.
 */
final class InitializeTask implements Runnable {
    final String[] args;

    InitializeTask(Context context, String s1, String s2, String s3, String s4, String s5, String s6) {
        this.args = new String[]{s1, s2, s3, s4, s5, s6};
    }

    @Override
    public void run() {
        Logger.log("marsInterface", "initialize " + Arrays.toString(args));
    }
}
