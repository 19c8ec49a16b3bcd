/*
 * Exposes static entry points that wrap their arguments in a task object and queue it on the
 * TaskRunner executor, returning without waiting for the work.
 */
package com.is.mars;

import android.content.Context;

import com.is.mars.core.TaskRunner;

public class marsInterface {
    public marsInterface() {

    }

    /**
     * May return before the task runs, so the caller receives no result.
     */
    public static void CreateOrder(final Context paramContext, final int paramInt, final float paramFloat, final String paramString1, final String paramString2) {
        TaskRunner.getExecutor().execute(new CreateOrderTask(paramContext, paramInt, paramFloat, paramString1, paramString2));
    }

    /**
     * The six strings pass to InitializeTask in the order given.
     */
    public static void initialize(final Context paramContext, final String paramString1, final String paramString2, final String paramString3, final String paramString4, final String paramString5, final String paramString6) {
        TaskRunner.getExecutor().execute(new InitializeTask(paramContext, paramString1, paramString2, paramString3, paramString4, paramString5, paramString6));
    }
}
