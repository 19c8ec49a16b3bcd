/*
 * Bridges Unity calls to the ValretixAd SDK on Android through one lazily created instance
 * returned by instance(). init runs once: it captures the current Unity activity, the Unity object
 * that receives messages and the debug flag, then reads show_ad from a DataConfig.txt asset. Only
 * when show_ad is true does it initialize the SDK on the UI thread. Every ad, pause and destroy
 * method acts only after init with show_ad true. The promotion and quilt calls are posted to the
 * activity's UI thread, and their listener events are only logged.
 */
package com.velbeza.unityledoumobgi;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.valretix.android.ValretixAd;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class UnityLeDouValretixPlugin
{
	static final String TAG = "UnityLeDouValretixPlugin";
	static final String _version = "1.0";
	
	private static UnityLeDouValretixPlugin _instance = null;
	
	private Activity _unityPlayerActivity = null;
	private String _msgManager = null;
	private boolean _debugMode = false;
	private boolean _isInited = false;
	private boolean _isShowAd = false;
	
	private UnityLeDouValretixPlugin(){
	}
	
	public static String getVersion(){
		return _version;
	}
	
	/**
	 * The null check is repeated inside the class lock because two threads can both pass the first
	 * check before either has created the instance.
	 */
	public static UnityLeDouValretixPlugin instance(){
		if(_instance == null){
			synchronized(UnityLeDouValretixPlugin.class){
				if(_instance == null){			
					_instance = new UnityLeDouValretixPlugin();
				}
			}
		}
		
		return _instance;
	}
	
	public void init(final String appKey, String msgManager, int debugMode){
		logMsg("init");
		// Later init calls change nothing, so the first call's key, message target and debug flag
		// stay in force.
		if(!_isInited){
			_isInited = true;
			_msgManager = msgManager;
			_unityPlayerActivity = UnityPlayer.currentActivity;
			_msgManager = msgManager;
			// Only 1 turns logging on. Because _debugMode starts false, the "init" log above
			// prints only on a repeat call made after debug mode was set.
			_debugMode = (debugMode == 1) ? true : false;
			// isShowAd returns false unless _isInited is already true and it needs the captured
			// activity to open the asset, so this call must follow both assignments above.
			_isShowAd = isShowAd();
			
			if(_isShowAd){
				// ValretixAd is initialized on the UI thread. OnInit reaches _msgManager only on this
				// path, so when show_ad is false Unity never gets OnInit.
				_unityPlayerActivity.runOnUiThread(new Runnable(){
		            public void run(){
		    			ValretixAd.initialize(_unityPlayerActivity, appKey, new ValretixAd.InitializeListener(){
		    			  @Override
		    			  public void onInitializeFinish(){
		    				  logMsg("ValretixAd initialize finished");
		    				  UnityPlayer.UnitySendMessage(_msgManager, "OnInit", "");
		    			  }
		    			});
		            }               
		        });
			}
		}
	}
	
	private boolean isShowAd() {
		boolean showAd = false; 
		if(_isInited){
			try{
				// A missing asset gives "" from LoadData, which JSONObject rejects. That error, a
				// missing key or a non-boolean value all land in the empty catch and leave show_ad
				// false.
				JSONObject jsonDataConfig = new JSONObject(LoadData(_unityPlayerActivity, "DataConfig.txt"));
				showAd = jsonDataConfig.getBoolean("show_ad");
			}catch(Exception e){
			}
		}
		
		return showAd;
	}
	
	private String LoadData(Context context, String inFile) {
	    String tContents = "";
	    
	    try {
		      InputStream stream = context.getAssets().open(inFile);
		      
		      // The buffer is sized from available() and filled by a single read, and the bytes
		      // are decoded with the platform default charset.
		      int size = stream.available();
		      byte[] buffer = new byte[size];
		      stream.read(buffer);
		      stream.close();
		      tContents = new String(buffer);
	    } catch (IOException e) {

	    }
	    return tContents;
	}

	public void activatePromotionAd(final String blockId){
		// Calls made before init, or with show_ad false, return without logging or any other
		// effect.
		if(_isInited && _isShowAd){
			logMsg("activatePromotionAd: " + blockId);
			_unityPlayerActivity.runOnUiThread(new Runnable(){
	            public void run(){
					ValretixAd.activatePromotionAd(_unityPlayerActivity, blockId,new ValretixAd.PromotionAdEventListener(){
						@Override
						public void onAdReady(){
							logMsg("onAdReady");
						}
						
						@Override
						public void onAdPresent(){
							logMsg("onAdPresent");
						}
						
						@Override
						public void onAdFailed(){
							logMsg("onAdFailed");
						}
						
						@Override
						public void onAdDismiss(){
							logMsg("onAdDismiss");
						}
						
						@Override
						public void onAdActionCallback(String actionCallback){
							logMsg("onAdActionCallback:" + actionCallback);
						}
					});
	            }               
	        });
		}
	}
	
	/**
	 * Follows the same path as activatePromotionAd, but asks the SDK to show a cached promotion
	 * instead.
	 */
	public void showCachedPromotionAd(final String blockId){
		if(_isInited && _isShowAd){
			logMsg("showCachedPromotionAd: " + blockId);
			_unityPlayerActivity.runOnUiThread(new Runnable(){
	            public void run(){
					ValretixAd.showCachedPromotionAd(_unityPlayerActivity, blockId,new ValretixAd.PromotionAdEventListener(){
						@Override
						public void onAdReady(){
							logMsg("onAdReady");
						}
						
						@Override
						public void onAdPresent(){
							logMsg("onAdPresent");
						}
						
						@Override
						public void onAdFailed(){
							logMsg("onAdFailed");
						}
						
						@Override
						public void onAdDismiss(){
							logMsg("onAdDismiss");
						}
						
						@Override
						public void onAdActionCallback(String actionCallback){
							logMsg("onAdActionCallback:" + actionCallback);
						}
					});
	            }               
	        });
		}
	}
	
	/**
	 * On resume, hands ValretixAd the activity captured at init again.
	 */
	public void onApplicationPause(boolean pause){
		logMsg("onApplicationPause: " + pause);
		if(_isInited && _isShowAd){
			if (!pause)
			{
				ValretixAd.setCurrentActivity(_unityPlayerActivity);
			}
		}
	}
	
	public void showQuiltAdView(final String blockId){
		if(_isInited && _isShowAd){
			logMsg("showQuiltAdView: " + blockId);
			_unityPlayerActivity.runOnUiThread(new Runnable(){
	            public void run(){
		      		 // Both click handlers are empty, so neither button press is reported back to
		      		 // Unity.
		      		 ValretixAd.showQuiltAdView(_unityPlayerActivity, blockId,new ValretixAd.QuitAdEventListener(){
						@Override
						public void onRightClick(){
						}
						
						@Override
						public void onLeftClick(){
					
						}
					});
	            }               
	        });			
		}
	}
	
	public void onDestroy(){
		logMsg("onDestroy");
		// Skipped before init or when show_ad is false, because the SDK was never initialized in
		// those cases.
		if(_isInited && _isShowAd){
			ValretixAd.destory();
		}			
	}
	
	public void logMsg(String msg){
		if(_debugMode){
			Log.i(TAG, msg);
		}
	}
	
	public void toastMsg(final String msg){
		// Needs only init, not show_ad, because it uses the captured activity and not the SDK.
		if(_isInited){
			_unityPlayerActivity.runOnUiThread(new Runnable(){
		        public void run(){
		        	Toast.makeText(_unityPlayerActivity, msg, Toast.LENGTH_LONG).show();
		        }
		    });
		}
	}
}
