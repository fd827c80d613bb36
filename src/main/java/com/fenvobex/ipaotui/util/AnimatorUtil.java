/*
 * Shows, hides and spins views with ObjectAnimator, each run lasting a fixed duration. Show and
 * hide both work on the view's alpha and also set its visibility, so they can be used on the same
 * view. The rotation reports its end to the caller's Handler instead of returning anything.
 */
package com.fenvobex.ipaotui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;

/**
 * 控件的显示、隐藏和刷新按钮的旋转动画。
 */
public class AnimatorUtil {

    /**
     * Fade length in milliseconds for both show and hide; the rotation uses its own 600 ms.
     */
    private static final long DURATION = 300;

    /**
     * 设为可见后从透明淡入
     */
    public static void ShowAnimator(View view) {
        // Alpha goes to 0 before the view turns visible, so it never draws a frame at full opacity
        // before the fade starts.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        animator.setDuration(DURATION);
        animator.start();
    }

    /**
     * 淡出，结束后设为GONE并恢复不透明，下次显示时从头淡入
     */
    public static void HideAnimator(final View view) {
        // The fade starts from the current alpha, so hiding a view that is halfway through fading
        // in continues from where it is instead of jumping to opaque.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), 0f);
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
                // Alpha is put back to 1 after GONE, so a plain setVisibility(VISIBLE) elsewhere
                // still shows the view fully.
                view.setAlpha(1f);
            }
        });
        animator.start();
    }

    /**
     * 刷新按钮转一圈，转完后给handler发消息0（页面据此刷新并开始倒计时）
     */
    public static void RotateAnimation(View view, final Handler handler) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        animator.setDuration(600);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator calls onAnimationEnd after a cancel as well, so message 0 is sent even
                // when the spin is cut short; handler must not be null.
                handler.sendEmptyMessage(0);
            }
        });
        animator.start();
    }
}
