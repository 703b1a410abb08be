/*
 * A RelativeLayout whose show and hide can optionally fade. Without the flag, the visibility
 * change is immediate.
 */
package com.cydevex.pro.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * A panel that fades in when shown and fades out before it is gone.
 */
public class AnimatingRelativeLayout extends RelativeLayout {

    public AnimatingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void show() {
        show(false);
    }

    public void show(boolean animate) {
        setVisibility(VISIBLE);
        if (animate) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }

    public void hide() {
        hide(false);
    }

    public void hide(boolean animate) {
        // An unanimated hide, or a hide of a view that is not visible, skips the fade: any running
        // animation is cleared and the view is gone at once.
        if (!animate || getVisibility() != VISIBLE) {
            clearAnimation();
            setVisibility(GONE);
            return;
        }
        Animation fadeOut = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view stays visible while it fades and is set to gone only when the fade
                // ends.
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(fadeOut);
    }
}
