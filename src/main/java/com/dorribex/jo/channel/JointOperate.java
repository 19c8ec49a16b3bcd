/*
 * Plugin that forwards most channel, login and lifecycle calls by reflection to a class named by
 * the class_name entry of the JoConfig settings. Each forwarding method packs parameter types and
 * arguments into matching arrays and passes them to invokeJoMethod. That method resolves the
 * class, looks up a public method with that exact signature, creates a fresh instance for
 * non-static methods, and absorbs every reflective failure. The config must be loaded before any
 * forwarding works, which isChannelEnable and onApplicationCreate do. The resolved class is cached
 * in a static field shared by all instances.
 */
package com.dorribex.jo.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.single.pack.entity.LoginInfo;
import com.ixlavik.single.pack.notifier.ChannelLoginListener;
import com.ixlavik.single.pack.notifier.ExitListener;
import com.ixlavik.single.pack.notifier.InitListener;
import com.ixlavik.single.pack.notifier.LoginListener;
import com.ixlavik.single.pack.notifier.LogoutListener;
import com.ixlavik.single.pack.notifier.Notifier;
import com.ixlavik.single.pack.notifier.PayResultListener;
import com.ixlavik.single.pack.notifier.ReportListener;
import com.dorribex.jo.api.ChannelApi;
import com.dorribex.jo.b.JoConfig;
import com.dorribex.jo.c.AppUtils;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.leisure.interfaces.OnLifeCycleListener;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class JointOperate extends Plugin implements ChannelApi,
        OnLifeCycleListener, OnLoginListener {

    private static final String TAG = "JointOperate";

    /**
     * Set by invokeJoMethod when still null, and replaced by each isChannelEnable call that finds
     * the class. Once set, invokeJoMethod reuses it, though it still requires class_name to be
     * non-empty.
     */
    private static Class<?> targetClass;

    @SuppressWarnings("rawtypes")
    private Object invokeJoMethod(final String methodName, Class[] classesArray,
                                  Object[] objectArray) {
        // Null is returned for a missing class_name, for any caught reflective failure, and for
        // void target methods, so callers cannot tell these cases apart.
        Object result = null;
        // Only settings that are already loaded are seen. Before any loadConfig call, class_name
        // is absent and nothing is forwarded.
        String targetName = (String) JoConfig.getValue("class_name");
        if (TextUtils.isEmpty(targetName)) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "class_name don't config in jo_config.txt");
            }
        } else {
            try {
                if (targetClass == null) {
                    // With initialize set to false, static initializers do not run here; they run
                    // on first instantiation or first static invocation.
                    targetClass = Class.forName(targetName, false,
                            JointOperate.class.getClassLoader());
                }
                // getMethod finds only public methods, inherited ones included, and needs an exact
                // parameter-type match: an int parameter must be given as int.class or
                // Integer.TYPE, not Integer.class.
                Method targetMethod = targetClass.getMethod(methodName,
                        classesArray);
                Object obj = null;
                //判断是否为static 方法
                if (!Modifier.isStatic(targetMethod.getModifiers())) {
                    // Each non-static call creates a new instance through the no-arg constructor,
                    // so instance fields do not carry over between forwarded calls.
                    obj = targetClass.newInstance();
                }
                // Boxed arguments such as an Integer in objectArray are unboxed by invoke to fit
                // primitive parameters.
                result = targetMethod.invoke(obj, objectArray);
            } catch (ClassNotFoundException e) {
                // Each caught failure is only printed and leaves result null, so the forwarded
                // call has no effect. Exceptions thrown inside the target method arrive wrapped in
                // InvocationTargetException and are handled the same way.
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }

        return result;
    }

    @Override
    public void callFunction(Activity activity, int paramInt,
                             Notifier paramNotifier) {
        // Integer.TYPE is the primitive int class, so the target must declare
        // callFunction(Activity, int, Notifier).
        Class[] classesArray = new Class[]{Activity.class, Integer.TYPE,
                Notifier.class};
        Object[] objectArray = new Object[]{activity, paramInt, paramNotifier};
        invokeJoMethod("callFunction", classesArray, objectArray);
    }

    @Override
    public void callFunction(Context context, int paramInt,
                             Map<?, ?> paramMap, Notifier paramNotifier) {
        // The declared types are Context and Map themselves, so the target's parameters must use
        // exactly these types, not subclasses such as Activity or HashMap.
        Class[] classesArray = new Class[]{Context.class, Integer.TYPE,
                Map.class, Notifier.class};
        Object[] objectArray = new Object[]{context, paramInt, paramMap,
                paramNotifier};
        invokeJoMethod("callFunction", classesArray, objectArray);
    }

    @Override
    public void channelLogin(Activity activity, ChannelLoginListener listener) {
        Class[] classesArray = new Class[]{Activity.class,
                ChannelLoginListener.class};
        Object[] objectArray = new Object[]{activity, listener};
        invokeJoMethod("channelLogin", classesArray, objectArray);
    }

    @Override
    public void channelPay(Activity activity, int paramInt,
                           String paramString, PayResultListener paramPayResultListener) {
        // All pay overloads share one name. The type arrays alone decide which target overload
        // getMethod resolves.
        Class<?>[] classesArray = new Class<?>[]{Activity.class, int.class,
                String.class, PayResultListener.class};
        Object[] objectArray = new Object[]{activity, paramInt, paramString,
                paramPayResultListener};
        invokeJoMethod("channelPay", classesArray, objectArray);

    }

    @Override
    public void channelPay(Activity activity, int paramInt,
                           String paramString1, String paramString2,
                           PayResultListener paramPayResultListener) {
        // This form adds a second String after the first, so the target needs the signature
        // (Activity, int, String, String, PayResultListener).
        Class[] classesArray = new Class[]{Activity.class, int.class,
                String.class, String.class, PayResultListener.class};
        Object[] objectArray = new Object[]{activity, paramInt, paramString1,
                paramString2, paramPayResultListener};
        invokeJoMethod("channelPay", classesArray, objectArray);
    }

    @Override
    public void channelPay(Activity activity, String paramString,
                           PayResultListener paramPayResultListener) {
        // This form has no int index, unlike the two before it.
        Class<?>[] classesArray = new Class<?>[]{Activity.class, String.class,
                PayResultListener.class};
        Object[] objectArray = new Object[]{activity, paramString,
                paramPayResultListener};
        invokeJoMethod("channelPay", classesArray, objectArray);
    }

    @Override
    public void channelPay(Activity activity, Map<Object, Object> paramsMap,
                           PayResultListener paramPayResultListener) {
        // The map form is declared with Map, so the target must take Map and not HashMap.
        Class[] classesArray = new Class[]{Activity.class, Map.class,
                PayResultListener.class};
        Object[] objectArray = new Object[]{activity, paramsMap,
                paramPayResultListener};
        invokeJoMethod("channelPay", classesArray, objectArray);
    }

    @Override
    public void exit(Activity activity, ExitListener paramExitListener) {
        Class[] classesArray = new Class[]{Activity.class, ExitListener.class};
        Object[] objectArray = new Object[]{activity, paramExitListener};
        invokeJoMethod("exit", classesArray, objectArray);
    }

    @Override
    public int getMethodId() {
        // Empty arrays select the target's no-argument overload.
        Object result = invokeJoMethod("getMethodId", new Class[]{},
                new Object[]{});
        // A null result, from a missing class or a failed call, is turned into 0, matching
        // ChannelApiPlugin's default.
        return result == null ? 0 : (Integer) result;
    }

    @Override
    public void init(Activity activity, InitListener listener) {
        // isChannelEnable loads the config and resolves the class before init is forwarded. When
        // the class cannot be found, the listener is told of success at once, so startup goes on
        // without a channel.
        if (isChannelEnable(activity)) {
            Log.d(TAG, "init channel");
            invokeJoMethod(
                    "init",
                    new Class[]{Activity.class,
                            InitListener.class},
                    new Object[]{activity, listener});
        } else {
            Log.d(TAG, "init");
            // A null listener is allowed; nothing is reported then.
            if (listener != null) {
                Log.d(TAG, "init");
                listener.onSuccess();
            }
        }
    }

    @Override
    public boolean isChannelEnable(Activity activity) {
        boolean bool = false;
        // Loading here makes this a valid first call, since loadConfig reads the asset only while
        // the settings are still empty.
        JoConfig.loadConfig(activity);
        String class_name = (String) JoConfig.getValue("class_name");
        if (TextUtils.isEmpty(class_name)) {
            if (DebugConfig.DEBUG) {
                Log.e(TAG, "class_name don't config in jo_config.txt");
            }
        } else {
            try {
                // When found, the cached targetClass is replaced, so it follows the current
                // class_name. When not found, the old value is kept and false is returned.
                targetClass = Class.forName(class_name, false,
                        JointOperate.class.getClassLoader());
                bool = true;
            } catch (ClassNotFoundException localClassNotFoundException) {
            }
        }
        return bool;
    }

    @Override
    public boolean isFunctionSupported(int paramInt) {
        Boolean result = (Boolean) invokeJoMethod("isFunctionSupported",
                new Class[]{int.class}, new Object[]{paramInt});
        // Null means the target lacks this method or the call failed, and it is read as
        // unsupported.
        return result == null ? false : result;
    }

    @Override
    public boolean isShowExitDialog() {
        Boolean result = (Boolean) invokeJoMethod("isShowExitDialog",
                new Class[]{}, new Object[]{});
        // A missing or failing target means no exit dialog is asked for.
        return result == null ? false : result;
    }

    @Override
    public void login(Activity activity, LoginListener paramLoginListener) {
        Class[] classesArray = new Class[]{Activity.class, LoginListener.class};
        Object[] objectArray = new Object[]{activity, paramLoginListener};
        // The listener is passed on unchanged; this class reports nothing to it, so all login
        // results come from the target.
        invokeJoMethod("login", classesArray, objectArray);
    }

    @Override
    public void logout(Activity activity, LogoutListener paramLogoutListener) {
        Class<?>[] classesArray = new Class<?>[]{Activity.class,
                LogoutListener.class};
        Object[] objectArray = new Object[]{activity, paramLogoutListener};
        invokeJoMethod("logout", classesArray, objectArray);
    }

    @Override
    public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        Class<?>[] classesArray = new Class<?>[]{int.class, int.class,
                Intent.class};
        Object[] objectArray = new Object[]{paramInt1, paramInt2, paramIntent};
        // The request and result codes are boxed here and unboxed by invoke to match the target's
        // int parameters.
        invokeJoMethod("onActivityResult", classesArray, objectArray);
    }

    @Override
    public void onApplicationCreate(Context context) {
        // Config is loaded here only in the main process, and only if class_name is not yet known.
        // In other processes the call below is skipped unless the settings were loaded by some
        // other path.
        if (AppUtils.isMainProcess(context)) {
            String class_name = (String) JoConfig.getValue("class_name");
            if (TextUtils.isEmpty(class_name)) {
                JoConfig.loadConfig(context);
            }
        }
        Class[] classesArray = new Class[]{Context.class};
        Object[] objectArray = new Object[]{context};
        // Forwarded after the loading step so that, in the main process, class_name is available
        // for the lookup.
        invokeJoMethod("onApplicationCreate", classesArray, objectArray);
    }

    /**
     * This hook is not forwarded; target classes never receive it.
     */
    @Override
    protected void onInitialize(Context context) {

    }

    @Override
    public void onCreate(Activity activity, Bundle bundle) {
        Class[] classesArray = new Class[]{Activity.class, Bundle.class};
        Object[] objectArray = new Object[]{activity, bundle};
        invokeJoMethod("onCreate", classesArray, objectArray);
    }


    @Override
    public void onPause(Activity activity) {
        Class[] classesArray = new Class[]{Activity.class};
        Object[] objectArray = new Object[]{activity};
        invokeJoMethod("onPause", classesArray, objectArray);
    }

    @Override
    public void onResume(Activity activity) {
        Class[] classesArray = new Class[]{Activity.class};
        Object[] objectArray = new Object[]{activity};
        invokeJoMethod("onResume", classesArray, objectArray);
    }

    @Override
    public void onNotifyAddPayment(Activity activity) {
        Class[] classesArray = new Class[]{Activity.class};
        Object[] objectArray = new Object[]{activity};
        invokeJoMethod("onNotifyAddPayment", classesArray, objectArray);
    }

    @Override
    public void onUserLoggedIn(Activity activity) {
        Class[] classesArray = new Class[]{Activity.class};
        Object[] objectArray = new Object[]{activity};
        invokeJoMethod("onUserLoggedIn", classesArray, objectArray);
    }

    @Override
    public void reportUserInfo(Activity activity, Map paramsMap,
                               ReportListener listener) {
        Class[] classesArray = new Class[]{Activity.class, Map.class,
                ReportListener.class};
        Object[] objectArray = new Object[]{activity, paramsMap, listener};
        invokeJoMethod("reportUserInfo", classesArray, objectArray);
    }

    /**
     * Not an override. The declared type is HashMap, so the target's method must take HashMap
     * rather than Map.
     */
    public void setExtraPayInfo(Activity activity, HashMap<String, Object> paramsMap) {
        Class[] classesArray = new Class[]{Activity.class, HashMap.class};
        Object[] objectArray = new Object[]{activity, paramsMap};
        invokeJoMethod("setExtraPayInfo", classesArray, objectArray);
    }

    @Override
    public void setLoginInfo(Activity activity, LoginInfo info) {
        // LoginInfo is passed as is; the target must declare LoginInfo itself, not a supertype.
        Class[] classesArray = new Class[]{Activity.class, LoginInfo.class};
        Object[] objectArray = new Object[]{activity, info};
        invokeJoMethod("setLoginInfo", classesArray, objectArray);
    }

    @Override
    public void switchAccount(Activity activity, Notifier paramNotifier) {
        Class[] classesArray = new Class[]{Activity.class, Notifier.class};
        Object[] objectArray = new Object[]{activity, paramNotifier};
        invokeJoMethod("switchAccount", classesArray, objectArray);

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Unlike the other lifecycle calls, no Activity is passed, so the target's method takes
        // only the Intent.
        invokeJoMethod("onNewIntent", new Class[]{Intent.class}, new Object[]{intent});
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "joint onSaveInstanceState");
        }
        Class[] classesArray = new Class[]{Activity.class, Bundle.class};
        Object[] objectArray = new Object[]{activity, outState};
        // The same Bundle object is passed, so values the target puts into outState are what gets
        // saved.
        invokeJoMethod("onSaveInstanceState", classesArray, objectArray);
    }

    @Override
    public void onStart(Activity activity) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "joint onStart");
        }
        Class[] classesArray = new Class[]{Activity.class};
        Object[] objectArray = new Object[]{activity};
        invokeJoMethod("onStart", classesArray, objectArray);

    }

    @Override
    public void onStop(Activity activity) {
        Class[] classesArray = new Class[]{Activity.class};
        Object[] objectArray = new Object[]{activity};
        invokeJoMethod("onStop", classesArray, objectArray);

    }

    @Override
    public void onDestroy(Activity activity) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "joint onDestroy");
        }
        Class[] classesArray = new Class[]{Activity.class};
        Object[] objectArray = new Object[]{activity};
        // Forwarded like the other lifecycle calls. The cached targetClass stays set after
        // destroy.
        invokeJoMethod("onDestroy", classesArray, objectArray);

    }

    @Override
    public void onRestart(Activity activity) {
        if (DebugConfig.DEBUG) {
            Log.d(TAG, "joint onReStart");
        }
        Class[] classesArray = new Class[]{Activity.class};
        Object[] objectArray = new Object[]{activity};
        invokeJoMethod("onRestart", classesArray, objectArray);
    }

    @Override
    public void updateVersion(Map<String, Object> params, Notifier notifier) {
        // The update, search and game-data calls below discard the return value, so results reach
        // the caller only through the notifier.
        invokeJoMethod("updateVersion", new Class[]{Map.class, Notifier.class},
                new Object[]{params, notifier});
    }

    @Override
    public void versionUpdateCheck(Map<String, Object> params, Notifier notifier) {
        invokeJoMethod("versionUpdateCheck", new Class[]{Map.class, Notifier.class},
                new Object[]{params, notifier});
    }

    @Override
    public void checkUpdate(Map<String, Object> params, Notifier notifier) {
        invokeJoMethod("checkUpdate", new Class[]{Map.class, Notifier.class},
                new Object[]{params, notifier});
    }

    @Override
    public void searchNearby(Map<String, Object> params, Notifier notifier) {
        invokeJoMethod("searchNearby", new Class[]{Map.class, Notifier.class},
                new Object[]{params, notifier});
    }

    @Override
    public void showFeedbackPage() {
        invokeJoMethod("showFeedbackPage", new Class[]{}, new Object[]{});
    }

    @Override
    public void saveGameData(Activity activity, String key, byte[] data, Notifier notifier) {
        // byte[].class is the array type, so the target must declare a byte[] parameter in that
        // position.
        invokeJoMethod("saveGameData", new Class[]{Activity.class, String.class, byte[].class,
                Notifier.class}, new Object[]{activity, key, data, notifier});
    }

    @Override
    public void downloadGameData(Activity activity, String key, Notifier notifier) {
        invokeJoMethod("downloadGameData", new Class[]{Activity.class, String.class,
                Notifier.class}, new Object[]{activity, key, notifier});
    }

    @Override
    public void getMultiChargePointConfig(Map<String, Object> params, Notifier notifier) {
        invokeJoMethod("getMultiChargePointConfig", new Class[]{Map.class, Notifier.class},
                new Object[]{params, notifier});
    }

    /**
     * Not forwarded; target classes do not get this call.
     */
    @Override
    public void attachBaseContext(Context base) {

    }
}
