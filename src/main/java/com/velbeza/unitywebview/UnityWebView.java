/*
 * Opens at most one WebViewDialog at a time from Unity and turns its status callbacks into
 * UnitySendMessage calls on the given object. A non-empty map becomes form pairs so the page loads
 * by POST; a null or empty map loads it by GET. The static _dialog holds the open dialog and is
 * cleared by onDialogDismiss, which lets the next showDialog call go through.
 */
package com.velbeza.unitywebview;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UnityWebView
{
	static WebViewDialog _dialog = null;
	
	public static void showDialog(final Activity activity, final String url, final Map<String , String> postParam, final String msgManager){
		// The null check is repeated on the UI thread because two calls can both pass this one
		// before the first posted runnable has set _dialog.
		if(activity != null && _dialog == null){
			activity.runOnUiThread(new Runnable(){
		        public void run(){
	        		if(_dialog != null){
	        			return;
	        		}
	        		try{
	        			List<NameValuePair> postParamList = null;
	        			if(postParam != null && !postParam.isEmpty()){
	        				postParamList = new ArrayList<NameValuePair>();
	        		        for (Map.Entry<String, String> entry : postParam.entrySet()){
	        		        	postParamList.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	        		        }
	        			}
	        			
	        		    _dialog = showDialog(activity, url, postParamList, new DialogListener(){
		        	        public void onDialogDismiss() {
		        	        	_dialog = null;
		        	        }

							@Override
							public void onPageFinished(String url) {
							}

							@Override
							public boolean onComplete(String param) {
								if(msgManager != null){
									UnityPlayer.UnitySendMessage(msgManager, "OnComplete", param);
								}
								return false;
							}

							@Override
							public boolean onError(String param) {
								if(msgManager != null){
									// Unity receives an empty string here rather than the
									// description the dialog passed in.
									UnityPlayer.UnitySendMessage(msgManager, "OnError", "");
								}
								return false;
							}

							@Override
							public boolean onCancel() {
								if(msgManager != null){
									UnityPlayer.UnitySendMessage(msgManager, "OnCancel", "");
								}
								return false;
							}

							@Override
							public boolean onExit() {
								if(msgManager != null){
									UnityPlayer.UnitySendMessage(msgManager, "OnExit", "");
								}
								return true;
							}
		        		});
	        		}catch(Exception e){
	        			e.printStackTrace();
	        		}
		        }               
		    });	
		}
	}
	
    private static WebViewDialog showDialog(Activity activity, String url, List<NameValuePair> postParams, DialogListener dialogListener)
    {
		WebViewDialog dialog = new WebViewDialog(activity, url, postParams, dialogListener);
        dialog.show();
		return dialog;
    }
}
