/*
 * Plays a raw resource once through a new MediaPlayer per call and releases that player when
 * playback completes.
 */
package com.fenvobex.commonlib.util;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 播放应用自带的提示音（res/raw）。
 */
public class Mp3Util {

    private final Context context;

    public Mp3Util(Context context) {
        this.context = context;
    }

    /**
     * 播放一遍，放完释放；资源打不开时不播放
     */
    public void playMp3(int rawId) {
        MediaPlayer player = MediaPlayer.create(context, rawId);
        // create returns null when the resource cannot be prepared, so nothing plays and nothing
        // needs releasing.
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }
}
