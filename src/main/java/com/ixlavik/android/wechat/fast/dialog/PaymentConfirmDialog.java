/*
 * Small untitled, dimmed dialog with a message and a confirm button laid out in code. The
 * constructor loads resource paths, builds the view, sizes the window in dp and starts a 3 s
 * ConfirmCountdownTimer that keeps the button disabled and counting down until it finishes.
 * Callers attach their action with setConfirmListener after constructing the dialog.
 */
package com.ixlavik.android.wechat.fast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.lib.internal.ResourceManager;

/**
 * Dialog asking the user to go and complete the payment. Its confirm button
 * stays disabled until a short countdown has run out.
 */
public final class PaymentConfirmDialog extends Dialog 
{
	/**
	 * Package-private so ConfirmCountdownTimer can relabel and enable it.
	 */
	Button confirmButton;
	/**
	 * Field initializers run after super(context), so getContext() here already returns the
	 * dialog's context.
	 */
	private Context context = getContext();
	private TextView messageView;

	
	public PaymentConfirmDialog(final Context context) 
	{
		super(context);
		// resourceManager is static, so each new dialog replaces the instance that the static
		// createButtonBackground reads.
		resourceManager = new ResourceManager(this.context);
        //图片字符串资源加载的路径
        resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
        resourceManager.addDrawablePath("ixlavik/resouce", "drawable");
        // Called after both paths are added, so they are registered together.
        resourceManager.commit();
		// Has to come before the content view is set, since window features cannot be requested
		// afterwards.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View contentView = buildContentView();

		final Window window = getWindow();

		window.setContentView(contentView);

		final WindowManager.LayoutParams attributes = window.getAttributes();
		// Sizes are in dp and converted per screen, e.g. 120 dp at density 2.0 gives 240 px.
		attributes.height = dpToPx(this.context, 120);
		attributes.width = dpToPx(this.context, 230);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		window.setAttributes(attributes);

		// 3000 ms with 1000 ms ticks keeps the button disabled for about three seconds.
		startCountdown(3000, 1000);
	}

	private View buildContentView() 
	{
		LinearLayout parlayout = new LinearLayout(getContext());
		parlayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		parlayout.setLayoutParams(rlp);

		messageView = new TextView(getContext());
		messageView.setText("去完成支付");
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				dpToPx(context, 60));
		messageView.setLayoutParams(ll);
		
		confirmButton = new Button(getContext());
		confirmButton.setText("确定");
		// Starts disabled and is enabled only in ConfirmCountdownTimer.onFinish, so clicks before
		// then are ignored.
		confirmButton.setEnabled(false);
		RelativeLayout.LayoutParams rlp1 = new RelativeLayout.LayoutParams(
				dpToPx(context, 100), dpToPx(context, 40));
		confirmButton.setLayoutParams(rlp1);
		confirmButton.setGravity(Gravity.CENTER);

		
		// Centers the children horizontally and pushes them to the bottom of the dialog.
		parlayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		parlayout.addView(messageView);
		parlayout.addView(confirmButton);
		
		parlayout.setPadding(dpToPx(context, 5), dpToPx(context, 5), dpToPx(context, 5), dpToPx(context, 5));
		return parlayout;
	}

	private static ResourceManager resourceManager;
	/**
	 * Builds a button background: pressed plus enabled shows the focused drawable, and every other
	 * state shows the default. StateListDrawable takes the first state set that matches, so the
	 * empty catch-all set has to be added last.
	 */
	private static StateListDrawable createButtonBackground(String def,
			String focused) 
	{
		StateListDrawable result = new StateListDrawable();

		/* Load the default and focus drawables */
		Drawable defaultDrawable = resourceManager.getDrawable(def);
		Drawable focusedDrawable = resourceManager.getDrawable(focused);

		/*
		 * Add the focused and unfocused drawables to the states of the
		 * StateListDrawable
		 */
		result.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, focusedDrawable);
		result.addState(new int[] { android.R.attr.state_enabled },
				defaultDrawable);
		result.addState(new int[] {}, defaultDrawable);

		return result;
	}

	private static int dpToPx(final Context context, final float dp) 
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest, e.g. 230 dp at density 1.5 gives
		// 345.5, then 345.
		return (int) ((dp * scale) + 0.5f);
	}
	
	private void startCountdown(long millisInFuture, long countDownInterval) 
	{
		final CountDownTimer timer = new ConfirmCountdownTimer(this,
				millisInFuture, countDownInterval);

		timer.start();
	}

	
	/**
	 * The listener fires only after the countdown has enabled the button.
	 */
	public final void setConfirmListener(final View.OnClickListener listener) 
	{
		confirmButton.setOnClickListener(listener);
	}

}
