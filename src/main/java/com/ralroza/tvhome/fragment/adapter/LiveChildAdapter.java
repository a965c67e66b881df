/*
 * Fills one channel's programme list: each row shows the start time as HH:mm, the programme name
 * and a marker. The row at selectedPosition gets the playing glyph in the icon font. A row whose
 * start time is in the booked list gets a text label, and any other row hides the marker. Text
 * colors are picked once from the screen shape measured in the constructor. The booked list is
 * shared by reference with whoever passes it in.
 */
package com.ralroza.tvhome.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.MathUtils;
import com.app.ffcs.utils.TimeUtils;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.custom.T;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;

import java.util.ArrayList;
import java.util.List;

public class LiveChildAdapter extends BaseAdapter {

    private List<Epg> data;
    private Context mContext;
    private Typeface mFont;
    private int selectedPosition = -1;
    private List<Long> mSubEpgTimes ;
    /**
     * Today's time string with its spaces removed, parsed once when the adapter is built.
     */
    private long nowTime = Long.parseLong(TimeUtils.getStringToday(null).replace(" ",""));
    // 0: portrait colors, 1: landscape (screen wider than tall)
    private int mBgType = 0;

    public LiveChildAdapter(Context context) {
        this.mContext = context;
        data = new ArrayList<>();
        mSubEpgTimes = new ArrayList<>();
        // Measured only once, so every row created later uses these colors even after the screen
        // shape changes.
        if (AppUtils.getScreenWidth(context) > AppUtils.getScreenHeight(context)){
            mBgType = 1;
        }
    }

    public void setData(List<Epg> data) {
        this.data = data;
    }
    public void setSubEpgTimes(List<Long> subEpgTimes){
        // Keeps the caller's list rather than a copy, so bookings added to it show on the next
        // redraw.
        mSubEpgTimes = subEpgTimes;
    }
    public List<Long> getSubEpgTimes(){
        return mSubEpgTimes;
    }
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.holder_live_child, parent, false);
            // New rows inflate and tag their holder, and recycled rows reuse it, so the size and
            // color setup in the holder constructor runs once per row view.
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(position);
        return convertView;
    }

    class ViewHolder {

        TextView textTime;
        TextView textTitle;
        TextView txPlayType;

        public ViewHolder(View view) {
            mFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/TVFont.ttf");
            textTime = (TextView) view.findViewById(R.id.tvTime);
            textTitle = (TextView) view.findViewById(R.id.tvTitle);
            txPlayType = (TextView) view.findViewById(R.id.tvPlayType);
            textTime.setTextSize(MathUtils.pp2sp(mContext, 15));
            textTitle.setTextSize(MathUtils.pp2sp(mContext, 15));
            // Gray text in portrait and white text in landscape; this is set here rather than in
            // bindView because it never differs between items.
            if (mBgType == 0){
                textTime.setTextColor(Color.parseColor("#999999"));
                textTitle.setTextColor(Color.parseColor("#333333"));
            }else {
                textTime.setTextColor(Color.WHITE);
                textTitle.setTextColor(Color.WHITE);
            }
        }


        public void bindView(int position) {
            if (position >= data.size()){
                return;
            }
            Epg epg = data.get(position);
            // Parsed to a long because booked times are kept as Long values and contains compares
            // by value; a non-numeric start time throws here.
            long startTime = Long.parseLong(epg.getStartTime());
            long endTime = Long.parseLong(epg.getEndTime());
            String timeStart = epg.getStartTime().substring(8,10)+":"+epg.getStartTime().substring(10,12);
            textTime.setText(timeStart);
            textTitle.setText(epg.getEpgName());

            // The playing marker wins over the booked one when both apply, and each branch sets
            // typeface and size itself because a recycled row may last have shown the other kind.
            if (position == selectedPosition) {
                txPlayType.setVisibility(View.VISIBLE);
                // Only the playing branch clears the marker background; the booked branch keeps
                // whatever background the layout or an earlier bind left.
                txPlayType.setBackground(null);
                txPlayType.setTypeface(mFont);
                txPlayType.setTextSize(MathUtils.pp2sp(mContext, 27));
                txPlayType.setText(T.FontFace.tvPlaying.getFont());
            } else if (mSubEpgTimes.contains(startTime)) {
                // A booked programme is marked.
                txPlayType.setVisibility(View.VISIBLE);
                txPlayType.setTypeface(Typeface.DEFAULT);
                txPlayType.setTextSize(MathUtils.pp2sp(mContext, 13));
                txPlayType.setText("已预约");
            } else {
                txPlayType.setVisibility(View.GONE);
            }
        }
    }
}
