/*
 * Builds a confirm/cancel dialog from the dialog_ask layout, sized from the screen width, and
 * returns it unshown. Only the confirm button reaches the listener. Cancel, the back key and taps
 * on the full-screen backdrop only dismiss the dialog.
 */
package com.app.ffcs.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ffcs.R;
import com.app.ffcs.listener.OnAskClickListener;
import com.app.ffcs.utils.AppUtils;

public class DialogUtils {

    public static Dialog dialogAsk(final Context context, String content, final OnAskClickListener listener) {
        View mView = LayoutInflater.from(context).inflate(R.layout.dialog_ask, null);
        View llBrief = mView.findViewById(R.id.ll_brief);
        // Width is 80% and height 38% of the screen width. For example, a 1080 px wide screen
        // gives 864 x 410 (410.4 truncated).
        int width = (int) (AppUtils.getScreenWidth(context) * 0.8);
        int height = (int) (AppUtils.getScreenWidth(context) * 0.38);
        llBrief.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        TextView tvContent = (TextView) mView.findViewById(R.id.tv_content);
        final TextView tvSure = (TextView) mView.findViewById(R.id.tv_sure);
        TextView tvCancel = (TextView) mView.findViewById(R.id.tv_cancel);

        tvContent.setText(content);
        tvCancel.setText("取消");
        tvSure.setText("确定");
        tvSure.setTextColor(Color.RED);
        tvCancel.setTextColor(Color.BLUE);

        final Dialog dialog = new Dialog(context, R.style.baseDialog);
        // setCancelable(true) lets the back key dismiss the dialog without calling the listener.
        dialog.setCancelable(true);

        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener must be non-null. onSure runs before the dialog is dismissed.
                listener.onSure();
                dialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The content view is stretched to the full screen size, so the root view acts as a
        // backdrop around the ll_brief box.
        dialog.setContentView(mView, new LinearLayout.LayoutParams(AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context)));
        // Any tap that reaches the root view dismisses the dialog without notifying the listener.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }
}
