/*
 * Wraps one AlertDialog in a confirm-style popup with a custom layout, a title, a message and OK
 * and cancel buttons. Either show method displays the dialog, sizes its window from the screen
 * width captured at construction, fills the layout and wires both buttons. Each button reports its
 * item type to the registered listener and then dismisses. dismiss() drops the wrapped dialog, so
 * each AppDialog instance can be shown and closed only once; later show calls return doing
 * nothing.
 */
package com.solveren.weilian.plugins.im.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solveren.huanjing.R;

/**
 * Alert Dialog
 */
public class AppDialog {

    /**
     * Item types passed to OnItemClickListener.itemClick: the OK button reports 1 and the cancel
     * button reports 2.
     */
    public static final int TYPE_ITEM_OK = 1;
    public static final int TYPE_ITEM_CANCLE = 2;

    /**
     * Set to null by dismiss(); every method checks it first, so a dismissed instance ignores
     * further calls.
     */
    private AlertDialog alertDialog;
    private DisplayMetrics displayMetrics;
    private OnItemClickListener onItemClickListener;
    /**
     * Read only by show(title, message, okText, noText); showblueBtn ignores it.
     */
    private boolean singleButton = false;

    public AppDialog(Context context) {
        super();
        singleButton = false;
        // Metrics are captured once here and reused for every later show call to size the window.
        displayMetrics = context.getResources().getDisplayMetrics();
        alertDialog = new AlertDialog.Builder(context).create();
    }

    /**
     * Show Message Window
     */
    public void show(String message) {
        // An empty title leaves the layout's default title text in place.
        show("", message);
    }

    /**
     * Set Dialog Canceled
     */
    public void setCanceledOnTouchOutside(boolean value) {
        // Applies the same value to both touch-outside cancelling and back-key cancelling, so
        // passing false makes the dialog closable only through its buttons.
        if (alertDialog != null) {
            alertDialog.setCanceledOnTouchOutside(value);
            alertDialog.setCancelable(value);
        }
    }

    /**
     * Set Single Button, the cancel button is hidden
     */
    public void setSingleButton(boolean value) {
        singleButton = value;
    }

    /**
     * Show Window
     */
    public void show(String title, String message, String okText, String noText) {
        if (alertDialog == null) {
            return;
        }
        // show() runs first so the window exists; its attributes and content are then replaced
        // with the custom layout.
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        int screenWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        // The width is the screen width in pixels minus 60, e.g. 1080 becomes 1020, leaving a
        // margin on both sides.
        lp.width = screenWidth - 60;
        alertDialog.getWindow().setAttributes(lp);
        dialogWindow.setContentView(R.layout.im_layout_alert_dialog);
        TextView titleTv = (TextView) dialogWindow.findViewById(R.id.dialog_title);

        // Null or empty title, okText or noText keeps whatever text the layout defines for that
        // view.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        TextView messageTv = (TextView) dialogWindow.findViewById(R.id.dialog_message);
        messageTv.setText(message);
        Button ok = (Button) dialogWindow.findViewById(R.id.btn_ok);

        if (!TextUtils.isEmpty(okText)) {
            ok.setText(okText);
        }
        Button no = (Button) dialogWindow.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(noText)) {
            no.setText(noText);
        }

        // In single-button mode the cancel button and the divider between the buttons are hidden,
        // and OK gets a background styled for standing alone.
        if (singleButton) {
            ImageView ivLine = (ImageView) dialogWindow.findViewById(R.id.iv_line);
            ivLine.setVisibility(View.GONE);
            no.setVisibility(View.GONE);
            ok.setBackgroundResource(R.drawable.im_alert_dialog_btn1_style);
        }
        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // The listener is optional; the dialog closes whether or not one is set.
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(TYPE_ITEM_OK);
                }
                dismiss();
            }
        });
        no.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(TYPE_ITEM_CANCLE);
                }
                dismiss();
            }
        });
    }

    /**
     * Show Window
     */
    public void showblueBtn(String title, String message, String okText, String noText) {
        if (alertDialog == null) {
            return;
        }
        alertDialog.show();
        Window dialogWindow = alertDialog.getWindow();
        int screenWidth = displayMetrics.widthPixels;
        WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
        lp.width = screenWidth - 60;
        alertDialog.getWindow().setAttributes(lp);
        // Same flow as show(title, message, okText, noText) but with a different layout and no
        // single-button handling.
        dialogWindow.setContentView(R.layout.im_layout_alert_msg_dialog);
        TextView titleTv = (TextView) dialogWindow.findViewById(R.id.dialog_title);

        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
        }
        TextView messageTv = (TextView) dialogWindow.findViewById(R.id.dialog_message);
        messageTv.setText(message);
        Button ok = (Button) dialogWindow.findViewById(R.id.btn_ok);

        if (!TextUtils.isEmpty(okText)) {
            ok.setText(okText);
        }
        Button no = (Button) dialogWindow.findViewById(R.id.btn_cancel);
        if (!TextUtils.isEmpty(noText)) {
            no.setText(noText);
        }

        ok.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(TYPE_ITEM_OK);
                }
                dismiss();
            }
        });
        no.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.itemClick(TYPE_ITEM_CANCLE);
                }
                dismiss();
            }
        });
    }

    /**
     * Show Confirm Window
     */
    public void show(String title, String message) {
        // Empty button texts keep the layout's default labels.
        show(title, message, "", "");
    }

    /**
     * Dissmiss
     */
    public void dismiss() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            // Clearing the reference makes this instance unusable afterwards; a new AppDialog is
            // needed to show another popup.
            alertDialog = null;
        }
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Receives TYPE_ITEM_OK or TYPE_ITEM_CANCLE before the dialog dismisses itself.
     */
    public interface OnItemClickListener {
        void itemClick(int itemTYpe);
    }


}
