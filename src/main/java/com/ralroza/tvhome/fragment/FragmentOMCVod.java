/*
 * Shows one video-on-demand program from an OMC portal. It parses the program JSON passed in the
 * arguments and, when the program id is missing, looks it up by name. It loads the episodes into a
 * tab strip, or into a list of rows for columns outside mDealCloums, then authorizes the selected
 * episode's stream and plays it in a VideoView, with up to six programs of the same column listed
 * below. Changing episode from the series dialog, the rows or the end of playback goes through
 * selecting a tab, which resets the position and restarts the player through initPlayer.
 * Collection state is queried and toggled against the app server with hex-encoded bodies, casting
 * pushes the current episode and position to a bound box, and pausing posts the program JSON with
 * the current position and episode so the screen can be reopened there.
 */
package com.ralroza.tvhome.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.model.RetModel;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.rxjava.RxUtils;
import com.app.ffcs.server.AppServer;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.LogTool;
import com.app.ffcs.utils.MathUtils;
import com.app.ffcs.utils.Util;
import com.app.ffcs.view.ReactRouteActivity;
import com.app.ffcs.widget.WarpLinearLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;
import com.ralroza.tvhome.custom.CustomTabLayout;
import com.ralroza.tvhome.custom.T;
import com.ralroza.tvhome.listener.OnAskClickListener;
import com.ralroza.tvhome.listener.OnRateClickListener;
import com.ralroza.tvhome.listener.OnSeriesListener;
import com.ralroza.tvhome.model.UserInfoModel;
import com.ralroza.tvhome.pkg.player.PlayerModule;
import com.ralroza.tvhome.utils.DialogUtil;
import com.ralroza.tvhome.utils.OMCInterUtils;
import com.google.gson.Gson;
import com.brirevio.www.omcsdk.omcInter.OMCInterSession;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterMedia;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcapi.OMCApiAuth;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiVod;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgram;
import com.brirevio.www.omcsdk.omcapi.bean.VodProgramItem;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.OMCPortalParameter;
import com.brirevio.www.omcsdk.omcutils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Setup runs in lifecycle order: onCreate parses the arguments, onCreateView finds the views, and
 * onLazyInitView sizes the player and calls initView. initView starts the asynchronous chain
 * getVodEpgs, then initTabLayout, then, 500 ms after the tabs are built, initPlayer and initTable.
 */
public class FragmentOMCVod extends BaseSwipeBackFragment implements View.OnClickListener {

    /**
     * Player container; onLazyInitView sets its height from the screen width.
     */
    private LinearLayout frame_player;
    /**
     * Bottom area, hidden when the program has only one episode.
     */
    private View ll_bottom_vod;

    private ImageView img_intro;
    private TextView tv_star, tv_share, tv_touping, tv_title, tvDirector, tvActor, tvTime;
    private View btnBrief, btnSeries;
    private ScrollView mScrollBot;
    private WarpLinearLayout mVodTable;
    private VideoView mVideoView;
    private List<String> mBitrateList;
    /**
     * Replaced on each successful auth in initPlayer; showBitrate updates its rate label, so it is
     * null until the first play has been authorized.
     */
    private StandardVideoController mController;
    private CustomTabLayout mTabLayout;
    /**
     * Argument JSON for the program, kept for the whole screen: postEvent writes the position and
     * episode back into it, and addOrDeletCollect sends it with an add request.
     */
    private JSONObject mObject;
    private String TAG = FragmentOMCVod.class.getSimpleName();
    /**
     * Episodes returned by getVodEpisodes, in tab order; index i here is tab position i and, in
     * the row list, row id i.
     */
    private List<VodProgramItem> mApiData = new ArrayList<>();
    /**
     * Episode that initPlayer authorizes and plays and that casting pushes; set from the tab's tag
     * on each tab selection.
     */
    private VodProgramItem mProgramItem;
    /**
     * Episode index from the arguments, then the position of the last selected tab.
     */
    private int mEpisodeId;
    /**
     * Playback position in milliseconds to restore once playing; zero or anything up to one second
     * means start from the beginning.
     */
    private int mSecond;
    /**
     * Rate label shown on the controller and passed to the rate dialog as the current choice.
     */
    private String mCurrentBitrate = "高清";
    /**
     * Bitrate type of the rate picked in the rate dialog (1 省流, 2 高清, 3 超清), 0 until one is
     * picked. initPlayer plays the movie URL entry of that type.
     */
    private int mBitrateType = 0;
    /**
     * Program data parsed from the arguments; getVodEpgs fills in the ids and column name when
     * they are missing.
     */
    private VodProgram mVodProgram;
    /**
     * Whether the server reports this program as collected; it drives the star's look and which
     * endpoint addOrDeletCollect calls.
     */
    private boolean mIsCollect = false;
    /**
     * Index of the episode being played. It starts at the argument's episodeId and is clamped to 0
     * when that exceeds the episode count.
     */
    private int mCurrentIndex = 0;
    /**
     * View ids of each tab's title. getTabView adds them in tab order, so btnId.get(position)
     * finds that tab's title view.
     */
    private List<Integer> btnId = new ArrayList<>();
    private View mView;
    /**
     * Cover image URL, from the icon key or else the first imageUrl entry; also handed to the
     * share sheet.
     */
    private String mIcon = "";
    /**
     * Column names whose programs get the director and actor lines, the numbered tab strip, the
     * recommendations and the series button; programs in other columns get the row list instead.
     */
    private List<String> mDealCloums = new ArrayList<>();
    /**
     * Row list of episode names, shown instead of the tabs for columns outside mDealCloums.
     */
    private WarpLinearLayout mWrapSeries;
    private View.OnClickListener mOnClickListener;
    /**
     * Rows of mWrapSeries in episode order, restyled by resetWrapViews.
     */
    private List<TextView> mWrapViewList = new ArrayList<>();
    private View tv_recommend_you;

    /**
     * Packs the program JSON under the key that onCreate reads back.
     */
    public static FragmentOMCVod newInstance(String json) {
        Bundle args = new Bundle();
        args.putString("VodProgram", json);
        FragmentOMCVod fragment = new FragmentOMCVod();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the known keys of the argument JSON into a VodProgram. Absent string keys become
     * empty and an absent episodeId or second becomes 0, so a program not opened from history
     * starts at the first episode from the beginning. Any parse failure is only logged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            try {
                //处理电影，电视剧剧集
                mDealCloums.add("电影");
                mDealCloums.add("电视剧");
                mDealCloums.add("少儿");
                mDealCloums.add("精选电视剧");
                mDealCloums.add("精选电影");
                mDealCloums.add("精选少儿");
                String json = b.getString("VodProgram");
                mObject = new JSONObject(json);
                mVodProgram = new VodProgram();
                mVodProgram.setProgramID(mObject.optString("programID", ""));
                mVodProgram.setColumnID(mObject.optString("columnID", ""));
                mVodProgram.setDirector(mObject.optString("director", ""));
                mVodProgram.setActors(mObject.optString("actors", ""));
                mVodProgram.setLocation(mObject.optString("location", ""));
                mVodProgram.setTime(mObject.optString("time"));
                mVodProgram.setUpdateTime(mObject.optString("updateTime"));
                mVodProgram.setProgramDes(mObject.optString("programDes"));
                mVodProgram.setColumnName(mObject.optString("columnName"));
                mVodProgram.setProgramName(mObject.optString("programName", ""));
                mIcon = mObject.optString("icon", "");
                //是否从历史记录选择
                mEpisodeId = mObject.optInt("episodeId", 0);
                mSecond = mObject.optInt("second", 0); //播放位置 毫秒
                // Starting the current index at the saved episode makes initTabLayout select that
                // tab first.
                mCurrentIndex = mEpisodeId;

                mVodProgram.setAssertID(mObject.optString("assertID", ""));
                mVodProgram.setProviderID(mObject.optString("providerID", ""));
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }

        }

    }

    /**
     * Only looks up views; setup that depends on data waits for onLazyInitView. The root is
     * wrapped by attachToSwipeBack so the base fragment's swipe handling applies to it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.omc_frag_vod, container, false);
        mScrollBot = (ScrollView) mView.findViewById(R.id.scrollBot);
        frame_player = (LinearLayout) mView.findViewById(R.id.frame_player);
        ll_bottom_vod = mView.findViewById(R.id.ll_bottom_vod);
        mVideoView = (VideoView) mView.findViewById(R.id.play_omc);
        tv_touping = (TextView) mView.findViewById(R.id.tv_touping);
        tv_star = (TextView) mView.findViewById(R.id.tv_star);
        tv_share = (TextView) mView.findViewById(R.id.tv_share);
        tv_title = (TextView) mView.findViewById(R.id.tv_title);
        tvDirector = (TextView) mView.findViewById(R.id.tvDirector);
        tvActor = (TextView) mView.findViewById(R.id.tvActor);
        tvTime = (TextView) mView.findViewById(R.id.tvTime);
        btnBrief = mView.findViewById(R.id.btn_brief);
        btnSeries = mView.findViewById(R.id.btn_series);

        img_intro = (ImageView) mView.findViewById(R.id.img_intro);
        mVodTable = (WarpLinearLayout) mView.findViewById(R.id.vod_table);

        mWrapSeries = (WarpLinearLayout) mView.findViewById(R.id.warp_series);
        tv_recommend_you = mView.findViewById(R.id.tv_recommend_you);
        return attachToSwipeBack(mView);
    }


    /**
     * Runs when the fragment is first shown. Users outside the allowed area get a toast, and the
     * hosting activity is finished before anything loads.
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        try {
            if (!UserInfoModel.getInstance().isInArea()) {
                String tip = getString(R.string.tips_cant_watch);
                LogTool.i(tip);
                toast(tip);
                getActivity().finish();
                return;
            }
            int screenWidth = AppUtils.getScreenWidth(_mActivity);
            // The player height is 0.625 of the width, a 16:10 box: a 1080 px wide screen gives
            // 675 px.
            int screenHight = (int) (screenWidth * 0.625);
            frame_player.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenHight));
            initView();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * Sets up the action buttons and the info text, starts the episode chain with getVodEpgs, then
     * loads the cover and the collection state. Failures in the cover or collection lookup are
     * caught by the inner try and only logged, so they do not undo the listeners and text already
     * set.
     */
    private void initView() {
        try {
            tv_touping.setTypeface(mFont);
            tv_touping.setTextSize(MathUtils.pp2sp(_mActivity, 22));
            tv_touping.setText(T.FontFace.tvTouPing.getFont());

            tv_star.setTypeface(mFont);
            tv_star.setTextSize(MathUtils.pp2sp(_mActivity, 22));
            tv_star.setOnClickListener(this);
            tv_star.setText(T.FontFace.tvStarNo.getFont());
            // The star starts in its not-collected look; isCollect replaces it once the server
            // answers.
            tv_star.setTextColor(Color.BLACK);

            tv_share.setTypeface(mFont);
            tv_share.setTextSize(MathUtils.pp2sp(_mActivity, 22));
            tv_share.setText(T.FontFace.tvShare.getFont());
            btnBrief.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtil.dialogEditSend(_mActivity, mVodProgram).show();
                }
            });
            btnSeries.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog opens only after the episodes have loaded. The index it returns
                    // is applied by selecting that tab, so tabSelect does the switching.
                    if (mApiData.size() > 0)
                        DialogUtil.dialogSeries(_mActivity, mCurrentIndex, mApiData, new OnSeriesListener() {
                            @Override
                            public void onSelect(int index) {
                                mTabLayout.getTabAt(index).select();
                            }
                        }).show();
                }
            });
            tvDirector.setText("导演：" + mVodProgram.getDirector());
            tvActor.setText("演员：" + mVodProgram.getActors());
            tvTime.setText("分类：" + mVodProgram.getColumnName());
            // The director and actor lines appear only for columns listed in mDealCloums; the
            // category line is never hidden.
            if (!mDealCloums.contains(mVodProgram.getColumnName())) {
                tvDirector.setVisibility(View.GONE);
                tvActor.setVisibility(View.GONE);
            }
            getVodEpgs();


            tv_share.setOnClickListener(this);
            tv_star.setOnClickListener(this);
            tv_touping.setOnClickListener(this);

            try {
                // With no icon key in the arguments, the cover is the value of the first key
                // yielded by the first object of the imageUrl JSON array. An absent or empty array
                // throws, and the exception is logged.
                if (TextUtils.isEmpty(mIcon)) {
                    JSONArray array = new JSONArray(mObject.optString("imageUrl"));
                    JSONObject jsonObject = array.getJSONObject(0);
                    Iterator it = jsonObject.keys();
                    if (it.hasNext()) { // 取第一张图片
                        String key = (String) it.next();
                        mIcon = jsonObject.getString(key);
                    }
                }
                Glide.with(_mActivity).load(mIcon).into(img_intro);
                //是否已收藏
                isCollect();
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }


        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * Episodes are looked up by program id. When the arguments carried no programID, the first 20
     * programs matching the name, ordered by click count, are searched to find it.
     */
    private void getVodEpgs() {
        if (TextUtils.isEmpty(mVodProgram.getProgramID())) {
            OMCApiVod.getVodPrograms(0, 20, "", "", mVodProgram.getProgramName(), "0", "0", OMCApiVod.VodListSortType.CLICK_NUMBER, new OMCApiCallback<List<VodProgram>>() {
                @Override
                public void onResponse(List<VodProgram> list) {
                    try {
                        if (list == null || list.size() <= 0) return;
                        int len = list.size();
                        VodProgram temp = null;
                        // The loop keeps going after a match, so the last program with exactly the
                        // same name wins. With no exact match nothing further loads, and no
                        // episodes or player appear.
                        for (int i = 0; i < len; i++) {
                            VodProgram prog = list.get(i);
                            if (prog.getProgramName().equals(mVodProgram.getProgramName())) {
                                temp = prog;
                            }
                        }
                        if (temp != null) {
                            mVodProgram.setProgramID(temp.getProgramID());
                            mVodProgram.setColumnID(temp.getColumnID());
                            // A column name from the arguments is kept; the found one fills it
                            // only when missing, because the column name decides between tabs and
                            // rows.
                            if (TextUtils.isEmpty(mVodProgram.getColumnName()))
                                mVodProgram.setColumnName(temp.getColumnName());
                            //获取集数
                            initTabLayout();
                        }

                    } catch (Exception e) {
                        LogTool.e(e.getMessage());
                    }
                }

                @Override
                public void onError(OMCError omcError) {
                    LogTool.e(omcError.getErrorMsg());
                }
            });
        } else {
            initTabLayout();
        }

    }

    /**
     * Fetches the episode list, builds one tab per episode and schedules the first playback. An
     * empty or failed reply leaves the screen without episodes or player.
     */
    private void initTabLayout() {
        OMCApiVod.getVodEpisodes(mVodProgram.getProgramID(), mVodProgram.getAssertID(), mVodProgram.getProviderID(), new OMCApiCallback<List<VodProgramItem>>() {
            @Override
            public void onResponse(List<VodProgramItem> data) {
                try {
                    if (data == null || data.size() <= 0) return;
                    tv_title.setText(mVodProgram.getProgramName());
                    mApiData = data;
                    if (mApiData == null) return;
                    if (mApiData.size() <= 0) return;
                    // A single episode needs no episode picker, so the bottom area is hidden.
                    if (mApiData.size() == 1) ll_bottom_vod.setVisibility(View.GONE);
                    //初始化tab layout
                    mTabLayout = (CustomTabLayout) mView.findViewById(R.id.mTabLayout);
                    mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    if (mDealCloums.contains(mVodProgram.getColumnName())) {
                        mTabLayout.setVisibility(View.VISIBLE);
                        tv_recommend_you.setVisibility(View.VISIBLE);
                        mVodTable.setVisibility(View.VISIBLE);
                        btnSeries.setVisibility(View.VISIBLE);
                    } else {
                        loadWrapSeries(mApiData);
                    }
                    // A saved episode beyond the list falls back to the first: episodeId 7 with 5
                    // episodes gives index 0.
                    mCurrentIndex = mCurrentIndex > mApiData.size() - 1 ? 0 : mCurrentIndex;
                    for (int i = 0; i < mApiData.size(); i++) {
                        TabLayout.Tab tab = mTabLayout.newTab();
                        // Each tab carries its episode as its tag, which tabSelect reads to set
                        // mProgramItem.
                        tab.setTag(mApiData.get(i));
                        tab.setCustomView(getTabView(i));
                        mTabLayout.addTab(tab, i == mCurrentIndex);
                    }

                    // Set here because the delayed start below calls initPlayer directly, not
                    // through tabSelect.
                    mProgramItem = mApiData.get(mCurrentIndex);

                    // The listener is added only after all tabs exist, the saved episode's tab
                    // selected as it was added: that selection should neither start playback nor
                    // clear the saved position.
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
                    // Scrolling to the saved episode (selected again) and the first player start
                    // wait 500 ms after the tabs are built.
                    mTabLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mTabLayout.getTabAt(mCurrentIndex).select();
                            initPlayer(true);
                            initTable();
                        }
                    }, 500);
                } catch (Exception e) {
                    LogTool.e(e.getMessage());
                }
            }

            @Override
            public void onError(OMCError omcError) {
                LogTool.e(omcError.getErrorMsg());
            }
        });
    }

    /**
     * Builds one full-width text row per episode in mWrapSeries. Each row's view id is its list
     * index, which is also its tab position, so a click can select the matching tab. Rows are 95%
     * of the screen wide and a tenth of that high: 1080 px gives rows of 1026 by 102 px.
     */
    private void loadWrapSeries(List<VodProgramItem> list) {
        try {
            mWrapSeries.setVisibility(View.VISIBLE);
            mWrapSeries.setVertical_Space(MathUtils.pp2dp(_mActivity, 5));
            int lpWidth = (int) (AppUtils.getScreenWidth(_mActivity) * 0.95);
            int lpHeight = (int) (lpWidth * 0.1);
            int lpPadding = MathUtils.pp2dp(_mActivity, 8);
            int lpIndex = 0;
            mOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Picking a row selects its tab, as the series dialog does: tabSelect makes
                        // the index current, resets the position to 0 and restarts the player, and
                        // the highlight moves.
                        mTabLayout.getTabAt(v.getId()).select();
                        resetWrapViews();
                    } catch (Exception e) {
                    }
                }
            };

            for (VodProgramItem item : list) {
                // Concatenating with an empty string shows the text null, rather than failing,
                // when an episode has no name.
                String name = "" + item.getEpisodeName();
                TextView textView = new TextView(_mActivity);
                textView.setWidth(lpWidth);
                textView.setPadding(lpPadding, lpPadding, 0, lpPadding);
                textView.setHeight(lpHeight);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
                textView.setText(name);
                textView.setTextColor(getResources().getColor(R.color.ff_black3));
                textView.setSingleLine();
                textView.setTag(item);
                textView.setId(lpIndex);
                textView.setOnClickListener(mOnClickListener);
                mWrapSeries.addView(textView);

                mWrapViewList.add(textView);
                lpIndex++;
            }
            resetWrapViews();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * Highlights the row at mCurrentIndex and gives it focus and marquee scrolling so a long name
     * scrolls. Every other row is reset to plain text ending in an ellipsis. An index with no row
     * leaves all rows plain.
     */
    private void resetWrapViews() {
        try {
            int i = 0;
            for (TextView textView : mWrapViewList) {
                if (mCurrentIndex == i) {
                    textView.setBackgroundResource(R.drawable.bg_rct_lightgray);
                    textView.setTextColor(getResources().getColor(R.color.colorAccent));
                    textView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
                    textView.setFocusable(true);
                    textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    textView.setFocusableInTouchMode(true);
                    textView.setHorizontallyScrolling(true);
                    // Marquee text scrolls only while the view is focused, hence the focus calls
                    // above.
                    textView.requestFocus();
                } else {

                    textView.setBackground(null);
                    textView.setTextColor(getResources().getColor(R.color.ff_black3));
                    textView.setEllipsize(TextUtils.TruncateAt.END);
                }
                i++;
            }


        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    //table
    private void initTable() {
        // Fills the recommendation grid with up to six programs of the same column, fetched as the
        // top 36 by click count. The list isn't filtered, so the current program may appear among
        // them. Card images are a third of the screen width minus a margin, with height width /
        // 0.6875: a 330 px width gives 480 px.
        try {
            mVodTable.setHorizontal_Space(MathUtils.pp2dp(_mActivity, 14));
            mVodTable.setVertical_Space(MathUtils.pp2dp(_mActivity, 10));
            final int imgWidth = (AppUtils.getScreenWidth(_mActivity) / 3) - MathUtils.pp2dp(_mActivity, 20);
            final String columnId = mVodProgram.getColumnID();
            final int imgHeight = (int) (imgWidth / 0.6875);
            final RoundedCorners roundedCorners = new RoundedCorners(6);

            OMCApiVod.getVodPrograms(0, 36, columnId, "", "", "0", "0", OMCApiVod.VodListSortType.CLICK_NUMBER, new OMCApiCallback<List<VodProgram>>() {
                @Override
                public void onResponse(List<VodProgram> list) {
                    if (list != null && list.size() > 0) {
                        try {
                            int i = 0;
                            for (VodProgram program : list) {
                                i++;
                                Map<String, String> imgUrl = StringUtil.listToMap(program.getImageUrl());
                                String iconUrl = "";
                                // Only the first image URL of each program is used; a program
                                // without images gets an empty URL for Glide.
                                Iterator<String> itr = imgUrl.keySet().iterator();
                                while (itr.hasNext()) {
                                    iconUrl = imgUrl.get(itr.next());
                                    break;
                                }

                                LinearLayout ll = new LinearLayout(_mActivity);
                                ll.setOrientation(LinearLayout.VERTICAL);
                                //设置布局大小
                                ll.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                                TextView mTextView = new TextView(_mActivity);
                                mTextView.setText(program.getProgramName());
                                mTextView.setTextColor(Color.parseColor("#333333"));
                                mTextView.setTextSize(MathUtils.pp2sp(_mActivity, 15));

                                ImageView imageView = new ImageView(_mActivity);
                                // Center crop runs before the 6 px rounded corners, so the corners
                                // are cut from the cropped image.
                                Glide.with(_mActivity).load(iconUrl).apply(new RequestOptions().transforms(new CenterCrop(), roundedCorners)).into(imageView);
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                imageView.setLayoutParams(new LinearLayout.LayoutParams(imgWidth, imgHeight));
                                imageView.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Opening another program goes through PlayerModule, with
                                        // the program serialized by Gson under the key VodProgram
                                        // and FRAG_TYPE set to OMCVOD. This screen is then left
                                        // with a back press.
                                        String json = new Gson().toJson(program);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            WritableMap param = Arguments.createMap();
                                            param.putString("FRAG_TYPE", "OMCVOD");
                                            param.putString("VodProgram", jsonObject.toString());
                                            param.putString("programID", program.getProgramID());
                                            PlayerModule playerModule = PlayerModule.getInstance(null);
                                            playerModule.setActivity(_mActivity);
                                            playerModule.openPlayer(param);
                                            _mActivity.onBackPressedSupport();
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });

                                ll.addView(imageView);
                                ll.addView(mTextView);
                                // i is counted before the card is added, so the sixth card is
                                // still added and the return right after it ends the loop: at most
                                // six cards.
                                mVodTable.addView(ll);
                                //只显示6条
                                if (i > 5) return;
                            }
                        } catch (Exception e) {
                            LogTool.e(e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(OMCError omcError) {
                    LogTool.e(omcError.getErrorMsg());
                }
            });
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    //收藏与否
    private void isCollect() throws JSONException {
        // Asks the server whether the signed-in user has collected this program and sets the star.
        // Without stored user info it returns before any request, leaving the star as it was. The
        // body is the JSON {account, programId} hex-encoded by Util.str2HexStr and wrapped as
        // {"data": hex}; the reply's message is decoded with Util.hexStr2Str. Stored info without
        // accessToken or account throws to the caller.
        String controllerModule = "/api/appapi/collect";
        String preLoginUrl = "https://tvhome-app.example";
        String url = controllerModule.concat("/api/programIsCollect");
        Map<String, String> map = new HashMap<>();
        String userinfo = UserInfoModel.getInstance().getInfos();
        if (TextUtils.isEmpty(userinfo)) return;
        JSONObject userJson = new JSONObject(userinfo);
        JSONObject user = new JSONObject();
        String token = userJson.getString("accessToken");
        String account = userJson.getString("account");
        map.put("Content-Type", "application/json");
        // The access token goes into the Authorization header as it is stored.
        map.put("Authorization", token);

        RequestParams params = new RequestParams();
        user.put("account", account);
        user.put("programId", mVodProgram.getProgramID());
        String result = Util.str2HexStr(user.toString());
        JSONObject json = new JSONObject();
        json.put("data", result);
        params.add(json.toString());
        // The request runs on a new thread and the reply is handled on the main thread, where the
        // star view can be changed.
        AppServer.getInstance().fetchPost(preLoginUrl.concat(url), params, map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RetModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogTool.e(e.getMessage());
                    }

                    @Override
                    public void onNext(RetModel retModel) {
                        String msg = "", data = retModel.getMessage();
                        int code = 0;
                        try {
                            JSONObject object = new JSONObject(Util.hexStr2Str(data));
                            code = object.getInt("code");
                            msg = object.optString("msg");
                            // Any code other than 200 counts as not collected.
                            if (code == 200) {
                                JSONObject jsonObject = object.getJSONObject("data");
                                mIsCollect = jsonObject.getBoolean("collect");
                            } else {
                                mIsCollect = false;
                            }

                            if (mIsCollect) {
                                tv_star.setText(T.FontFace.tvStar.getFont());
                                tv_star.setTextColor(Color.RED);
                            } else {
                                tv_star.setText(T.FontFace.tvStarNo.getFont());
                                tv_star.setTextColor(Color.BLACK);
                            }
                        } catch (Exception e) {
                            LogTool.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Toggles the collection: the add endpoint when mIsCollect is false, else the delete endpoint,
     * with the same hex-wrapped body and headers as isCollect. Only a 200 reply flips mIsCollect
     * and the star; any other code leaves both unchanged and shows the server's msg. A failure of
     * the request itself is shown as a toast.
     */
    private void addOrDeletCollect() throws JSONException {
        String controllerModule = "/api/appapi/collect";
        String preLoginUrl = "https://tvhome-app.example";
        String strUrl = "";
        String userinfo = UserInfoModel.getInstance().getInfos();
        if (TextUtils.isEmpty(userinfo)) return;
        final JSONObject userJson = new JSONObject(userinfo);
        JSONObject user = new JSONObject();
        Map<String, String> map = new HashMap<>();
        String token = userJson.getString("accessToken");
        String account = userJson.getString("account");
        map.put("Content-Type", "application/json");
        map.put("Authorization", token);

        RequestParams params = new RequestParams();
        user.put("account", account);
        user.put("programId", mVodProgram.getProgramID());
        if (!mIsCollect) {
            strUrl = controllerModule.concat("/api/addProgramCollect");
            // The add request also carries the whole argument JSON under programName.
            user.put("programName", mObject);
        } else {
            strUrl = controllerModule.concat("/api/deleteProgramCollect");
        }
        String result = Util.str2HexStr(user.toString());
        JSONObject json = new JSONObject();
        json.put("data", result);
        params.add(json.toString());
        AppServer.getInstance().fetchPost(preLoginUrl.concat(strUrl), params, map)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RetModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogTool.e(e.getMessage());
                        toast(e.getMessage());
                    }

                    @Override
                    public void onNext(RetModel retModel) {
                        String msg = "", data = retModel.getMessage();
                        int code = 0;
                        try {
                            JSONObject object = new JSONObject(Util.hexStr2Str(data));
                            code = object.optInt("code");
                            msg = object.optString("msg");
                            if (code == 200) {
                                if (!mIsCollect) {
                                    tv_star.setText(T.FontFace.tvStar.getFont());
                                    tv_star.setTextColor(Color.RED);
                                } else {
                                    tv_star.setText(T.FontFace.tvStarNo.getFont());
                                    tv_star.setTextColor(Color.BLACK);
                                }
                                // Flipped after the star update, which reads the old value to
                                // choose the new look.
                                mIsCollect = !mIsCollect;
                            } else {
                                toast(msg);
                            }
                        } catch (Exception e) {
                            LogTool.e(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Builds the custom view of tab i: a 35 by 35 box showing i + 1, so tab 0 reads 1. The title's
     * hash code becomes its view id and is appended to btnId. The calls come in tab order, so the
     * btnId index equals the tab position. The current episode is drawn highlighted from the
     * start.
     */
    private View getTabView(int i) {

        LinearLayout ll = new LinearLayout(_mActivity);
        int pos = i + 1;
        try {
            TextView title = new TextView(_mActivity);
            ll.setBackground(null);
            ll.setGravity(Gravity.CENTER);
            ll.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            title.setGravity(Gravity.CENTER);
            title.setTextSize(MathUtils.pp2sp(_mActivity, 13));
            title.setText(String.valueOf(pos));
            title.setHeight(MathUtils.pp2dp(_mActivity, 35));
            title.setWidth(MathUtils.pp2dp(_mActivity, 35));

            btnId.add(title.hashCode());
            title.setId(title.hashCode());
            if (i == mCurrentIndex) {
                title.setBackgroundColor(Color.parseColor("#E1EDFB"));
                title.setTextColor(_mActivity.getResources().getColor(R.color.colorAccent));
            } else {
                title.setBackgroundColor(Color.parseColor("#C4F4F5F5"));
                title.setTextColor(_mActivity.getResources().getColor(R.color.ff_black3));
            }
            ll.addView(title);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
        return ll;
    }

    /**
     * Runs when a different tab becomes selected. It highlights the tab, makes its episode current
     * and drops any saved position so the new episode starts at 0. It then releases the old player
     * before initPlayer builds a new one, while onTabUnselected restores the previous tab through
     * tabNormal.
     */
    private void tabSelect(TabLayout.Tab tab) {
        try {
            View view = tab.getCustomView();
            int pos = tab.getPosition();
            TextView title = (TextView) view.findViewById(btnId.get(pos));
            title.setBackgroundColor(Color.parseColor("#E1EDFB"));
            title.setTextColor(_mActivity.getResources().getColor(R.color.colorAccent));
            mCurrentIndex = pos;
            mEpisodeId = tab.getPosition();
            mSecond = 0;  //播放位置 毫秒 切换集数清零
            mProgramItem = (VodProgramItem) tab.getTag();
            mVideoView.release();
            initPlayer(true);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * Restores the plain look of a tab's title, found through btnId by the tab's position.
     */
    private void tabNormal(TabLayout.Tab tab) {
        try {
            View view = tab.getCustomView();
            int pos = tab.getPosition();
            TextView title = (TextView) view.findViewById(btnId.get(pos));
            title.setBackgroundColor(Color.parseColor("#C4F4F5F5"));
            title.setTextColor(_mActivity.getResources().getColor(R.color.ff_black3));
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }

    }

    /**
     * Authorizes the current episode's stream. On success it sets up a new controller and points
     * the VideoView at the returned play URL, starting playback when isStart is true. Auth is
     * asynchronous, so the player is configured only in the callback, and mProgramItem must be set
     * before the call.
     */
    private void initPlayer(boolean isStart) {
        try {
            // The entry of the picked rate is used, else the first entry of the parsed movieUrl map.
            // Its key is the resolution id and its value the bitrate passed to auth.
            String movieUrl = mProgramItem.getMovieUrl();
            Map<String, String> moviesMap = StringUtil.listToMap(movieUrl);

            String resid = "";
            String bitrate = "";
            Iterator<String> itr = moviesMap.keySet().iterator();
            while (itr.hasNext()) {
                String id = itr.next();
                // Until a bitrate is taken, each entry is taken; after that, only entries whose
                // resolution id maps to mBitrateType replace it, so the last match wins. With type
                // 3 and entries of types 1 then 3, the second is played; with type 0 only the
                // first.
                if (bitrate.isEmpty() || (mBitrateType > 0 && OMCPlayerSettings.getInstance().getPlayerBitrateTypeWithResolutionId(id) == mBitrateType)) {
                    resid = id;
                    bitrate = moviesMap.get(resid);
                }
            }

            OMCPlayerSettings.getInstance().getPlayerBitrateTypeWithResolutionId(String.valueOf(resid));
            int priorityType = 4;
            OMCPlayerSettings.getInstance().setPriorityBitrate(priorityType);

            // On an auth error the message is logged and shown as a toast, and no play URL is set.
            OMCApiAuth.auth(mProgramItem.getMovieAssertId(), "", OMCApiAuth.AuthType.NORMAL, "", bitrate, "", OMCPortalParameter.getInstance().getToken(), OMCApiAuth.Operation.PLAY, 3, new OMCApiCallback<AuthResult>() {
                @Override
                public void onResponse(AuthResult authResult) {
                    // A new controller is made for each play so its title follows the episode; the
                    // state listener is added again on each play as well.
                    mController = new StandardVideoController(_mActivity);
                    mController.setTitle(mProgramItem.getTitleName());

                    mVideoView.setVideoController(mController);
                    mVideoView.setUrl(authResult.getPlayUrl());
                    mVideoView.setProgressManager(new ProgressManagerImpl());
                    mVideoView.addOnVideoViewStateChangeListener(mOnVideoViewStateChangeListener);
                    mVideoView.setPlayerFactory(ExoMediaPlayerFactory.create(_mActivity));


                    // The rate label follows mCurrentBitrate, which the rate dialog updates.
                    mController.showRate(mCurrentBitrate);
                    if (isStart) {
                        mVideoView.start();
                    }
                }

                @Override
                public void onError(OMCError omcError) {
                    LogTool.e(omcError.getErrorMsg());
                    toast(omcError.getErrorMsg());
                }
            });

            mBitrateList = OMCPlayerSettings.getInstance().getBitrateListByUrlAll(mProgramItem.getMovieUrl());
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }

    }


    /**
     * Reacts to play states. Errors release the player, the start of playing restores a saved
     * position, and completion moves on to the next episode. States 32 and 33 open the rate dialog
     * or go back.
     */
    private OnVideoViewStateChangeListener mOnVideoViewStateChangeListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {

        }

        @Override
        public void onPlayStateChanged(int playState) {
            LogTool.v("playState--" + playState + "--播放位置=" + mSecond);
            switch (playState) {
                case VideoView.STATE_ERROR: //播放出错
                    mVideoView.pause();
                    mVideoView.release();
                    break;
                case VideoView.STATE_IDLE: //播放未开始
                    // Clears every registered listener, this one included; initPlayer registers it
                    // again on its next successful auth.
                    mVideoView.clearOnVideoViewStateChangeListeners();
                    break;
                case VideoView.STATE_PLAYING: //正在播放中
                    // Only positions above one second are restored. A saved mSecond, from history
                    // or from a bitrate switch, is applied the first time the player reports it is
                    // playing, then cleared, so a resume carries on where it paused.
                    if (mSecond > 1000) {
                        mVideoView.seekTo(mSecond); //播放位置 毫秒
                        mSecond = 0;
                    }
                    break;
                case VideoView.STATE_PLAYBACK_COMPLETED: //播放完毕
                    mSecond = 0;
                    // After 250 ms the next episode starts by selecting its tab, which runs
                    // tabSelect. The last episode stops here: with 10 episodes and index 9, the
                    // check 9 > 9 fails.
                    RxUtils.timer(250, new RxUtils.IRxNext() {
                        @Override
                        public void doNext(long number) {
                            try {
                                if (mApiData.size() - 1 > mCurrentIndex) {
                                    LogTool.i("播放完毕，下一集");
                                    mVideoView.release();
                                    mCurrentIndex += 1;
                                    mTabLayout.getTabAt(mCurrentIndex).select();
                                    //调整列表
                                    resetWrapViews();
                                }
                            } catch (Exception e) {
                            }
                        }
                    });
                    break;
                case 32: //选择清晰度
                    showBitrate();
                    break;
                case 33: //返回
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    /**
     * The history event is posted before pausing, so it records the position at which playback
     * stopped.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            postEvent("omc_history");
            if (mVideoView != null) {
                LogTool.w("mVideoView--onPause");
                mVideoView.pause();
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * The star is refreshed on each resume, for example after returning from login; the tv_star
     * check skips this before the views exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mVideoView != null) {
                LogTool.w("mVideoView--onResume");
                mVideoView.resume();
            }
            if (tv_star != null) {
                isCollect();
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * Unsubscribes this fragment from RxBus, releases the player, then triggers the activity's
     * back handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            RxBus.getInstance().unSubscribe(this);
            if (mVideoView != null) {
                LogTool.w("onDestroy--release");
                mVideoView.release();
            }
            getActivity().onBackPressed();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * Opens the rate dialog with the current label. Each choice saves the position, updates the
     * label and type, releases the player and restarts it 500 ms later. initPlayer then picks the
     * matching entry, and the playing state seeks back to the saved position: a switch at 754321
     * ms resumes there, while one at 800 ms starts over.
     */
    private void showBitrate() {
        DialogUtil.dialogVideoRate(_mActivity, new OnRateClickListener() {
            @Override
            public void OnRateFirstClick() {
                mCurrentBitrate = "省流";
                mBitrateType = 1;
                mSecond = (int) mVideoView.getCurrentPosition();
                mController.showRate(mCurrentBitrate);
                mVideoView.release();
                RxUtils.timer(500, new RxUtils.IRxNext() {
                    @Override
                    public void doNext(long aLong) {
                        initPlayer(true);
                    }
                });
            }

            @Override
            public void onRateSecClcik() {
                mCurrentBitrate = "高清";
                mBitrateType = 2;
                mSecond = (int) mVideoView.getCurrentPosition();
                mController.showRate(mCurrentBitrate);
                mVideoView.release();
                RxUtils.timer(500, new RxUtils.IRxNext() {
                    @Override
                    public void doNext(long aLong) {
                        initPlayer(true);
                    }
                });
            }

            @Override
            public void onRateThirdClcik() {
                mCurrentBitrate = "超清";
                mBitrateType = 3;
                mSecond = (int) mVideoView.getCurrentPosition();
                mController.showRate(mCurrentBitrate);
                mVideoView.release();
                RxUtils.timer(500, new RxUtils.IRxNext() {
                    @Override
                    public void doNext(long aLong) {
                        initPlayer(true);
                    }
                });

            }
        }, mCurrentBitrate).show();
    }

    /**
     * Back is consumed only when the video view handles it; otherwise false lets the base fragment
     * handle it.
     */
    @Override
    public boolean onBackPressedSupport() {

        if (mVideoView.onBackPressed()) {
            return true;
        }

        return false;
    }

    /**
     * Handles the star (collect), share and cast buttons. Collecting and casting need a valid
     * token; without one the user is sent to the MenuMore route titled 登录, and nothing else
     * happens.
     */
    @Override
    public void onClick(View v) {
        if (v == tv_star) {//收藏
            try {
                if (!UserInfoModel.getInstance().validToken()) {
                    Intent intent = new Intent(_mActivity, ReactRouteActivity.class);
                    Bundle bundle = new Bundle();
                    JSONObject object = new JSONObject();
                    bundle.putString("routeName", "MenuMore");
                    JSONObject intent2 = new JSONObject();
                    object.put("title", "登录");
                    intent2.put("intent", "ActivityTV");
                    object.put("item", intent2);
                    bundle.putString("routeParams", object.toString());

                    intent.putExtra("Bundle", bundle);
                    startActivity(intent);
                    return;
                }
                addOrDeletCollect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == tv_share) {//分享
            // The share sheet gets the cover URL.
            DFShareBottomFrag dfShareBottomFrag = new DFShareBottomFrag();
            dfShareBottomFrag.setImgUrl(mIcon);
            dfShareBottomFrag.show(getFragmentManager(), null);

        } else if (v == tv_touping) {//投屏
            try {
                if (!UserInfoModel.getInstance().validToken()) {
                    Intent intent = new Intent(_mActivity, ReactRouteActivity.class);
                    Bundle bundle = new Bundle();
                    JSONObject object = new JSONObject();
                    bundle.putString("routeName", "MenuMore");
                    JSONObject intent2 = new JSONObject();
                    object.put("title", "登录");
                    intent2.put("intent", "ActivityTV");
                    object.put("item", intent2);
                    bundle.putString("routeParams", object.toString());

                    intent.putExtra("Bundle", bundle);
                    startActivity(intent);
                    return;
                }

                // This local shadows the field and holds seconds, since the cast media takes
                // seconds: 754321 ms becomes 754. The field mSecond is left untouched.
                long mSecond = mVideoView.getCurrentPosition() / 1000;
                //创建点播投屏媒体，播放位置 秒
                String providerId = "";
                // An episode without a provider id falls back to its preview provider id.
                if (TextUtils.isEmpty(mProgramItem.getProviderId())) {
                    providerId = mProgramItem.getPreviewProviderId();
                } else providerId = mProgramItem.getProviderId();
                OMCInterMedia media = OMCInterMedia.getVodMedia(mSecond, mProgramItem.getMovieAssertId(), providerId);
                LogTool.i("vod()" + mProgramItem.getEpisodeName() + "|providerId=" + providerId);
                OMCInterSession.getInstance().sendInterCommand(OMCInterCommand.pushCommand(media), new OMCSendCallback() {
                    @Override
                    public void onResponse(OMCInterRes omcInterRes) {
                        try {
                            if (omcInterRes != null) {
                                // projectionSave records status 0 for a push that got a response,
                                // and status 1 for a null response or an error.
                                projectionSave(0);
                                toast("投屏成功");
                            } else {
                                projectionSave(1);
                            }
                            LogTool.i("vod()" + omcInterRes.getPullStr().toString());
                        } catch (Exception e) {
                            LogTool.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(OMCError omcError) {
                        try {
                            // This error code leads to a dialog offering to open the 机顶盒管理 route,
                            // and that path records no projectionSave. Other errors are shown as a
                            // toast and recorded with status 1.
                            if (omcError.getErrorCode() == -50002) {
                                DialogUtil.dialogAsk(_mActivity, "您尚未绑定机顶盒", new OnAskClickListener() {
                                    @Override
                                    public void onSure() {
                                        try {
                                            //跳转到绑定页面
                                            Intent intent = new Intent(_mActivity, ReactRouteActivity.class);
                                            Bundle bundle = new Bundle();
                                            JSONObject object = new JSONObject();
                                            bundle.putString("routeName", "MenuMore");
                                            JSONObject intent2 = new JSONObject();
                                            object.put("title", "机顶盒管理");
                                            intent2.put("intent", "ActivityTV");
                                            object.put("item", intent2);
                                            bundle.putString("routeParams", object.toString());

                                            intent.putExtra("Bundle", bundle);
                                            startActivity(intent);
                                        } catch (Exception e) {

                                        }
                                    }
                                }).show();
                            } else {
                                toast(omcError.getErrorMsg());
                                projectionSave(1);
                            }
                            LogTool.i("OMCError()" + omcError.getErrorMsg());
                        } catch (Exception e) {
                            LogTool.e(e.getMessage());
                        }
                    }
                });
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }
        }
    }

    /**
     * Posts a projectionSave event on RxBus. It carries, as JSON text, the program name, the given
     * status and the current device's URI. Any exception, such as one from reading the device, is
     * logged and nothing is posted.
     */
    private void projectionSave(int status) {
        try {
            OMCInterDevice curDevice = OMCInterUtils.curDevice();
            JSONObject object = new JSONObject();
            object.put("name", mVodProgram.getProgramName());
            object.put("status", status);
            object.put("number", curDevice.getDeviceURI());
            object.put("system", 1);
            object.put("type", 0);
            RNEvent rnEvent = new RNEvent("projectionSave");
            rnEvent.put("data", object.toString());
            RxBus.getInstance().post(rnEvent);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }

    }

    /**
     * Writes the current position (ms) and the episode playing into mObject under the keys onCreate
     * reads, "second" and "episodeId". The posted VodProgram JSON can then reopen this screen at
     * the same episode and place.
     */
    private void postEvent(String event_name) {
        try {
            RNEvent rnEvent = new RNEvent(event_name);
            if (mVideoView != null)
                mObject.put("second", mVideoView.getCurrentPosition());
            // Before the episodes load, mTabLayout is null, so episodeId keeps the value from the
            // arguments.
            if (mTabLayout != null)
                mObject.put("episodeId", mCurrentIndex);

            rnEvent.put("live", false);
            rnEvent.put("VodProgram", mObject.toString());
            RxBus.getInstance().post(rnEvent);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }

    }
}
