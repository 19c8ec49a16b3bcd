package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceManagerTest {

    @Test
    public void stringsComeFromTheShippedTables() {
        ResourceManager rm = new ResourceManager(RuntimeEnvironment.getApplication());
        rm.addResources("dorribex/noui", "string", new String[]{"values.xml"});
        rm.addResources("dorribex/qqshare", "string", new String[]{"values.xml"});
        rm.addResources("dorribex/noui", "string-xx_YY", new String[]{"values.xml"});
        rm.load();
        assertEquals("服务器繁忙，请稍后重试", rm.getString("server_error"));
        assertEquals("分享失败", rm.getString("share_failed"));
        assertNull(rm.getString("no_such_string"));
        assertNull(rm.getDrawable("no_such_image"));
    }

    @Test
    public void localeTablesOverrideThePlainOnes() {
        java.util.Locale before = java.util.Locale.getDefault();
        java.util.Locale.setDefault(java.util.Locale.US);
        try {
            ResourceManager rm = new ResourceManager(RuntimeEnvironment.getApplication());
            rm.addResources("dorribex/impl", "string", new String[]{"values.xml"});
            rm.addResources("dorribex/impl", "string-en_US", new String[]{"values.xml"});
            rm.load();
            assertEquals("Download", rm.getString("DOWNLOAD"));
        } finally {
            java.util.Locale.setDefault(before);
        }
        assertEquals("网络连接失败，请检查网络设置",
                ResourceManager.getInstance(RuntimeEnvironment.getApplication()).getString("NETWORK_ERROR"));
    }
}
