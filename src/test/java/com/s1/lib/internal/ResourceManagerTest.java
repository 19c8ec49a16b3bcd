/*
 * Checks that a string table loaded for the current locale takes precedence over the plain table
 * for the same key, with the default locale pinned to en_US. It also checks what the shared
 * instance returns for NETWORK_ERROR once the default locale is put back.
 */
package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test
    public void localeTablesOverrideThePlainOnes() {
        java.util.Locale before = java.util.Locale.getDefault();
        // Pinned to US so that the "string-en_US" table is the one that matches; the finally block
        // restores the previous default so other tests do not run under it.
        java.util.Locale.setDefault(java.util.Locale.US);
        try {
            ResourceManager rm = new ResourceManager(RuntimeEnvironment.getApplication());
            rm.addResources("dorribex/impl", "string", new String[]{"values.xml"});
            // Loaded after the plain table with the same file name, so the assertion expects the
            // en_US entry to win for DOWNLOAD.
            rm.addResources("dorribex/impl", "string-en_US", new String[]{"values.xml"});
            rm.load();
            assertEquals("Download", rm.getString("DOWNLOAD"));
        } finally {
            java.util.Locale.setDefault(before);
        }
        // Runs after the locale is restored and uses the process-wide instance from getInstance,
        // not the local rm that loaded the en_US table.
        assertEquals("网络连接失败，请检查网络设置",
                ResourceManager.getInstance(RuntimeEnvironment.getApplication()).getString("NETWORK_ERROR"));
    }
}
