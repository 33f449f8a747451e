/*
 * Records microphone audio as AMR narrowband into a file named from the constructor argument.
 * start opens a fresh recorder, stop finalizes and releases it, and getAmplitude polls the level
 * in between.
 */
package com.solveren.weilian.plugins.im.utils;

import android.media.MediaRecorder;

import com.solveren.weilian.Constants;

import java.io.File;
import java.io.IOException;

/**
 * 录音：AMR 格式保存到 Constants.DEFAULT_SAVE_AUDIO_PATH/name.amr
 */
public class AudioRecorder {

    private final String path;
    private MediaRecorder recorder;

    public AudioRecorder(String name) {
        this.path = Constants.DEFAULT_SAVE_AUDIO_PATH + "//" + name + ".amr";
    }

    public void start() throws IOException {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        // The setters run in the order MediaRecorder requires: source, output format, encoder,
        // output file, then prepare before start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);
        recorder.prepare();
        recorder.start();
    }

    public void stop() throws IOException {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded,
                // for example a stop right after start. That is passed on as an IOException. The
                // finally block still releases the recorder and clears the field, so a later stop
                // does nothing.
                throw new IOException(e);
            } finally {
                recorder.release();
                recorder = null;
            }
        }
    }

    /**
     * 当前音量，0 至 32767
     */
    public double getAmplitude() {
        // getMaxAmplitude reports the peak since its previous call, so polling gives a level for
        // each interval; with no recorder the level is 0.
        return recorder != null ? recorder.getMaxAmplitude() : 0;
    }
}
