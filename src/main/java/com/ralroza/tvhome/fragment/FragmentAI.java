/*
 * Plays one video in a swipe-back fragment above a scrollable row of fifteen numbered tabs drawn
 * with custom views. onCreateView only finds the views; setup waits for onLazyInitView, which runs
 * initView for the labels and tabs and then initPlayer. Tab highlighting is done by hand:
 * getTabView sets the first look, and the selection listener recolours a tab by finding its
 * TextView through the id stored in btnId at that tab's position. The player follows the
 * fragment's lifecycle through pause, resume and release, and gets the first say on back presses.
 */
package com.ralroza.tvhome.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.MathUtils;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.facebook.common.logging.FLog;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;
import com.ralroza.tvhome.custom.T;

import java.util.ArrayList;
import java.util.List;

public class FragmentAI extends BaseSwipeBackFragment {
    private VideoView mVideoView;
    /**
     * Set when an error restarted the player, cleared once it plays: a second error in a row
     * leaves the player released.
     */
    private boolean mIsRestarted = false;
    private View mView;
    private TextView tv_touping;
    private TextView tv_star;
    private TextView tv_share;
    private View btnBrief;

    private TabLayout mTabLayout;
    /**
     * Labels for the tabs; their count sets how many tabs initTabLayout creates.
     */
    private final String[] mTabTexts = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15"};
    /**
     * Index of the highlighted tab: initTabLayout selects it at start, and tabSelect moves it to
     * each newly selected tab.
     */
    private int mCurrentIndex = 0;//默认选中项

    /**
     * One view id per tab, appended in the order the tabs are created, so list index equals tab
     * position.
     */
    private List<Integer> btnId = new ArrayList<>();

    public static FragmentAI newInstance() {
        Bundle args = new Bundle();
        FragmentAI fragment = new FragmentAI();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState_) {
        super.onCreateView(inflater, container, savedInstanceState_);
        mView = inflater.inflate(R.layout.frag_ai, container, false);
        mVideoView = mView.findViewById(R.id.player);
        tv_touping = mView.findViewById(R.id.tv_touping);
        tv_star = mView.findViewById(R.id.tv_star);
        tv_share = mView.findViewById(R.id.tv_share);
        btnBrief = mView.findViewById(R.id.btn_brief);
        return attachToSwipeBack(mView);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState_) {
        super.onLazyInitView(savedInstanceState_);
        initView();
        initPlayer();
    }

    private void initView() {
        // Each of the three labels gets its text from T.FontFace and is drawn in mFont at the same
        // converted size.
        tv_touping.setTypeface(mFont);
        tv_touping.setTextSize(MathUtils.pp2sp(_mActivity, 22));
        tv_touping.setText(T.FontFace.tvTouPing.getFont());

        tv_star.setTypeface(mFont);
        tv_star.setTextSize(MathUtils.pp2sp(_mActivity, 22));
        tv_star.setText(T.FontFace.tvStar.getFont());

        tv_share.setTypeface(mFont);
        tv_share.setTextSize(MathUtils.pp2sp(_mActivity, 22));
        tv_share.setText(T.FontFace.tvShare.getFont());

        initTabLayout();

        btnBrief.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    private void initTabLayout() {
        mTabLayout = (TabLayout) mView.findViewById(R.id.mTabLayout);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        for (int i = 0; i < mTabTexts.length; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setCustomView(getTabView(i)));
        }
        // This select happens before the listener is added, so tabSelect does not run for it; the
        // selected colours for the first tab come from getTabView instead.
        mTabLayout.getTabAt(mCurrentIndex).select();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabSelect(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tabNormal(tab);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    private View getTabView(int index) {
        LinearLayout ll = new LinearLayout(_mActivity);
        TextView textView = new TextView(_mActivity);
        ll.setBackground(null);
        ll.setGravity(Gravity.CENTER);
        // Each tab is a ninth of the screen wide, e.g. 120 pixels on a 1080-pixel-wide screen, so
        // about nine of the fifteen fit and the scrollable mode reaches the rest.
        ll.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.getScreenWidth(_mActivity) / 9, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(MathUtils.pp2sp(_mActivity, 13));
        textView.setText(mTabTexts[index]);
        textView.setHeight(MathUtils.pp2dp(_mActivity, 35));
        textView.setWidth(MathUtils.pp2dp(_mActivity, 35));

        // The TextView's hashCode doubles as its view id and is recorded in btnId, so tabSelect
        // and tabNormal can find the label inside the tab's custom view by position.
        btnId.add(textView.hashCode());
        textView.setId(textView.hashCode());

        // The starting look is set here because no selection callback fires for the tab chosen at
        // start.
        if (index == mCurrentIndex) {
            textView.setBackgroundColor(Color.parseColor("#E1EDFB"));//默认选中项样式
            textView.setTextColor(_mActivity.getResources().getColor(R.color.colorAccent));
        } else {
            textView.setBackgroundColor(Color.parseColor("#d3d3d3"));//默认未选中项样式
            textView.setTextColor(_mActivity.getResources().getColor(R.color.ff_black3));
        }
        ll.addView(textView);
        return ll;
    }

    private void tabSelect(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        int position = tab.getPosition();
        // btnId.get(position) matches this tab because tabs were added in index order: position 4
        // maps to the fifth id recorded.
        TextView tv = (TextView) customView.findViewById(btnId.get(position));
        tv.setBackgroundColor(Color.parseColor("#E1EDFB"));
        tv.setTextColor(_mActivity.getResources().getColor(R.color.colorAccent));
        mCurrentIndex = position;
    }

    private void tabNormal(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        int position = tab.getPosition();
        // Puts back the unselected colours used in getTabView; mCurrentIndex is left for the next
        // tabSelect to change.
        TextView tv = (TextView) customView.findViewById(btnId.get(position));
        tv.setBackgroundColor(Color.parseColor("#d3d3d3"));
        tv.setTextColor(_mActivity.getResources().getColor(R.color.ff_black3));
    }

    private void initPlayer() {
        // Controller, url, progress manager, state listener and player factory are all set before
        // start(), which begins playback right away.
        StandardVideoController controller = new StandardVideoController(_mActivity);
        mVideoView.setVideoController(controller);
        mVideoView.setUrl("https://www.runoob.com/try/demo_source/movie.mp4");
        mVideoView.setProgressManager(new ProgressManagerImpl());
        mVideoView.addOnVideoViewStateChangeListener(mOnVideoViewStateChangeListener);
        mVideoView.setPlayerFactory(ExoMediaPlayerFactory.create(_mActivity));
        mVideoView.start(); //开始播放，不调用则不自动播放

    }

    private OnVideoViewStateChangeListener mOnVideoViewStateChangeListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            //播放器状态发生变化，全面屏、小窗、普通
            if (playerState == VideoView.PLAYER_FULL_SCREEN) {
                //全面屏
                FLog.w("com_ralroza_tvhome", "全屏");
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                // An error report leads to a full release and a fresh start of the same url, once
                // until it plays again.
                case VideoView.STATE_ERROR://播放出错，重新播放
                    mVideoView.release();
                    if (!mIsRestarted) {
                        mIsRestarted = true;
                        mVideoView.start();
                    }
                    break;
                // Reaching playback clears the flag, so a later error is again allowed one
                // restart.
                case VideoView.STATE_PLAYING:
                    mIsRestarted = false;
                    break;
                case VideoView.STATE_PREPARED://准备完毕
                    // getVideoSize gives the width at index 0 and the height at index 1; here they
                    // are only logged.
                    int[] videoSize = mVideoView.getVideoSize();
                    L.d("视频宽：" + videoSize[0]);
                    L.d("视频高：" + videoSize[1]);
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused and resumed together with the fragment, so the video does not keep
        // playing while the fragment is paused.
        if (mVideoView != null)
            mVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null)
            mVideoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing on destroy frees the player once the fragment is gone.
        if (mVideoView != null)
            mVideoView.release();
    }

    @Override
    public boolean onBackPressedSupport() {
        // The player handles the back press first; returning false lets the usual back handling go
        // on.
        if (mVideoView.onBackPressed()) {
            return true;
        }
        return false;
    }
}
