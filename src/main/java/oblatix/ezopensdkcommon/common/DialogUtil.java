/*
 * Builds two dialogs from inflated layouts and returns them without showing them, so the caller
 * decides when to call show. dialogEditSend shows a title and an edit box, and passes the trimmed,
 * non-empty text to OnEditSendListener. trustDevice collects an account and a password and passes
 * them to the same listener joined by a semicolon. Both dialogs are cancelable and close from
 * their cancel button. Sizes come from the display in pixels, through the local WindowManager
 * helpers or through AppUtils.
 */
package oblatix.ezopensdkcommon.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.ffcs.utils.AppUtils;

import oblatix.ezopensdkcommon.R;

public class DialogUtil {

    /**
     * 显示编辑框，带内容和标题，用于发消息等
     * @param context
     * @param title
     * @param content
     * @param onEditSendListener
     */
    public static Dialog dialogEditSend(Context context,String title,String content, final OnEditSendListener onEditSendListener){
        View localView = LayoutInflater.from(context).inflate(R.layout.dialog_edit_send, null);
        final EditText editContent = (EditText) localView.findViewById(R.id.edt_content);
        TextView cancleView = (TextView) localView.findViewById(R.id.tv_ask_cancel);
        TextView sureView = (TextView) localView.findViewById(R.id.tv_ask_sure);
        TextView titleView  = (TextView) localView.findViewById(R.id.tv_title);
        //设置默认值
        if(!TextUtils.isEmpty(content)){
            editContent.setText(content);
        }
        titleView.setText(title);
        final Dialog dialog = new Dialog(context, R.style.baseDialog);
        dialog.setCancelable(true);
        // The content is the screen width minus 60 pixels by the full screen height; a 1080x1920
        // display gives 1020x1920.
        dialog.setContentView(localView,
                new LinearLayout.LayoutParams(getScreenWidth(context) - 60 ,getScreenHeight(context)));
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editContent.getText().toString().trim();
                // Blank or whitespace-only input does nothing: the dialog stays open and the
                // listener is not called.
                if(TextUtils.isEmpty(text)){
                    return ;
                }
                // No null check here, unlike trustDevice, so a non-null listener is required once
                // the user confirms.
                onEditSendListener.onSend(text);
                dialog.dismiss();
            }
        });

        return dialog;
    }

    /**
     * 输入用户信任账号，密码的对话框
     * @param context
     * @param listener
     */
    public static Dialog trustDevice(final Context context, final OnEditSendListener listener) {
        View localView = LayoutInflater.from(context).inflate(R.layout.dialog_trust_device, null);
        View ll_brief = localView.findViewById(R.id.ll_brief);
        // Both sides are derived from the screen width: 80% of it for the width and 50% of it for
        // the height. A 1080-pixel-wide screen gives an 864x540 panel.
        int width = (int) (AppUtils.getScreenWidth(context) * 0.8);
        int height = (int) (AppUtils.getScreenWidth(context) * 0.5);
        ll_brief.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        final EditText textUser = (EditText) localView.findViewById(R.id.editText1);
        final EditText textPwd = (EditText) localView.findViewById(R.id.editText2);
        final TextView sureView = (TextView) localView.findViewById(R.id.tv_sure);
        TextView cancleView = (TextView) localView.findViewById(R.id.tv_cancel);

        cancleView.setText("取消");
        sureView.setText("确定");
        cancleView.setTextColor(Color.RED);
        sureView.setTextColor(Color.BLUE);

        final Dialog dialog = new Dialog(context, R.style.baseDialog);
        dialog.setCancelable(true);

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the fields are read, and empty fields are still
                // sent. A user of "a" with an empty password gives "a;".
                dialog.dismiss();
                if (listener != null) {
                    String strUser = textUser.getText().toString().trim();
                    String strPwd = textPwd.getText().toString().trim();
                    listener.onSend(strUser + ";" + strPwd);
                }
            }
        });
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The root view fills the whole screen, so it covers the area around the inner panel.
        dialog.setContentView(localView, new LinearLayout.LayoutParams(AppUtils.getScreenWidth(context),AppUtils.getScreenHeight(context)));
        // Taps that reach the root view dismiss the dialog without calling the listener.
        localView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }



    /**
     * 获得屏幕宽度
     */
    @SuppressWarnings("deprecation")
    private static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display, read through the deprecated Display API.
        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * 获得屏幕高度
     */
    @SuppressWarnings("deprecation")
    private static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    /**
     * 编辑回调
     */
    public interface OnEditSendListener {
        /**
         * Receives either the trimmed free text from dialogEditSend or "user;password" from
         * trustDevice.
         */
        void onSend(String content);
    }


}
