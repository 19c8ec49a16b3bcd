/*
 * Supplies empty defaults for the activity plugin interface, so a concrete plugin overrides only
 * what it needs. View display, score and game data reports, registration, and list, reward and
 * notice requests all do nothing, and none of them calls the callback it is given. The queries
 * answer that no activity exists and that there is no activity info.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

public abstract class ActivityAbstract extends Plugin implements ActivityInterface {

    /**
     * Empty initialization hook; a subclass that needs setup when the plugin initializes overrides
     * it.
     */
    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void showActivityView(Activity activity, int activityId, int activityType, ActivityCallback callback) {
    }

    @Override
    public void showRegistInfoView(Activity activity, PluginCallback callback) {
    }

    @Override
    public void showRankView(Activity activity, PluginCallback callback) {
    }

    @Override
    public void reportActivityScore(float roleScore, String modeLevel, boolean winFlag) {
    }

    @Override
    public void getActivityList(int gametype, PluginCallback plugin_){}
    
    @Override
    public void getActivityList(Map<String,String> param, PluginCallback plugin_){}
    
    @Override
    public void register(String registinfo, String sdkType, PluginCallback plugin_){}
    
    @Override
    public void getActivityRewards(String sqlName , PluginCallback plugin_){}
    
    @Override
    public boolean isExistActivity(){
    	return false;
    }
    
    @Override
    public String getActivityInfo(){
    	return null;
    }

    @Override
    public void getActivityListV2(int gametype , PluginCallback plugin_){
    	
    }

    @Override
    public void onUserLogin(){}

    @Override
    public void getActivityNotice(int i, Map<String, Object> map, PluginCallback plugin_) {

    }

    @Override
    public void reportGameData(String key, Map<String,String> strMap, PluginCallback plugin_) {

    }

    /**
     * Overload of showActivityView that takes a nested map in place of the activity type; it is
     * empty as well.
     */
    @Override
    public void showActivityView(Activity activity, int activityId, Map<String, Map<String, Object>> strMap, ActivityCallback callback) {

    }
}
