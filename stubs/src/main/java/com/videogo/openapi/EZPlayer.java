// Stand-in for the EZVIZ open SDK (com.videogo): a live-view player. With no camera to reach,
// startRealPlay reports to the handler what the SDK reports for an unreachable device: the
// connection progress messages (what 100, 125, 126, 127), then play failed (what 103) with an
// ErrorInfo of code 400034 (device cannot be connected).
package com.videogo.openapi;

import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;

public class EZPlayer {

    private static final int[] PROGRESS_MESSAGES = {100, 125, 126, 127};
    private static final int MSG_PLAY_FAIL = 103;
    private static final int ERROR_CONNECT_DEVICE = 400034;

    private Handler mHandler;
    private SurfaceHolder mSurfaceHolder;
    private ErrorInfo mPendingError;

    EZPlayer() {
    }

    /**
     * The handler the player's status messages go to.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * The surface to play on; null detaches it.
     */
    public boolean setSurfaceHold(SurfaceHolder holder) {
        // The surface is kept but never drawn on.
        mSurfaceHolder = holder;
        return true;
    }

    public boolean startRealPlay() {
        if (mHandler == null) {
            return false;
        }
        for (int what : PROGRESS_MESSAGES) {
            // All messages are queued before startRealPlay returns, while the library sends them
            // later from its own threads.
            mHandler.sendMessage(mHandler.obtainMessage(what, this));
        }
        mPendingError = new ErrorInfo();
        mPendingError.errorCode = ERROR_CONNECT_DEVICE;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_PLAY_FAIL, mPendingError));
        return true;
    }

    /**
     * Drops the status messages not yet delivered.
     */
    public boolean stopRealPlay() {
        if (mHandler != null) {
            for (int what : PROGRESS_MESSAGES) {
                mHandler.removeMessages(what, this);
            }
            if (mPendingError != null) {
                mHandler.removeMessages(MSG_PLAY_FAIL, mPendingError);
            }
        }
        return true;
    }

    public void release() {
        stopRealPlay();
        mHandler = null;
        mSurfaceHolder = null;
    }
}
