/*
 * Extends SwitchButton so that a listener can decide each toggle. toggle asks the listener for the
 * opposite of the current state instead of flipping, and setOpened applies whatever state the
 * listener settles on.
 */
package com.fenvobex.commonlib.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenvobex.ipaotui.widget.SwitchButton;

/**
 * 开关（外观同 SwitchButton）。设了 OnStateChangedListener 时，点击不直接切换，而是回调 toggleToOn / toggleToOff，
 * 由回调决定是否 setOpened。
 */
public class SwitchView extends SwitchButton {

    public interface OnStateChangedListener {
        void toggleToOn(SwitchView view);

        void toggleToOff(SwitchView view);
    }

    private OnStateChangedListener listener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOpened(boolean opened) {
        setChecked(opened);
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void toggle() {
        // Without a listener the button toggles as usual.
        if (listener == null) {
            super.toggle();
        } else if (isChecked()) {
            listener.toggleToOff(this);
        } else {
            listener.toggleToOn(this);
        }
    }
}
