/*
 * Shows one channel's programme guide for one day and lets the user play or book its programmes.
 * getEpgs loads the day's programmes, updateListview puts them into the list and asks the server
 * which upcoming ones are already booked, and clicks either post playback events on RxBus or book
 * and unbook through the server. Each finished booking call updates two shared records through
 * dealSubTime and the booking-id map: the adapter's list of booked start times and mSubEpgIds. Bus
 * events carry mTag, so several instances, one per day, can keep a single highlighted programme
 * between them.
 */
package com.ralroza.tvhome.fragment.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.app.ffcs.http.RequestParams;
import com.app.ffcs.model.RetModel;
import com.app.ffcs.model.RxSticky;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.server.AppServer;
import com.app.ffcs.utils.TimeUtils;
import com.app.ffcs.utils.Util;
import com.facebook.common.logging.FLog;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;
import com.ralroza.tvhome.fragment.adapter.LiveChildAdapter;
import com.ralroza.tvhome.model.UserInfoModel;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiLive;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChildLiveList extends BaseSwipeBackFragment {

    private View mView;
    private ListView mListView;

    private String mChannelId;
    private String mDate;
    /**
     * Identifies which day's list this instance shows; every bus event this class posts or reads
     * carries it, so an instance can tell whether an event concerns it.
     */
    private int mTag;
    /**
     * Names the programme to highlight when the list first loads; when it matches no programme,
     * getEpgs selects nothing.
     */
    private String mEpgId;
    /**
     * Kept in step with the adapter's rows, so a click position or a bus lookup index maps to the
     * same Epg; only updateListview refills it.
     */
    private List<Epg> mListEpgs = new ArrayList<>();

    private LiveChildAdapter mLiveChildAdapter;

    // 预约节目的开始时间 -> 预约id
    private Map<String, String> mSubEpgIds = new HashMap<>();

    /**
     * The bundle keys written here must match the ones onCreate reads back.
     */
    public static ChildLiveList newInstance(String id, String date, int tag, String epgId) {
        Bundle args = new Bundle();
        ChildLiveList fragment = new ChildLiveList();
        args.putString("channelId", id);
        args.putString("date", date);
        args.putInt("tag", tag);
        args.putString("epgId", epgId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments the string fields stay null and mTag stays 0, so getEpgs then requests
        // a window built from a null date.
        if (args != null) {
            mChannelId = args.getString("channelId");
            mDate = args.getString("date");
            mTag = args.getInt("tag");
            mEpgId = args.getString("epgId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.frag_child_live, container, false);
        mListView = (ListView) mView.findViewById(R.id.listView);
        return mView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Adapter and listeners are set up here rather than in onCreateView; initData's answer
        // arrives asynchronously and fills this adapter.
        mLiveChildAdapter = new LiveChildAdapter(_mActivity);
        mListView.setAdapter(mLiveChildAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A programme that has started is played (replay, or live when on air); a future
                // one is booked, or unbooked when it is booked already.
                Epg epg = mListEpgs.get(position);
                // Start times and the current time are both compared as plain longs, so they must
                // be digit strings in the same layout for numeric order to match time order; a
                // non-digit start time throws NumberFormatException here.
                long startTime = Long.parseLong(epg.getStartTime());
                try {
                    // The comparison is <=, so a programme starting at exactly the current time
                    // counts as started and is played, not booked.
                    if (startTime <= Long.parseLong(TimeUtils.getStringToday(null).replace(" ", ""))) {
                        // The first event hands the chosen Epg to playback; the second carries
                        // only its id and tag so the instances handling it below can move their
                        // highlight.
                        RxSticky rxSticky = new RxSticky("OMCLIVE_backtime");
                        rxSticky.put("epg", epg);
                        rxSticky.put("tag", mTag);
                        RxBus.getInstance().post(rxSticky);
                        rxSticky = new RxSticky("playNormalResetMenu");
                        rxSticky.put("tag", mTag);
                        rxSticky.put("epgId", epg.getEpgId());
                        RxBus.getInstance().post(rxSticky);
                    } else if (mLiveChildAdapter.getSubEpgTimes().contains(startTime)) {
                        delSubscribe(epg);
                    } else {
                        addSubscribe(epg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        initData();
        doSubscribe(new RxBus.RxNext() {
            @Override
            public void doNext(RxSticky rxSticky) {
                // playNormalResetMenu moves the highlight in every instance whose tag matches (the
                // screen's and the menu's list of a day share it). OMCLIVE_backtime clears the
                // highlight (-1) in the instances of every other tag, so only that day shows one.
                switch (rxSticky.getOp()) {
                    case "playNormalResetMenu":
                        // The cast unboxes, so the event must carry the tag as an Integer.
                        int tag = (int) rxSticky.get("tag");
                        String epgId = (String) rxSticky.get("epgId");
                        if (mTag == tag) {
                            // i tracks the row index; the first programme with a matching id wins
                            // and return ends the handler at once.
                            int i = 0;
                            for (Epg epg : mListEpgs) {
                                if (epg.getEpgId().equals(epgId)) {
                                    mLiveChildAdapter.setSelectedPosition(i);
                                    mListView.setSelection(i);
                                    mLiveChildAdapter.notifyDataSetChanged();
                                    mListView.smoothScrollToPosition(i);
                                    return;
                                }
                                i++;
                            }
                        }
                        break;
                    case "OMCLIVE_backtime":
                        /**
                         * 点击tag 的刷新其他的窗口
                         * */
                        int dtag = (int) rxSticky.get("tag");
                        if (mTag != dtag) {
                            // -1 as the selected position leaves no row highlighted in this
                            // instance.
                            mLiveChildAdapter.setSelectedPosition(-1);
                            mLiveChildAdapter.notifyDataSetChanged();
                        }
                        break;
                }

            }
        });
    }

    private void initData() {
        getEpgs();
    }

    /**
     * Both the local copy and the adapter receive the new list before the booking check, so
     * positions agree when the answer arrives.
     */
    private void updateListview(List<Epg> epgList) {
        mListEpgs.clear();
        mListEpgs.addAll(epgList);
        mLiveChildAdapter.setData(epgList);
        mLiveChildAdapter.notifyDataSetChanged();
        try {
            JSONArray array = new JSONArray();
            // Only programmes that start strictly after now can be booked; for example, with three
            // programmes of which two are still to come, the array holds those two start-time
            // strings.
            long currentTime = Long.parseLong(TimeUtils.getStringToday(null).replace(" ", ""));
            for (Epg epg : epgList) {
                if (Long.parseLong(epg.getStartTime()) > currentTime) {
                    array.put(epg.getStartTime());
                }
            }
            // With nothing upcoming, no booking request is made and the booked marks keep their
            // previous values.
            if (array.length() > 0) {
                isSubscribe(array);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getEpgs() {

        String date = mDate;
        FLog.w("com_ralroza_tvhome", date + "-mDate-");
        // The window runs from the date followed by six zeros to the date followed by "240000",
        // meant to cover the whole day.
        OMCApiLive.getEpgs(mChannelId, date + "000000", date + "240000", new OMCApiCallback<List<Epg>>() {
            @Override
            public void onResponse(List<Epg> epgList) {

                if (epgList != null) {
                    if (epgList.size() > 0) {
                        int i = 0;
                        for (Epg epg : epgList) {
                            // If mEpgId is null this equals call is never true, so no row is
                            // selected.
                            if (epg.getEpgId().equals(mEpgId)) {
                                // The selection is set before updateListview so that its
                                // notifyDataSetChanged redraws the rows with the highlight already
                                // in place.
                                mLiveChildAdapter.setSelectedPosition(i);
                                mListView.setSelection(i);
                                mListView.smoothScrollToPosition(i);
                                break;
                            }
                            i++;
                        }
                        // An empty answer changes nothing, so the list keeps whatever rows it
                        // showed before.
                        updateListview(epgList);

                    }
                } else {
                    FLog.w("com_ralroza_tvhome", "--OMCLiveEpgs----" + "无数据");
                }
            }

            @Override
            public void onError(OMCError omcError) {
                FLog.e("com_ralroza_tvhome", omcError.getErrorMsg() + "错误");
            }
        });
    }

    /**
     * Toggles one start time in the adapter's booked list: if present, every copy is removed; if
     * absent, it is appended and duplicates are dropped in first-seen order. For example, [100,
     * 200] plus 300 gives [100, 200, 300], and toggling 200 on that gives [100, 300].
     */
    private void dealSubTime(String epgStartTime) {
        long startTime = Long.parseLong(epgStartTime);
        List<Long> subEpgTimes = mLiveChildAdapter.getSubEpgTimes();
        if (subEpgTimes.contains(startTime)) {
            Iterator<Long> iterator = subEpgTimes.iterator();
            while (iterator.hasNext()) {
                if (startTime == iterator.next()) {
                    iterator.remove();
                }
            }
            // The edited list is set back and redrawn whether getSubEpgTimes returned the
            // adapter's own list or a copy.
            mLiveChildAdapter.setSubEpgTimes(subEpgTimes);
            mLiveChildAdapter.notifyDataSetChanged();
        } else {
            subEpgTimes.add(startTime);
            LinkedHashSet<Long> set = new LinkedHashSet<>(subEpgTimes);
            ArrayList<Long> list = new ArrayList<>(set);
            mLiveChildAdapter.setSubEpgTimes(list);
            mLiveChildAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 是否预约此节目
     */
    private void isSubscribe(JSONArray array) throws JSONException {
        Map<String, String> headers = new HashMap<>();
        String infos = UserInfoModel.getInstance().getInfos();
        if (TextUtils.isEmpty(infos)) return;

        // The stored info must be JSON holding accessToken and account; a missing key makes
        // getString throw, and the caller catches it.
        JSONObject infoJson = new JSONObject(infos);
        JSONObject postData = new JSONObject();
        String accessToken = infoJson.getString("accessToken");
        String account = infoJson.getString("account");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", accessToken);
        RequestParams params = new RequestParams();
        postData.put("account", account);
        postData.put("liveId", mChannelId);
        postData.put("dateList", array);
        // The JSON body is hex-encoded and sent as {"data": hex}; all three booking calls use this
        // envelope and hex-decode the response message.
        String data = Util.str2HexStr(postData.toString());
        JSONObject obj = new JSONObject();
        obj.put("data", data);
        params.add(obj.toString());
        // The request runs on a new thread, and the callbacks run on the main thread, so adapter
        // changes happen on the UI thread.
        AppServer.getInstance().fetchPost("https://api.example/api/appapi/appointment/api/check", params, headers)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RetModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        FLog.e("com_ralroza_tvhome", e.getMessage());
                    }

                    @Override
                    public void onNext(RetModel retModel) {
                        String body = retModel.getMessage();
                        try {
                            String result = Util.hexStr2Str(body);
                            JSONObject resultJson = new JSONObject(result);
                            // optInt returns 0 when code is missing, so such a reply takes the
                            // failure path and shows msg.
                            int code = resultJson.optInt("code");
                            String msg = resultJson.optString("msg");
                            JSONArray data = resultJson.optJSONArray("data");
                            if (code == 200) {
                                // The reply's data array is read by index, parallel to the request
                                // array: entry i is the booking id for start time i, and "0" means
                                // not booked. The booked times go into a new list that replaces
                                // the adapter's list.
                                List<Long> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    String epgstartTime = array.getString(i);
                                    String subId = data.getString(i);
                                    if (!"0".equals(subId)) {
                                        list.add(Long.parseLong(epgstartTime));
                                        mLiveChildAdapter.setSubEpgTimes(list);
                                        mLiveChildAdapter.notifyDataSetChanged();
                                        // The booking id is kept under the start-time string so
                                        // delSubscribe can send it later.
                                        mSubEpgIds.put(epgstartTime, subId);
                                    }
                                }
                            } else {
                                Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 添加预约信息
     */
    private void addSubscribe(final Epg epg) throws JSONException {
        Map<String, String> headers = new HashMap<>();
        String infos = UserInfoModel.getInstance().getInfos();
        if (TextUtils.isEmpty(infos)) return;
        JSONObject infoJson = new JSONObject(infos);
        JSONObject postData = new JSONObject();
        String accessToken = infoJson.getString("accessToken");
        String account = infoJson.getString("account");
        // regId must be present in the stored info as well, or getString throws before any
        // request.
        String regid = infoJson.getString("regId");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", accessToken);
        RequestParams params = new RequestParams();
        postData.put("account", account);
        postData.put("system", "Android");
        postData.put("startTime", epg.getStartTime());
        postData.put("endTime", epg.getEndTime());
        postData.put("name", epg.getEpgName());
        postData.put("liveId", mChannelId);
        postData.put("regId", regid);
        String data = Util.str2HexStr(postData.toString());
        JSONObject obj = new JSONObject();
        obj.put("data", data);
        params.add(obj.toString());
        AppServer.getInstance().fetchPost("https://api.example/api/appapi/appointment/api/makeAppointment", params, headers)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RetModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(_mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RetModel retModel) {
                        String body = retModel.getMessage();
                        try {
                            String result = Util.hexStr2Str(body);
                            JSONObject resultJson = new JSONObject(result);
                            int code = resultJson.optInt("code");
                            String msg = resultJson.optString("msg");
                            if (code == 200) {
                                // On success the reply's data is the new booking id; it is stored
                                // before dealSubTime marks the programme booked.
                                String subId = resultJson.optString("data");
                                mSubEpgIds.put(epg.getStartTime(), subId);
                                dealSubTime(epg.getStartTime());
                            } else {
                                Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Cancels a booking by sending only the id stored for the programme's start time, which
     * isSubscribe or addSubscribe must have recorded earlier.
     */
    private void delSubscribe(final Epg epg) throws JSONException {
        Map<String, String> headers = new HashMap<>();
        String infos = UserInfoModel.getInstance().getInfos();
        if (TextUtils.isEmpty(infos)) return;
        JSONObject infoJson = new JSONObject(infos);
        JSONObject postData = new JSONObject();
        String accessToken = infoJson.getString("accessToken");
        String account = infoJson.getString("account");
        headers.put("Content-Type", "application/json");
        headers.put("Authorization", accessToken);
        RequestParams params = new RequestParams();
        postData.put("id", mSubEpgIds.get(epg.getStartTime()));
        String data = Util.str2HexStr(postData.toString());
        JSONObject obj = new JSONObject();
        obj.put("data", data);
        params.add(obj.toString());
        AppServer.getInstance().fetchPost("https://api.example/api/appapi/appointment/api/delAppointment", params, headers)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RetModel>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(_mActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RetModel retModel) {
                        String body = retModel.getMessage();
                        try {
                            String result = Util.hexStr2Str(body);
                            JSONObject resultJson = new JSONObject(result);
                            int code = resultJson.optInt("code");
                            String msg = resultJson.optString("msg");
                            if (code == 200) {
                                // On success dealSubTime removes the start time, since it was in
                                // the booked list when the click chose this branch.
                                dealSubTime(epg.getStartTime());
                            } else {
                                Toast.makeText(_mActivity, msg, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    @Override
    public void onDetach() {
        super.onDetach();
        RxBus.getInstance().unSubscribe(this);
    }
}
