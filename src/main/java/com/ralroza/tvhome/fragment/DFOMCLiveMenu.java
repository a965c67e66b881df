/*
 * Shows a channel's listings as a pager of days inside a BaseDF dialog fragment. For each entry of
 * the day list it makes a ChildLiveList page carrying the channel id, that day's date, the day's
 * index and mEpgId, and ties a scrollable TabLayout to the pager. setLiveChannel, and
 * setCurrentIndex and setEpgId when wanted, must be called before the view is built, because
 * initView runs init at once and init reads them. Tapping rl_menu dismisses the dialog.
 */
package com.ralroza.tvhome.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.app.ffcs.utils.TimeUtils;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.base.df.BaseDF;
import com.ralroza.tvhome.custom.CustomViewPager;
import com.ralroza.tvhome.custom.ViewPagerAdapter;
import com.ralroza.tvhome.fragment.child.ChildLiveList;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

public class DFOMCLiveMenu extends BaseDF {

    private TabLayout mTabLayout;
    private CustomViewPager mViewPager;
    /**
     * Filled once, when the fragment object is created; its size fixes how many tabs and pages are
     * made.
     */
    private List<TimeUtils.WeekDay> mWeekDays = TimeUtils.getFeturePast();
    private List<SupportFragment> mFragments = new ArrayList<>();
    private int mCurrentIndex = 0;
    private LiveChannel mLiveChannel;
    private String mEpgId = "";

    public DFOMCLiveMenu() {
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        if (view == null)
            return;
        mTabLayout = (TabLayout) view.findViewById(R.id.liveTab);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mViewPager = (CustomViewPager) view.findViewById(R.id.mViewPager);
        view.findViewById(R.id.rl_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        init();
    }

    private void init() {
        for (int i = 0; i < mWeekDays.size(); i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setTag(i);
            TimeUtils.WeekDay weekDay = mWeekDays.get(i);
            // Week and day go on two lines of the tab text, split by the newline.
            String title = weekDay.week + "\n" + weekDay.day;
            tab.setText(title);
            mTabLayout.addTab(tab);
        }
        List<String> titles = new ArrayList<>();
        int startPosition = 0;
        for (TimeUtils.WeekDay weekDay : mWeekDays) {
            String title = weekDay.week + "\n" + weekDay.day;
            // startPosition counts up with the loop, so each page gets its own day index: the
            // third day gets 2. mLiveChannel must already be set, or getChannelId throws a
            // NullPointerException here.
            mFragments.add(ChildLiveList.newInstance(mLiveChannel.getChannelId(), weekDay.date, startPosition, mEpgId));
            titles.add(title);
            startPosition++;
        }

        // A limit equal to the day count keeps every day page alive off screen, so switching days
        // does not rebuild a list.
        mViewPager.setOffscreenPageLimit(mWeekDays.size());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), mFragments, titles);
        mViewPager.setAdapter(viewPagerAdapter);
        mViewPager.setCanScroll(true);
        // mCurrentIndex picks the day shown first; with the default 0 that is the first entry of
        // the list.
        mViewPager.setCurrentItem(mCurrentIndex);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    public void setLiveChannel(LiveChannel liveChannel) {
        this.mLiveChannel = liveChannel;
    }

    public void setCurrentIndex(int currentIndex) {
        this.mCurrentIndex = currentIndex;
    }

    public void setEpgId(String epgId) {
        this.mEpgId = epgId;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.omc_live_menu;
    }
}
