/*
 * Builds four full-screen dialogs in the baseDialog style: a bind prompt, a programme brief, an
 * episode picker and a picture-quality menu. Each method inflates a layout, sizes its card from
 * the screen dimensions AppUtils reports and fills in the texts. It then creates a cancelable
 * Dialog whose content view spans the whole screen. Click handlers close over that final dialog to
 * dismiss it, and the ask, series and rate dialogs pass the user's choice back through
 * OnAskClickListener, OnSeriesListener or OnRateClickListener. Callers receive the dialog unshown
 * and must call show themselves.
 */
package com.ralroza.tvhome.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.TimeUtils;
import com.app.ffcs.widget.WarpLinearLayout;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.listener.OnAskClickListener;
import com.ralroza.tvhome.listener.OnRateClickListener;
import com.ralroza.tvhome.listener.OnSeriesListener;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgram;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

    /**
     * 询问绑定对话框
     */
    public static Dialog dialogAsk(Context context, String content,
                                   final OnAskClickListener onAskClickListener) {
        // Inflated with no parent, so the card's size is set explicitly below rather than taken
        // from the layout's own parameters.
        View layout = LayoutInflater.from(context).inflate(R.layout.dialog_ask, null);
        View cll = layout.findViewById(R.id.ll_brief);
        // Both sides derive from screen width. On a 1080-pixel-wide screen the card is 864 by 410
        // pixels (1080 × 0.38 = 410.4, truncated by the int cast).
        int width = (int) (AppUtils.getScreenWidth(context) * 0.80);
        int height = (int) (AppUtils.getScreenWidth(context) * 0.38);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        cll.setLayoutParams(params);

        TextView tvContent = (TextView) layout.findViewById(R.id.tv_content);
        TextView tvPositive = (TextView) layout.findViewById(R.id.tv_sure);
        TextView tvNegative = (TextView) layout.findViewById(R.id.tv_cancel);
        tvContent.setText(content);
        // Button captions and colours are set here in code, overriding whatever the layout
        // declares.
        tvNegative.setText("再看看");
        tvPositive.setText("去绑定");
        tvPositive.setTextColor(Color.RED);
        tvNegative.setTextColor(Color.BLUE);

        // Created after the views but before the handlers, because each handler must capture this
        // final reference to dismiss it.
        final Dialog dialog = new Dialog(context, R.style.baseDialog);
        dialog.setCancelable(true);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so onAskClickListener must be
                // non-null. It runs before the dialog closes.
                onAskClickListener.onSure();
                dialog.dismiss();
            }
        });
        tvNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The content spans the full screen, so the inflated root acts as a backdrop around the
        // card.
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                AppUtils.getScreenWidth(context), AppUtils.getScreenHeight(context) ));

        // Taps that reach the backdrop without being consumed by a clickable child close the
        // dialog without notifying the listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }


    /**
     * 查看简介对话框
     */
    public static Dialog dialogEditSend(Context context, VodProgram vodProgram) {
        View layout = LayoutInflater.from(context).inflate(
                R.layout.dialog_brief, null);
        View cll = layout.findViewById(R.id.ll_brief);
        // width only feeds the height. On a 1080 × 1920 screen it is 675, leaving a card 1245
        // pixels tall that fills the layout's width.
        int width = (int) (AppUtils.getScreenWidth(context) * 0.625);
        int height = AppUtils.getScreenHeight(context) - width;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        cll.setLayoutParams(params);

        TextView txtTitle = (TextView) layout.findViewById(R.id.tx_title);
        TextView txtDic = (TextView) layout.findViewById(R.id.tx_dic);
        TextView txtAct = (TextView) layout.findViewById(R.id.tx_act);
        TextView txtTime = (TextView) layout.findViewById(R.id.tx_time);
        TextView txtDes = (TextView) layout.findViewById(R.id.tx_des);
        // Fields are shown as the programme returns them, so a null director, actor list or column
        // name appears as the text null after its label prefix.
        txtTitle.setText(vodProgram.getProgramName());
        txtDic.setText("导演：" + vodProgram.getDirector());
        txtAct.setText("演员：" + vodProgram.getActors());
        txtTime.setText("分类：" + vodProgram.getColumnName());
        txtDes.setText(vodProgram.getProgramDes());
        StringBuilder builder = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(vodProgram.getLocation()))
                builder.append(vodProgram.getLocation() + " / ");
            long minis = Long.parseLong(vodProgram.getUpdateTime());
            String text = TimeUtils.long2Str(minis, "yyyy年MM月dd日");
            builder.append(text);
        } catch (Exception ex) {
        }
        Button btnClose = (Button) layout.findViewById(R.id.btn_close);

        final Dialog dialog = new Dialog(context, R.style.baseDialog);
        dialog.setCancelable(true);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                AppUtils.getScreenWidth(context), AppUtils
                .getScreenHeight(context) ));

        // Both the close button and a tap on the backdrop only dismiss; this dialog reports
        // nothing back.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * 剧集列表
     */
    public static Dialog dialogSeries(Context context, int select, List<VodProgramItem> itemList,
                                      final OnSeriesListener seriesListener) {
        // Collects every episode TextView so a click can reset all their backgrounds before
        // highlighting the tapped one.
        final List<TextView> viewList = new ArrayList<>();
        View layout = LayoutInflater.from(context).inflate(
                R.layout.dialog_series, null);
        View cll = layout.findViewById(R.id.ll_content);
        WarpLinearLayout warpLinearLayout = (WarpLinearLayout) layout.findViewById(R.id.ll_table);
        // Tab size comes from screen width. A 1080-pixel-wide screen gives tabs of 486 by 126
        // pixels (486 × 0.26 = 126.36, truncated).
        int tabWidth = (int) (AppUtils.getScreenWidth(context) * 0.45);
        int tabHeight = (int) (tabWidth * 0.26);
        int pos = 0;
        for (VodProgramItem item : itemList) {
            // Concatenation turns a null episode name into the text null instead of passing null
            // to setText.
            String text = "" + item.getEpisodeName();
            // Copies the running index into a final local so each click handler keeps its own
            // position.
            final int position = pos;
            final TextView tx = new TextView(context);
            tx.setBackgroundColor(Color.parseColor("#C4F4F5F5"));
            tx.setWidth(tabWidth);
            tx.setHeight(tabHeight);
            tx.setGravity(Gravity.CENTER);
            tx.setText(text);
            // select is a zero-based index into itemList; a value outside that range leaves every
            // tab unhighlighted.
            if (select == position) tx.setBackgroundColor(Color.parseColor("#E1EDFB"));
            else tx.setBackgroundColor(Color.parseColor("#C4F4F5F5"));
            tx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a null listener, taps change nothing, not even the highlight. The
                    // dialog stays open after a selection.
                    if (seriesListener != null) {
                        seriesListener.onSelect(position);
                        // Clearing all tabs first keeps exactly one tab highlighted at a time.
                        for (TextView view : viewList) view.setBackgroundColor(Color.parseColor("#C4F4F5F5"));
                        tx.setBackgroundColor(Color.parseColor("#E1EDFB"));
                    }
                }
            });
            viewList.add(tx);
            warpLinearLayout.addView(tx);
            pos++;
        }
        // Same sizing rule as the brief dialog: the content area is the screen height minus 62.5%
        // of the screen width.
        int width = (int) (AppUtils.getScreenWidth(context) * 0.625);
        int height = AppUtils.getScreenHeight(context) - width;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        cll.setLayoutParams(params);

        Button btnClose = (Button) layout.findViewById(R.id.btn_close);

        final Dialog dialog = new Dialog(context, R.style.baseDialog);
        dialog.setCancelable(true);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                AppUtils.getScreenWidth(context), AppUtils
                .getScreenHeight(context) ));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }



    /**
     * 画质设置对话框
     */
    public static Dialog dialogVideoRate(Context context, final OnRateClickListener onRateClickListener, String pos) {


        View layout = LayoutInflater.from(context).inflate(R.layout.omc_video_rate, null);

        View cll = layout.findViewById(R.id.rl_menu);

        TextView rate1 = (TextView) layout.findViewById(R.id.tvRate1);
        TextView rate2 = (TextView) layout.findViewById(R.id.tvRate2);
        TextView rate3 = (TextView) layout.findViewById(R.id.tvRate3);

        // pos names the current quality. Each of the three labels highlights its own option, and
        // any other value, including null, highlights none.
        if ("省流".equals(pos)) {
            rate1.setTextColor(Color.parseColor("#1388f0"));
        } else if ("高清".equals(pos)) {
            rate2.setTextColor(Color.parseColor("#1388f0"));
        } else if ("超清".equals(pos)) {
            rate3.setTextColor(Color.parseColor("#1388f0"));
        }

        final Dialog dialog = new Dialog(context, R.style.baseDialog);
        dialog.setCancelable(true);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(
                AppUtils.getScreenWidth(context), AppUtils
                .getScreenHeight(context) ));

        // A tap on the rl_menu area itself closes the dialog without calling the listener.
        cll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Each option recolours itself, calls its own listener method and dismisses.
        // onRateClickListener must be non-null, since it is called unchecked.
        rate1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate1.setTextColor(Color.parseColor("#1388f0"));
                onRateClickListener.OnRateFirstClick();
                dialog.dismiss();
            }
        });
        rate2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate2.setTextColor(Color.parseColor("#1388f0"));
                onRateClickListener.onRateSecClcik();
                dialog.dismiss();
            }
        });
        rate3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate3.setTextColor(Color.parseColor("#1388f0"));
                onRateClickListener.onRateThirdClcik();
                dialog.dismiss();
            }
        });

        return dialog;
    }

}
