// Stand-in for the Easemob chat SDK (not served by any registry): records a voice clip with Android's MediaRecorder and reports the level to a Handler.
package com.easemob.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

    /** stopRecoding's answer when the app may not record. */
    private static final int ERROR_NO_PERMISSION = -1011;
    /** The handler hears msg.what 0..LEVELS-1, louder being higher. */
    private static final int LEVELS = 14;
    private static final long LEVEL_INTERVAL_MS = 100;

    private final Handler levelHandler;
    private MediaRecorder recorder;
    private boolean recording = false;
    private boolean permissionDenied = false;
    private long startTime;
    private String voiceFilePath;

    public VoiceRecorder(Handler levelHandler) {
        this.levelHandler = levelHandler;
    }

    /**
     * Starts recording into a new AMR file in the app's cache folder (the external one when there
     * is one). Without the RECORD_AUDIO permission nothing is recorded and stopRecoding answers -1011.
     */
    public String startRecording(String appKey, String toChatUsername, Context context) throws IOException {
        discardRecording();
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File file = new File(dir, "voice" + File.separator
                + (toChatUsername == null ? "" : toChatUsername) + System.currentTimeMillis() + ".amr");
        file.getParentFile().mkdirs();
        voiceFilePath = file.getAbsolutePath();
        recording = true;
        startTime = SystemClock.elapsedRealtime();
        permissionDenied = context.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED;
        if (permissionDenied) {
            return voiceFilePath;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setOutputFile(voiceFilePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            discardRecording();
            throw e;
        }
        levelHandler.postDelayed(levelReporter, LEVEL_INTERVAL_MS);
        return voiceFilePath;
    }

    public boolean isRecording() {
        return recording;
    }

    /** Stops and deletes the clip. */
    public void discardRecording() {
        if (!recording) {
            return;
        }
        stopRecorder();
        if (voiceFilePath != null) {
            new File(voiceFilePath).delete();
        }
        voiceFilePath = null;
    }

    /**
     * Stops and answers the clip's length in whole seconds: -1011 without the permission, 0 for a
     * clip under a second (which is deleted), also 0 when nothing was recording.
     */
    public int stopRecoding() {
        if (!recording) {
            return 0;
        }
        boolean denied = permissionDenied;
        boolean stoppedCleanly = stopRecorder();
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (denied || !stoppedCleanly || seconds <= 0) {
            if (voiceFilePath != null) {
                new File(voiceFilePath).delete();
            }
            voiceFilePath = null;
            return denied ? ERROR_NO_PERMISSION : 0;
        }
        return seconds;
    }

    /** The clip being or last recorded, or null after a discard or a failed stop. */
    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    /** False when the recorder had no data to stop with. */
    private boolean stopRecorder() {
        recording = false;
        levelHandler.removeCallbacks(levelReporter);
        boolean clean = true;
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                clean = false;
            }
            recorder.release();
            recorder = null;
        }
        return clean;
    }

    private final Runnable levelReporter = new Runnable() {
        @Override
        public void run() {
            if (!recording || recorder == null) {
                return;
            }
            int level = recorder.getMaxAmplitude() * LEVELS / 32768;
            levelHandler.sendEmptyMessage(Math.max(0, Math.min(LEVELS - 1, level)));
            levelHandler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };
}
