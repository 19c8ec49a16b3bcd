/*
 * Holds the fixed location of the server-switch config file on external storage.
 */
package com.ixlavik.lingdo.utilities.basic.net.switchs;

import android.os.Environment;

import java.io.File;

/**
 * The path is built once, when the class is first loaded, from the external storage directory at
 * that moment.
 */
public class LingdoSwitchCfg {
    /**
     * The switch's config file, the one CacheUtils.createConfigFile makes.
     */
    public static final String CONFIGFILEPATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".lingdo" + File.separator + "debug_tools" + File.separator + "lingdoConfig.data";
}
