/*
 * Runs a multi-screen live TV page: category tabs over pages of channels, a two-column grid of
 * tiles playing the chosen channels, and a row of removable tabs, one per chosen channel. A
 * channel is chosen or dropped through a "multiScreenChannel" event on RxBus or by tapping its
 * tab. Either way the adapter's list is toggled, isAddChannelIds is rebuilt from it and posted as
 * "multi_isAddChannel". Categories load asynchronously, and each is checked for channels before
 * the tabs and pages are built. A tile's full-screen action turns the page to landscape, pauses
 * that tile and plays its channel in the top player after authorization; mBottomPauseVideo,
 * isFullScreen and mIsMute carry this state between the handlers.
 */
package com.ralroza.tvhome.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ffcs.model.RxSticky;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.rxjava.RxUtils;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.MathUtils;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.facebook.common.logging.FLog;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;
import com.ralroza.tvhome.custom.CustomTabLayout;
import com.ralroza.tvhome.custom.CustomViewPager;
import com.ralroza.tvhome.custom.T;
import com.ralroza.tvhome.custom.ViewPagerAdapter;
import com.ralroza.tvhome.fragment.adapter.LiveMultiScreenAdapter;
import com.ralroza.tvhome.fragment.child.ChildMultiScreen;
import com.ralroza.tvhome.listener.OnVideoListener;
import com.braveno.api.ApiLive;
import com.brirevio.www.omcsdk.omcapi.OMCApiAuth;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiLive;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

public class FragmentMultiScreen extends BaseSwipeBackFragment implements View.OnClickListener {
    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private CustomTabLayout tabHadChannels;
    private CustomViewPager mViewPager;
    private LiveMultiScreenAdapter mAdapter;
    private StaggeredGridLayoutManager mSglManager;

    private View mView;

    /**
     * Bottom part of the page; hidden in full screen and shown again on exit.
     */
    private View ll_multi_bottom;
    private View fl_multi_top;
    /**
     * Holds the top player; visible only in full screen.
     */
    private RelativeLayout rl_player;
    private VideoView mTopVideoView;
    /**
     * Set by the top player's mute states and applied to every tile in onPause; cleared on leaving
     * full screen.
     */
    private boolean mIsMute = false;
    /**
     * The tile paused while its channel plays in the top player; null outside full screen once
     * exitFullScreen has run.
     */
    private VideoView mBottomPauseVideo;

    private List<SupportFragment> mFragments = new ArrayList<>();
    /**
     * Replaced by the adapter's own list after every add or remove, so positions here match the
     * tiles and the chosen-channel tabs.
     */
    private List<LiveChannel> mListDatas = new ArrayList<>();
    /**
     * Numeric IDs of the channels in mListDatas, rebuilt from scratch after every change.
     */
    private List<Long> isAddChannelIds = new ArrayList<Long>();
    /**
     * Page shown first when the pager is set up.
     */
    private int mCurrentIndex = 0;
    private boolean isFullScreen = false;
    private View tv_tishi;
    private int mScreenWidth = 0;

    /**
     * Time of the last accepted channel event, or 0 after a rejected one; used by spaceCan with
     * the 600 ms window in time.
     */
    private long firstTime = 0;
    private long time = 600;

    public static FragmentMultiScreen newInstance() {

        Bundle args = new Bundle();
        FragmentMultiScreen fragment = new FragmentMultiScreen();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Categories found to have at least one channel, added in the order their checks answer and
     * sorted back into server order before use.
     */
    private List<LiveCategory> mLiveCategories = new ArrayList<>();
    /**
     * Category checks not answered yet; the last answer runs mCatesChecked, which builds the tabs.
     */
    private int mCatesLeft = 0;
    private RxUtils.IRxNext mCatesChecked;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The portrait width is kept because in landscape it becomes the screen's short side, from
        // which the full-screen player's height is taken.
        mScreenWidth = AppUtils.getScreenWidth(_mActivity);
        mView = inflater.inflate(R.layout.omc_frag_multiscreen, container, false);
        return attachToSwipeBack(mView);
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // The subscription is made before initView.
        doSubscribe(new RxBus.RxNext() {
            @Override
            public void doNext(RxSticky rxSticky) {
                switch (rxSticky.getOp()) {
                    case "multiScreenChannel":
                        // Repeated events inside the debounce window are dropped, so a quick
                        // double delivery does not add and then remove the same channel.
                        if (spaceCan()) {
                            LiveChannel channel = (LiveChannel) rxSticky.get("LiveChannel");
                            FLog.w("com_ralroza_tvhome", "--channelId--" + channel.getChannelId() + "--channelName--" + channel.getChannelName());
                            // A channel already on the page is removed, otherwise added, so the
                            // same event toggles it.
                            if (isAddChannelIds.contains(Long.parseLong(channel.getChannelId()))) {
                                mAdapter.deleteData(channel);
                            } else {
                                mAdapter.updateData(channel);
                            }
                            // Rebuilding the IDs from the adapter's list keeps them in step with
                            // it; for example IDs [101, 102] and an event for 102 leave [101].
                            mListDatas = mAdapter.getListChannels();
                            isAddChannelIds.clear();
                            for (LiveChannel channel1 : mListDatas) {
                                isAddChannelIds.add(Long.parseLong(channel1.getChannelId()));
                            }
                            // Other subscribers get the full current ID list, not just the change.
                            RxSticky rxSticky1 = new RxSticky("multi_isAddChannel");
                            rxSticky1.put("data", isAddChannelIds);
                            RxBus.getInstance().post(rxSticky1);
                            setTabHadChannels();
                        }
                        break;
                    default:
                        break;
                }

            }
        });
        initView();
    }

    // Debounce: a second event within `time` ms of the previous one is ignored
    protected boolean spaceCan() {
        FLog.w("com_ralroza_tvhome", "--firstTime--" + firstTime);
        // After a rejected event firstTime goes back to 0, so the next event always passes: with
        // events at 1000, 1400 and 1500 ms, the first is accepted, the second rejected (400 ≤ 600)
        // and the third accepted.
        if (firstTime != 0 && (System.currentTimeMillis() - firstTime) <= time) {
            firstTime = 0;
            return false;
        }
        firstTime = System.currentTimeMillis();
        return true;
    }

    private void initView() {
        mRecyclerView = mView.findViewById(R.id.listview_live_multi);
        mTabLayout = mView.findViewById(R.id.liveTab);
        tabHadChannels = mView.findViewById(R.id.tab_had_channels);
        mViewPager = mView.findViewById(R.id.mViewPager);
        fl_multi_top = mView.findViewById(R.id.fl_multi_top);
        ll_multi_bottom = mView.findViewById(R.id.ll_multi_bottom);
        rl_player = mView.findViewById(R.id.rl_player);
        mTopVideoView = mView.findViewById(R.id.play_omc);
        tv_tishi = mView.findViewById(R.id.tv_tishi);

        // Portrait height of the tile area; onMultiFull shrinks it and exitFullScreen restores
        // this value.
        fl_multi_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MathUtils.pp2dp(_mActivity, 218f)));
        loadMenuData();

        // Two columns in portrait; full screen switches to three.
        mSglManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mSglManager);
        mAdapter = new LiveMultiScreenAdapter(_mActivity, mListDatas);
        mAdapter.setVideoListener(new OnVideoListener() {
            @Override
            public void onItemClick(int index) {
                // A tap switches the top player, so it does nothing outside full screen, where no
                // tile is paused. The previously paused tile resumes before the new one is paused,
                // so only one tile is paused at a time while its channel plays in the top player.
                if (!isFullScreen) {
                    return;
                }
                mAdapter.setSelectVideo(index);
                mAdapter.notifyDataSetChanged();
                // Resumes the tile paused for the previous channel.
                mBottomPauseVideo.start();
                mBottomPauseVideo = null;
                // The top player is released before the new channel's authorization, so the old
                // stream stops at once.
                mTopVideoView.release();
                LiveChannel channel = mListDatas.get(index);
                mBottomPauseVideo = mAdapter.getVideoViews().get(channel.getChannelId());
                mBottomPauseVideo.pause();
                // Every tile is muted so only the top player is heard.
                for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
                    entry.getValue().setMute(true);
                }
                initPlayer(channel);
                FLog.w("------", index + "///////////////////////");
            }

            @Override
            public void onMultiFull(int idx) {
                if (isFullScreen) {
                    // Choosing the tile that is already in the top player leaves full screen
                    // instead.
                    if (idx == mAdapter.getSelectVideo()) {
                        exitFullScreen();
                        return;
                    }
                    // The tile paused for the previous channel plays again before the new one is
                    // paused.
                    if (mBottomPauseVideo != null) {
                        mBottomPauseVideo.start();
                    }
                }

                // The adapter keeps the selected index; exitFullScreen sets it back to -1.
                mAdapter.setSelectVideo(idx);
                mAdapter.notifyDataSetChanged();

                LiveChannel channel = mListDatas.get(idx);
                // Tiles are looked up by channel ID; when no view is found, the top player is
                // released below but nothing new is started.
                mBottomPauseVideo = mAdapter.getVideoViews().get(channel.getChannelId());
                for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
                    // Tile controllers are hidden while in full screen and shown again by
                    // exitFullScreen.
                    entry.getValue().getVideoController().setControllerVisible(false);
                }
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                ll_multi_bottom.setVisibility(View.GONE);

                // The player gets what is left of the short side after the tile strip; for example
                // a width of 1080 and a strip of 390 give the player 690.
                int multiHeight = MathUtils.pp2dp(_mActivity, 130f);

                rl_player.setVisibility(View.VISIBLE);
                rl_player.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenWidth - multiHeight));
                fl_multi_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, multiHeight));
                mSglManager.setSpanCount(3);

                mTopVideoView.release();

                for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
                    entry.getValue().setMute(true);
                }

                // Only a found tile is paused, and only then is the top player started for its
                // channel.
                if (mBottomPauseVideo != null) {
                    mBottomPauseVideo.pause();
                    initPlayer(channel);
                }

                isFullScreen = true;

            }
        });
        mRecyclerView.setAdapter(mAdapter);

    }

    private void exitFullScreen() {

        // -1 clears the selection so no tile is marked.
        mAdapter.setSelectVideo(-1);
        mAdapter.notifyDataSetChanged();

        // When muted, the flag is turned back to false and every tile unmuted; otherwise tile mute
        // states are left as they are.
        if (mIsMute) {
            mIsMute = !mIsMute;
            for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
                entry.getValue().setMute(mIsMute);
            }
        }

        rl_player.setVisibility(View.GONE);
        // Releasing stops the top stream before the page goes back to portrait.
        mTopVideoView.release();
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ll_multi_bottom.setVisibility(View.VISIBLE);
        fl_multi_top.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MathUtils.pp2dp(_mActivity, 218f)));
        mSglManager.setSpanCount(2);

        // The paused tile resumes with sound and the field is cleared, so later handlers see no
        // paused tile.
        if (mBottomPauseVideo != null) {
            mBottomPauseVideo.start();
            mBottomPauseVideo.setMute(false);
            mBottomPauseVideo = null;
        }

        for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
            entry.getValue().getVideoController().setControllerVisible(true);
        }
        // The flag flips, which turns it false when reached from full screen.
        isFullScreen = !isFullScreen;
    }

    private void loadMenuData() {

        // Keeps the server's category order, used to sort the checked categories back into it.
        List<String> categorys = new ArrayList<>();

        ApiLive apiLive = new ApiLive();
        apiLive.getLiveCategories(new OMCApiCallback<List<LiveCategory>>() {
            @Override
            public void onResponse(List<LiveCategory> liveCategories) {
                if (liveCategories != null && liveCategories.size() > 0) {
                    // The counter is set before any check is issued, so no early answer can bring
                    // it to zero too soon. A null or empty list starts no checks, and no tabs are
                    // built.
                    mCatesLeft = liveCategories.size();
                    for (LiveCategory liveCategory : liveCategories) {
                        categorys.add(liveCategory.getCategoryName());
                        judgeCates(liveCategory, liveCategory.getCategoryId());
                    }
                }

                try {
                    // Tabs are built from mLiveCategories once every category's check has answered,
                    // however long the network takes.
                    mCatesChecked = new RxUtils.IRxNext() {
                        @Override
                        public void doNext(long aLong) {
                            // Sorts by position in the server list; for example server order A, B,
                            // C with answers for C and then A gives [C, A], sorted to [A, C].
                            Collections.sort(mLiveCategories, new Comparator<LiveCategory>() {
                                @Override
                                public int compare(LiveCategory o1, LiveCategory o2) {
                                    return (categorys.indexOf(o1.getCategoryName()) - categorys.indexOf(o2.getCategoryName()));
                                }
                            });
                            initTab(mLiveCategories);
                            initViewPager(mLiveCategories);
                        }
                    };
                } catch (Exception e) {

                }


            }

            @Override
            public void onError(OMCError omcError) {

            }
        });

    }

    private void judgeCates(final LiveCategory liveCategory, String categoryId) {
        // Asks for the category's channel list; the category is kept only if the answer holds at
        // least one channel.
        OMCApiLive.getChannelList(0, 20, OMCApiLive.ChannelListSortType.STB, "", "", categoryId, new OMCApiCallback<List<LiveChannel>>() {
            @Override
            public void onResponse(List<LiveChannel> liveChannels) {
                if (liveChannels != null && liveChannels.size() > 0) {
                    mLiveCategories.add(liveCategory);
                }
                // Success and error both count down, so one failing category leaves that category
                // out without holding back the tabs for the rest.
                if (--mCatesLeft == 0) {
                    mCatesChecked.doNext(0);
                }
            }

            @Override
            public void onError(OMCError omcError) {
                if (--mCatesLeft == 0) {
                    mCatesChecked.doNext(0);
                }
            }
        });
    }


    private void initPlayer(LiveChannel channel) {
        // A new controller is made for each channel and attached only once authorization succeeds.
        final StandardVideoController mController = new StandardVideoController(_mActivity);
        mController.isMulti(false, true);
        // Clears the previous channel's listeners so their handlers do not run for this one.
        mTopVideoView.clearOnVideoViewStateChangeListeners();
        String url = "";
        String resolutionId = "";

        // Takes the first resolution the map yields; an empty map leaves both the URL and the
        // resolution ID empty.
        Map<String, String> map = StringUtil.listToMap(channel.getChannelUrlMap());
        Iterator<String> iterator = map.keySet().iterator();
        while (iterator.hasNext()) {
            String resolution = iterator.next();
            url = map.get(resolution);
            resolutionId = resolution;
            break;
        }
        // The preferred bitrate is set from that resolution before authorization asks to play.
        int playerBitrateType = OMCPlayerSettings.getInstance().getPlayerBitrateTypeWithResolutionId(String.valueOf(resolutionId));
        OMCPlayerSettings.getInstance().setPriorityBitrate(playerBitrateType);

        // The URL that is played comes from the authorization result, not from the channel map.
        OMCApiAuth.auth("", channel.getChannelId(), OMCApiAuth.AuthType.NORMAL, "", url, "", "", OMCApiAuth.Operation.PLAY, 0, new OMCApiCallback<AuthResult>() {
            @Override
            public void onResponse(AuthResult authResult) {
                // The screen was left while this answer was on its way.
                if (!isAdded()) {
                    return;
                }
                mController.setLive();
                mTopVideoView.setVideoController(mController);
                mTopVideoView.setUrl(authResult.getPlayUrl());

                // Parallel play lets the top player run alongside the tile players.
                mTopVideoView.setEnableParallelPlay(true);
                mTopVideoView.setProgressManager(new ProgressManagerImpl());
                mTopVideoView.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
                    @Override
                    public void onPlayerStateChanged(int playerState) {

                    }

                    @Override
                    public void onPlayStateChanged(int playState) {
                        switch (playState) {

                            //播放出错  重新开启
                            case VideoView.STATE_ERROR:
                                mTopVideoView.release();
                                mTopVideoView.start();
                                break;
                            // State 33 leaves full screen.
                            case 33:
                                exitFullScreen();
                                break;
                            case 34:
                                // State 34 mutes every tile and gives sound to the top player
                                // only, clearing mIsMute.
                                for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
                                    entry.getValue().setMute(true);
                                }
                                mIsMute = false;
                                mTopVideoView.setMute(false);
                                break;
                            case 35:
                                // State 35 mutes the tiles and the top player and sets mIsMute.
                                for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
                                    entry.getValue().setMute(true);
                                }
                                mIsMute = true;
                                mTopVideoView.setMute(true);
                                break;
                            default:
                                break;

                        }
                    }
                });

                mTopVideoView.setPlayerFactory(ExoMediaPlayerFactory.create(_mActivity));

                mTopVideoView.start();
                // When mIsMute is set, the tiles are muted again after the top player starts.
                if (mIsMute) {
                    for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
                        entry.getValue().setMute(mIsMute);
                    }
                }
            }

            @Override
            public void onError(OMCError omcError) {
                // A failed authorization is only logged, and the top player stays released.
                FLog.e("com_ralroza_tvhome", omcError.getErrorMsg() + "错误");
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    private void setTabHadChannels() {
        // Tabs are rebuilt from scratch on every change, each tagged with its channel.
        tabHadChannels.getLayoutParams().height = MathUtils.pp2dp(_mActivity, 50f);
        tabHadChannels.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabHadChannels.removeAllTabs();
        for (int i = 0; i < mListDatas.size(); i++) {
            TabLayout.Tab tab = tabHadChannels.newTab();
            tab.setTag(mListDatas.get(i));
            tabHadChannels.addTab(tab.setCustomView(getTabView(i)));
        }

        // The hint is visible only while no channel is chosen.
        if (mListDatas.size() > 0) {
            tv_tishi.setVisibility(View.GONE);
        } else {
            tv_tishi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tapped chosen-channel tab removes its channel with the same rebuild and broadcast as the
     * bus event, but without the debounce; a channel not in isAddChannelIds is ignored.
     */
    private void cTabReleased(LiveChannel tag) {

        if (isAddChannelIds.contains(Long.parseLong(tag.getChannelId()))) {
            mAdapter.deleteData(tag);
            mListDatas = mAdapter.getListChannels();
            isAddChannelIds.clear();
            for (LiveChannel channel1 : mListDatas) {
                isAddChannelIds.add(Long.parseLong(channel1.getChannelId()));
            }
            RxSticky rxSticky1 = new RxSticky("multi_isAddChannel");
            rxSticky1.put("data", isAddChannelIds);
            RxBus.getInstance().post(rxSticky1);
            setTabHadChannels();
        }

    }

    private View getTabView(final int position) {
        LinearLayout ll = new LinearLayout(_mActivity);

        TextView textView = new TextView(_mActivity);
        TextView tview = new TextView(_mActivity);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is fixed when the tab is built; every change rebuilds the tabs, so
                // it still matches mListDatas when tapped.
                cTabReleased(mListDatas.get(position));
            }
        });

        // The right-hand text shows a glyph from the icon font, next to the channel name.
        tview.setTypeface(mFont);
        tview.setTextSize(MathUtils.pp2sp(_mActivity, 12));
        tview.setText(T.FontFace.close.getFont());
        tview.setWidth(MathUtils.pp2dp(_mActivity, 20f));
        tview.setTextColor(getResources().getColor(R.color.colorAccent));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ll.setBackground(_mActivity.getDrawable(R.drawable.bg_border_blue));
        ll.setGravity(Gravity.CENTER);
        ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(MathUtils.pp2sp(_mActivity, 10));
        textView.setText(mListDatas.get(position).getChannelName());
        textView.setHeight(MathUtils.pp2dp(_mActivity, 35f));
        textView.setWidth(MathUtils.pp2dp(_mActivity, 65f));
        textView.setTextColor(getResources().getColor(R.color.colorAccent));
        ll.addView(textView);
        ll.addView(tview);
        return ll;
    }

    private void initTab(List<LiveCategory> data) {
        // Each tab's tag is its index in the sorted category list.
        mTabLayout.getLayoutParams().height = MathUtils.pp2dp(_mActivity, 40f);
        for (int i = 0; i < data.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setTag(i);
            tab.setText(data.get(i).getCategoryName());
            mTabLayout.addTab(tab);
        }
    }

    private void initViewPager(List<LiveCategory> data) {
        List<String> titles = new ArrayList<>();
        for (LiveCategory cate : data) {
            ChildMultiScreen fragment = ChildMultiScreen.newInstance(cate.getCategoryId());
            mFragments.add(fragment);
            titles.add(cate.getCategoryName());
        }
        // The limit equals the page count, so every category page stays alive while switching.
        mViewPager.setOffscreenPageLimit(data.size());
        mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager(), mFragments, titles));
        mViewPager.setCanScroll(true);
        mViewPager.setCurrentItem(mCurrentIndex);
        // Links the category tabs and the pages so selecting one moves the other.
        mTabLayout.setupWithViewPager(mViewPager);
    }


    @Override
    public boolean onBackPressedSupport() {
        // In full screen, back leaves full screen and is consumed; without an activity, or outside
        // full screen, it goes to the base class.
        if (isFullScreen) {
            if (getActivity() != null) {
                exitFullScreen();
                return true;
            } else {
                return super.onBackPressedSupport();
            }
        } else {
            return super.onBackPressedSupport();
        }
    }

    @Override
    public void onDestroy() {
        // Stops bus events before the players are torn down.
        RxBus.getInstance().unSubscribe(this);
        mAdapter.releasePlayer();
        if (mTopVideoView != null) {
            mTopVideoView.release();
        }
        // Only a screen taken out of a host that stays leaves that host too; a host that closes
        // or is recreated gets no extra back.
        if (isRemoving()) {
            getActivity().onBackPressed();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Every tile takes the current mute flag before the page pauses.
        for (Map.Entry<String, VideoView> entry : mAdapter.getVideoViews().entrySet()) {
            entry.getValue().setMute(mIsMute);
        }
        super.onPause();
    }

}
