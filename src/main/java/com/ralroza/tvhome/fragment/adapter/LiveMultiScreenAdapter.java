/*
 * Plays several live channels side by side in a RecyclerView, one VideoView per tile. Binding a
 * tile authorizes the channel's first stream URL through OMCApiAuth. The success callback then
 * configures and starts the player, registers it in omcVideoViews by channel id, routes the sound
 * and sets the click handler. That insertion-ordered map is the state that releaseVideo,
 * releasePlayer, deleteData and notifyVoice share, while mReleases makes callbacks from before the
 * latest releasePlayer return early. updateData and deleteData edit the channel list and notify
 * the RecyclerView of the affected position.
 */
package com.ralroza.tvhome.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.ffcs.utils.MathUtils;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.facebook.common.logging.FLog;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.listener.OnVideoListener;
import com.brirevio.www.omcsdk.omcapi.OMCApiAuth;
import com.brirevio.www.omcsdk.omcapi.OMCApiCallback;
import com.brirevio.www.omcsdk.omcapi.bean.AuthResult;
import com.brirevio.www.omcsdk.omcapi.bean.LiveChannel;
import com.brirevio.www.omcsdk.omcplayer.playerutils.OMCPlayerSettings;
import com.brirevio.www.omcsdk.omcutils.OMCError;
import com.brirevio.www.omcsdk.omcutils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LiveMultiScreenAdapter extends RecyclerView.Adapter<LiveMultiScreenAdapter.LiveHolder>{

    private Context mContext;
    /**
     * Starts empty, but the constructor replaces it with the caller's list; updateData and
     * deleteData empty that list before switching to a new one.
     */
    private List<LiveChannel> mListDatas = new ArrayList<>();
    private OnVideoListener mVideoListener;
    private Map<String,VideoView> omcVideoViews = new LinkedHashMap<>();
    /**
     * Counts releasePlayer calls; an auth answer to a bind made before the latest one starts no
     * player.
     */
    private int mReleases = 0;

    public LiveMultiScreenAdapter(Context mContext, List<LiveChannel> mListDatas) {
        this.mContext = mContext;
        this.mListDatas = mListDatas;
    }

    /**
     * Position of the tile whose channel is on the top player, or -1 for none; it is read at bind
     * time and read again when the auth answer arrives.
     */
    private int pv = -1;

    public  void setSelectVideo(int v){
        pv = v;
    }
    public int getSelectVideo(){
        return pv;
    }

    public void setVideoListener(OnVideoListener listener){
        mVideoListener = listener;
    }

    public List<LiveChannel> getListChannels(){
        return mListDatas;
    }

    public void updateData(LiveChannel video){
        int length = mListDatas.size();
        FLog.w("com_ralroza_tvhome","updateDATA====="+length);
        int position = 0;
        // With four tiles, the first three are kept, and the fourth channel's player is released
        // and its slot goes to the new channel; a list of 4 therefore reports position 3 as
        // changed.
        if (length >= 4){
            List<LiveChannel> list = new ArrayList<>();
            int all = 0;
            for (LiveChannel omcVideo : mListDatas){
                if (all < 3){
                    list.add(omcVideo);
                }else {
                    releaseVideo(omcVideo);
                    list.add(video);
                }
                all ++;
            }
            mListDatas.clear();
            mListDatas = list;
            position = length - 1;
            notifyItemChanged(position);
        }else {
            // Below four tiles the channel is appended; for example, a list of 2 gets the new tile
            // at position 2.
            mListDatas.add(video);
            position = length;
            notifyItemInserted(position);
        }
    }

    public void deleteData(LiveChannel video){
        List<LiveChannel> list = new ArrayList<>();
        int position = 0;
        releaseVideo(video);

        // Copied in the map's insertion order, so the last element is the earliest-added channel
        // among those still registered, counting from the end: the most recently added one.
        List<VideoView> vList = new ArrayList<>(omcVideoViews.values());
        // The sound goes to that remaining player, because the removed channel may have been the
        // one left unmuted.
        if (vList.size() > 1){
            VideoView vv = vList.get(vList.size() - 1);
            vv.setMute(false);
        }else if (vList.size() == 1){
            VideoView vv = vList.get(0);
            vv.setMute(false);
        }
        // Every entry whose channel id equals the removed one is dropped, and position ends as the
        // index of the last match.
        for (int r = 0; r < mListDatas.size(); r++){
            if (!mListDatas.get(r).getChannelId().equals(video.getChannelId())){
                list.add(mListDatas.get(r));
            }else {
                position = r;
            }
        }
        mListDatas.clear();
        mListDatas = list;
        notifyItemRemoved(position);
        // With no tiles left, releasePlayer also raises mReleases, so auth answers still in flight
        // for earlier binds start nothing.
        if (mListDatas.size() <= 0){
            releasePlayer();
        }
    }

    /**
     * Releases and unregisters this channel's player.
     */
    private void releaseVideo(LiveChannel video){
        for (Iterator<Map.Entry<String, VideoView>> it = omcVideoViews.entrySet().iterator(); it.hasNext();){
            Map.Entry<String, VideoView> item = it.next();
            if (video.getChannelId().equals(item.getKey())){
                VideoView videoView = item.getValue();
                videoView.pause();
                videoView.release();
                // Removing through the iterator lets the loop continue; removing from the map
                // directly while iterating it would throw ConcurrentModificationException.
                it.remove();
            }
        }
    }

    /**
     * Returns the live map, so a caller that edits it changes which players the adapter later
     * releases and mutes.
     */
    public Map<String, VideoView> getVideoViews(){
        return omcVideoViews;
    }




    public void releasePlayer(){
        // Raised before anything is released. For example, a bind that captured 2 sees 3 when its
        // answer arrives and returns early, so no released tile is started or put back into the
        // map.
        mReleases++;
        for (Map.Entry<String, VideoView> item : omcVideoViews.entrySet()){
            VideoView videoView = item.getValue();
            videoView.pause();
            videoView.release();
        }
        omcVideoViews.clear();
    }




    @Override
    public LiveHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.holder_live_many, parent, false);
        return new LiveHolder(view);
    }

    @Override
    public void onBindViewHolder(LiveHolder holder, int position) {

        // Recycled holders keep their last visibility, so every bind sets it: hidden for the
        // top-player tile and visible for all others.
        if (position == pv) {
            holder.fl_player.setVisibility(View.GONE);
        }else {
            holder.fl_player.setVisibility(View.VISIBLE);
        }
        LiveChannel video = mListDatas.get(position);
        // A new controller is made on every bind, and it is attached to the view only when the
        // auth answer arrives.
        final StandardVideoController controller = new StandardVideoController(mContext);





        controller.setVoiceChangeListener(new StandardVideoController.VoiceChangeListener() {
            @Override
            public void notifyFocus() {
                // A focus event on this tile's controller unmutes this channel's player and mutes
                // every other registered one.
                notifyVoice(video);
            }
        });

        controller.isMulti(true,false);
        final VideoView videoView = holder.mVideoView;
        videoView.setMulti(true);

        // The first key the map yields is taken as the resolution id, and its URL is the one sent
        // for authorization.
        Map<String,String> map = StringUtil.listToMap(video.getChannelUrlMap());
        Iterator<String> it = map.keySet().iterator();
        String resolutionId = "";
        String url = "";
        if (it.hasNext()){
            resolutionId = it.next();
            url = map.get(resolutionId);
        }

        // The bitrate priority lives on the shared settings singleton, so each bind overwrites the
        // value the previous bind left there.
        int prioretyBit = OMCPlayerSettings.getInstance().getPlayerBitrateTypeWithResolutionId(resolutionId);
        OMCPlayerSettings.getInstance().setPriorityBitrate(prioretyBit);
        final int releases = mReleases;
        OMCApiAuth.auth("", video.getChannelId(), OMCApiAuth.AuthType.NORMAL, "", url, "", "",
                OMCApiAuth.Operation.PLAY, 0, new OMCApiCallback<AuthResult>() {
                    @Override
                    public void onResponse(AuthResult result) {
                        // The players were released (screen left or grid emptied) while this
                        // answer was on its way.
                        if (releases != mReleases) {
                            return;
                        }
                        controller.setLive();
                        videoView.setVideoController(controller);
                        // Playback uses the URL from the auth answer, not the one taken from the
                        // channel's URL map.
                        videoView.setUrl(result.getPlayUrl());
                        videoView.setEnableParallelPlay(true);
                        videoView.setProgressManager(new ProgressManagerImpl());
                        // Listeners from an earlier bind of this recycled view are removed, so a
                        // state change is handled once.
                        videoView.clearOnVideoViewStateChangeListeners();
                        videoView.addOnVideoViewStateChangeListener(new OnVideoViewStateChangeListener() {
                            @Override
                            public void onPlayerStateChanged(int playerState) {

                            }

                            @Override
                            public void onPlayStateChanged(int playState) {
                                switch (playState){
                                    // error: restart playback
                                    case VideoView.STATE_ERROR:
                                        // Releasing and then starting retries playback on the same
                                        // view with the URL already set on it.
                                        videoView.release();
                                        videoView.start();
                                        break;
                                    // request full screen for this item
                                    case 33:
                                        if (mVideoListener != null){
                                            // Passes the tile's current position.
                                            mVideoListener.onMultiFull(holder.getAdapterPosition());
                                        }
                                        break;
                                }
                            }
                        });
                        videoView.setPlayerFactory(ExoMediaPlayerFactory.create(mContext));
                        // The tile whose channel is on the top player (pv) stays paused.
                        if (position != pv) {
                            videoView.start();
                        }
                        // Registered only after a successful answer and keyed by channel id, so
                        // rebinding the same channel overwrites its entry; the put comes before
                        // notifyVoice so that the new player is included in the mute pass.
                        omcVideoViews.put(video.getChannelId(),videoView);
                        // Unless the top player shows a channel, the channel that just started gets
                        // the sound and all other players are muted.
                        if (pv == -1) {
                            notifyVoice(video);
                        }
                        // A tile gets its click handler here and only after a successful answer.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mVideoListener != null){
                                    mVideoListener.onItemClick(holder.getAdapterPosition());
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(OMCError error) {
                        // Failures are only logged: the tile gets no stream and is not put in the
                        // map.
                        FLog.e("com_ralroza_tvhome",error.getErrorMsg()+"错误");
                    }
                });
    }

    private void notifyVoice(LiveChannel video){
        // Matches on channel id across all registered players; map keys are unique, so at most one
        // player keeps its sound.
        for (Map.Entry<String, VideoView> item : omcVideoViews.entrySet()){
            if (item.getKey().equals(video.getChannelId())){
                item.getValue().setMute(false);
            }else {
                item.getValue().setMute(true);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mListDatas.size();
    }

    class LiveHolder extends RecyclerView.ViewHolder{

        VideoView mVideoView;
        FrameLayout fl_player;

        public LiveHolder(View itemView) {
            super(itemView);
            mVideoView = (VideoView) itemView.findViewById(R.id.play_omc);
            // Both the video view's minimum height and the frame's height are 108 units converted
            // by pp2dp, which gives every tile the same fixed height.
            mVideoView.setMinimumHeight(MathUtils.pp2dp(mContext,108));
            fl_player = itemView.findViewById(R.id.fl_player);
            fl_player.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,MathUtils.pp2dp(mContext,108)));
        }
    }
}
