/*
 * Checks that a server choice saved in the debug tool's switch file overrides a server that the
 * caller adds. A package under the debug tool's name is installed and a TEST entry for "pay" is
 * saved. The manager then returns the test URL even after an OFFICIAL entry is added.
 */
package com.ixlavik.lingdo.utilities.basic.net.switchs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.ixlavik.lingdo.utilities.basic.net.switchs.data.LingdoMainModel;
import com.ixlavik.lingdo.utilities.basic.net.switchs.data.LingdoServerModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LingdoSwitchManagerTest {

    /**
     * One server model with id "pay" and a distinct URL per environment, so the returned URL shows
     * which status was applied.
     */
    private static LingdoServerModel server(int status) {
        LingdoServerModel m = new LingdoServerModel();
        m.setServerId("pay");
        m.setStatus(status);
        m.setOfficialUrl("https://official/");
        m.setSandboxUrl("https://sandbox/");
        m.setTestUrl("https://test/");
        m.setDevUrl("https://dev/");
        return m;
    }

    @Test
    public void theDebugToolsSavedSwitchPicksTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo tool = new PackageInfo();
        tool.packageName = "com.ixlavik.lingdo.debugtool";
        tool.signatures = new Signature[]{new Signature("0102030405")};
        // Installs a package under the debug tool's name, with a fixed signature, before the
        // manager is initialized.
        Shadows.shadowOf(app.getPackageManager()).installPackage(tool);

        // External storage is marked mounted before the config file at CONFIGFILEPATH is written.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the debug tool's saved choice for "pay": the test servers
        new File(LingdoSwitchCfg.CONFIGFILEPATH).getParentFile().mkdirs();
        // Creates the config file's parent directory, since saving writes the file there and it is
        // read back below.
        LingdoMainModel saved = new LingdoMainModel();
        ArrayList<LingdoServerModel> servers = new ArrayList<LingdoServerModel>();
        servers.add(server(CacheUtils.SERVER_STATUS_TEST));
        saved.setLingdoModels(servers);
        CacheUtils.saveDataToMem(saved);
        File file = new File(LingdoSwitchCfg.CONFIGFILEPATH);
        byte[] once = Files.readAllBytes(file.toPath());
        // Saving the same model twice is expected to give different file bytes, so tests must not
        // compare the file against fixed contents.
        CacheUtils.saveDataToMem(saved);
        assertFalse("the same switch saved twice is stored differently", Arrays.equals(once, Files.readAllBytes(file.toPath())));

        LingdoSwitchManager manager = LingdoSwitchManager.getInstance();
        manager.init(app);
        // addLingdoServer reports success, yet the saved TEST entry still decides both the URL and
        // the status.
        assertTrue(manager.addLingdoServer(server(CacheUtils.SERVER_STATUS_OFFICIAL)));
        assertEquals("https://test/", manager.getLingdoServerUrl("pay"));
        assertEquals(CacheUtils.SERVER_STATUS_TEST, manager.getLingdoServer("pay").getStatus());
    }
}
