/*
 * A six-cell PIN entry: a row of bordered cells, each showing one character or a dot, fed by a
 * nearly invisible EditText that holds the actual text. Every edit of that EditText redraws the
 * cells and notifies the listener, and onInputFinish fires once the length reaches six. Tapping
 * the row focuses the hidden field and asks for the soft keyboard. The password type sets both the
 * keyboard type and whether the cells show plain text.
 */
package com.fenvobex.ipaotui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 格子密码输入框：一排 6 个格子，每格显示一位（隐藏时显示圆点）。输入由一个看不见的输入框接收，点格子弹出键盘。
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    /**
     * Both methods receive the full current text, and onInputFinish comes right after
     * onTextChanged for the same edit.
     */
    public interface OnPasswordChangedListener {
        /** 密码每次变化 */
        void onTextChanged(String psw);

        /** 输满全部格子 */
        void onInputFinish(String psw);
    }

    /**
     * The cell count and the input length limit; both the cells array and the LengthFilter use it.
     */
    private static final int PASSWORD_LENGTH = 6;
    /**
     * Shown in each filled cell while the password is hidden.
     */
    private static final String PASSWORD_DOT = "●";

    private final TextView[] cells = new TextView[PASSWORD_LENGTH];
    /**
     * Holds the actual password; the cells only mirror it.
     */
    private final EditText inputView;
    /**
     * When true, filled cells show the real character instead of the dot.
     */
    private boolean passwordVisible = false;
    private OnPasswordChangedListener onPasswordChangedListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;

        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // Keeps the border at least one pixel wide even when density is below 1.
        border.setStroke((int) Math.max(1, density), 0xFFCCCCCC);
        setBackground(border);

        // 接收输入的输入框：1 像素宽、文字透明，仍可获得焦点
        inputView = new EditText(context);
        inputView.setBackground(null);
        // Transparent text, no background and no cursor keep the field out of sight while it still
        // holds focus and takes input.
        inputView.setTextColor(Color.TRANSPARENT);
        inputView.setCursorVisible(false);
        // Caps the text at six characters, including text set through setPassword, so the length
        // never exceeds the cell count.
        inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // At one pixel wide on the left edge, the field can still take focus and receive keyboard
        // input.
        addView(inputView, new LayoutParams(1, LayoutParams.MATCH_PARENT));

        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Dividers go only between cells, so six cells get five dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFCCCCCC);
                addView(divider, new LayoutParams((int) Math.max(1, density), LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(0xFF333333);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // Zero width with weight 1 shares the remaining width equally among the six cells.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            cells[i] = cell;
        }
        // The view starts as a hidden numeric password; later calls to setPasswordType change both
        // the keyboard and the visibility.
        setPasswordType(PasswordType.NUMBER);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cells are refreshed before the listener runs, so the listener sees the row
                // already updated.
                showCells();
                String psw = s.toString();
                if (onPasswordChangedListener != null) {
                    onPasswordChangedListener.onTextChanged(psw);
                    // With the length filter in place, this fires whenever an edit leaves exactly
                    // six characters, including setPassword with a six-character string.
                    if (psw.length() == PASSWORD_LENGTH) {
                        onPasswordChangedListener.onInputFinish(psw);
                    }
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus goes to the hidden field so that typed keys reach it.
                inputView.requestFocus();
                // If the service is null, focus is still taken but no keyboard is requested.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    /** 按当前输入刷新各格 */
    private void showCells() {
        String psw = inputView.getText().toString();
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Cells past the text length are cleared; with "12", only the first two cells are
            // filled.
            if (i < psw.length()) {
                cells[i].setText(passwordVisible ? String.valueOf(psw.charAt(i)) : PASSWORD_DOT);
            } else {
                cells[i].setText("");
            }
        }
    }

    @Override
    public void setPassword(String password) {
        // This goes through the same watcher, so listeners are notified as for typed input; null
        // clears the field.
        inputView.setText(password == null ? "" : password);
    }

    @Override
    public String getPassWord() {
        return inputView.getText().toString();
    }

    @Override
    public void clearPassword() {
        // This also triggers the watcher, so listeners receive an empty string.
        inputView.setText("");
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!passwordVisible);
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        // The cells are redrawn immediately, so the change shows without new input.
        passwordVisible = visible;
        showCells();
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
        this.onPasswordChangedListener = onPasswordChangedListener;
    }

    /**
     * 数字 / 文本（隐藏）/ 文本（可见）/ 网页密码：决定键盘类型；TEXTVISIBLE 同时让格子显示明文
     */
    @Override
    public void setPasswordType(PasswordType type) {
        int inputType;
        switch (type) {
            case TEXT:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case TEXTVISIBLE:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                break;
            case TEXTWEB:
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD;
                break;
            default:
                // NUMBER and any other unmatched value get the numeric password keyboard.
                inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD;
                break;
        }
        inputView.setInputType(inputType);
        // Visibility is reset on every call: any type except TEXTVISIBLE hides the characters,
        // undoing an earlier toggle.
        setPasswordVisibility(type == PasswordType.TEXTVISIBLE);
    }
}
