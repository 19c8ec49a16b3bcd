/*
 * Sets up the shared fixture for the Whale tests. The constructor first clears the static state
 * that Whale and the login plugin keep across tests, grants permissions and runs
 * Whale.onAppCreate; only then may a test call start. start registers Answers as the init and
 * login listener, calls Whale.initialize and runs the main looper until the first answer arrives.
 * Answers turns every callback kind into one line of text, which tests read in order, wait on with
 * await(n) and drain with take(). press and confirm click the latest alert dialog.
 */
package com.ixlavik.single.pack;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;

import com.dorribex.PlatformTestSupport;
import com.dorribex.android.noui.impl.UserLoginPlugin;
import com.ixlavik.single.pack.entity.PayResult;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CopyOnWriteArrayList;

import stub.channel.AppStoreChannel;

/**
 * Test helper: the platform and billing stand-ins (PlatformTestSupport), the game's Whale state
 * reset, the game's permissions granted and the SDK's app start (Whale.onAppCreate); start() makes
 * the game's initialize.
 */
class WhaleTestSupport extends PlatformTestSupport {
    /**
     * One list per fixture. It is a CopyOnWriteArrayList, so callbacks on other threads can append
     * while the test reads it.
     */
    final Answers answers = new Answers();

    WhaleTestSupport() throws Exception {
        // Clears UserLoginPlugin's static instance field so no login state carries over from an
        // earlier test.
        reset(UserLoginPlugin.class, "instance");
        // Whale's statics live as long as the JVM, not a single test, so each one is reset before
        // onAppCreate runs.
        Whale.sHasInitializingDone = false;
        Whale.mInitListener = null;
        Whale.notifer = null;
        Whale.isSettingPer = false;
        // a new game process: the api thread of an earlier test's process is gone
        Whale.sApiHandler = null;
        // Unpaid by default; a test sets paid to true to get result code 0.
        AppStoreChannel.paid = false;
        AppStoreChannel.calls.clear();
        // Forgets earlier dialogs so that getLatestAlertDialog only sees dialogs from this test.
        ShadowAlertDialog.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Runs after the reset, as at an application start.
        Whale.onAppCreate(RuntimeEnvironment.getApplication());
    }

    /** The game's start: the listeners set, Whale.initialize, and its answer awaited. */
    void start(Activity game) throws Exception {
        Whale.setInitListener(answers.callBack("init"));
        Whale.setWhaleLoginListener(answers);
        Whale.initialize(game);
        // Waits only for the init answer; later answers queue up behind it.
        answers.await(1);
    }

    void start() throws Exception {
        start(activity);
    }

    /** Presses a button of the dialog now showing. */
    static void press(int button) throws Exception {
        // The dialog may appear only after queued work runs, so the test polls for it before
        // clicking.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Resetting after the click makes the next press wait for a new dialog instead of clicking
        // this one again.
        ShadowAlertDialog.reset();
    }

    static void confirm() throws Exception {
        press(DialogInterface.BUTTON_POSITIVE);
    }

    /** Keeps each callback the game receives as text, in order. */
    static class Answers extends CopyOnWriteArrayList<String> implements Whale.WhaleLoginListener, Whale.ExitCallback,
            PayResultListener, Extend.IxlavikCallback, Notifier, Whale.WhaleDownloadListener {
        /**
         * Prefixes every outcome with the name, so callBack("init") records, for example, "init ok
         * init success" or "init failed -1 key or secret is null".
         */
        Whale.WhaleCallBack callBack(final String name) {
            return new Whale.WhaleCallBack() {
                @Override
                public void onSucceeded(String response) {
                    add(name + " ok " + response);
                }

                @Override
                public void onFailed(int statusCode, String errorMessage) {
                    add(name + " failed " + statusCode + " " + errorMessage);
                }
            };
        }

        public void onLoginSuccess(Whale.UserInfo user) {
            add("login " + user.username + " " + user.openId);
        }

        public void onLoginFailed(int errorCode, String errorInfo) {
            add("login failed " + errorCode + " " + errorInfo);
        }

        public void onCancel() {
            add("login cancelled");
        }

        public void onLoginOut() {
            add("logged out");
        }

        public void onExitConfirmed() {
            add("exit");
        }

        public void onExitCanceled() {
            add("stay");
        }

        public void onPayNotify(PayResult result) {
            add("pay " + result.code + " " + result.productId);
        }

        public void onReslut(int retCode, String retMsg) {
            add("result " + retCode + " " + retMsg);
        }

        public void onNotify(String data) {
            add("notify " + data);
        }

        public void onError(int code, String msg) {
            add("error " + code + " " + msg);
        }

        public void onSuccess(Object data) {
            // The download data is cast to bytes and recorded as text.
            add("downloaded " + new String((byte[]) data));
        }

        public void onFailed(int statusCode, String errorMessage) {
            add("download failed " + statusCode + " " + errorMessage);
        }

        /** Runs the main looper until n callbacks have come. */
        void await(final int n) throws Exception {
            try {
                PlatformTestSupport.await(() -> size() >= n);
            } catch (AssertionError e) {
                // Replaces the timeout with the expected count and the answers received so far, so
                // a failing test shows what did come.
                throw new AssertionError("waits for answer " + n + ", has " + this);
            }
        }

        /** The callbacks so far, in order; clears them. */
        String take() {
            // Takes the snapshot before clearing; it has the list's toString form, for example
            // "[exit, stay]".
            String s = toString();
            clear();
            return s;
        }
    }
}
