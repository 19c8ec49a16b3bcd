/*
 * Contract of an in-game activity plugin: showing an activity view by id and type or by a nested
 * string map, registration info and rank views, and reporting scores and game data. It also lists
 * activities (by game type, by params, or through getActivityListV2), registers the user, fetches
 * rewards and notices, and says whether any activity exists and gives its info as text;
 * onUserLogin reports a login.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

public interface ActivityInterface extends PluginInterface {
    void showActivityView(Activity activity, int activityId, int activityType, ActivityCallback callback);

    void showActivityView(Activity activity, int activityId, Map<String, Map<String, Object>> strMap, ActivityCallback callback);

    void showRegistInfoView(Activity activity, PluginCallback callback);

    void showRankView(Activity activity, PluginCallback callback);

    void reportActivityScore(float roleScore, String modeLevel, boolean winFlag);

    void getActivityList(int gametype, PluginCallback callback);

    void getActivityList(Map<String, String> param, PluginCallback callback);

    void register(String registinfo, String sdkType, PluginCallback callback);

    void getActivityRewards(String sqlName, PluginCallback callback);

    boolean isExistActivity();

    String getActivityInfo();

    void getActivityListV2(int gametype, PluginCallback callback);

    void onUserLogin();

    void getActivityNotice(int i, Map<String, Object> map, PluginCallback callback);

    void reportGameData(String key, Map<String, String> strMap, PluginCallback callback);
}
