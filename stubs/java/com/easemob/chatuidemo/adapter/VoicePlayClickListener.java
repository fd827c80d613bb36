// Stand-in for the Easemob chat UI demo (not served by any registry): the shared "a voice message is playing" state.
package com.easemob.chatuidemo.adapter;

/**
 * The stand-in chat screens play no voice messages, so nothing sets these; callers that check
 * them before recording find nothing playing.
 */
public class VoicePlayClickListener {

    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;

    public void stopPlayVoice() {
        isPlaying = false;
        if (currentPlayListener == this) {
            currentPlayListener = null;
        }
    }
}
