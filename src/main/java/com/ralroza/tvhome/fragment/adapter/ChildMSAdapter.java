/*
 * Fills a list of live channel cells: each cell shows the channel name, the first image URL loaded
 * with Glide, a circleReduce or circleAdd glyph in the icon font, and the current programme name
 * with its start and end times. At bind time each cell reads three pieces of adapter state: the
 * channel list from setData, the copied chosen-id list from setIsAddChannelIds, and the programme
 * map that callers fill through getEpgMap, keyed by channel id string. None of the setters
 * refreshes views; cells change only when the list redraws them.
 */
package com.ralroza.tvhome.fragment.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.ffcs.utils.MathUtils;
import com.bumptech.glide.Glide;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.custom.T;
import com.brirevio.www.omcsdk.omcapi.bean.Epg;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcutils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChildMSAdapter extends BaseAdapter {

    private List<LiveChannel> data;
    private Context mContext;
    private Typeface mFont;
    /**
     * Holds its own copy, so later edits to the list passed to setIsAddChannelIds do not reach it.
     */
    private List<Long> isAddChannelIds = new ArrayList<>();
    private Map<String, Epg> mEpgMap = new HashMap<>();

    public ChildMSAdapter(Context context) {
        this.mContext = context;
        data = new ArrayList<>();
    }

    public void setData(List<LiveChannel> data) {
        this.data = data;
    }

    /**
     * Stored for callers only; binding never reads it.
     */
    private int selectedPosition = -1;
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
    public int getSelectedPosition() {
        return selectedPosition;
    }
    /**
     * Returns the live map itself, so programmes the caller puts into it appear on the next bind
     * of that channel's cell.
     */
    public Map<String, Epg> getEpgMap(){
        return mEpgMap;
    }

    public void setIsAddChannelIds(List<Long> addChannelIds) {
        isAddChannelIds.clear();
        isAddChannelIds.addAll(addChannelIds);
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
        // A recycled row already carries its holder in its tag, so inflation and view lookup run
        // only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.holder_child_multiscreen, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.bindView(position);
        return convertView;
    }

    class ViewHolder {

        ImageView icon;
        TextView textTitle;
        TextView tvEpg;
        TextView tvTime;
        TextView tvStatus;

        public ViewHolder(View view) {
            mFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/TVFont.ttf");
            icon = (ImageView) view.findViewById(R.id.icon_channel);
            textTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvEpg = (TextView) view.findViewById(R.id.tvEpg);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvStatus = view.findViewById(R.id.tv_status);
        }


        public void bindView(int position) {
            // A request for a row past the end of a shorter list leaves the cell as it was.
            if (position >= data.size()){
                return;
            }

            LiveChannel channel = data.get(position);

            // The channel id must be a decimal number or parseLong throws; the parsed value is
            // what the chosen-id list is matched against, since that list holds Long values.
            long channelId = Long.parseLong(channel.getChannelId());

            Map<String, String> map = StringUtil.listToMap(channel.getImageUrlMap());
            Iterator<String> it = map.keySet().iterator();
            String imgUrl = "";
            // Takes whichever key the map's iterator yields first; with no images, the empty
            // string is what gets passed to Glide.
            if (it.hasNext()){
                String key = it.next();
                imgUrl = map.get(key);
            }
            textTitle.setText(channel.getChannelName());
            Glide.with(mContext).load(imgUrl).into(icon);
            tvStatus.setTypeface(mFont);
            tvStatus.setTextSize(MathUtils.pp2sp(mContext, 25));
            // Chosen channels get the circleReduce glyph and every other channel gets circleAdd.
            if (isAddChannelIds.contains(channelId)){
                tvStatus.setText(T.FontFace.circleReduce.getFont());
            }else {
                tvStatus.setText(T.FontFace.circleAdd.getFont());
            }
            Epg epg = mEpgMap.get(channel.getChannelId());
            if (epg != null){
                tvEpg.setText(epg.getEpgName());
                // Characters 8–9 and 10–11 of the time string become hours and minutes, so a value
                // whose ninth to twelfth characters are 0730 shows 07:30; a string shorter than 12
                // characters throws.
                String timeStart = epg.getStartTime().substring(8,10)+":"+epg.getStartTime().substring(10,12);
                String timeEnd = epg.getEndTime().substring(8,10)+":"+epg.getEndTime().substring(10,12);
                String time_text = timeStart+" - "+timeEnd;
                tvTime.setText(time_text);
            }else {
                // A reused cell shows no programme of the channel it showed before.
                tvEpg.setText("");
                tvTime.setText("");
            }
        }
    }
}
