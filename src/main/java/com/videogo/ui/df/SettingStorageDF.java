/*
 * Shows the storage state of one device in a dialog and lets the user start formatting it.
 * Building the title bar triggers a background query, whose first result is posted to uiHandler,
 * and uiHandler updates tv_content on the main thread. States 0 and 2 make the text clickable. A
 * click asks for confirmation, then a background thread formats the storage and starts a 3-second
 * poll. setEZDeviceInfo must be called before the view is built, because the first query reads
 * mEZDeviceInfo.
 */
package com.videogo.ui.df;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.app.ffcs.listener.OnAskClickListener;
import com.app.ffcs.rxview.base.RxDialog;
import com.app.ffcs.widget.DialogUtils;
import com.ralroza.tvhome.app.FFApplication;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.util.LogUtil;
import oblatix.ezopensdkcommon.common.TitleBar;

import oblatix.ezopensdk.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 存储状态设置.
 */
public class SettingStorageDF extends RxDialog implements View.OnClickListener{
	private String TAG = SettingStorageDF.class.getSimpleName();
	private TitleBar mTitleBar;// 标题栏
	private TextView tv_content;
	/**
	 * Set when the timer task first runs, so later formatting results do not schedule the same
	 * task again.
	 */
	private boolean isStart = false;
	/**
	 * 数据.
	 */
	private EZDeviceInfo mEZDeviceInfo = null;
    /**
     * Latest storage entry, written by the query thread and read when formatting starts, to pass
     * its index.
     */
    private EZStorageStatus mEzStorageStatus = null;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the dialog, so query
     * threads post here and the view changes happen on that thread.
     */
    private Handler uiHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            if(msg.what ==1){
                EZStorageStatus status = (EZStorageStatus)msg.obj;
                //status  0为正在使用，1为存储介质错，2为未格式化，3为正在格式化
                if(status.getStatus()==0){
                    tv_content.setText("正在使用");
                    tv_content.setOnClickListener(SettingStorageDF.this);
                }
                else if(status.getStatus()==1){
                    tv_content.setText("存储介质错");
                }
                else if(status.getStatus()==2){
                    tv_content.setText("未格式化");
                    tv_content.setOnClickListener(SettingStorageDF.this);
                }
                else if(status.getStatus()==3){
                    // While formatting, the rate is shown as a percent and polling starts once;
                    // each poll result comes back here, so the text refreshes every 3 seconds.
                    tv_content.setText("正在格式化:" + status.getFormatRate() + "%");
                    if(!isStart){
                        // First run is immediate, then the period is 3 * 1000 = 3000 ms.
                        timer.schedule(task, 0, 3 * 1000);
                    }
                }
            }
        }
    };
    Timer timer = new Timer();
    /**
     * Runs on the timer's own thread and only launches another query thread, whose result returns
     * through uiHandler.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            try {
                isStart = true;
                getStorageState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    protected int getLayoutResId() {
        return R.layout.df_setting_storage;
    }
    @Override
    protected void initView(View view,Bundle savedInstanceState){
        if (view != null) {
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            mTitleBar = (TitleBar)view.findViewById(R.id.mTitleBar);
            initTitleBar();
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(oblatix.ezopensdkcommon.R.string.storage_state);
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The first query runs as soon as the title bar is set up, so the state appears without
        // any user action.
        getStorageState();
    }

    /**
     * Only entry 0 of the returned list is used. A null device info or an empty list throws inside
     * the try, and the exception is only logged, so tv_content keeps its last text.
     */
    private void getStorageState(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String deviceSerial = mEZDeviceInfo.getDeviceSerial();
                    List<EZStorageStatus> list = FFApplication.getOpenSDK().getStorageStatus(deviceSerial);
                    mEzStorageStatus = list.get(0);
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = mEzStorageStatus;
                    uiHandler.sendMessage(msg);
                } catch (Exception e) {
                    LogUtil.w(TAG, e.getMessage());
                }
            }
        }).start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling; isStart keeps a late formatting result from scheduling on the
        // cancelled timer.
        isStart = true;
        timer.cancel();
    }

    /**
	 * 设置数据
	 */
	public void setEZDeviceInfo(EZDeviceInfo info){
		mEZDeviceInfo = info;
	}

	/**
	 * The listener is attached only for states 0 and 2, so only those states reach the format
	 * prompt.
	 */
	public void onClick(View view) {
		if (view == tv_content) {
            DialogUtils.dialogAsk(mContext, getString(R.string.formatSD_issue), new OnAskClickListener() {
                @Override
                public void onSure() {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 格式化
                                EZOpenSDK.getInstance().formatStorage(mEZDeviceInfo.getDeviceSerial(), mEzStorageStatus.getIndex());
                                // Polling starts right after the format request, so the formatting
                                // percentage is tracked until another state arrives.
                                timer.schedule(task, 0, 3 * 1000);
                            } catch (Exception e) {
                                LogUtil.w(TAG, e.getMessage());
                            }
                        }
                    }).start();
                }
            }).show();
		}
	}
}
