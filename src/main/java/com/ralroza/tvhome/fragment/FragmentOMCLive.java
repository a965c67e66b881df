/*
 * Shows one live channel and plays either its live stream or a replay of a programme from its
 * guide, with day tabs over programme lists, a favourite toggle, sharing and casting to a device.
 * Start-up runs from onLazyInitView through initView and initTab to initTodayEpg, which fetches
 * the day's guide and picks the programme to select; its callback then calls initViewPager, which
 * builds the day pages and starts live play or replay. initPlayer chooses a source URL, sends it
 * to OMCApiAuth, and setPlayer plays the URL the auth reply returns. The fields mIsLive, curEpg,
 * curEpgId, mEpgId, mSecond and mAbsoluteTime decide between live and replay and where to seek.
 * RxBus events, player callbacks and the rate dialog all change these fields. Favourite state
 * travels as hex-encoded JSON posts, and pausing posts a history event with the playback position.
 */
package com.ralroza.tvhome.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.RNEvent;
import com.app.ffcs.model.RetModel;
import com.app.ffcs.model.RxSticky;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.rxjava.RxUtils;
import com.app.ffcs.server.AppServer;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.LogTool;
import com.app.ffcs.utils.MathUtils;
import com.app.ffcs.utils.TimeUtils;
import com.app.ffcs.utils.Util;
import com.app.ffcs.view.ReactRouteActivity;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.L;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;
import com.ralroza.tvhome.custom.CustomViewPager;
import com.ralroza.tvhome.custom.T;
import com.ralroza.tvhome.custom.ViewPagerAdapter;
import com.ralroza.tvhome.fragment.child.ChildLiveList;
import com.ralroza.tvhome.listener.OnAskClickListener;
import com.ralroza.tvhome.listener.OnRateClickListener;
import com.ralroza.tvhome.model.UserInfoModel;
import com.ralroza.tvhome.utils.DialogUtil;
import com.ralroza.tvhome.utils.OMCInterUtils;
import com.brirevio.www.omcsdk.omcInter.OMCInterSession;
import com.brirevio.www.omcsdk.omcInter.callback.OMCSendCallback;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterCommand;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterDevice;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterMedia;
import com.brirevio.www.omcsdk.omcInter.data.OMCInterRes;
import com.brirevio.www.omcsdk.omcapi.OMCApiAuth;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiLive;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveCategory;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentOMCLive extends BaseSwipeBackFragment implements View.OnClickListener {

    private View mView;
    private TabLayout mTabLayout;
    private String TAG = FragmentOMCLive.class.getSimpleName();
    private VideoView mVideoView;
    private TextView tv_touping, tv_star, tv_share, tv_title;
    /**
     * Favourite state as last reported by the server; addOrDelCollect picks add or delete from it
     * and flips it only after a reply with code 200.
     */
    private boolean mIsCollect = false;

    private StandardVideoController mController;
    /**
     * Label shown on the controller's rate button and passed to the rate dialog as the current
     * choice; initPlayer selects URLs by mBitrateType, not by this text.
     */
    private String mCurrentBitrate = "高清";
    /**
     * Bitrate type of the rate picked in the rate dialog (1 省流, 2 高清, 3 超清), 0 until one is
     * picked. initPlayer plays the URL entry of that type.
     */
    private int mBitrateType = 0;

    /**
     * True for the channel's live stream, false for a replay of curEpg; initPlayer picks its URL
     * source and the auth mode from it.
     */
    private boolean mIsLive = true;
    /**
     * Index of the day tab and page to show; initTab sets it to the tab whose date equals
     * currentDate, and bus events overwrite it with their tag.
     */
    private int mCurrentIndex = 0;
    private CustomViewPager mViewPager;
    /**
     * Filled by initViewPager with one page per entry of mWeekDays, in the same order.
     */
    private List<SupportFragment> mFragments = new ArrayList<>();
    private List<Integer> btnId = new ArrayList<>();
    /**
     * Days shown as tabs and pages; tab i, page i and the index passed to the i-th ChildLiveList
     * all refer to the same entry.
     */
    private List<TimeUtils.WeekDay> mWeekDays = TimeUtils.getFeturePast();

    /**
     * Channel from the arguments; when it is null, initTab loads no guide, so the pager and player
     * are never set up.
     */
    private LiveChannel mLiveChannel;
    private LiveCategory mLiveCategory;
    private LinearLayout frame_player;
    /**
     * Icon from the category JSON, handed to the share sheet.
     */
    private String mIcon = "";
    /**
     * Id of the programme airing now, set only by initTodayEpg when no start time was requested;
     * curEpgId equal to it means the selection is live.
     */
    private String mEpgId = "";
    /**
     * Id of the programme currently selected, live or replay; compared with mEpgId to choose
     * between live and replay.
     */
    private String curEpgId = "";
    /**
     * Category JSON parsed from the arguments; it is sent as channelName when adding a favourite,
     * and postEvent writes position fields into it.
     */
    private JSONObject mObject;
    /**
     * Programme currently selected; null until the guide reply or a bus event sets it, and the
     * replay paths read it directly.
     */
    private Epg curEpg = null;
    /**
     * Start time requested by the caller, in the same form as programme start times; when it is
     * not empty, the screen opens in replay instead of live.
     */
    private String mStartTime = null;
    /**
     * Time to seek to once a replay starts playing; set from the arguments or from the guide
     * fallback, and cleared when another programme is picked from a list.
     */
    private String mAbsoluteTime = null;


    /**
     * Date whose guide is loaded, as yyyyMMdd; initTab replaces it with the first eight characters
     * of mStartTime when a start time is given.
     */
    private String currentDate = TimeUtils.getStringToday("yyyyMMdd");
    /**
     * Position in ms saved before a rate switch so that the restarted player can seek back to it;
     * resetPlayBack sets it to 0 when a replay starts.
     */
    private int mSecond;
    /**
     * Set when an error restarted the player, cleared once it plays: a second error in a row
     * leaves the player released.
     */
    private boolean mIsRestarted = false;

    /**
     * liveCategory is a JSON string; onCreate reads startTime, absoluteTime, icon and categoryId
     * from it and keeps the whole object in mObject.
     */
    public static FragmentOMCLive newInstance(String liveCategory, LiveChannel liveChannel) {
        Bundle args = new Bundle();
        args.putString("LiveCategory", liveCategory);
        args.putParcelable("LiveChannel", liveChannel);
        FragmentOMCLive fragment = new FragmentOMCLive();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // A parse failure is only logged, so any field not yet assigned keeps its default; for
            // example, invalid JSON leaves mObject null and mStartTime null.
            try {
                mLiveChannel = (LiveChannel) arguments.getParcelable("LiveChannel");
                String liveCategory = arguments.getString("LiveCategory");
                mObject = new JSONObject(liveCategory);
                mLiveCategory = new LiveCategory();
                // optString with a default of "" gives an empty string for a missing key, which
                // TextUtils.isEmpty treats the same as null later on.
                mStartTime = mObject.optString("startTime", "");
                mAbsoluteTime = mObject.optString("absoluteTime", "");
                mIcon = mObject.optString("icon", "");
                mLiveCategory.setCategoryId(mObject.optString("categoryId", ""));
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.omc_frag_live, container, false);
        frame_player = mView.findViewById(R.id.frame_player);
        mVideoView = mView.findViewById(R.id.play_omc);
        tv_touping = mView.findViewById(R.id.tv_touping);
        tv_star = mView.findViewById(R.id.tv_star);
        tv_share = mView.findViewById(R.id.tv_share);
        tv_title = mView.findViewById(R.id.tv_title);
        mTabLayout = mView.findViewById(R.id.liveTab);
        mViewPager = mView.findViewById(R.id.mViewPager);

        tv_star.setOnClickListener(this);
        tv_share.setOnClickListener(this);
        tv_touping.setOnClickListener(this);

        return attachToSwipeBack(mView);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        try {
            // Outside the allowed area the user gets a toast and the whole activity finishes
            // before anything else is set up.
            boolean areaControl = UserInfoModel.getInstance().isInArea();
            if (!areaControl) {
                String tips_cant_watch = getString(R.string.tips_cant_watch);
                LogTool.i(tips_cant_watch);
                toast(tips_cant_watch);
                getActivity().finish();
                return;
            }
            // The player height is 0.625 of the screen width, a 16:10 box; a width of 1080 pixels
            // gives a height of 675.
            int maxHeight = (int) (AppUtils.getScreenWidth(_mActivity) * 0.625);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight);
            frame_player.setLayoutParams(layoutParams);
            // Only the OMCLIVE_backtime op is handled; it carries the programme picked in a day
            // list and that list's day index as tag, which becomes mCurrentIndex.
            doSubscribe(new RxBus.RxNext() {
                @Override
                public void doNext(RxSticky rnSticky) {
                    switch (rnSticky.getOp()) {
                        case "OMCLIVE_backtime":
                            curEpg = (Epg) rnSticky.get("epg");
                            int tag = (int) rnSticky.get("tag");
                            curEpgId = curEpg.getEpgId();
                            mCurrentIndex = tag;
                            // Picking the programme that airs now returns to the live stream. Any
                            // other programme starts replay from its beginning, because
                            // mAbsoluteTime is cleared here and resetPlayBack zeroes mSecond, so
                            // no seek is made.
                            if (curEpgId.equals(mEpgId)) {
                                if (mVideoView != null) {
                                    mVideoView.release();
                                    mIsLive = true;
                                    initPlayer();
                                }
                            } else {
                                mAbsoluteTime = null;
                                resetPlayBack(curEpg);
                            }
                            break;
                    }
                }
            });
            initView();
            // isCollect can throw on stored user info that lacks a required key; the catch below
            // only logs it.
            isCollect();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    private void initView() {
        // Icons are font glyphs drawn as text with mFont; the star starts as the empty glyph in
        // black until isCollect's reply sets the real state.
        try {
            if (mLiveChannel != null) {
                tv_title.setText(mLiveChannel.getChannelName());
            }
            tv_touping.setTypeface(mFont);
            tv_touping.setTextSize(MathUtils.pp2sp(_mActivity, 22));
            tv_touping.setText(T.FontFace.tvTouPing.getFont());

            tv_star.setTypeface(mFont);
            tv_star.setTextSize(MathUtils.pp2sp(_mActivity, 22));
            tv_star.setText(T.FontFace.tvStarNo.getFont());
            tv_star.setTextColor(Color.BLACK);

            tv_share.setTypeface(mFont);
            tv_share.setTextSize(MathUtils.pp2sp(_mActivity, 22));
            tv_share.setText(T.FontFace.tvShare.getFont());

            initTab();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    private void initTab() {
        try {
            if (!TextUtils.isEmpty(mStartTime)) {
                // With a requested start time, both the guide request and the selected tab use
                // that date instead of today.
                currentDate = mStartTime.substring(0, 8);
            }
            mTabLayout.getLayoutParams().height = MathUtils.pp2dp(_mActivity, 60);
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // The tab text is the weekday, a newline and the day, and the tag is the list index.
            // When no day matches currentDate, mCurrentIndex keeps its earlier value, which starts
            // at 0.
            for (int i = 0; i < mWeekDays.size(); i++) {
                TabLayout.Tab tab = mTabLayout.newTab();
                tab.setTag(i);
                TimeUtils.WeekDay weekDay = mWeekDays.get(i);
                String week = weekDay.week;
                String date = weekDay.day;
                String text = "\n" + date;
                mTabLayout.addTab(tab.setText(week + text));
                if (currentDate.equals(weekDay.date)) {
                    mCurrentIndex = i;
                }
            }
            // initTodayEpg continues the chain through its callback, which calls initViewPager.
            if (mLiveChannel != null) {
                initTodayEpg();
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * Builds one ChildLiveList per day. Each gets the channel id, that day's date, the page index
     * and mEpgId, so mEpgId must already be set by initTodayEpg before this runs.
     */
    private void initViewPager() {
        try {
            List<String> titles = new ArrayList<>();
            int index = 0;
            for (TimeUtils.WeekDay weekDay : mWeekDays) {
                String date = weekDay.day;
                String str = "\n" + date;
                String week = weekDay.week;
                String currentDate = weekDay.date;
                ChildLiveList childLiveList = ChildLiveList.newInstance(mLiveChannel.getChannelId(), currentDate, index, mEpgId);
                mFragments.add(childLiveList);
                titles.add(week + str);
                index++;
            }
            // An offscreen limit equal to the day count keeps every day page created rather than
            // recreated on swipe.
            mViewPager.setOffscreenPageLimit(mWeekDays.size());
            mViewPager.setAdapter(new ViewPagerAdapter(getFragmentManager(), mFragments, titles));
            mViewPager.setCanScroll(true);
            mViewPager.setCurrentItem(mCurrentIndex);
            // setupWithViewPager fills the tabs from the adapter's titles, which use the same
            // weekday-newline-day text that initTab built.
            mTabLayout.setupWithViewPager(mViewPager);

            // A requested start time opens the replay of the curEpg chosen by initTodayEpg. A 600
            // ms timer then posts playNormalResetMenu with the day index and programme id.
            if (!TextUtils.isEmpty(mStartTime)) {
                resetPlayBack(curEpg);
                RxUtils.timer(600, new RxUtils.IRxNext() {
                    @Override
                    public void doNext(long aLong) {
                        RxSticky rxSticky=new RxSticky("playNormalResetMenu");
                        rxSticky.put("tag",mCurrentIndex);
                        rxSticky.put("epgId",curEpgId);
                        RxBus.getInstance().post(rxSticky);
                    }
                });
            } else {
                mIsLive = true;
                initPlayer();
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    private void initTodayEpg() {
        // The guide covers currentDate from 000000 to 240000. Both the success and error callbacks
        // end in initViewPager, so the pager and player start even without a guide.
        OMCApiLive.getEpgs(mLiveChannel.getChannelId(), currentDate + "000000", currentDate + "240000", new OMCApiCallback<List<Epg>>() {
            @Override
            public void onResponse(List<Epg> response) {
                if (response != null) {
                    try {
                        // The current time, with its space removed, is parsed as one number and
                        // compared numerically with each programme's start and end times.
                        String currentTime = TimeUtils.getStringToday(null).replace(" ", "");
                        long currT = Long.parseLong(currentTime);
                        if (response.size() > 0) {
                            int position = 0;
                            for (Epg epg : response) {
                                long epgStartTime = Long.parseLong(epg.getStartTime());
                                long epgEndTime = Long.parseLong(epg.getEndTime());
                                // With a requested start, the loop stops at the programme starting
                                // exactly then, which becomes curEpg. Without one, it stops at the
                                // programme airing now, which also sets mEpgId.
                                if (!TextUtils.isEmpty(mStartTime)) {
                                    long mStartTimeTemp = Long.parseLong(mStartTime);
                                    String startTime = epg.getStartTime();
                                    if (startTime.equals(mStartTime)) {
                                        curEpg = epg;
                                        curEpgId = epg.getEpgId();
                                        break;
                                    } else if (epgStartTime <= mStartTimeTemp && mStartTimeTemp < epgEndTime) {
                                        break;
                                    }
                                } else if (epgStartTime <= currT && currT <= epgEndTime) {
                                    curEpg = epg;
                                    mEpgId = curEpg.getEpgId();
                                    curEpgId = mEpgId;
                                    break;
                                }
                                position++;
                            }
                            // position is the index where the scan stopped, or the list size if
                            // the scan ran to the end. The fallback takes the next entry, clamped
                            // to the last. For 5 entries, a stop at 2 gives 3, and a full run (5)
                            // gives 4. That entry's start time becomes mAbsoluteTime for the seek
                            // on play.
                            if (curEpg == null) {
                                position = position >= response.size() - 1 ? response.size() - 1 : position + 1;
                                curEpg = response.get(position);
                                curEpgId = curEpg.getEpgId();
                                mAbsoluteTime = curEpg.getStartTime();
                            }
                        }
                    } catch (Exception e) {
                        LogTool.e(e.getMessage());
                    }
                } else {
                    LogTool.w("--OMCLiveEpgs----无数据");
                }
                initViewPager();
            }

            @Override
            public void onError(OMCError error) {
                initViewPager();
                LogTool.e(error.getErrorMsg() + "错误");
            }
        });
    }


    /**
     * 是否收藏
     */
    private void isCollect() throws Exception {
        // Does nothing when no user info is stored. accessToken and account are read with
        // getString, so a missing key throws JSONException to the caller.
        String infos = UserInfoModel.getInstance().getInfos();
        if (TextUtils.isEmpty(infos)) {
            return;
        }
        JSONObject jsonResult = new JSONObject(infos);
        JSONObject jsonObject = new JSONObject();
        Map<String, String> headers = new HashMap<>();
        String accessToken = jsonResult.getString("accessToken");
        String account = jsonResult.getString("account");
        // The access token goes as the Authorization header. The body is {"data": hex text of
        // {account, channelId}}, built with Util.str2HexStr.
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", accessToken);
        RequestParams params = new RequestParams();
        jsonObject.put("account", account);
        jsonObject.put("channelId", mLiveChannel.getChannelId());
        String str = Util.str2HexStr(jsonObject.toString());
        JSONObject paramObj = new JSONObject();
        paramObj.put("data", str);
        params.add(paramObj.toString());
        // The request runs on a new thread, and the reply is handled on the main thread, where the
        // star view can be changed.
        AppServer.getInstance()
                .fetchPost("https://app.example/api/appapi/collect/api/channelIsCollect", params, headers)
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
                        String message = retModel.getMessage();
                        try {
                            // The reply message is hex text too and is decoded before parsing. A
                            // code of 200 takes data.collect; any other code clears the flag and
                            // shows msg as a toast.
                            message = Util.hexStr2Str(message);
                            JSONObject jsonObject = new JSONObject(message);
                            int code = jsonObject.getInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                mIsCollect = data.getBoolean("collect");
                            } else {
                                mIsCollect = false;
                                toast(msg);
                            }
                            // The star glyph and colour always follow the flag: the filled glyph
                            // in red when collected, the empty glyph in black when not.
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
     * Toggles the favourite for the channel using the same header and hex wrapping as isCollect.
     * The flag and the star change only on a reply with code 200; any other code just shows msg.
     */
    private void addOrDelCollect() throws JSONException {
        String infos = UserInfoModel.getInstance().getInfos();
        if (TextUtils.isEmpty(infos)) {
            return;
        }
        JSONObject jsonResult = new JSONObject(infos);
        JSONObject jsonObject = new JSONObject();
        Map<String, String> headers = new HashMap<>();
        String accessToken = jsonResult.getString("accessToken");
        String account = jsonResult.getString("account");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", accessToken);
        RequestParams params = new RequestParams();

        jsonObject.put("account", account);
        jsonObject.put("channelId", mLiveChannel.getChannelId());
        String path = "https://app.example/api/appapi/collect/api/addLiveCollect";
        // Adding sends mObject as channelName, so the whole category object is embedded in the hex
        // body. Deleting sends only account and channelId, to the delete path.
        if (!mIsCollect) {
            jsonObject.put("channelName", mObject);
        } else {
            path = "https://app.example/api/appapi/collect/api/deleteLiveCollect";
        }
        String str = Util.str2HexStr(jsonObject.toString());
        JSONObject paramObj = new JSONObject();
        paramObj.put("data", str);
        params.add(paramObj.toString());
        AppServer.getInstance().fetchPost(path, params, headers)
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
                        String message = retModel.getMessage();
                        try {
                            message = Util.hexStr2Str(message);
                            JSONObject jsonObject = new JSONObject(message);
                            // optInt yields 0 for a missing code, which falls into the failure
                            // branch.
                            int code = jsonObject.optInt("code");
                            String msg = jsonObject.optString("msg");
                            if (code == 200) {
                                if (!mIsCollect) {
                                    tv_star.setText(T.FontFace.tvStar.getFont());
                                    tv_star.setTextColor(Color.RED);
                                } else {
                                    tv_star.setText(T.FontFace.tvStarNo.getFont());
                                    tv_star.setTextColor(Color.BLACK);
                                }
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
     * Clears listeners first because setPlayer adds mOnVideoViewStateChangeListener on every call.
     * Without this, each rate switch or live/replay change would stack another copy. The entry of
     * the picked rate is used, else the first entry the map's iterator yields. An empty map leaves
     * playUrl as "" and auth is still requested.
     */
    private void initPlayer() {
        try {
            mVideoView.clearOnVideoViewStateChangeListeners();
            Map<String, String> urlMapFile = new HashMap<>();
            String epgId = "";
            // Replay takes curEpg's history URLs and sends its epg id to auth. Live takes the
            // channel's URL map and sends an empty epg id.
            if (!mIsLive) {
                epgId = curEpg.getEpgId();
                urlMapFile = StringUtil.listToMap(curEpg.getHistoryUrls());
            } else {
                urlMapFile = StringUtil.listToMap(mLiveChannel.getChannelUrlMap());
            }
            Iterator<String> iterator = urlMapFile.keySet().iterator();
            String resolutionId = "";
            String playUrl = "";
            // The first key always fills playUrl. A later key replaces it only when a rate is
            // picked and its bitrate type matches, so the last matching key wins. With
            // mBitrateType 0, the first key yielded stays.
            while (iterator.hasNext()) {
                String id = iterator.next();
                if (playUrl.isEmpty() || (mBitrateType > 0 && OMCPlayerSettings.getInstance().getPlayerBitrateTypeWithResolutionId(id) == mBitrateType)) {
                    resolutionId = id;
                    playUrl = urlMapFile.get(resolutionId);
                }
            }
            OMCPlayerSettings.getInstance().getPlayerBitrateTypeWithResolutionId(String.valueOf(resolutionId));
            OMCPlayerSettings.getInstance().setPriorityBitrate(4);
            // Auth receives the chosen URL, the epg id and 0 for live or 2 for replay. setPlayer
            // plays the URL from the auth reply, not playUrl. On an auth error only a toast is
            // shown and nothing is played.
            OMCApiAuth.auth("", mLiveChannel.getChannelId(), OMCApiAuth.AuthType.NORMAL, "", playUrl, epgId, "",
                    OMCApiAuth.Operation.PLAY,
                    mIsLive ? 0 : 2,
                    new OMCApiCallback<AuthResult>() {
                        @Override
                        public void onResponse(AuthResult response) {
                            LogTool.w(response.getPlayUrl());
                            setPlayer(mIsLive, response.getPlayUrl());
                        }

                        @Override
                        public void onError(OMCError error) {
                            toast(error.getErrorMsg());
                        }
                    });
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }


    /**
     * Switches to replay of curEpg, read from the field. Zeroing mSecond leaves mAbsoluteTime as
     * the only source of a seek once playback starts.
     */
    private void resetPlayBack(Epg mEpg) {
        try {
            mIsLive = false;
            // Releasing before initPlayer lets the auth callback install a new controller and URL
            // on a stopped view.
            mVideoView.release();
            mSecond = 0;
            initPlayer();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * A single listener instance handles both screen-mode changes and play states; the plain
     * numbers 31 to 33 arrive through the same play-state callback.
     */
    private OnVideoViewStateChangeListener mOnVideoViewStateChangeListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            switch (playerState) {
                // back from full screen to the normal player
                case VideoView.PLAYER_NORMAL:
                    try {
                        // Leaving full screen reselects the current day page. After a 1 s timer it
                        // posts playNormalResetMenu with mCurrentIndex and curEpgId, the same
                        // event initViewPager posts.
                        mViewPager.setCurrentItem(mCurrentIndex);
                        RxUtils.timer(1000, new RxUtils.IRxNext() {
                            @Override
                            public void doNext(long aLong) {
                                RxSticky rxSticky = new RxSticky("playNormalResetMenu");
                                rxSticky.put("tag", mCurrentIndex);
                                rxSticky.put("epgId", curEpgId);
                                RxBus.getInstance().post(rxSticky);
                            }
                        });
                    } catch (Exception e) {
                        LogTool.e(e.getMessage());
                    }
                    break;
                // full screen
                case VideoView.PLAYER_FULL_SCREEN:
                    LogTool.v("全屏");
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(int playState) {
            switch (playState) {
                // playback completed
                case VideoView.STATE_PLAYBACK_COMPLETED:
                    // When playback completes, the same selection starts again: the live stream if
                    // the selected programme is the live one, otherwise curEpg's replay through
                    // resetPlayBack.
                    if (curEpgId.equals(mEpgId)) {
                        if (mVideoView != null) {
                            mVideoView.release();
                            mIsLive = true;
                            initPlayer();
                        }
                    } else {
                        resetPlayBack(curEpg);
                    }
                    break;
                // prepared
                case VideoView.STATE_PREPARED:
                    int[] videoSize = mVideoView.getVideoSize();
                    L.d("视频宽：" + videoSize[0]);
                    L.d("视频高：" + videoSize[1]);
                    break;
                // playing: jump to the requested position
                case VideoView.STATE_PLAYING:
                    mIsRestarted = false;
                    LogTool.w("mAbsoluteTime=" + mAbsoluteTime);
                    // mAbsoluteTime takes precedence over mSecond. The offset is the clock time
                    // between the two timestamp strings. For example, a start ending 100000 and an
                    // absolute time ending 100130 give 90000 ms, which is passed to seekTo.
                    if (!TextUtils.isEmpty(mAbsoluteTime)) {
                        long startLong = TimeUtils.str2Long(curEpg.getStartTime(), "yyyyMMddHHmmss");
                        long endLong = TimeUtils.str2Long(mAbsoluteTime, "yyyyMMddHHmmss");
                        // The cast to int holds offsets up to about 24.8 days of milliseconds,
                        // well past the length of a single day's guide.
                        int duration = (int) (endLong - startLong);
                        LogTool.w("mAbsoluteTime--second" + duration);
                        mVideoView.seekTo(duration);
                    } else if (mSecond > 1000) {
                        mVideoView.seekTo(mSecond);
                    }
                    break;
                // error: restart playback once
                case VideoView.STATE_ERROR:
                    // Releases and starts again with the URL already set on the view, unless it
                    // failed again before it played.
                    mVideoView.release();
                    // mIsRestarted is cleared again when the player reaches STATE_PLAYING, so each
                    // later successful start allows one more retry.
                    if (!mIsRestarted) {
                        mIsRestarted = true;
                        mVideoView.start();
                    }
                    break;
                // controller menu button
                case 31:
                    // The menu dialog receives the channel, the day index and the selected
                    // programme id.
                    DFOMCLiveMenu dfMenu = new DFOMCLiveMenu();
                    dfMenu.setLiveChannel(mLiveChannel);
                    dfMenu.setCurrentIndex(mCurrentIndex);
                    dfMenu.setEpgId(curEpgId);
                    dfMenu.show(getFragmentManager(),null);
                    break;
                // controller bitrate button
                case 32:
                    showBitrate();
                    break;
                // controller back button
                case 33:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };


    /**
     * Every play builds a new controller, in live or back-see mode. It wires the URL, progress
     * manager, state listener and Exo player factory into the view before start, and shows the
     * current rate label on the new controller.
     */
    private void setPlayer(boolean isLive, String playUrl) {
        try {
            mController = new StandardVideoController(_mActivity);
            if (isLive) {
                mController.setLive();
            } else {
                mController.setBackSee();
            }
            mVideoView.setVideoController(mController);
            mVideoView.setUrl(playUrl);
            mVideoView.setProgressManager(new ProgressManagerImpl());
            mVideoView.addOnVideoViewStateChangeListener(mOnVideoViewStateChangeListener);
            mVideoView.setPlayerFactory(ExoMediaPlayerFactory.create(_mActivity));
            mController.showRate(mCurrentBitrate);
            mVideoView.start();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            postEvent("omc_history");
            if (mVideoView != null) {
                mVideoView.pause();
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-reads the favourite state from the server on every resume; tv_star is null before
            // onCreateView has run.
            if (mVideoView != null) {
                mVideoView.resume();
            }
            if (tv_star != null) {
                isCollect();
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        // Removes this fragment's bus subscriptions and releases the player before calling the
        // activity's back handling.
        super.onDestroy();
        try {
            RxBus.getInstance().unSubscribe(this);
            if (mVideoView != null) {
                mVideoView.release();
            }
            getActivity().onBackPressed();
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }


    /**
     * Each choice stores its label and type and saves the position into mSecond. It then releases
     * the player and runs initPlayer after 500 ms. Switching at 65 s sets mSecond to 65000, so the
     * new stream seeks there, unless mAbsoluteTime is set, which takes precedence.
     */
    private void showBitrate() {
        DialogUtil.dialogVideoRate(_mActivity, new OnRateClickListener() {
            @Override
            public void OnRateFirstClick() {
                try {
                    mCurrentBitrate = "省流";
                    mBitrateType = 1;
                    mSecond = (int) mVideoView.getCurrentPosition();
                    mController.showRate(mCurrentBitrate);
                    mVideoView.release();
                    RxUtils.timer(500, new RxUtils.IRxNext() {
                        @Override
                        public void doNext(long aLong) {
                            initPlayer();
                        }
                    });
                } catch (Exception e) {
                }
            }

            @Override
            public void onRateSecClcik() {
                try {
                    mCurrentBitrate = "高清";
                    mBitrateType = 2;
                    mSecond = (int) mVideoView.getCurrentPosition();
                    mController.showRate(mCurrentBitrate);
                    mVideoView.release();
                    RxUtils.timer(500, new RxUtils.IRxNext() {
                        @Override
                        public void doNext(long aLong) {
                            initPlayer();
                        }
                    });
                } catch (Exception e) {
                }

            }

            @Override
            public void onRateThirdClcik() {
                try {
                    mCurrentBitrate = "超清";
                    mBitrateType = 3;
                    mSecond = (int) mVideoView.getCurrentPosition();
                    mController.showRate(mCurrentBitrate);
                    mVideoView.release();
                    RxUtils.timer(500, new RxUtils.IRxNext() {
                        @Override
                        public void doNext(long aLong) {
                            initPlayer();
                        }
                    });
                } catch (Exception e) {
                }

            }
        }, mCurrentBitrate).show();

    }


    @Override
    public boolean onBackPressedSupport() {
        // True only when the video view consumes back itself; false leaves back handling to the
        // fragment framework.
        if (mVideoView.onBackPressed()) {
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // The star and cast buttons both need a valid token. Without one, the React route page
        // opens with the login title and the action does nothing else.
        if (v == tv_star) {
            try {
                if (!UserInfoModel.getInstance().validToken()) {
                    Intent intent = new Intent(_mActivity, ReactRouteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("routeName", "MenuMore");
                    JSONObject paramsJO = new JSONObject();
                    JSONObject itemJO = new JSONObject();
                    paramsJO.put("title", "登录");
                    itemJO.put("intent", "ActivityTV");
                    paramsJO.put("item", itemJO);
                    bundle.putString("routeParams", paramsJO.toString());
                    intent.putExtra("Bundle", bundle);
                    startActivity(intent);
                    return;
                }
                addOrDelCollect();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v == tv_share) {
            // The share sheet receives only the category icon.
            DFShareBottomFrag dfShareBottomFrag = new DFShareBottomFrag();
            dfShareBottomFrag.setImgUrl(mIcon);
            dfShareBottomFrag.show(getFragmentManager(),null);
        } else if (v == tv_touping) {
            try {
                if (!UserInfoModel.getInstance().validToken()) {
                    Intent intent = new Intent(_mActivity, ReactRouteActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("routeName", "MenuMore");
                    JSONObject paramsJO = new JSONObject();
                    JSONObject itemJO = new JSONObject();
                    paramsJO.put("title", "登录");
                    itemJO.put("intent", "ActivityTV");
                    paramsJO.put("item", itemJO);
                    bundle.putString("routeParams", paramsJO.toString());
                    intent.putExtra("Bundle", bundle);
                    startActivity(intent);
                    return;
                }
            try {
                OMCInterMedia media;
                // When the selection is the live programme, live media is built from the channel's
                // tuning fields. Otherwise replay media gets the computed position time and the
                // programme's start.
                if (curEpgId.equals(mEpgId)) {
                    media = OMCInterMedia.getLiveMedia(
                            mLiveChannel.getFreq(), mLiveChannel.getSymbolRate(), mLiveChannel.getModulation(),
                            mLiveChannel.getProgramNumber(), mLiveChannel.getVideoPId(), mLiveChannel.getAudioPId());
                } else {
                    // Cast position for replay is the programme start plus elapsed whole seconds,
                    // added as a clock time. For example, a start ending 183000 and 75 s played
                    // give 183115.
                    long startTime = TimeUtils.str2Long(curEpg.getStartTime(), "yyyyMMddHHmmss");
                    // Integer division keeps whole seconds only, so 75900 ms played counts as 75
                    // s.
                    long second = mVideoView.getCurrentPosition() / 1000;
                    String endTime = TimeUtils.long2Str(startTime + second * 1000, "yyyyMMddHHmmss");
                    LogTool.w("投屏开始时间==" + startTime);
                    LogTool.w("投屏当前播放时间--" + endTime);
                    media = OMCInterMedia.getLiveBackMedia(mLiveChannel.getFreq(), mLiveChannel.getSymbolRate(), mLiveChannel.getModulation(), mLiveChannel.getProgramNumber(),
                            mLiveChannel.getVideoPId(), mLiveChannel.getAudioPId(), String.valueOf(endTime), curEpg.getStartTime());
                }
                LogTool.w("touping()" + mLiveChannel.getChannelName());
                // Sends a push command with the media through the interaction session. A non-null
                // reply records status 0 and shows a toast; a null reply records status 1.
                OMCInterSession.getInstance().sendInterCommand( OMCInterCommand.pushCommand(media), new OMCSendCallback() {
                    @Override
                    public void onResponse(OMCInterRes omcInterRes) {
                        try {
                            if (omcInterRes != null) {
                                projectionSave(0);
                                toast("投屏成功");
                            } else {
                                projectionSave(1);
                            }
                            LogTool.w("sendInterCommand()" + omcInterRes.getPullStr().toString());
                        } catch (Exception e) {
                            LogTool.e(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(OMCError omcError) {
                        try {
                            // Error code -50002 opens a confirm dialog, and confirming opens the
                            // React route page titled 机顶盒管理. Every other error is shown as a toast
                            // and recorded as status 1.
                            if (omcError.getErrorCode() == -50002) {
                                DialogUtil.dialogAsk(_mActivity, "您尚未绑定机顶盒", new OnAskClickListener() {
                                    @Override
                                    public void onSure() {
                                        try {
                                            Intent intent = new Intent(_mActivity, ReactRouteActivity.class);
                                            Bundle bundle = new Bundle();
                                            bundle.putString("routeName", "MenuMore");
                                            JSONObject paramsJO = new JSONObject();
                                            JSONObject itemJO = new JSONObject();
                                            paramsJO.put("title", "机顶盒管理");
                                            itemJO.put("intent", "ActivityTV");
                                            paramsJO.put("item", itemJO);
                                            bundle.putString("routeParams", paramsJO.toString());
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
                            LogTool.e("touping()" + omcError.getErrorMsg());
                        } catch (Exception e) {
                            LogTool.e(e.getMessage());
                        }
                    }
                })  ;
            } catch (Exception e) {
                LogTool.e(e.getMessage());
            }
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }
    }

    /**
     * Posts a projectionSave RNEvent whose data is JSON text: the channel name, the given status
     * (0 or 1 from onClick), the current device URI, and system and type fixed at 1.
     */
    private void projectionSave(int state) {
        try {
            OMCInterDevice curDevice = OMCInterUtils.curDevice();
            JSONObject params = new JSONObject();
            params.put("name", mLiveChannel.getChannelName());
            params.put("status", state);
            params.put("number", curDevice.getDeviceURI());
            params.put("system", 1);
            params.put("type", 1);
            RNEvent event = new RNEvent("projectionSave");
            event.put("data", params.toString());
            RxBus.getInstance().post(event);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }

    /**
     * Writes the position in ms as second and the selected tab index as episodeId into mObject in
     * place. Later favourite adds therefore send these fields too. The object is posted as
     * LiveChannel with live set to true.
     */
    private void postEvent(String op) {
        try {
            RNEvent rnEvent = new RNEvent(op);
            if (mVideoView != null) {
                mObject.put("second", mVideoView.getCurrentPosition());
            }
            if (mTabLayout != null) {
                mObject.put("episodeId", mTabLayout.getSelectedTabPosition());
            }
            rnEvent.put("live", true);
            rnEvent.put("LiveChannel", mObject.toString());
            RxBus.getInstance().post(rnEvent);
        } catch (Exception e) {
            LogTool.e(e.getMessage());
        }
    }


}
