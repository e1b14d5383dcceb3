/*
 * Title bar for the web dialog. Its back, home and refresh buttons call a WebPage listener, and as
 * a WebProgressListener it receives the page title, back availability and load progress. A
 * non-null rotateAnimator means the refresh icon is spinning during a retry. The spin stops when
 * progress passes 99, when back is tapped, or when refresh is tapped again. setSize changes the
 * bar's height only when its parent is a LinearLayout.
 */
package com.weldeno.moduel.floatview;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldeno.util.NetworkUtils;
import com.weldeno.util.ViewUtils;

public class TitleView extends RelativeLayout implements View.OnClickListener, WebProgressListener {

    private WebPage listener;

    private View backButton;
    private View homeButton;
    private View refreshButton;
    private TextView titleText;
    /**
     * Null while idle, and isAnimating relies on this, so stopRotation must always reset it.
     */
    ObjectAnimator rotateAnimator;

    public TitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        int resId = ViewUtils.getLayoutId(getContext(), "ch_layout_float_title");
        LayoutInflater.from(getContext()).inflate(resId, this, true);
    }

    private void bindViews() {
        setBackgroundResource(ViewUtils.getDrawableId(getContext(), "ch_shape_float_title_gradient_bg"));

        backButton = findViewById(ViewUtils.getIdResId(getContext(), "ch_float_title_back"));
        homeButton = findViewById(ViewUtils.getIdResId(getContext(), "ch_float_title_home"));
        refreshButton = findViewById(ViewUtils.getIdResId(getContext(), "ch_float_title_refresh"));
        titleText = (TextView) findViewById(ViewUtils.getIdResId(getContext(), "ch_float_title_tv"));

        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
    }

    public void setListener(WebPage listener) {
        this.listener = listener;
    }

    public void setExpanded(boolean expanded) {
    }

    @Override
    public void setTitle(String title) {
        // A blank page shows an empty title instead of the literal "about:blank".
        if ("about:blank".equals(title)) {
            titleText.setText("");
        } else {
            titleText.setText(title);
        }
    }

    @Override
    public void setBackVisible(boolean visible) {
        // The back button is visible only when the page can go back.
        backButton.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    @Override
    public void setProgress(int progress) {
        // Example: 100 stops the spin, while 99 leaves it running.
        if (progress > 99) {
            stopRotation();
        }
    }

    public void setSize(boolean compact) {
        // Any other parent type, or no parent at all, leaves the size unchanged.
        if (!(getLayoutParams() instanceof LinearLayout.LayoutParams)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
        // Height 0 collapses the bar entirely; compact gives 45 dp.
        params.height = compact ? ViewUtils.dpToPx(getContext(), 45) : 0;
        setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called before any button is clicked, since the listener is
        // used without a null check.
        if (v == backButton) {
            listener.goBack();
            stopRotation();
        } else if (v == homeButton) {
            listener.refresh();
        } else if (v == refreshButton) {
            // A tap while spinning only stops the spin. A tap while idle starts the spin only when
            // the network is available and retryLoad returns true.
            if (isAnimating()) {
                stopRotation();
            } else if (NetworkUtils.isNetworkAvailable(getContext()) && listener.retryLoad()) {
                startRotation();
            }
        }
    }

    private boolean isAnimating() {
        return rotateAnimator != null;
    }

    private void startRotation() {
        // Ending at 359 rather than 360 degrees avoids drawing the same angle twice each time the
        // loop restarts.
        rotateAnimator = ObjectAnimator.ofFloat(refreshButton, "rotation", 0.0F, 359.0F);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.start();
    }

    private void stopRotation() {
        if (rotateAnimator != null) {
            rotateAnimator.end();
        }
        // Cleared even when no animator exists, so the bar always returns to the idle state.
        rotateAnimator = null;
        refreshButton.clearAnimation();
    }
}
