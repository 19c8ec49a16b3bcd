/*
 * Handles the answer to an update check and, when it carries an apk url, downloads that apk on
 * ApiClient's executor. onHandlePluginResult parses the answer into UpdateInfo. With no url it
 * only passes the result on through report. Otherwise it starts the download at once or, when
 * there is an activity and a storage permission is missing, shows a dialog whose buttons go to
 * StoragePermissionListener. startDownload streams the file through fetch while hashing it, then
 * hands the outcome back on the main thread through the handler, where report also posts every
 * result for the optional caller.
 */
package com.dorribex.impl;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.dorribex.impl.bean.UpdateInfo;
import com.google.gson.Gson;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.AccountSession;
import com.s1.lib.internal.ApiClient;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.PluginResult2.PluginResultCode;
import com.s1.lib.util.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * Takes the update check's answer: with a new version it downloads the apk into the SDK's
 * storage (asking for the storage permission first when it is not held) and, when the update
 * says so, installs it. The caller, if any, hears the answer when there is no update, the file
 * when the download starts, and any failure.
 */
public class UpdateManager implements PluginCallback {
    private static final String TAG = "UpdateManager";
    final DskyPlugin plugin;
    /**
     * Null when built with the one-argument constructor; report then drops every result.
     */
    final PluginCallback callback;
    /**
     * Bound to the main looper, so posted work runs on the UI thread even when the download ends
     * on a worker thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    UpdateManager(DskyPlugin plugin) {
        this(plugin, null);
    }

    UpdateManager(DskyPlugin plugin, PluginCallback callback) {
        this.plugin = plugin;
        this.callback = callback;
    }

    @Override
    public void onHandlePluginResult(PluginResult2 result) {
        // info stays null for any non-OK result, so such a result reaches report unchanged.
        UpdateInfo info = null;
        if (result.getCode() == PluginResultCode.OK) {
            try {
                info = new Gson().fromJson(result.getMessage(), UpdateInfo.class);
            } catch (RuntimeException e) {
                // A reply Gson cannot parse becomes ERROR with the same message, so the caller
                // never gets OK with unusable data.
                result = new PluginResult2(PluginResultCode.ERROR, result.getMessage());
            }
        }
        // No url means no new version: the caller gets the check's own result, for example OK with
        // the JSON of a reply that lacks url.
        if (info == null || TextUtils.isEmpty(info.url)) {
            report(result);
            return;
        }
        Context context = plugin.getApplicationContext();
        Activity activity = AccountSession.getInstance().getCurrentActivity();
        // With no current activity there is nowhere to show a dialog, so the download starts at
        // once; it also starts when both storage permissions are held.
        if (activity == null || (DeviceUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && DeviceUtils.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE))) {
            startDownload(info);
        } else {
            final StoragePermissionListener listener = new StoragePermissionListener(this, context, info);
            // The dialog cannot be dismissed by back or outside taps, so one of the two buttons
            // must be chosen.
            new AlertDialog.Builder(activity)
                    .setMessage("下载新版本需要存储权限，请在设置中开启。")
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onSetting();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onCancel();
                        }
                    })
                    .show();
        }
    }

    private void report(final PluginResult2 result) {
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onHandlePluginResult(result);
                }
            });
        }
    }

    void startDownload(final UpdateInfo info) {
        // The apk always goes to update/<package>.apk under the SDK storage directory, so a new
        // download overwrites an earlier one.
        final File file = new File(DebugConfig.storageDir, "update/" + plugin.getApplicationContext().getPackageName() + ".apk");
        // MD5 checking is on only when the update gives an md5; is_force is passed along as the
        // force flag.
        final CheckCallbackImpl download = new CheckCallbackImpl(this, AccountSession.getInstance().getCurrentActivity(),
                file.getPath(), info.is_force, !TextUtils.isEmpty(info.md5), info);
        download.onPrepare();
        ApiClient.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // fetch blocks on the network, which is why this runs on the executor rather
                    // than the main thread.
                    final String md5 = fetch(info.url, file);
                    // Case is ignored because fetch returns lower-case hex, so an upper-case md5
                    // from the server still matches.
                    if (download.md5Check && !md5.equalsIgnoreCase(info.md5)) {
                        throw new IOException("md5 mismatch");
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            download.onDownloaded(md5);
                        }
                    });
                } catch (IOException e) {
                    // A failed or mismatched download leaves no partial apk behind; the caller
                    // gets ERROR with the exception text.
                    file.delete();
                    report(new PluginResult2(PluginResultCode.ERROR, e.toString()));
                }
            }
        });
    }

    /**
     * Writes the url's body into the file; its md5 in hex.
     */
    private static String fetch(String url, File file) throws IOException {
        file.getParentFile().mkdirs();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Any final status other than 200 fails the download before anything is written.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("download failed: " + connection.getResponseCode());
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    // The digest is fed exactly the bytes written, so the hash is of the saved
                    // file.
                    digest.update(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Each byte becomes two lower-case hex digits, e.g. 0x0a gives "0a", so the
                // 16-byte MD5 yields 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            // The checked exception is wrapped so callers handle IOException alone.
            throw new IOException(e);
        } finally {
            connection.disconnect();
        }
    }

    void installApk(UpdateInfo info, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Points at the downloaded file with the package-archive MIME type, so the system
        // installer handles it.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        plugin.getApplicationContext().startActivity(intent);
    }

    static void openAppSettings(Context context) {
        // Opens this app's page in system settings, where the user can grant the storage
        // permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * One apk download: told before it starts and once the file is there (with its md5).
     */
    abstract class DownloadCallback {
        final String path;
        final boolean md5Check;

        DownloadCallback(Activity activity, String path, boolean force, boolean md5Check) {
            this.path = path;
            this.md5Check = md5Check;
        }

        protected abstract void onPrepare();

        /**
         * The default only logs, and only in debug builds; subclasses extend it to act on the
         * finished file.
         */
        public void onDownloaded(String md5) {
            if (DebugConfig.DEBUG) {
                Log.d(TAG, "downloaded " + path + " md5 " + md5);
            }
        }

        public File getFile() {
            return new File(path);
        }
    }
}
