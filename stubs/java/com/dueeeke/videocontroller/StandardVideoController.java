// Stand-in for DKVideoPlayer's StandardVideoController (the app's modified fork): a bar of word buttons over the video that raise the fork's play states.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * A bar at the foot of the video. Each button is a TextView reached by its tag: "back" raises 33
 * (back, or full screen in a multi-screen tile), "menu" 31, "rate" 32 (shows the bitrate label),
 * "sound" 34 on the multi-screen top player or gives a tile the sound, "mute" 35, and "full"
 * toggles full screen. "title" and "mode" (live or replay) are labels.
 */
public class StandardVideoController extends FrameLayout {

    public interface VoiceChangeListener {
        void notifyFocus();
    }

    private VideoView mVideoView;
    private VoiceChangeListener mVoiceChangeListener;
    private final TextView mBack;
    private final TextView mTitle;
    private final TextView mMode;
    private final TextView mMenu;
    private final TextView mRate;
    private final TextView mSound;
    private final TextView mMute;
    private final TextView mFull;
    private boolean mIsMulti;
    private boolean mIsMultiTop;

    public StandardVideoController(Context context) {
        super(context);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(0x80000000);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mBack = addButton(bar, "back", "返回");
        mTitle = addButton(bar, "title", "");
        mTitle.setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mMode = addButton(bar, "mode", "");
        mMenu = addButton(bar, "menu", "菜单");
        mRate = addButton(bar, "rate", "");
        mSound = addButton(bar, "sound", "声音");
        mMute = addButton(bar, "mute", "静音");
        mFull = addButton(bar, "full", "全屏");
        OnClickListener listener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick(v);
            }
        };
        for (TextView button : new TextView[]{mBack, mMenu, mRate, mSound, mMute, mFull}) {
            button.setOnClickListener(listener);
        }
        updateButtons();
    }

    private TextView addButton(LinearLayout bar, String tag, String text) {
        TextView button = new TextView(getContext());
        button.setTag(tag);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setTextSize(12);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        bar.addView(button);
        return button;
    }

    /**
     * Called by VideoView.setVideoController.
     */
    public void setVideoView(VideoView videoView) {
        mVideoView = videoView;
    }

    private void onButtonClick(View v) {
        if (v == mBack) {
            mVideoView.notifyPlayState(33);
        } else if (v == mMenu) {
            mVideoView.notifyPlayState(31);
        } else if (v == mRate) {
            mVideoView.notifyPlayState(32);
        } else if (v == mSound) {
            if (mIsMulti) {
                if (mVoiceChangeListener != null) {
                    mVoiceChangeListener.notifyFocus();
                }
            } else {
                mVideoView.notifyPlayState(34);
            }
        } else if (v == mMute) {
            mVideoView.notifyPlayState(35);
        } else if (v == mFull) {
            if (mVideoView.isFullScreen()) {
                mVideoView.stopFullScreen();
            } else {
                mVideoView.startFullScreen();
            }
        }
    }

    /**
     * Live stream: the menu is offered.
     */
    public void setLive() {
        mMode.setText("直播");
        updateButtons();
    }

    /**
     * Replay of a past programme: the menu is offered.
     */
    public void setBackSee() {
        mMode.setText("回看");
        updateButtons();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Shows the bitrate label on the rate button.
     */
    public void showRate(String label) {
        mRate.setText(label);
        updateButtons();
    }

    /**
     * @param multi     a tile of the multi-screen grid: back asks for full screen, sound takes the
     *                  sound for this tile
     * @param multiTop  the multi-screen top player: back leaves full screen, sound and mute
     */
    public void isMulti(boolean multi, boolean multiTop) {
        mIsMulti = multi;
        mIsMultiTop = multiTop;
        mBack.setText(multi ? "全屏" : "返回");
        updateButtons();
    }

    public void setControllerVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVoiceChangeListener(VoiceChangeListener voiceChangeListener) {
        mVoiceChangeListener = voiceChangeListener;
    }

    private void updateButtons() {
        boolean single = !mIsMulti && !mIsMultiTop;
        mMenu.setVisibility(single && mMode.length() > 0 ? VISIBLE : GONE);
        mRate.setVisibility(single && mRate.length() > 0 ? VISIBLE : GONE);
        mFull.setVisibility(single ? VISIBLE : GONE);
        mSound.setVisibility(single ? GONE : VISIBLE);
        mMute.setVisibility(mIsMultiTop ? VISIBLE : GONE);
    }
}
