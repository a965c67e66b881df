/*
 * Builds a share sheet entirely in code and adds it to the parent view of a BaseDF dialog
 * fragment: a title line, a row of two share buttons and a cancel line, pinned to the bottom over
 * a dimmed backdrop. Each button packs a JSON object with a platform code, a link, mImgUrl, a
 * title and a description, and hands it to UMManager.share, dismissing when its Callback fires.
 * Cancel and taps on the backdrop also dismiss. initView builds the sheet first and then sets up
 * the backdrop.
 */
package com.ralroza.tvhome.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ffcs.pkg.share.UMManager;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.MathUtils;
import com.facebook.react.bridge.Callback;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.df.BaseDF;

import org.json.JSONObject;

public class DFShareBottomFrag extends BaseDF {

    private LinearLayout mLl;
    /**
     * Read only inside the two share click listeners, so a value passed to setImgUrl after the
     * sheet is shown still goes out with the next share.
     */
    private String mImgUrl = "";

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_transparent;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (view == null)
            return;
        init();
        initEvent();
    }

    private void init() {
        // Full-size wrapper with bottom gravity; it pushes the sheet down to the bottom edge of
        // the parent view.
        LinearLayout ll = new LinearLayout(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(params);
        ll.setGravity(Gravity.BOTTOM);

        mLl = new LinearLayout(mContext);
        // The sheet's height of 220 equals its three children stacked: 55 for the title, 110 for
        // the button row and 55 for cancel, all in the same MathUtils.pp2dp units.
        mLl.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MathUtils.pp2dp(mContext, 220)));
        mLl.setBackgroundColor(getResources().getColor(R.color.ff_white));
        mLl.setOrientation(LinearLayout.VERTICAL);

        TextView topTv = new TextView(mContext);
        topTv.setGravity(Gravity.CENTER);
        topTv.setTextSize(MathUtils.pp2sp(mContext, 15));
        topTv.setText("选择分享方式");
        topTv.setHeight(MathUtils.pp2dp(mContext, 55));
        topTv.setWidth(AppUtils.getScreenWidth(mContext));

        LinearLayout ll2 = new LinearLayout(mContext);
        ll2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MathUtils.pp2dp(mContext, 110)));
        ll2.setOrientation(LinearLayout.HORIZONTAL);
        ll2.setGravity(Gravity.CENTER);

        Button wchatBtn = new Button(mContext);
        wchatBtn.setBackground(null);
        wchatBtn.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icon_wechat), null, null);
        // Each button asks for at least half the screen width, so the two together span the row;
        // on a 1080-pixel-wide screen each is at least 540 pixels wide.
        wchatBtn.setMinimumWidth(AppUtils.getScreenWidth(mContext) / 2);
        wchatBtn.setText("微信");

        Button friendsCircleBtn = new Button(mContext);
        friendsCircleBtn.setBackground(null);
        Drawable friendscircleD = getResources().getDrawable(R.drawable.icon_friendcircle);
        friendsCircleBtn.setMinimumWidth(AppUtils.getScreenWidth(mContext) / 2);
        friendsCircleBtn.setCompoundDrawablesWithIntrinsicBounds(null, friendscircleD, null, null);
        friendsCircleBtn.setText("朋友圈");

        ll2.addView(wchatBtn);
        ll2.addView(friendsCircleBtn);


        // Same height and full-screen width as the title line, with a gray top line drawable as
        // its background to set it off from the buttons.
        TextView cancelTv = new TextView(mContext);
        cancelTv.setGravity(Gravity.CENTER);
        cancelTv.setTextSize(MathUtils.pp2sp(mContext, 15));
        cancelTv.setText("取消");
        cancelTv.setHeight(MathUtils.pp2dp(mContext, 55));
        cancelTv.setWidth(AppUtils.getScreenWidth(mContext));
        cancelTv.setBackground(getResources().getDrawable(R.drawable.line_gray_top));

        // The vertical sheet stacks its children in the order they are added: title, buttons,
        // cancel.
        mLl.addView(topTv);
        mLl.addView(ll2);
        mLl.addView(cancelTv);

        // After the sheet goes into the wrapper, the wrapper is added to getParentView(), which is
        // cast to ViewGroup and so must be one.
        ll.addView(mLl);

        ((ViewGroup) getParentView()).addView(ll);

        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        wchatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two share listeners differ only in the platform code, 2 here and 3 below;
                // the other keys are the same fixed link, title, blank description and the current
                // mImgUrl.
                JSONObject object = new JSONObject();
                try {
                    object.put("platform", 2);
                    object.put("url", "http://app.example/download/");
                    object.put("imgUrl", mImgUrl);
                    object.put("title", "爱家电视，把电视装进口袋");
                    object.put("description", "    ");
                    // Once a share starts, the sheet closes when UMManager invokes this Callback,
                    // whatever arguments it passes.
                    UMManager.getInstance().share(mContext, getActivity(), object, new Callback() {
                        @Override
                        public void invoke(Object... args) {
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    // A failure while building the JSON or starting the share is only printed, and
                    // the sheet stays open.
                    e.printStackTrace();
                }
            }
        });

        friendsCircleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject object = new JSONObject();
                try {
                    object.put("platform", 3);
                    object.put("url", "http://app.example/download/");
                    object.put("imgUrl", mImgUrl);
                    object.put("title", "爱家电视，把电视装进口袋");
                    object.put("description", "    ");
                    UMManager.getInstance().share(mContext, getActivity(), object, new Callback() {
                        @Override
                        public void invoke(Object... args) {
                            dismiss();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initEvent() {
        // The parent view becomes the dimmed backdrop, and tapping it closes the sheet just as
        // cancel does.
        getParentView().setBackgroundColor(getResources().getColor(R.color.ff_black_trans1));
        getParentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setImgUrl(String imgUrl) {
        this.mImgUrl = imgUrl;
    }
}
