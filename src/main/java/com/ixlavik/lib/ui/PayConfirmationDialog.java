/*
 * Builds a white, vertically stacked confirmation dialog in code from a params map and routes its
 * buttons to a DialogListener. OK and go-to only call the listener and leave the dialog open. The
 * close button calls onCloseClick and then cancels the dialog, and any cancel then calls the
 * OnClosedListener if one is set.
 */
package com.ixlavik.lib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.lib.internal.ResourceManager;

import java.util.HashMap;
import java.util.Locale;

/**
 * 支付确认对话框：标题（"pay_dialog_title"）、道具名与价格（"name"、"price"）、提示（"notifyText"，
 * showNotify 时），确定与关闭按钮，showGoTo 时还有"去看看"按钮。关闭按钮与返回键关闭对话框并通知
 * OnClosedListener。
 */
public class PayConfirmationDialog extends Dialog {
    /**
     * Fixed ids set on the three buttons, so code holding the dialog can look a button up with
     * findViewById.
     */
    public static final int OK_VIEW_ID = 0x7f110001;
    public static final int CLOSE_VIEW_ID = 0x7f110002;
    public static final int GOTO_VIEW_ID = 0x7f110003;

    public interface DialogListener {
        void onCloseClick();

        void onGoToClick();

        void onOkClick(String text);
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private final DialogListener listener;
    private OnClosedListener closedListener;

    /**
     * The listener must be non-null, because every button click calls it. width and height go to
     * the window layout, so they are pixels or a layout constant such as MATCH_PARENT.
     */
    public PayConfirmationDialog(Activity activity, ResourceManager resources, HashMap<String, Object> params,
                                 boolean showNotify, boolean showGoTo, int width, int height, DialogListener listener) {
        super(activity);
        this.listener = listener;
        // Must run before setContentView, because a window feature requested after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(24, 24, 24, 24);
        // The title value is cast to String, so a non-String value under this key throws
        // ClassCastException.
        root.addView(text(activity, (String) params.get("pay_dialog_title"), 18));
        // price must be a Float, Double or BigDecimal for %.2f, or the format throws. For example,
        // name "Gem" and price 6.0 show "Gem  6.00". Locale.US keeps the dot as the decimal
        // separator.
        root.addView(text(activity, String.format(Locale.US, "%s  %.2f", params.get("name"), params.get("price")), 16));
        if (showNotify && params.get("notifyText") != null) {
            root.addView(text(activity, (String) params.get("notifyText"), 14));
        }
        // Read apart from showNotify, so the OK callback gets the notice text even when it was not
        // shown, and null when the key is absent.
        final String notify = (String) params.get("notifyText");
        root.addView(button(activity, OK_VIEW_ID, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayConfirmationDialog.this.listener.onOkClick(notify);
            }
        }));
        if (showGoTo) {
            root.addView(button(activity, GOTO_VIEW_ID, "去看看", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PayConfirmationDialog.this.listener.onGoToClick();
                }
            }));
        }
        root.addView(button(activity, CLOSE_VIEW_ID, "关闭", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayConfirmationDialog.this.listener.onCloseClick();
                // Cancelling, not just dismissing, fires the OnCancelListener below, so
                // onCloseClick runs first and onClosed after it.
                cancel();
            }
        }));
        setContentView(root);
        // Applied to the window once the content is set.
        getWindow().setLayout(width, height);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // closedListener is read only when the dialog is cancelled, so it may be set after
                // construction or left null.
                if (closedListener != null) {
                    closedListener.onClosed();
                }
            }
        });
    }

    public void setOnClosedListener(OnClosedListener listener) {
        closedListener = listener;
    }

    private static TextView text(Activity activity, String s, int size) {
        TextView t = new TextView(activity);
        t.setText(s);
        t.setTextSize(size);
        t.setTextColor(Color.BLACK);
        return t;
    }

    private static Button button(Activity activity, int id, String label, View.OnClickListener click) {
        Button b = new Button(activity);
        b.setId(id);
        b.setText(label);
        b.setOnClickListener(click);
        return b;
    }
}
