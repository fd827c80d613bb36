/*
 * A frame that stacks a ListView, a 24 dp letter bar along the right edge and a centred letter
 * bubble. When the bar reports a touched letter, the bubble shows that letter until 800 ms after
 * the last change, and the list jumps to the first row the LetterSection reports for it.
 * setAdapter must receive one object that is both the ListAdapter and the LetterSection, because
 * both roles are read from the same instance.
 */
package com.fenvobex.ipaotui.view.pinyin;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvobex.ipaotui.widget.MyLetterListView;

/**
 * 带右侧 A-Z 字母索引的列表：按住字母时中间显示该字母，列表跳到以它开头的第一条
 */
public class LetterFilterListView extends FrameLayout {

    /**
     * Reports only the position of the tapped row, not its view or id.
     */
    public interface OnFilterItemClickListener {
        void onItemClick(int position);
    }

    /**
     * This comma-separated letter list is handed to MyLetterListView.setZimu, with "#" last.
     */
    private static final String LETTERS = "A,B,C,D,E,F,G,H,I,J,K,L,M,N,O,P,Q,R,S,T,U,V,W,X,Y,Z,#";

    private final ListView listView;
    private final MyLetterListView letterView;
    private final TextView overlay;
    /**
     * Null until setAdapter is called; until then, letter touches only show the bubble.
     */
    private LetterSection section;
    /**
     * A single instance is kept so that removeCallbacks can cancel a pending hide.
     */
    private final Runnable hideOverlay = new Runnable() {
        @Override
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    };

    public LetterFilterListView(Context context) {
        this(context, null);
    }

    public LetterFilterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        // FrameLayout draws later children on top, so this order puts the letter bar over the list
        // and the bubble over both.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        letterView = new MyLetterListView(context);
        letterView.setZimu(LETTERS);
        addView(letterView, new LayoutParams(dp(24), LayoutParams.MATCH_PARENT, Gravity.END));

        overlay = new TextView(context);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        overlay.setTextColor(0xFFFFFFFF);
        overlay.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0x99000000);
        bg.setCornerRadius(dp(8));
        overlay.setBackground(bg);
        overlay.setVisibility(View.GONE);
        addView(overlay, new LayoutParams(dp(80), dp(80), Gravity.CENTER));

        letterView.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                overlay.setText(s);
                overlay.setVisibility(View.VISIBLE);
                // Cancelling the previous hide and scheduling a new one keeps the bubble up while
                // the finger moves and hides it 800 ms after the last letter change.
                removeCallbacks(hideOverlay);
                postDelayed(hideOverlay, 800);
                if (section != null) {
                    int position = section.letterFirstPosition(s);
                    // -1 means no row starts with that letter, so the list stays where it is.
                    if (position != -1) {
                        listView.setSelection(position);
                    }
                }
            }
        });
    }

    /**
     * The intersection bound makes the compiler require one object that implements both
     * interfaces; it is stored both as the list adapter and as section.
     */
    public <T extends ListAdapter & LetterSection> void setAdapter(T adapter) {
        this.section = adapter;
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(final OnFilterItemClickListener listener) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null listener is allowed, and taps are then ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
