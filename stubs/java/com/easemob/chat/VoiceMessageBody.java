// Stand-in for the Easemob chat SDK (not served by any registry): a recorded voice clip and its length.
package com.easemob.chat;

import java.io.File;

public class VoiceMessageBody {

    private final File file;
    private final int length;

    /** length in seconds. */
    public VoiceMessageBody(File file, int length) {
        this.file = file;
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    /** The clip's path on this device (for the player). */
    public String getLocalUrl() {
        return file == null ? null : file.getAbsolutePath();
    }
}
