/*
 * Callbacks from the web dialog; a true return on a status link makes the dialog close itself.
 */
package com.velbeza.unitywebview;

/**
 * 对话框监听器
 */
public interface DialogListener {
	public abstract boolean onComplete(String response);
	public abstract boolean onError(String description);
	public abstract boolean onCancel();
	public abstract boolean onExit();
	public abstract void onDialogDismiss();
	public abstract void onPageFinished(String url);
}
