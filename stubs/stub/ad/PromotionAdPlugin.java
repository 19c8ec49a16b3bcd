/*
 * Stand-in for the ad service's promotion-ad plugin ("ad"); not the real service. There is no ad
 * network here: it keeps the last ad asked for and answers that none is available.
 */
package stub.ad;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult2;
import com.s1.lib.plugin.interfaces.AdPluginInterface;

public class PromotionAdPlugin extends Plugin implements AdPluginInterface {
    /** "adType/blockId" of the last activation */
    public static volatile String lastAd;

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void activatePromotionAdAsyn(Activity activity, int adType, String blockId, PluginCallback callback) {
        lastAd = adType + "/" + blockId;
        if (callback != null) {
            callback.onHandlePluginResult(new PluginResult2(PluginResult2.PluginResultCode.ERROR, "no ad available"));
        }
    }
}
