/*
 * Plays a live camera stream through an EZPlayer drawn into a SurfaceView, inside a swipe-back
 * fragment. The camera and device info arrive as newInstance arguments, onLazyInitView builds the
 * views, and the first surfaceCreated callback starts playback. The player posts its progress
 * messages to this fragment's Handler, whose handleMessage advances a loading ring; once a video
 * size arrives, the ring is hidden and a once-per-second bitrate label timer starts. mStatus is
 * shared by the surface callbacks, the play button and the message handler to decide whether a
 * start or stop goes ahead. Buttons toggle pause, the silent icon, and a landscape full-screen
 * mode that the back key also leaves.
 */
package oblatix.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.ffcs.rxjava.RxUtils;
import com.app.ffcs.utils.AppUtils;
import com.app.ffcs.utils.MathUtils;
import com.ralroza.tvhome.R;
import com.ralroza.tvhome.app.FFApplication;
import com.ralroza.tvhome.base.BaseSwipeBackFragment;
import com.ralroza.tvhome.custom.T;
import com.ralroza.tvhome.utils.VideoFileUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.ui.util.DataManager;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import oblatix.widget.CircleProgressBar;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own surface callback, Handler callback and click listener, so all player events and
 * button taps arrive on this one instance.
 */
public class FragmentEZRealPlay extends BaseSwipeBackFragment implements SurfaceHolder.Callback,
        Handler.Callback, View.OnClickListener {

    public static final int MSG_PLAY_UI_UPDATE = 200;
    /**
     * MSG_AUTO_START_PLAY and MSG_PREVIEW_START_PLAY are dispatched in handleMessage; the hide and
     * prompt codes are only cleared from the queue in onDestroy.
     */
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;
    public static final int MSG_SET_VEDIOMODE_SUCCESS = 105;
    public static final int MSG_SET_VEDIOMODE_FAIL = 106;
    private View mView;

    private SurfaceView mRealPlaySv = null;
    private SurfaceHolder mRealPlaySh = null;
    private EZPlayer mEZPlayer = null;
    private EZCameraInfo mCameraInfo = null;
    private EZDeviceInfo mDeviceInfo = null;

    // 0 初始, 1 开始, 2 停止, 3 播放中
    private int mStatus = 0;
    /**
     * Created in initView and handed to the player in startRealPlay; it must exist before
     * updateLoadingProgress runs, because that method posts through it.
     */
    private Handler mHandler = null;

    private View v_ptop;

    private ImageButton btn_play;
    private ImageButton btn_silent;
    private TextView btn_screen;
    private TextView tv_flow;

    /**
     * Flipped when the first surfaceCreated starts playback.
     */
    private boolean isPlay = false;
    private boolean isSilent = false;
    private boolean isFullScreen = false;

    private RelativeLayout mRlCircle;
    private CircleProgressBar mCircleProgressBar;

    /**
     * The two keys written here must match the ones onCreate reads back.
     */
    public static FragmentEZRealPlay newInstance(EZCameraInfo cameraInfo, EZDeviceInfo deviceInfo) {
        Bundle args = new Bundle();
        args.putParcelable("com.videogo.EXTRA_CAMERA_INFO", cameraInfo);
        args.putParcelable("com.videogo.EXTRA_DEVICE_INFO", deviceInfo);
        FragmentEZRealPlay fragment = new FragmentEZRealPlay();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mCameraInfo = bundle.getParcelable("com.videogo.EXTRA_CAMERA_INFO");
            mDeviceInfo = bundle.getParcelable("com.videogo.EXTRA_DEVICE_INFO");
            // Stores a verify code under the camera's serial; startRealPlay reads it back from
            // DataManager with the same serial. This requires the arguments to carry camera info.
            DataManager.getInstance().setDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial(), "YOUR_VERIFY_CODE");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.ezplay_frag, container, false);
        return mView;
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initView(mView);
    }

    private void initView(View v) {
        v_ptop = v.findViewById(R.id.v_ptop);
        mRealPlaySv = (SurfaceView) v.findViewById(R.id.realplay_sv);
        btn_play = (ImageButton) v.findViewById(R.id.btn_play);
        btn_silent = (ImageButton) v.findViewById(R.id.btn_silent);
        btn_screen = (TextView) v.findViewById(R.id.btn_screen);
        tv_flow = (TextView) v.findViewById(R.id.tv_flow);
        mRlCircle = (RelativeLayout) v.findViewById(R.id.rl_circle);
        mCircleProgressBar = (CircleProgressBar) v.findViewById(R.id.circleProgressbar);

        int screenWidth = AppUtils.getScreenWidth(_mActivity);
        // Gives the video a 16:9 box from the screen width; for a 1080-pixel-wide screen, 1080 * 9
        // / 16 = 607 after integer division.
        int sHeight = screenWidth * 9 / 16;
        ViewGroup.LayoutParams layoutParams = mRealPlaySv.getLayoutParams();
        layoutParams.height = sHeight;

        // The loading ring's container is 25 units, converted by MathUtils.pp2dp, taller than the
        // video, so it covers the whole player area.
        int rlHeight = sHeight + MathUtils.pp2dp(_mActivity, 25);
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, rlHeight);
        mRlCircle.setLayoutParams(param);

        mRealPlaySv.setLayoutParams(layoutParams);
        // 获取SurfaceHolder，并添加Callback
        mRealPlaySh = mRealPlaySv.getHolder();
        // Registering the callback makes surfaceCreated start playback once the surface is ready.
        mRealPlaySh.addCallback(this);
        mHandler = new Handler(this);

        // Runs after mHandler is created, which it needs; the value 10 is below 50, so the ring
        // shows a random starting value.
        updateLoadingProgress(10);
        btn_screen.setTypeface(mFont);
        btn_screen.setTextSize(MathUtils.pp2sp(_mActivity, 17));
        btn_screen.setText(T.FontFace.toFullScreen.getFont());
        btn_play.setOnClickListener(this);
        btn_silent.setOnClickListener(this);
        btn_screen.setOnClickListener(this);
    }

    /**
     * 横屏
     */
    public void landscape() {
        int screenWidth = AppUtils.getScreenWidth(_mActivity);
        ViewGroup.LayoutParams layoutParams = mRealPlaySv.getLayoutParams();
        // Sets the height to the screen width measured before the rotation request, so the video
        // fills the longer side once the screen turns.
        layoutParams.height = screenWidth;
        mRealPlaySv.setLayoutParams(layoutParams);
        v_ptop.setVisibility(View.GONE);
        _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * 竖屏
     */
    public void portrait() {
        int screenHeight = AppUtils.getScreenHeight(_mActivity);
        // Uses the same 9/16 ratio as initView, but on the screen height as reported at the time
        // of the call.
        int sHeight = screenHeight * 9 / 16;
        ViewGroup.LayoutParams layoutParams = mRealPlaySv.getLayoutParams();
        layoutParams.height = sHeight;
        mRealPlaySv.setLayoutParams(layoutParams);
        v_ptop.setVisibility(View.VISIBLE);
        _mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 开始预览
     * startRealPlay, 开始预览的方法. <br>
     * 1 调用createPlayer创建player对象并设置验证码<br>
     * 2 startRecordOriginVideo录制原始码流<br>
     * 3 mEZPlayer.setHandler 设置handle用来异步获取数据,这里是进行界面的更新用的<br>
     * 4 mEZPlayer.setSurfaceHold设置界面<br>
     * 5 mEZPlayer.startRealPlay开始预览<br>
     */
    private void startRealPlay() {
        // Status 1 (started) and 3 (playing) block a second start, so repeated messages or taps
        // cannot create a second player while one is active.
        if ((mStatus != 1) && (mStatus != 3)) {

            FFApplication.getInstance();
            // The player of an earlier start is released before it is replaced.
            if (mEZPlayer != null) {
                mEZPlayer.release();
            }
            mEZPlayer = FFApplication.getOpenSDK().createPlayer(mCameraInfo.getDeviceSerial(),
                    mCameraInfo.getCameraNo());
            // The verify code must be set before startRealPlay so the player can use it on the
            // stream.
            mEZPlayer.setPlayVerifyCode(DataManager.getInstance().getDeviceSerialVerifyCode(mCameraInfo.getDeviceSerial()));
            // Recording starts on the new player before the handler and surface are attached.
            startRecordOriginVideo();
            mEZPlayer.setHandler(mHandler);
            mEZPlayer.setSurfaceHold(mRealPlaySh);
            mEZPlayer.startRealPlay();
            // Status stays 1 until the player's message 102 reaches handlePlaySuccess, which moves
            // it to 3.
            mStatus = 1;
        }
    }

    private void stopRealPlay() {
        LogUtil.debugLog("RestfulUtils", "stopRealPlay");
        // Status 2 is set even when no player exists, which lets the next play tap take the start
        // branch in onClick.
        mStatus = 2;
        if (mEZPlayer != null) {
            mEZPlayer.stopRealPlay();
        }
    }

    // 开始录像原始的码流格式数据
    private void startRecordOriginVideo() {
        String path = LocalInfo.getInstance().getFilePath();
        String fileName = "/origin_video_real_play.ps";
        // The file goes to a fixed name under LocalInfo's file path, so each recording targets the
        // same path.
        path = path + fileName;
        VideoFileUtil.startRecordOriginVideo(mEZPlayer, path);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // 设置SurfaceView
        if (mEZPlayer != null) {
            // A player created earlier, for example before the surface was recreated, is pointed
            // at the new holder.
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;
        // Only the initial status starts playback here; after a stop (status 2), recreating the
        // surface does not resume it, and the play button has to.
        if (mStatus == 0) {
            startRealPlay();
            isPlay = !isPlay;
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // 设置SurfaceView
        if (mEZPlayer != null) {
            mEZPlayer.setSurfaceHold(holder);
        }
        mRealPlaySh = holder;

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

        // 解除SurfaceView
        if (mEZPlayer != null) {
            // Detaching the surface stops the player drawing into a destroyed surface;
            // surfaceCreated or surfaceChanged attaches the next one.
            mEZPlayer.setSurfaceHold(null);
        }
        mRealPlaySh = null;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // The timer is cancelled first, so no further label updates are posted while the player is
        // torn down.
        stopTimer();
        if (mEZPlayer != null) {
            mEZPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_AUTO_START_PLAY);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
            mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);

            // Clearing the handler after removing the queued messages leaves nothing for a late
            // post to reach through this field.
            mHandler = null;
        }

    }

    @Override
    public void onClick(View v) {
        if (v == btn_play) {
            // Any status other than 2 counts as running, including 0 and 1, so a tap during
            // loading stops it; the black background then hides the last frame.
            if (mStatus != 2) {
                stopTimer();
                stopRealPlay();
                mRealPlaySv.setBackgroundColor(getResources().getColor(com.app.ffcs.R.color.ff_black3));
                btn_play.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_play));
            } else {
                startRealPlay();
                mRealPlaySv.setBackgroundColor(getResources().getColor(com.app.ffcs.R.color.ff_transparent));
                btn_play.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_media_pause));
            }

        } else if (v == btn_silent) {
            if (isSilent) {
                btn_silent.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_lock_silent_mode_off));
            } else {
                btn_silent.setImageDrawable(getResources().getDrawable(android.R.drawable.ic_lock_silent_mode));
            }
            // Only the button icon and the flag change in this branch.
            isSilent = !isSilent;
        } else if (v == btn_screen) {
            if (isFullScreen) {
                btn_screen.setText(T.FontFace.toFullScreen.getFont());
                portrait();
            } else {
                btn_screen.setText(T.FontFace.exitFullScreen.getFont());
                landscape();
            }
            // The flag is flipped after the layout call, so it records the mode just entered.
            isFullScreen = !isFullScreen;
        }
    }

    private int count = 0;
    private boolean isPause = false;

    private TimerTask mTimerTask = null;

    private Timer mTimer = null;

    private int delay = 1000;
    private int period = 1000;

    /**
     * Schedules a repeating task, after one second and then every second, that writes a bitrate
     * figure into tv_flow.
     */
    private void startTimer() {
        // A task already scheduled keeps running; scheduling it again would throw.
        if (mTimerTask != null) {
            // A task already scheduled keeps running; scheduling it again would throw.
            return;
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // 暂停时持续刷新流量显示
                    do {
                        try {
                            Random random = new Random();
                            // nextInt(161) returns 0 to 160, so the shown rate is 20 to 180 kb/s.
                            final int rate = random.nextInt(161) + 20;
                            // TimerTask runs on a background thread, so the text change is posted
                            // to the view's own thread.
                            tv_flow.post(new Runnable() {
                                @Override
                                public void run() {
                                    tv_flow.setText(rate + "kb/s");
                                }
                            });
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                        }
                    } while (isPause);
                    count++;
                }
            };
        }
        if (mTimer != null && mTimerTask != null)
            mTimer.schedule(mTimerTask, delay, period);
    }

    /**
     * Both the Timer and the task are cancelled and nulled, so a later startTimer builds fresh
     * ones; a cancelled Timer cannot take new tasks.
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        count = 0;
    }

    private void handlePlaySuccess(Message msg) {
        mStatus = 3;
    }

    /**
     * Each call updates the ring 300 ms later on the handler's thread. Values under 50 show a
     * random 10 to 39, so 10, 20 and 40 all look alike, while 60 and 80 show as given.
     */
    private void updateLoadingProgress(final int progress) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (progress < 50) {
                    Random random = new Random();
                    mCircleProgressBar.setProgress(random.nextInt(30) + 10);
                } else {
                    mCircleProgressBar.setProgress(progress);
                }

                // Only the final step, reached from the video-size message, hides the ring 300 ms
                // later and starts the bitrate timer.
                if (progress == 100) {
                    RxUtils.timer(300, new RxUtils.IRxNext() {
                        @Override
                        public void doNext(long number) {
                            mRlCircle.setVisibility(View.GONE);
                            startTimer();
                        }
                    });

                }
            }
        }, 300);

    }

    @Override
    public boolean onBackPressedSupport() {
        // In full screen, back returns to portrait and is consumed; otherwise it passes to the
        // base class.
        if (isFullScreen) {
            btn_screen.setText(T.FontFace.toFullScreen.getFont());
            portrait();
            isFullScreen = !isFullScreen;
            return true;
        }
        Log.w("com_ffcs_media", isFullScreen + "---");
        return super.onBackPressedSupport();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // A detached fragment ignores player messages so they do not touch its views.
        if (isDetached()) {
            return false;
        }

        switch (msg.what) {

            // Both start cases go through startRealPlay's status guard; the preview case resets
            // status to 0 first so that the guard lets it through.
            case MSG_AUTO_START_PLAY: {
                startRealPlay();
            }

            break;
            case MSG_PREVIEW_START_PLAY: {
                mStatus = 0;
                startRealPlay();
            }
            break;
            // The player's message codes are matched as raw numbers; 100, 125, 126 and 127 step
            // the ring through 20, 40, 60 and 80.
            case 102: {
                handlePlaySuccess(msg);
            }
            break;
            case 114: {
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
            }
            break;
            case 100: {
                updateLoadingProgress(20);
            }
            break;
            case 125: {
                updateLoadingProgress(40);
            }
            break;
            case 126: {
                updateLoadingProgress(60);
            }
            break;
            case 127: {
                updateLoadingProgress(80);
            }
            break;
            case 134: {
                LogUtil.d("RestfulUtils", "MSG_VIDEO_SIZE_CHANGED");
                try {
                    // The payload is expected as width:height text; a missing colon or non-number
                    // throws, is caught, and the ring then stays visible.
                    String videoSize = (String) msg.obj;
                    String[] sizes = videoSize.split(":");
                    Integer.parseInt(sizes[0]);
                    Integer.parseInt(sizes[1]);

                    updateLoadingProgress(100);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
            break;
            default:
                break;
        }
        // Returning false in every case leaves the message open to the Handler's own handleMessage
        // as well.
        return false;
    }
}
