// Stand-in for the EZVIZ open SDK (com.videogo): the SDK entry, which keeps the access token and
// creates players. No camera service is reached: see EZPlayer.
package com.videogo.openapi;

import android.app.Application;

public class EZOpenSDK {

    private static EZOpenSDK sInstance;
    private static boolean sShowLog;
    private static boolean sP2PEnabled;
    private String mAccessToken;

    private EZOpenSDK() {
    }

    public static void showSDKLog(boolean showLog) {
        sShowLog = showLog;
    }

    public static void enableP2P(boolean enable) {
        sP2PEnabled = enable;
    }

    /**
     * Creates the SDK instance on the first call; later calls keep it.
     */
    public static boolean initLib(Application application, String appKey) {
        // The application and appKey are ignored here, and the result is always true.
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return true;
    }

    /**
     * The instance initLib created, or null before it.
     */
    public static EZOpenSDK getInstance() {
        return sInstance;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        // The serial and camera number are ignored, so every player fails as EZPlayer describes.
        return new EZPlayer();
    }
}
