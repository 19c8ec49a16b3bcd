package com.is.mars.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Runs the mars requests one after another, off the caller's thread.
 */
public final class TaskRunner {
    private static final Executor executor = Executors.newSingleThreadExecutor();

    private TaskRunner() {
    }

    public static Executor getExecutor() {
        return executor;
    }
}
