/*
 * React Native native view that wraps a FilmPlayer inflated from a layout. JS sets the live flag,
 * then the url. setUrl calls initialize, which builds a controller, configures the player with an
 * Exo factory, a progress manager and the state listener, and then starts playback. The listener
 * turns full-screen changes and play states into events that are sent to JS under this view's id.
 * Completion, idle and error all pause and release the player before sending onPlayEnd. Calling
 * setLive before setUrl lets initialize apply live mode; calling it afterwards updates the
 * existing controller.
 */
package com.velvinia.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.exo.ExoMediaPlayerFactory;
import com.dueeeke.videoplayer.listener.OnVideoViewStateChangeListener;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.ProgressManagerImpl;
import com.facebook.common.logging.FLog;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.perrystreetsoftware.R;

/**
 * Only onHostDestroy acts on host lifecycle events, by releasing the player; resume and pause do
 * nothing.
 */
public class FilmPlayerView extends FrameLayout implements LifecycleEventListener {

    private final static String APP_NAME = "FilmPlayerView";

    /**
     * Set to null by release(). The null checks in fullScreen, exitFullScreen and onHostDestroy
     * rely on that.
     */
    private FilmPlayer mFilmPlayer;
    private FilmPlayController mController;
    private String mUrlString;
    private boolean mIsLive;

    private OnVideoViewStateChangeListener mOnVideoViewStateChangeListener = new OnVideoViewStateChangeListener() {
        @Override
        public void onPlayerStateChanged(int playerState) {
            // Full screen sends onScreenRotate with rotate=true, normal sends onScreenNormal with
            // rotate=false, and any other mode sends nothing.
            switch (playerState) {
                case VideoView.PLAYER_FULL_SCREEN: // full screen
                    sendScreenRotate(true);
                    break;
                case VideoView.PLAYER_NORMAL: // normal
                    sendScreenRotate(false);
                    break;
            }
        }
        @Override
        public void onPlayStateChanged(int playState) {
            // Completed, idle and error end the same way: pause, release, then onPlayEnd. Playing
            // sends onPlaying, and other states send no event.
            switch (playState) {
                case VideoView.STATE_PLAYBACK_COMPLETED: // playback completed
                    mFilmPlayer.pause();
                    mFilmPlayer.release();
                    playEnd();
                    break;
                case VideoView.STATE_IDLE: // idle
                    mFilmPlayer.pause();
                    mFilmPlayer.release();
                    playEnd();
                    break;
                case VideoView.STATE_ERROR: // error
                    FLog.w(APP_NAME , "playState--" + playState);

                    mFilmPlayer.pause();
                    mFilmPlayer.release();
                    playEnd();
                    break;
                case VideoView.STATE_PLAYING: // playing
                    playing();
                    break;
            }
        }
    };

    public FilmPlayerView(Context context) {
        super(context);
        init(context);
    }

    public FilmPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilmPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflates the layout into this frame. The player_view element must be a FilmPlayer for
        // the findViewById assignment to work.
        inflate(getContext(), R.layout.player_film, this);
        mFilmPlayer = findViewById(R.id.player_view);
    }

    public void release() {
        if (mFilmPlayer != null) {
            mFilmPlayer.release();
            mFilmPlayer = null;
        }
    }


    /**
     * Runs on every setUrl, so each new url builds a new controller and restarts playback with the
     * current mIsLive.
     */
    public void initialize() {
        mController = new FilmPlayController(mFilmPlayer.getContext());

        if (mIsLive) {
            mController.setLive();
        }
        mFilmPlayer.setMulti(true);
        mFilmPlayer.setVideoController(mController);
        mFilmPlayer.setEnableParallelPlay(false);
        mFilmPlayer.setProgressManager(new ProgressManagerImpl());
        mFilmPlayer.addOnVideoViewStateChangeListener(mOnVideoViewStateChangeListener);

        // The factory and the url are set before startPlay, which plays them.
        mFilmPlayer.setPlayerFactory(ExoMediaPlayerFactory.create(mFilmPlayer.getContext()));
        mFilmPlayer.setUrl(mUrlString);
        mFilmPlayer.startPlay();
    }

    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {
        if (mFilmPlayer != null) mFilmPlayer.release();
    }

    /**
     * Storing the url also starts playback at once.
     */
    public void setUrl(String url) {
        mUrlString = url;
        initialize();
    }
    public void setLive(boolean isLive) {
        mIsLive = isLive;
        // the controller is created in initialize(), which applies mIsLive itself
        if (isLive && mController != null) mController.setLive();
    }
    /**
     * Plays whatever url the last setUrl supplied.
     */
    public void startPlay() {
        mFilmPlayer.startPlay();
    }
    public void fullScreen() {
        // Any exception from the controller lookup or call is caught, so a failed request has no
        // effect.
        try{
            if (mFilmPlayer != null) mFilmPlayer.getVideoController().setFullscreen();
        }catch (Exception ex) {}
    }
    public void exitFullScreen() {
        try{
            if (mFilmPlayer != null) mFilmPlayer.stopFullScreen();
        }catch (Exception ex) {}
    }
    // 播放完毕
    private void playEnd() {
        WritableMap event = Arguments.createMap();
        // The cast requires the view to be created with a ReactContext. Events are routed to the
        // JS component by getId().
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), Events.EVENT_PLAYEND.toString(), event);
    }
    private void playing() {
        WritableMap event = Arguments.createMap();
        ReactContext reactContext = (ReactContext) getContext();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), Events.EVENT_PLAYING.toString(), event);
    }
    private void sendScreenRotate(boolean rotate) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("rotate", rotate);
        ReactContext reactContext = (ReactContext) getContext();
        // The boolean selects the event name, and the same rotate flag travels in the payload.
        if(rotate) reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), Events.EVENT_SCREEN_ROTATE.toString(), event);
        else reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), Events.EVENT_SCREEN_NORMAL.toString(), event);
    }

    /**
     * Event names that JS listens for. toString returns the name, and that is the value passed to
     * receiveEvent.
     */
    public enum Events {
        EVENT_SCREEN_ROTATE("onScreenRotate"),
        EVENT_SCREEN_NORMAL("onScreenNormal"),
        EVENT_PLAYEND("onPlayEnd"),
        EVENT_PLAYING("onPlaying");

        private final String mName;
        Events(final String name) {mName = name;}
        @Override
        public String toString() {return mName;}
    }
    /**
     * Command names as JS sends them. toString returns the name string.
     */
    public enum Commands {
        COMMAND_INITIALIZE("initialize"),
        COMMAND_PLAY("play"),
        COMMAND_PAUSE("pause"),
        COMMAND_STOP("stop"),
        COMMAND_MUTE("mute"),
        COMMAND_UNMUTE("unmute"),
        COMMAND_FULLLSCREEN("fullscreen"),
        COMMAND_EXITFULLLSCREEN("exitfullscreen");

        private final String mName;
        Commands(final String name) {mName = name;}
        @Override
        public String toString() {return mName;}
    }
}
