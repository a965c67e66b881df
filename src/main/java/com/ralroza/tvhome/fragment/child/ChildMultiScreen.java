/*
 * Lists the channels of one category, each shown with the programme it is airing now, and reports
 * taps on RxBus. initData fetches up to 100 channels, fills the list, then starts one guide
 * request per channel for the day fixed when the fragment was built. Each answer finds the
 * programme whose start and end enclose the current time and stores it in the adapter's map under
 * that channel's id. The bus event "multi_isAddChannel" supplies the channel ids the adapter marks
 * as added.
 */
package com.ralroza.tvhome.fragment.child;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.app.ffcs.model.RxSticky;
import com.app.ffcs.rxjava.RxBus;
import com.app.ffcs.utils.TimeUtils;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;
import com.ralroza.tvhome.fragment.adapter.ChildMSAdapter;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.OMCApiLive;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcutils.OMCError;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChildMultiScreen extends BaseSwipeBackFragment {

    private View mView;
    private ListView mListView;

    /**
     * Mirrors the adapter's rows so a click position maps to the same LiveChannel.
     */
    private List<LiveChannel> mLiveChannels = new ArrayList<>();

    private ChildMSAdapter mChildMSAdapter;
    private String mCategoryId;

    /**
     * Fixed when the fragment is constructed, so every guide request uses that day however long
     * the fragment lives.
     */
    private String currentDate = TimeUtils.getStringToday("yyyyMMdd");

    /**
     * Taken around each write to the adapter's programme map from a guide answer.
     */
    private Lock bankLock = new ReentrantLock();

    /**
     * The "categoryId" key written here is the one onCreate reads back.
     */
    public static ChildMultiScreen newInstance(String arg) {
        Bundle args = new Bundle();
        ChildMultiScreen fragment = new ChildMultiScreen();
        args.putString("categoryId", arg);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mCategoryId = args.getString("categoryId");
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
        mChildMSAdapter = new ChildMSAdapter(_mActivity);
        mListView.setAdapter(mChildMSAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mLiveChannels, which updateListview keeps equal to the
                // adapter's data.
                LiveChannel liveChannel = mLiveChannels.get(position);
                RxSticky rxSticky = new RxSticky("multiScreenChannel");
                rxSticky.put("LiveChannel", liveChannel);
                RxBus.getInstance().post(rxSticky);
            }
        });

        initData();
        doSubscribe(new RxBus.RxNext() {
            @Override
            public void doNext(RxSticky rxSticky) {
                switch (rxSticky.getOp()) {
                    case "multi_isAddChannel":
                        // The cast is unchecked, so the event must carry a list of Long; it
                        // replaces the adapter's set of added channel ids.
                        List<Long> addChannelIds = (List<Long>) rxSticky.get("data");
                        mChildMSAdapter.setIsAddChannelIds(addChannelIds);
                        mChildMSAdapter.notifyDataSetChanged();
                        break;
                }
            }
        });
    }

    private void initData() {
        // Asks for 100 channels from offset 0, sorted by the STB order and filtered by
        // mCategoryId.
        OMCApiLive.getChannelList(0, 100, OMCApiLive.ChannelListSortType.STB, "", "", mCategoryId, new OMCApiCallback<List<LiveChannel>>() {
            @Override
            public void onResponse(List<LiveChannel> liveChannelList) {
                // On a null or empty answer, or an error, the list stays empty and no guide
                // requests are made.
                if (liveChannelList != null && liveChannelList.size() > 0) {
                    updateListview(liveChannelList);
                    // One request per channel; the answers may arrive in any order, and each
                    // writes only its own channel's map entry.
                    for (LiveChannel liveChannel : liveChannelList) {
                        getEpgs(liveChannel);
                    }
                }

            }

            @Override
            public void onError(OMCError omcError) {

            }
        });


    }


    private void getEpgs(final LiveChannel liveChannel) {

        // The window runs from currentDate followed by six zeros to currentDate followed by
        // "240000".
        OMCApiLive.getEpgs(liveChannel.getChannelId(), currentDate + "000000", currentDate + "240000", new OMCApiCallback<List<Epg>>() {
            @Override
            public void onResponse(List<Epg> epgList) {
                if (epgList != null && epgList.size() > 0) {
                    // The current time is parsed as a long in the same way as the programme times,
                    // so numeric comparison follows time order.
                    long currentTime = Long.parseLong(TimeUtils.getStringToday(null).replace(" ", ""));
                    // 取当前正在播放的节目
                    for (Epg epg : epgList) {
                        long startTime = Long.parseLong(epg.getStartTime());
                        long endTime = Long.parseLong(epg.getEndTime());
                        // Both ends are inclusive, and the first matching entry wins. A channel
                        // with no match gets no map entry.
                        if (startTime <= currentTime && currentTime <= endTime) {
                            // Held only around the map write, on the thread that answers.
                            bankLock.lock();
                            mChildMSAdapter.getEpgMap().put(liveChannel.getChannelId(), epg);

                            bankLock.unlock();

                            // Redrawn as each current program arrives, so every channel shows its own.
                            mChildMSAdapter.notifyDataSetChanged();

                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(OMCError omcError) {
            }
        });
    }


    private void updateListview(List<LiveChannel> liveChannelList) {
        // Both the local copy and the adapter get the same channels, so click positions and rows
        // agree.
        mLiveChannels.clear();
        mLiveChannels.addAll(liveChannelList);
        mChildMSAdapter.setData(liveChannelList);
        mChildMSAdapter.notifyDataSetChanged();
    }


    @Override
    public void onDetach() {
        // Unsubscribes before the base detach runs, so no bus event reaches this fragment during
        // or after detaching.
        RxBus.getInstance().unSubscribe(this);
        super.onDetach();
    }
}
