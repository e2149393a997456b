/*
 * Maps a gravity and an enter/exit flag to a picker animation resource; only Gravity.BOTTOM has
 * animations, and every other gravity returns INVALID (-1).
 */
package com.norveren.teabusiness.tools.pickview.utils;

import android.view.Gravity;

import com.norveren.teabusiness.R;

public class PickerViewAnimateUtil {
    private static final int INVALID = -1;

    public static int getAnimationResource(int gravity, boolean isInAnimation) {
        switch (gravity) {
            case Gravity.BOTTOM:
                return isInAnimation ? R.anim.timepicker_anim_enter_bottom : R.anim.timepicker_anim_exit_bottom;
        }
        return INVALID;
    }
}
