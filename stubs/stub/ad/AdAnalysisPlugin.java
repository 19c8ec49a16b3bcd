/*
 * Stand-in for the ad service's install-analysis plugin ("analysis"); not the real service. It
 * only logs the app start it is told of.
 */
package stub.ad;

import android.content.Context;
import android.util.Log;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.interfaces.AdAnalysisPluginInterface;

public class AdAnalysisPlugin extends Plugin implements AdAnalysisPluginInterface {

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void analysisStartApp(Context context, String params) {
        Log.i("AdAnalysisPlugin", "app start " + params);
    }
}
