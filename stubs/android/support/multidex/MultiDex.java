/*
 * Stand-in for the support library's MultiDex (com.android.support:multidex), which no registry
 * here serves. It is not the library: on a VM that loads every class from one class path, as
 * here, there are no secondary dex files to install, so install has nothing to do.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
