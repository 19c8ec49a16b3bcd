/*
 * A centred horizontal row holding a spinning progress bar followed by a text line. Callers set
 * the text with setHintContent, and dismiss hides the whole view with GONE, so it takes no layout
 * space while it stays attached.
 */
package com.zl.bulogame.game.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a line of text, shown while a dialog's content loads. */
public class Loading extends LinearLayout {
	private final TextView mHint;

	public Loading(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		addView(new ProgressBar(context));
		mHint = new TextView(context);
		addView(mHint);
	}

	public void setHintContent(String hint) {
		mHint.setText(hint);
	}

	public void dismiss() {
		setVisibility(View.GONE);
	}
}
