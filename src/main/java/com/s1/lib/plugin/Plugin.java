/*
 * Gives each plugin its shared behaviour: the application context kept by initialize, reflective
 * method calls by name, and UI helpers that are always posted to the main thread. initialize
 * stores the context before it calls onInitialize, so a subclass already sees
 * getApplicationContext() set there. The loading dialog is one field that showLoadingBar sets and
 * closeLoadingBar clears, both only inside posted runnables, so they take effect in the order they
 * were posted. getString and getDrawable go through getResourceManager, which returns null here,
 * so they answer null until a subclass overrides it.
 */
package com.s1.lib.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.lang.reflect.Method;

/**
 * Base of every plugin. PluginManager creates a plugin once, gives it the application context and
 * calls onInitialize.
 */
public abstract class Plugin implements PluginInterface {
    private static final String TAG = "Plugin";
    /**
     * Static, so every plugin shares one handler on the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context applicationContext;
    /**
     * Read and written only inside runnables on the main thread; null means no dialog is showing.
     */
    private ProgressDialog loadingBar;

    protected abstract void onInitialize(Context context);

    final void initialize(Context context) {
        // A null context is stored as null rather than failing, and onInitialize then receives
        // null.
        applicationContext = context == null ? null : context.getApplicationContext();
        onInitialize(applicationContext);
    }

    @Override
    public Context getApplicationContext() {
        return applicationContext;
    }

    @Override
    public String getDescription() {
        return getClass().getSimpleName();
    }

    @Override
    public String getVersion() {
        return null;
    }

    /**
     * Calls this plugin's method of that name and parameter types (public or not, own or
     * inherited; a static one too). Returns its result, or null when there is no such method or
     * the call throws.
     */
    @Override
    public Object invoke(String name, Class<?>[] paramTypes, Object[] args) {
        // The first class, from the runtime class upward, that declares a method with exactly
        // these parameter types wins, so a subclass's method shadows its parent's.
        for (Class<?> c = getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, paramTypes);
                // Lets private and package-private methods be called; for a static method the this
                // receiver is ignored.
                method.setAccessible(true);
                // A void method also returns null here, so callers can't tell it from a missing
                // method or a failed call.
                return method.invoke(this, args);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                // Wrong arguments, or an exception thrown inside the method, land here.
                Log.e(TAG, "invoke " + name + " failed", e);
                return null;
            }
        }
        // Reached only after every class up to Object lacked the method.
        Log.e(TAG, "no method " + name + " in " + getClass().getName());
        return null;
    }

    /**
     * Runs r on the main thread.
     */
    public void post(Runnable r) {
        // Returns at once; r runs later on the main thread, even when this is called from it.
        mainHandler.post(r);
    }

    @Override
    public void makeToast(final CharSequence text) {
        post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(applicationContext, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void showLoadingBar(final Activity activity) {
        post(new Runnable() {
            @Override
            public void run() {
                // The check runs when the runnable runs, not when it is posted; an existing dialog
                // means a repeated call shows no second one.
                if (loadingBar == null && activity != null && !activity.isFinishing()) {
                    loadingBar = new ProgressDialog(activity);
                    // Not cancelable, so only closeLoadingBar removes it.
                    loadingBar.setCancelable(false);
                    loadingBar.show();
                }
            }
        });
    }

    @Override
    public void closeLoadingBar() {
        post(new Runnable() {
            @Override
            public void run() {
                // A close with nothing showing does nothing; clearing the field lets the next
                // showLoadingBar create a new dialog.
                if (loadingBar != null) {
                    loadingBar.dismiss();
                    loadingBar = null;
                }
            }
        });
    }

    /**
     * Returns null here; a plugin with its own assets overrides this to back getString and
     * getDrawable.
     */
    public ResourceManager getResourceManager() {
        return null;
    }

    /**
     * Null when there is no manager or the name has no entry.
     */
    public String getString(String name) {
        ResourceManager rm = getResourceManager();
        return rm == null ? null : rm.getString(name);
    }

    public Drawable getDrawable(String name) {
        ResourceManager rm = getResourceManager();
        return rm == null ? null : rm.getDrawable(name);
    }
}
