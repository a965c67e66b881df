/*
 * Lets the user pick one of three alarm sounds in a dialog. The caller sets the current mode and a
 * listener before showing it. initView marks the row that matches the mode. A click on any row
 * marks that row, reports its position 0 to 2 and closes the dialog.
 */
package com.videogo.ui.df;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.ffcs.rxview.base.RxDialog;

import oblatix.ezopensdk.R;
import oblatix.ezopensdkcommon.common.TitleBar;

/**
 * 报警音效设置.
 * 
 */
public class SoundSetDF extends RxDialog implements View.OnClickListener {
	private String TAG = SoundSetDF.class.getSimpleName();
	private TitleBar mTitleBar;// 标题栏
	private View lay_sound1, lay_sound2, lay_sound3;
	private ImageView icon_sel1, icon_sel2, icon_sel3;
	/**
	 * Optional; when null, clicks still update the marks and close the dialog.
	 */
	private OnItemClickListener onItemClickListener = null;

	/**
	 * 设置点击监听器.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	protected int getLayoutResId() {
        return R.layout.df_sound_set;
    }
    @Override
    protected void initView(View view,Bundle savedInstanceState){
        if (view != null){
            mTitleBar = (TitleBar)view.findViewById(R.id.mTitleBar);
            lay_sound1 = view.findViewById(R.id.lay_sound1);
            lay_sound2 = view.findViewById(R.id.lay_sound2);
            lay_sound3 = view.findViewById(R.id.lay_sound3);
            icon_sel1 = (ImageView)view.findViewById(R.id.icon_sel1);
            icon_sel2 = (ImageView)view.findViewById(R.id.icon_sel2);
            icon_sel3 = (ImageView)view.findViewById(R.id.icon_sel3);
            lay_sound1.setOnClickListener(this);
            lay_sound2.setOnClickListener(this);
            lay_sound3.setOnClickListener(this);
            // Mode 0 marks row 1 and mode 1 marks row 2; any other value, such as 2 or -1, marks
            // row 3.
            if(mAlarmSoundMode == 0)
                icon_sel1.setVisibility(View.VISIBLE);
            else if(mAlarmSoundMode == 1)
                icon_sel2.setVisibility(View.VISIBLE);
            else
                icon_sel3.setVisibility(View.VISIBLE);
            initTitleBar();
        }
    }

    private void initTitleBar() {
        mTitleBar.setTitle(getString(R.string.alarm_sound));
        mTitleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    /**
	 * Item点击监听器
	 */
	public interface OnItemClickListener {
		/**
		 * position is 0, 1 or 2 for the first, second and third row, as dispatched in onClick.
		 */
		void onItemClick(View view, int position);
	}

	/**
	 * Read only in initView, so setAlarmSoundMode must be called before the view is built to
	 * change the initial mark.
	 */
	private int mAlarmSoundMode = 0;
	/**
	 * 记录报警声音配置.
	 */
	public void setAlarmSoundMode(int mode) {
		mAlarmSoundMode = mode;
	}

	/**
	 * Each branch shows its own mark and hides the other two before reporting, and the listener is
	 * called before dismiss.
	 */
	public void onClick(View view) {
		if (view == lay_sound1) {
			icon_sel1.setVisibility(View.VISIBLE);
			icon_sel2.setVisibility(View.GONE);
			icon_sel3.setVisibility(View.GONE);
			if (onItemClickListener != null)
				onItemClickListener.onItemClick(view, 0);
			dismiss();
		} else if (view == lay_sound2) {
			icon_sel2.setVisibility(View.VISIBLE);
			icon_sel1.setVisibility(View.GONE);
			icon_sel3.setVisibility(View.GONE);
			if (onItemClickListener != null)
				onItemClickListener.onItemClick(view, 1);
			dismiss();
		} else if (view == lay_sound3) {
			icon_sel3.setVisibility(View.VISIBLE);
			icon_sel2.setVisibility(View.GONE);
			icon_sel1.setVisibility(View.GONE);
			if (onItemClickListener != null)
				onItemClickListener.onItemClick(view, 2);
			dismiss();
		}
	}
}
