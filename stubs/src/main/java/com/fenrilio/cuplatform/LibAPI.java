package com.fenrilio.cuplatform;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera device SDK's native API (a device: not available). No camera server is
 * reachable here: the library initialises, but logging in to a device fails, there are no
 * cameras, nothing plays or records, and no video frame ever arrives.
 */
public class LibAPI {

    /** Return code of the SDK for success. */
    private static final int RET_OK = 0;
    /** Return code of the SDK for a general failure. */
    private static final int RET_FAIL = -1;
    /** Return code of the SDK for a network timeout (no device answered). */
    private static final int RET_TIMEOUT = -3;

    private LibAPI() {
    }

    /** -1 on failure; the stand-in has nothing to set up, so it succeeds. */
    public static int InitLibInstance() {
        return RET_OK;
    }

    /** 0 when logged in; no device answers here, so it times out. */
    public static int RequestLogin(String ip, int port, String user, String pwd) {
        return RET_TIMEOUT;
    }

    /** Names and GUIDs of the cameras in pairs, their count in typeArray[0]: none here. */
    public static String[] GetDeviceList(int[] typeArray) {
        if (typeArray != null && typeArray.length > 0) {
            typeArray[0] = 0;
        }
        return new String[0];
    }

    /** 0 when the camera's stream starts; no device answers here, so it times out. */
    public static int StartPlay(int cameraIndex) {
        return RET_TIMEOUT;
    }

    /** Stops the stream; nothing is playing, so there is nothing to stop. */
    public static int StopPlay() {
        return RET_OK;
    }

    /** Starts recording the stream to path; there is no stream to record. */
    public static int StartRecord(String path) {
        return RET_FAIL;
    }

    /** Copies the next frame into the bitmap and returns the frame rate; no frame here (0). */
    public static int getVideoFrame(int[] videoParams, Bitmap bitmap) {
        return 0;
    }
}
