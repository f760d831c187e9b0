/*
 * Records the microphone as AMR narrowband into a fixed cache file named after the tag; start
 * creates a recorder, stop ends and releases it, and the path can be read at any time.
 */
package com.talvevik.cecommon.utils;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/** Records the microphone to "<tag>.amr" in the cache dir. */
public class SoundMeter {
    private static final String TAG = SoundMeter.class.getSimpleName();
    private final String outputFilePath;
    private MediaRecorder recorder;

    public SoundMeter(Context context, String tag) {
        // The path depends only on the tag, so each recording with the same tag overwrites the
        // last.
        outputFilePath = new File(context.getCacheDir(), tag + ".amr").getAbsolutePath();
    }

    public void start() {
        // MediaRecorder needs source, then format, then encoder and output file, all set before
        // prepare.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(outputFilePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            // A failed prepare is logged, not thrown.
            Log.w(TAG, e);
        }
    }

    public void stop() {
        // Calling stop before start, or twice, does nothing.
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop right after start (no audio yet) throws; the recording is then empty
            Log.w(TAG, e);
        }
        recorder.release();
        // Cleared so a later stop is a no-op and start builds a new recorder.
        recorder = null;
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }
}
