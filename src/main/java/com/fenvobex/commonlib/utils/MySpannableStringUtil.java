/*
 * Builds styled text in one SpannableStringBuilder. The field start marks where the latest segment
 * begins, so each style call covers exactly that segment.
 */
package com.fenvobex.commonlib.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;

/**
 * 分段拼文字：getBuilder给出第一段，append开始新的一段，setForegroundColor和setClickSpan作用于当前这一段，
 * create得到拼好的文字。
 */
public class MySpannableStringUtil {

    public static Builder getBuilder(String text) {
        return new Builder(text);
    }

    public static class Builder {
        private final SpannableStringBuilder ssb = new SpannableStringBuilder();
        /**
         * Start of the latest segment, e.g. getBuilder("Price: ").append("12") sets it to 7, so
         * setForegroundColor then colours only "12".
         */
        private int start;

        private Builder(String text) {
            append(text);
        }

        public Builder append(String text) {
            start = ssb.length();
            ssb.append(text);
            return this;
        }

        public Builder setForegroundColor(int color) {
            // Exclusive bounds keep text appended afterwards out of this span.
            ssb.setSpan(new ForegroundColorSpan(color), start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Builder setClickSpan(ClickableSpan span) {
            ssb.setSpan(span, start, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public SpannableStringBuilder create() {
            // Returns the builder's own instance, so appending after create also changes the
            // returned text.
            return ssb;
        }
    }
}
