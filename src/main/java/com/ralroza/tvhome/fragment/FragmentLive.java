/*
 * Shows a live stream screen: a video player set up for a live HLS URL, a title, three labels
 * drawn with the shared mFont typeface, and a row of day tabs tied to a pager of empty pages.
 * onCreateView only looks the views up, and onLazyInitView later fills them and starts the player,
 * so initView and initPlayer rely on those fields already being set. Player events go to one
 * listener that restarts the stream once after an error and logs the video size when it is
 * prepared. The lifecycle callbacks pause, resume and release the player, and back presses are
 * offered to the player first.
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
import com.ralroza.tvhome.custom.CustomViewPager;
import com.ralroza.tvhome.custom.T.FontFace;
import com.ralroza.tvhome.custom.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class FragmentLive extends BaseSwipeBackFragment {
    /**
     * Position of the selected tab: getTabView gives the tab at this index the accent colour, and
     * tabSelect updates it and moves the pager to match.
     */
    private int mCurrentIndex = 0;
    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    /**
     * Each entry holds a day and a date on two lines split by a newline; the array length sets the
     * number of tabs, the number of pages and the divisor for each tab's width.
     */
    private String[] mTabTexts = new String[]{"周一\n4.21", "周二\n4.22", "周三\n4.23", "周四\n4.24", "周五\n4.25", "周六\n4.26", "周日\n4.27"};
    private List<SupportFragment> mFragments = new ArrayList<>();
    /**
     * View ids of the tab text views, in tab order; tabSelect and tabNormal look an id up by tab
     * position, so index i must hold the id of tab i.
     */
    private List<Integer> btnId = new ArrayList<>();
    private View mView;
    private String mTitle;
    private TextView tv_touping;
    private TextView tv_star;
    private TextView tv_share;
    private TextView tv_title;
    private VideoView mVideoView;
    /**
     * Set when an error restarted the player, cleared once it plays: a second error in a row
     * leaves the player released.
     */
    private boolean mIsRestarted = false;

    /**
     * The title is stored under "title", the same key onCreate reads back.
     */
    public static FragmentLive newInstance(String title) {
        Bundle args = new Bundle();
        args.putString("title", title);
        FragmentLive fragment = new FragmentLive();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mTitle = args.getString("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.activity_tv, container, false);

        mVideoView = (VideoView) mView.findViewById(R.id.player);
        tv_touping = (TextView) mView.findViewById(R.id.tv_touping);
        tv_star = (TextView) mView.findViewById(R.id.tv_star);
        tv_share = (TextView) mView.findViewById(R.id.tv_share);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        mTabLayout = (TabLayout) mView.findViewById(R.id.liveTab);
        mViewPager = (CustomViewPager) mView.findViewById(R.id.mViewPager);

        // The views are looked up in mView before attachToSwipeBack wraps it, and the wrapped view
        // is what the fragment shows.
        return attachToSwipeBack(mView);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // initView runs before initPlayer, and both use the views found in onCreateView.
        initView();
        initPlayer();
    }

    private void initView() {
        tv_title.setText(mTitle);

        tv_touping.setTypeface(mFont);
        tv_touping.setTextSize(MathUtils.pp2sp(_mActivity, 22));
        tv_touping.setText(FontFace.tvTouPing.getFont());

        tv_star.setTypeface(mFont);
        tv_star.setTextSize(MathUtils.pp2sp(_mActivity, 22));
        tv_star.setText(FontFace.tvStar.getFont());

        tv_share.setTypeface(mFont);
        tv_share.setTextSize(MathUtils.pp2sp(_mActivity, 22));
        tv_share.setText(FontFace.tvShare.getFont());

        initTab();
    }


    private void initTab() {
        // The height is set before any tab is added, through pp2dp with 70.
        mTabLayout.getLayoutParams().height = MathUtils.pp2dp(_mActivity, 70);
        for (int i = 0; i < mTabTexts.length; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            // The tag records the tab's position.
            tab.setTag(i);
            mTabLayout.addTab(tab.setText(mTabTexts[i]));
        }
        initViewPager();
    }


    /**
     * Expects the tab's custom view to come from getTabView, because it finds the TextView by the
     * id stored in btnId at this tab's position. It then records that position and moves the pager
     * to the same page.
     */
    private void tabSelect(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        int tabPostion = tab.getPosition();
        int onSelectId = btnId.get(tabPostion);
        TextView textView = customView.findViewById(onSelectId);
        textView.setTextColor(getResources().getColor(R.color.colorAccent));
        mCurrentIndex = tabPostion;
        mViewPager.setCurrentItem(mCurrentIndex);
    }

    /**
     * The reverse of tabSelect: it finds the same TextView by position and sets its text to black.
     */
    private void tabNormal(TabLayout.Tab tab) {
        View customView = tab.getCustomView();
        int tabPostion = tab.getPosition();
        int unSelectId = btnId.get(tabPostion);
        TextView textView = customView.findViewById(unSelectId);
        textView.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Builds one tab as a vertical LinearLayout. Its width is the screen width divided by the tab
     * count with integer division, so 1080 px over 7 tabs gives 154 px. The id comes from the new
     * TextView's hashCode. It is appended to btnId and then read back at currentPosition, so calls
     * must come in order 0, 1, 2 and so on. A first call with position 3 would make btnId.get(3)
     * throw.
     */
    private View getTabView(int currentPosition) {
        LinearLayout linearLayout = new LinearLayout(_mActivity);
        TextView tabName = new TextView(_mActivity);
        linearLayout.setBackground(null);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(AppUtils.getScreenWidth(_mActivity) / mTabTexts.length, ViewGroup.LayoutParams.MATCH_PARENT));
        tabName.setTypeface(mFont);
        tabName.setGravity(Gravity.CENTER);
        tabName.setTextSize(MathUtils.pp2sp(_mActivity, 13));
        tabName.setText(mTabTexts[currentPosition]);
        tabName.setBackground(_mActivity.getDrawable(R.drawable.bg_border_blue));
        btnId.add(tabName.hashCode());
        tabName.setId(btnId.get(currentPosition));
        // Only the tab at mCurrentIndex starts in the accent colour.
        if (currentPosition == mCurrentIndex) {
            tabName.setTextColor(getResources().getColor(R.color.colorAccent));
        } else {
            tabName.setTextColor(Color.BLACK);
        }

        linearLayout.addView(tabName);
        return linearLayout;
    }


    private void initViewPager() {
        List<String> titles = new ArrayList<>();
        for (String tabText : mTabTexts) {
            titles.add(tabText);
            // Each tab gets a plain SupportFragment as its page, and titles mirrors mTabTexts so
            // the adapter's page titles match the tabs.
            mFragments.add(new SupportFragment());
        }
        // The limit equals the tab count, so every page is kept alive rather than destroyed when
        // swiped away.
        mViewPager.setOffscreenPageLimit(mTabTexts.length);
        mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager(), mFragments, titles));
        mViewPager.setCanScroll(true);
        mTabLayout.setupWithViewPager(mViewPager);
    }


    private void initPlayer() {
        StandardVideoController controller = new StandardVideoController(_mActivity);
        // The controller is put in live mode before it is attached to the player.
        controller.setLive();
        mVideoView.setVideoController(controller);
        mVideoView.setUrl("https://live.example/4783fv/m071a7.m3u8");
        mVideoView.setProgressManager(new ProgressManagerImpl());
        mVideoView.addOnVideoViewStateChangeListener(mOnVideoViewStateChangeListener);
        // The controller, URL, progress manager, listener and Exo player factory are all set
        // before start(), so the first playback uses them.
        mVideoView.setPlayerFactory(ExoMediaPlayerFactory.create(_mActivity));
        mVideoView.start();
    }

    private OnVideoViewStateChangeListener mOnVideoViewStateChangeListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            if (playerState == VideoView.PLAYER_FULL_SCREEN) {//全屏
                FLog.w("com_ralroza_tvhome", "全屏");
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                //播放出错，重新开始播放
                case VideoView.STATE_ERROR:
                    // Releasing first drops the failed player, so start() builds a fresh one and
                    // reconnects to the stream, once until it plays again.
                    mVideoView.release();
                    // Trace: the first error finds the flag false, sets it and restarts. A second
                    // error before any STATE_PLAYING finds it true, so the player stays released.
                    // Reaching STATE_PLAYING clears the flag, which allows one restart again.
                    if (!mIsRestarted) {
                        mIsRestarted = true;
                        mVideoView.start();
                    }
                    break;
                case VideoView.STATE_PLAYING:
                    mIsRestarted = false;
                    break;
                //准备完成，打印视频尺寸
                case VideoView.STATE_PREPARED: {
                    // Index 0 is logged as the width and index 1 as the height.
                    int[] videoSize = mVideoView.getVideoSize();
                    L.d("视频宽：" + videoSize[0]);
                    L.d("视频高：" + videoSize[1]);
                    break;
                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // These callbacks can run before onCreateView assigns mVideoView, hence the null check.
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // The player is released when the fragment is destroyed; onPause only pauses it.
            mVideoView.release();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        // Returns true when the player handles the back press itself, and false otherwise so the
        // normal back handling goes on.
        if (mVideoView.onBackPressed()) {
            return true;
        }
        return false;
    }
}
