/*
 * Maps method names to methods of a plugin object so they can be called by name. registerPlugin
 * scans the plugin's declared methods and records those whose modifiers are exactly public,
 * together with the plugin as target. invokeMethod looks up a name and calls the method by
 * reflection. hasMatchingSignature checks a name against a list of parameter types. Entries are
 * keyed by name only, so overloads replace one another.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.plugin.Plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * 自定义类运行时注册类
 * */
public final class PluginMethodRegistry {
	/**
	 * The zero-length array serves only as a monitor object for synchronization.
	 */
	private static byte[] LOCK = new byte[0];
	private static PluginMethodRegistry instance = null;
	private String TAG = "CustomMadeMethod";
	private Map<String, PluginMethodEntry> methodsByName;

	public PluginMethodRegistry() {
		methodsByName = new HashMap<String, PluginMethodEntry>();
	}

	/**
	 * Creates the shared instance on the first call; LOCK is held only while it is built.
	 */
	private static PluginMethodRegistry getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				instance = new PluginMethodRegistry();
			}
		}
		return instance;
	}

	/**
	 * 执行插件的方法
	 * 
	 * @param methodName 方法名
	 * @param params 参数表
	 * */
	private Object invokeMethod(String methodName, Object... params) {
        // An unknown name and any exception thrown by invoke both end in null, which a caller
        // cannot tell apart from a method that returns null or void.
        if (methodsByName.containsKey(methodName)) {
            PluginMethodEntry methodEntry = methodsByName.get(methodName);

            try {
                Log.i(TAG, "invoke " + methodName + "  paramsLength:" + params.length);
                return methodEntry.method.invoke(methodEntry.target, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
		return null;
	}

	/**
	 * 注册方法
	 */
	private void registerPlugin(Plugin proxy) {

		Class<?> clz = proxy.getClass();

		try {
			Method[] methods = clz.getDeclaredMethods();
			for (Method method : methods) {
				// This is an equality test, not a bit test: public static has modifiers 1|8 = 9,
				// not 1, so static, final or synchronized public methods are skipped.
				if (Modifier.PUBLIC == method.getModifiers()) {
					PluginMethodEntry pluginMethod = new PluginMethodEntry();
					pluginMethod.target = proxy;
					pluginMethod.method = method;

					// A later method with the same name overwrites the earlier entry, and
					// getDeclaredMethods returns methods in no fixed order.
					methodsByName.put(method.getName(), pluginMethod);
				}
			}

		} catch (Exception e) {

		}
	}

	private boolean hasMatchingSignature(String methodName,
			Class<?>... paramTypes) {
        if (methodsByName.containsKey(methodName)) {
            PluginMethodEntry method = methodsByName.get(methodName);

            Class<?>[] typeArgs = method.method.getParameterTypes();
            // Counts must match first; a method with no parameters matches an empty type list at
            // once.
            if (typeArgs.length == paramTypes.length) {

                if (typeArgs.length == 0) {
                    return true;
                }
                // 具体位置的类型是否相同
                for (int i = 0; i < typeArgs.length; i++) {
                    // Types are compared by name, so int ("int") and Integer ("java.lang.Integer")
                    // do not match, and neither does a subclass of the declared type.
                    String paramType = typeArgs[i].getName();
                    if (!paramType.equals(paramTypes[i].getName())) {
                        // The first mismatch ends the loop and falls through to false; true comes
                        // only once the last index has matched.
                        break;
                    }
                    if (i == (typeArgs.length - 1)) {
                        return true;
                    }
                }
            }
        }

		return false;
	}

	/**
	 * 插件实体类
	 * */
	public final class PluginMethodEntry {
		public Object target;
		public Method method;
	}
}
