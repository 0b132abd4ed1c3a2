package com.buihha.audiorecorder;

import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for the MP3 recorder library (a device: no microphone or MP3 encoder here). Nothing is
 * recorded and no file is written; when a recording is stopped the handler is told that the
 * recording could not be made (message 0x22), never that it finished (0x11).
 */
public class Mp3Recorder {

    /** Sent when the recording or its encoding failed (0x11 would mean the MP3 file is ready). */
    private static final int MSG_RECORD_FAILED = 0x22;

    private final Handler handler;
    private File mp3File;
    private boolean recording;

    public Mp3Recorder(Handler handler) {
        this.handler = handler;
    }

    public void setMp3File(File mp3File) {
        this.mp3File = mp3File;
    }

    public File getMp3File() {
        return mp3File;
    }

    /** Would start capturing; there is no microphone here, so nothing is captured. */
    public void startRecording() throws IOException {
        recording = true;
    }

    /** Ends the (empty) recording and reports that no recording could be made. */
    public void stopRecording() throws IOException {
        if (!recording) {
            return;
        }
        recording = false;
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RECORD_FAILED);
        }
    }
}
