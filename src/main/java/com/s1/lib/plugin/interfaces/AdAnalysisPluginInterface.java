/*
 * Plugin contract for reporting an app start along with a parameter string.
 */
package com.s1.lib.plugin.interfaces;

import android.content.Context;

public interface AdAnalysisPluginInterface extends PluginInterface {
    void analysisStartApp(Context context, String params);
}
