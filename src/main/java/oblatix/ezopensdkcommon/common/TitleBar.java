/*
 * A FrameLayout that holds a centred title TextView, built in the constructor. setTitle changes
 * its text, and addBackButton lays a Button over the start edge.
 */
package oblatix.ezopensdkcommon.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import oblatix.ezopensdkcommon.R;

/**
 * A title bar: the title centred, and a back button on the left once one is added.
 */
public class TitleBar extends FrameLayout {
    private final TextView mTitle;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTitle = new TextView(context);
        // Without a unit, setTextSize reads the value as sp.
        mTitle.setTextSize(18);
        mTitle.setTextColor(getResources().getColor(R.color.ff_black3));
        addView(mTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * Adds a "返回" button that calls the listener.
     */
    public void addBackButton(View.OnClickListener listener) {
        Button back = new Button(getContext());
        back.setText("返回");
        back.setOnClickListener(listener);
        // Each call adds another button in the same spot. It is added after the title, so it draws
        // above the title where the two overlap.
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.START | Gravity.CENTER_VERTICAL));
    }
}
