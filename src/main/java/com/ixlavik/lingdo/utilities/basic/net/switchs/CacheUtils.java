/*
 * Finds, reads, writes and decodes the encrypted environment-switch config file on external
 * storage, and picks a server URL from a status code. getConfigData reads the file, decrypts it
 * and turns the JSON into a LingdoMainModel. saveDataToMem does the reverse: JSON, then encrypt,
 * then overwrite the file. Both build the same cipher key from single characters, so a file
 * written by one can be read by the other. The debug-tool check decides whether stored data is
 * used at all.
 */
package com.ixlavik.lingdo.utilities.basic.net.switchs;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.ixlavik.lingdo.utilities.basic.net.switchs.data.LingdoMainModel;
import com.ixlavik.lingdo.utilities.basic.net.switchs.data.LingdoServerModel;
import com.google.gson.Gson;
import com.ixlavik.lingdo.utilities.basic.utils.ContextUtil;
import com.ixlavik.lingdo.utilities.basic.utils.CryptUtils;
import com.ixlavik.lingdo.utilities.basic.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class CacheUtils {
    private static final String TAG = "CacheUtils";

    /**
     * 线上
     */
    public static final int SERVER_STATUS_OFFICIAL = 0x000;
    /**
     * The status codes 0 to 3 pick which of the four URLs getServer returns.
     */
    public static final int SERVER_STATUS_SANDBOX = 0x001;
    public static final int SERVER_STATUS_TEST = 0x002;
    public static final int SERVER_STATUS_DEV = 0x003;

    /**
     * Creates the directory chain first, because createNewFile fails if the parent directory is
     * missing. Returns the full file path, or null if the file could not be created. An existing
     * file is left as it is.
     */
    protected static String createConfigFile() {

        String cache_dir = Environment.getExternalStorageDirectory()
                .getAbsolutePath();
        String DBFilePath = cache_dir + File.separator + ".lingdo" + File.separator+"debug_tools";
        File dbFile = new File(DBFilePath);
        if (!dbFile.exists()) {
            dbFile.mkdirs();
        }

        String name = "lingdoConfig.data";
        DBFilePath = cache_dir + File.separator + ".lingdo" + File.separator+"debug_tools" + File.separator + name;

        File file = new File(DBFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.e(TAG,"创建配置文件失败");
                return null;
            }
        }
        return DBFilePath;
    }

    /**
     * Only checks whether the file exists. An empty file still returns true, and getConfigData
     * then treats it as having no data.
     */
    protected static boolean isCreateCfgDataFile() {

        try {
            String name = LingdoSwitchCfg.CONFIGFILEPATH;
            File searchDBFile = new File(name);
            // 判断本地切换数据配置文件是否存在
            if (searchDBFile.exists()) {
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG,"获取切换环境配置文件失败" + e.getMessage());
            return false;
        }
    }

    /**
     * 判断是否安装是否安装调试工具，并且是合法安装包
     *
     * @param context
     * @return
     */
    public static boolean isIntanceDebugTool(Context context) {
        // The tool's package name is joined from pieces here.
        final String packageName = "com.ixlavik" + "." + "lingdo" +".debug"+ "tool";
        boolean res = ContextUtil.isApplicationInstalled(context,
                packageName);
        String md5 = ContextUtil.md5Sign(context,
                packageName);
        // The tool counts only when it is installed and a non-empty MD5 signature can be read for
        // it.
        return res && !TextUtils.isEmpty(md5);

    }

    //判断SD卡是否存在
    private static boolean isStorageEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns null when storage is not mounted, the file is missing or empty, decryption or
     * parsing fails, or the debug tool is absent. Callers must supply their own default in each of
     * these cases.
     */
    protected static LingdoMainModel getConfigData(Context context) {
        if (!isStorageEnable()) {
            return null;
        }
        if (!isCreateCfgDataFile()) {
            return null;
        }

        BufferedReader reader = null;
        String line = null;
        String content = null;
        try {
            StringBuilder sb = new StringBuilder();
            reader = new BufferedReader(new FileReader(
                    LingdoSwitchCfg.CONFIGFILEPATH));
            // readLine strips line breaks, so the encrypted text is joined into one line before it
            // is decrypted.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String data = sb.toString();
            if (!TextUtils.isEmpty(data)) {
                StringBuilder keyBulder = new StringBuilder();
                keyBulder.append("o").append("d").append("g").append("n").append("i").append("l");
                CryptUtils cryptUtils = new CryptUtils(keyBulder.toString());
                content =  cryptUtils.decrypt(data);
            }
        } catch (Exception e) {
            LogUtil.e(TAG,"读取切换环境配制出错", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        LingdoMainModel lingdoo = null;
        // Even a file that decrypts correctly is ignored unless the debug tool is installed.
        if (!TextUtils.isEmpty(content) && isIntanceDebugTool(context)) {

            // 解析json 数据
            try {
                Gson gson = new Gson();
                lingdoo = gson.fromJson(content, LingdoMainModel.class);
            } catch (Exception e) {
            }
        }
        return lingdoo;

    }

    /**
     * Synchronized on the class, so two saves cannot interleave their writes. Always writes the
     * whole model, replacing the file. A null model, or storage that is not mounted, leaves the
     * file unchanged.
     */
    public static synchronized void saveDataToMem(LingdoMainModel lingdoMainModel) {
        if (!isStorageEnable()) {
            return;
        }

        if (lingdoMainModel != null) {
            String name = LingdoSwitchCfg.CONFIGFILEPATH;
            // 使用Gson 全量保存到数据存储文件
            StringBuilder keyBulder = new StringBuilder();
            keyBulder.append("o").append("d").append("g").append("n").append("i").append("l");
            CryptUtils cryptUtils = new CryptUtils(keyBulder.toString());
            try {
                // The plain JSON never reaches disk; only the encrypted string is written.
                Utils.writeFile(cryptUtils.encrypt(new Gson().toJson(lingdoMainModel)),name);
            } catch (IOException e) {
                LogUtil.e(TAG,"保存数据到配置文件失败");
            }
        }
    }

    /**
     * 获取服务器地址
     *
     * @param lingdoServerModel
     * @return
     */
    protected static String getServer(LingdoServerModel lingdoServerModel) {
        // A status outside 0 to 3 falls through to the official URL chosen on the next line. For
        // example, status 2 gives the test URL, while status 7 gives the official URL.
        if (lingdoServerModel == null) {
            return null;
        }
        String urlStr = lingdoServerModel.getOfficialUrl();
        switch (lingdoServerModel.getStatus()) {
            case SERVER_STATUS_OFFICIAL:
                urlStr = lingdoServerModel.getOfficialUrl();
                break;
            case SERVER_STATUS_SANDBOX:
                urlStr = lingdoServerModel.getSandboxUrl();
                break;

            case SERVER_STATUS_TEST:
                urlStr = lingdoServerModel.getTestUrl();
                break;
            case SERVER_STATUS_DEV:
                urlStr = lingdoServerModel.getDevUrl();
                break;

            default:
                break;
        }
        return urlStr;
    }
}
