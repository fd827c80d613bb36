/*
 * A Button that shows its state through alpha: half transparent when disabled, slightly dimmed
 * while pressed, and opaque otherwise.
 */
package com.fenvobex.ipaotui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按钮：按下时变暗，不可用时变淡
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Disabled takes priority over pressed, so a disabled button stays at 0.5 even while
        // pressed; an enabled, pressed button is 0.7.
        setAlpha(!isEnabled() ? 0.5f : (isPressed() ? 0.7f : 1f));
    }
}
