package com.velbeza.unitywebview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

public class WebViewDialog extends Dialog {
	
	private FrameLayout _contentLayout;
	private ProgressDialog _progressDialog;
    private WebView _webView;
    private PageLoadTimeOut _pageLoadTimeOut;
    private String _url;
    private List<NameValuePair> _postParams;
    private DialogListener _dialogListener;
    private boolean _loadUrlTimeOut;
    /**
     * Time in milliseconds, so 30000 gives each page 30 seconds to finish before the timeout
     * fires.
     */
    private final int TIME_OUT = 30000;
    
	protected WebViewDialog(Context context, String url, List<NameValuePair> postParams, DialogListener listener){
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		_url = url;
		_postParams = postParams;
		_dialogListener = listener;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Util.log("WebViewDialog", "onCreate");
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        _progressDialog = new ProgressDialog(getContext());
        _progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _progressDialog.setMessage("Loading");
        _progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        _contentLayout = new FrameLayout(getContext());

        // A margin of 0 puts no padding around the web view.
        setUpWebView(0);
        addContentView(_contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
    }
    
    /**
     * Sets up the web view.
     */
    @SuppressLint("SetJavaScriptEnabled")
	private void setUpWebView(int margin){
        LinearLayout webViewContainer = new LinearLayout(getContext());
        _webView = new MyWebView(getContext());
        _webView.setVerticalScrollBarEnabled(false);
        _webView.setHorizontalScrollBarEnabled(false);
        _webView.setWebViewClient(new MyWebViewClient());
        _webView.getSettings().setJavaScriptEnabled(true);
        _webView.setInitialScale(30);
        // The view stays hidden until onPageFinished shows it, so a half-loaded page is never
        // visible.
        _webView.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams webViewLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        _webView.setLayoutParams(webViewLayoutParam);
        webViewContainer.setPadding(margin, margin, margin, margin);
        webViewContainer.addView(_webView);
        _contentLayout.addView(webViewContainer);
        
        if(_postParams != null && _postParams.size() > 0){
            // The pairs are URL-encoded as UTF-8 into a body such as a=1&b=x%20y and sent by POST.
            String params = URLEncodedUtils.format(_postParams, HTTP.UTF_8);
            _webView.postUrl(_url, params.getBytes());
        }else{
			_webView.loadUrl(_url);
        }
    }
    
    public WebView getWebView(){
    	return _webView;
    }
    
    public void loadUrl(String url){
    	if(_webView != null){
    		_webView.loadUrl(url);
    	}
    }
    
    /**
     * The listener is told before dismiss(), so UnityWebView has already cleared its static
     * reference when the dialog closes.
     */
    public void dissmissDialog(){
    	_webView.stopLoading();
    	if(_progressDialog.isShowing()){
    		_progressDialog.dismiss();
		}
        _dialogListener.onDialogDismiss();
        dismiss();
    }
    
    private class MyWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url){
            Util.log("WebViewDialog", "Webview Redirect URL: " + url);
        	
            boolean isOverrided = true;
            // Returning true here keeps the http page out of this web view; only the external
            // viewer opens it.
            if (url.startsWith("http://"))
            {
                Intent myIntent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                getContext().startActivity(myIntent);
            }
            else if (url.startsWith("csmobile://"))
            {                
                Util.log("WebViewDialog", "Response Url received");
                String responseUrl = url.replaceFirst("csmobile://", "http://");
                Bundle parameters = Util.parseUrl(responseUrl);
                if (parameters.get("status") != null){
                	String status = parameters.get("status").toString();
                	Util.log("WebViewDialog", "Status: " + status);
                	if (status.equalsIgnoreCase("success")){
                		try{
                			URL url1 = new URL(responseUrl);
                			// Only the query part, such as status=success&id=7, is passed to
                			// onComplete.
                			if (_dialogListener.onComplete(url1.getQuery())){
                				dissmissDialog();
                			}
                		}
                		catch (MalformedURLException e){
                			e.printStackTrace();
							if (_dialogListener.onComplete(null)){
								dissmissDialog();
							}
                		}
                	}
                	else if (status.equalsIgnoreCase("cancel")){
                		if (_dialogListener.onCancel()){
    						dissmissDialog();
						}
                	}
                	else if (status.equalsIgnoreCase("error")){
                		String desc = "error";
						if (parameters.get("desc") != null){
							desc = parameters.get("desc").toString();
						}
						if (_dialogListener.onError(desc)){
							dissmissDialog();
						}
                	}
                	else if (status.equalsIgnoreCase("exit")){
						if (_dialogListener.onExit()){
    						dissmissDialog();
						}
                	}
                	else if (status.equalsIgnoreCase("redirect")){
                		// A redirect status without a url parameter is consumed and nothing loads.
                		if (parameters.get("url") != null){
                			Util.log("Redirect url: ", parameters.get("url").toString());
                            _webView.loadUrl(parameters.get("url").toString());
                		}
                	}
                }
            }
            else{
            	// Any other scheme, such as https, loads inside this web view.
            	isOverrided = false;
            }

            return isOverrided;
        }

        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl){
            super.onReceivedError(webView, errorCode, description, failingUrl);
            Util.log("WebViewDialog", "URL {" + failingUrl + "} load failed {" + errorCode + "}");
            // The dialog closes after a load error whatever onError returns.
            _dialogListener.onError("connectionError");
            dissmissDialog();
        }
        
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon){
            super.onPageStarted(webView, url, favicon);        
            Util.log("WebViewDialog", "Webview loading URL: " + url);
            _progressDialog.show();
            // Each page start stops the previous timer and arms its own.
            if (_pageLoadTimeOut != null){
                _pageLoadTimeOut.stop();
            }
            _pageLoadTimeOut = new PageLoadTimeOut();
            _pageLoadTimeOut.start();
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            Util.log("WebViewDialog", "Webview loaded URL: " + url);
            // Clearing the flag here means a timeout already posted to the main thread does
            // nothing.
            _pageLoadTimeOut.stop();
            _dialogListener.onPageFinished(url);
            if(_progressDialog.isShowing()){
                _progressDialog.dismiss();
            }
            // Once the first page has loaded, the content background is cleared to transparent.
            _contentLayout.setBackgroundColor(Color.TRANSPARENT);
            _webView.setVisibility(View.VISIBLE);
            _webView.requestFocus();
        }
    }

    private class MyWebView extends WebView{
        public MyWebView(Context context){
            super(context);
        }

        @Override
        public boolean performLongClick(){
            // Returning false with no super call keeps the default long-press handling from
            // running.
            return false;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	// On a back key press, onCancel's return value is ignored and the dialog closes anyway.
    	switch (event.getAction()){
    	case KeyEvent.ACTION_DOWN:	
    		switch (keyCode){
    		case KeyEvent.KEYCODE_BACK:
    			_dialogListener.onCancel();
    			dissmissDialog();
    			break;
    		};
    		break;
    	}
    	return super.onKeyDown(keyCode, event);
    }
    
    /**
     * A Timer cannot schedule again after cancel(), which is why onPageStarted creates a new
     * instance for each page.
     */
    private class PageLoadTimeOut extends Timer {
    	private TimerTask _timerTask = new TimerTask(){
    		public void run(){
    			// Runs on the Timer thread; the dialog and its web view are the main thread's, so it
    			// acts there, and only if stop() has not cleared the flag first.
    			new Handler(Looper.getMainLooper()).post(new Runnable(){
    				public void run(){
    					if (_loadUrlTimeOut){
    						Util.log("WebViewDialog", "load url time out");
    						dissmissDialog();
    						_dialogListener.onError("timeOut");
    					}
    				}
    			});
    		}
    	};
    	public void start(){
    		// The flag is a field of the dialog, not of this timer, so each start re-arms it for
    		// the newest page.
    		_loadUrlTimeOut = true;
    		schedule(_timerTask, TIME_OUT);
    	}
    	public void stop(){
    		_loadUrlTimeOut = false;
    		// cancel() discards the pending task and ends the timer thread, and purge() then
    		// removes cancelled tasks from its queue.
    		cancel();
    		purge();
    	}
    }
}
