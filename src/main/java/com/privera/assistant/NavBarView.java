package com.privera.assistant;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privera.protector.R;

/**
 * Title bar: a back button, a title (or the second-style title of the result page) and a close
 * button that starts hidden.
 */
public class NavBarView extends RelativeLayout {
    TextView titleText;
    TextView titleTwoText;
    View backButton;
    View closeButton;

    public NavBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.layout_nav_bar, this);
        setBackgroundResource(R.color.colorPrimary);
        titleText = findViewById(R.id.nav_title);
        titleTwoText = findViewById(R.id.nav_title_two);
        backButton = findViewById(R.id.action_back);
        closeButton = findViewById(R.id.action_close);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Shows the title in its second style in place of the plain one.
     */
    public void setNavTitleTwo(String title) {
        titleTwoText.setText(title);
        titleTwoText.setVisibility(VISIBLE);
        titleText.setVisibility(GONE);
    }

    public void setBackVisible(boolean visible) {
        backButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCloseVisible(boolean visible) {
        closeButton.setVisibility(visible ? VISIBLE : GONE);
    }

    public void clearBackground() {
        setBackground(null);
    }

    /**
     * Back and close both report to the listener, which tells them apart by id.
     */
    public void setBackListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
        closeButton.setOnClickListener(listener);
    }
}
