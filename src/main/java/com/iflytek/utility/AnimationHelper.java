package com.iflytek.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iflytek.voiceshow.R;

/**
 * Small view animations used as input feedback.
 */
public class AnimationHelper {

    /**
     * Shakes the view sideways, to point at an input that is empty or wrong.
     */
    public static void shake(View view) {
        if (view == null) {
            return;
        }
        Animation shake = AnimationUtils.loadAnimation(view.getContext(), R.anim.shake);
        view.startAnimation(shake);
    }
}
