/*
 * Builds the fast pay confirmation dialog in code, without layout resources. It has a vertical
 * white card, a label with the name and discounted price, and two buttons. The buttons reach
 * Action.onPrimary and onSecondary through listener objects that hold the factory and the action.
 * Because the dialog is not cancelable, the back key does not close it, and PayDialogCallback
 * dismisses it in both of its methods. One shared instance is created when the class loads.
 */
package com.ixlavik.android.wechat.fast.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 微信极速支付的对话框：道具名与折后价格，"确认支付"（Action.onPrimary）与"取消"（onSecondary）
 */
public final class DialogFactory {
    public static final int PRIMARY_VIEW_ID = 0x7f120001;
    public static final int SECONDARY_VIEW_ID = 0x7f120002;
    private static final DialogFactory instance = new DialogFactory();

    /**
     * Callback pair: onPrimary is wired to the confirm button and onSecondary to the cancel
     * button.
     */
    public interface Action {
        void onPrimary();

        void onSecondary();
    }

    public static DialogFactory getInstance() {
        return instance;
    }

    public Dialog createPaymentDialog(Context context, String name, float price, double discount, Action action) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // setPadding takes raw pixels, so the card's padding does not scale with screen density.
        root.setPadding(24, 24, 24, 24);
        // clicks on the card itself do nothing (they don't reach the window behind)
        root.setOnClickListener(new NoopClickListener(this));
        TextView text = new TextView(context);
        text.setTextColor(Color.BLACK);
        // Locale.US keeps a dot as the decimal separator; for example, price 6.0 with discount 0.8
        // gives the product 4.8000001…, shown as "name  4.80 元".
        text.setText(String.format(Locale.US, "%s  %.2f 元", name, price * discount));
        text.setOnClickListener(new NoopClickListener2(this));
        root.addView(text);
        Button primary = new Button(context);
        primary.setId(PRIMARY_VIEW_ID);
        primary.setText("确认支付");
        primary.setOnClickListener(new ActionClickListener(this, action));
        root.addView(primary);
        Button secondary = new Button(context);
        secondary.setId(SECONDARY_VIEW_ID);
        secondary.setText("取消");
        secondary.setOnClickListener(new SecondActionClickListener(this, action));
        root.addView(secondary);
        dialog.setContentView(root);
        // Back-key cancellation is turned off, so the dialog closes only when some code dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DismissListener(this));
        return dialog;
    }
}
