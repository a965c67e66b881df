// Stand-in for DKVideoPlayer's VideoView (the app's modified fork): plays a URL with android.media.MediaPlayer on a TextureView.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * A video player view. start() prepares the URL asynchronously and plays it once prepared; every
 * play state and player state change goes to the listeners.
 */
public class VideoView extends FrameLayout {
    /**
     * Only these seven play states occur in this stub, while DKVideoPlayer's VideoView also
     * reports buffering states when the player stalls and refills.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * DKVideoPlayer's VideoView also has a tiny-screen player state, which this stub never
     * reaches.
     */
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    /**
     * The view last started without parallel play; starting another such view releases it.
     */
    private static VideoView sCurrentView;

    private final FrameLayout mPlayerContainer;
    private TextureView mTextureView;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private ExoMediaPlayerFactory mPlayerFactory;
    private ProgressManagerImpl mProgressManager;
    private StandardVideoController mVideoController;
    private final List<OnVideoViewStateChangeListener> mListeners = new ArrayList<>();
    private String mUrl;
    private int mCurrentPlayState = STATE_IDLE;
    private int mCurrentPlayerState = PLAYER_NORMAL;
    private int[] mVideoSize = {0, 0};
    private boolean mIsMute;
    private boolean mEnableParallelPlay;
    private boolean mIsMulti;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPlayerContainer = new FrameLayout(context);
        mPlayerContainer.setBackgroundColor(Color.BLACK);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setPlayerFactory(ExoMediaPlayerFactory playerFactory) {
        mPlayerFactory = playerFactory;
    }

    public void setProgressManager(ProgressManagerImpl progressManager) {
        mProgressManager = progressManager;
    }

    /**
     * The controller is laid over the video.
     */
    public void setVideoController(StandardVideoController controller) {
        if (mVideoController != null) {
            mPlayerContainer.removeView(mVideoController);
        }
        mVideoController = controller;
        controller.setVideoView(this);
        mPlayerContainer.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public StandardVideoController getVideoController() {
        return mVideoController;
    }

    public void addOnVideoViewStateChangeListener(OnVideoViewStateChangeListener listener) {
        mListeners.add(listener);
    }

    public void clearOnVideoViewStateChangeListeners() {
        mListeners.clear();
    }

    /**
     * When false (the default), starting this view releases the view started before it.
     */
    public void setEnableParallelPlay(boolean enableParallelPlay) {
        mEnableParallelPlay = enableParallelPlay;
    }

    /**
     * A tile of a multi-screen grid; it does not go full screen itself.
     */
    public void setMulti(boolean multi) {
        mIsMulti = multi;
    }

    /**
     * Idle: prepares the URL and plays it once prepared. Prepared or paused: plays on.
     */
    public void start() {
        // Unlike DKVideoPlayer's VideoView, this stub asks for no audio focus and does not keep
        // the screen on while it plays.
        if (mCurrentPlayState == STATE_IDLE) {
            startPlay();
        } else {
            resume();
        }
    }

    private void startPlay() {
        if (!mEnableParallelPlay) {
            if (sCurrentView != null && sCurrentView != this) {
                sCurrentView.release();
            }
            sCurrentView = this;
        }
        mMediaPlayer = mPlayerFactory != null ? mPlayerFactory.createPlayer() : new MediaPlayer();
        PlayerListener listener = new PlayerListener();
        mMediaPlayer.setOnPreparedListener(listener);
        mMediaPlayer.setOnCompletionListener(listener);
        mMediaPlayer.setOnErrorListener(listener);
        mMediaPlayer.setOnVideoSizeChangedListener(listener);
        mTextureView = new TextureView(getContext());
        mTextureView.setSurfaceTextureListener(listener);
        mPlayerContainer.addView(mTextureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayState(STATE_PREPARING);
        try {
            mMediaPlayer.setDataSource(mUrl);
            setMute(mIsMute);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // Reported later, as the player reports its own errors.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentPlayState == STATE_PREPARING) {
                        setPlayState(STATE_ERROR);
                    }
                }
            });
        }
    }

    public void pause() {
        if (isInPlaybackState() && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            saveProgress();
        }
    }

    public void resume() {
        if (isInPlaybackState() && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            setPlayState(STATE_PLAYING);
        }
    }

    /**
     * Frees the player and goes back to idle; start() prepares the URL again.
     */
    public void release() {
        if (mCurrentPlayState == STATE_IDLE) {
            return;
        }
        saveProgress();
        mMediaPlayer.release();
        mMediaPlayer = null;
        mPlayerContainer.removeView(mTextureView);
        mTextureView = null;
        if (mSurface != null) {
            mSurface.release();
            mSurfaceTexture.release();
            mSurface = null;
            mSurfaceTexture = null;
        }
        if (sCurrentView == this) {
            sCurrentView = null;
        }
        mVideoSize = new int[]{0, 0};
        setPlayState(STATE_IDLE);
    }

    public void seekTo(long position) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo((int) position);
        }
    }

    /**
     * @return the position in milliseconds, 0 when nothing is playing
     */
    public long getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * @return width and height of the video
     */
    public int[] getVideoSize() {
        return mVideoSize;
    }

    public void setMute(boolean isMute) {
        mIsMute = isMute;
        if (mMediaPlayer != null) {
            float volume = isMute ? 0f : 1f;
            mMediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Leaves full screen and answers true when in it.
     */
    public boolean onBackPressed() {
        if (mCurrentPlayerState == PLAYER_FULL_SCREEN) {
            stopFullScreen();
            return true;
        }
        return false;
    }

    /**
     * Moves the video and its controller over the window's content.
     */
    public void startFullScreen() {
        if (mIsMulti || mCurrentPlayerState == PLAYER_FULL_SCREEN) {
            return;
        }
        ViewGroup content = (ViewGroup) getRootView().findViewById(android.R.id.content);
        removeView(mPlayerContainer);
        content.addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    public void stopFullScreen() {
        if (mCurrentPlayerState != PLAYER_FULL_SCREEN) {
            return;
        }
        ((ViewGroup) mPlayerContainer.getParent()).removeView(mPlayerContainer);
        addView(mPlayerContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_NORMAL);
    }

    public boolean isFullScreen() {
        return mCurrentPlayerState == PLAYER_FULL_SCREEN;
    }

    /**
     * Passes a state raised by the controller's buttons to the listeners; the play state itself
     * does not change.
     */
    public void notifyPlayState(int playState) {
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayStateChanged(playState);
        }
    }

    private void setPlayState(int playState) {
        mCurrentPlayState = playState;
        notifyPlayState(playState);
    }

    private void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
        for (OnVideoViewStateChangeListener listener : new ArrayList<>(mListeners)) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    private boolean isInPlaybackState() {
        return mCurrentPlayState == STATE_PREPARED || mCurrentPlayState == STATE_PLAYING
                || mCurrentPlayState == STATE_PAUSED;
    }

    /**
     * Live streams have no duration and keep no position.
     */
    private void saveProgress() {
        if (mProgressManager != null && isInPlaybackState() && mMediaPlayer.getDuration() > 0) {
            mProgressManager.saveProgress(mUrl, mMediaPlayer.getCurrentPosition());
        }
    }

    private class PlayerListener implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, TextureView.SurfaceTextureListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            mVideoSize = new int[]{mp.getVideoWidth(), mp.getVideoHeight()};
            setPlayState(STATE_PREPARED);
            long position = mProgressManager != null ? mProgressManager.getSavedProgress(mUrl) : 0;
            mp.start();
            if (position > 0) {
                mp.seekTo((int) position);
            }
            setPlayState(STATE_PLAYING);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mProgressManager != null) {
                mProgressManager.saveProgress(mUrl, 0);
            }
            setPlayState(STATE_PLAYBACK_COMPLETED);
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            setPlayState(STATE_ERROR);
            return true;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            mVideoSize = new int[]{width, height};
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (mMediaPlayer != null && mSurface == null) {
                mSurfaceTexture = surfaceTexture;
                mSurface = new Surface(surfaceTexture);
                mMediaPlayer.setSurface(mSurface);
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        /**
         * The texture is kept (released in release()), so moving to full screen keeps the picture.
         */
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    }
}
