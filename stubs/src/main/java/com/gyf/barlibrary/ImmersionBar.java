// Stand-in for ImmersionBar (com.gyf.barlibrary): the status bar helper of an activity. This app only
// releases it when the activity is destroyed, so the stand-in styles nothing.
package com.gyf.barlibrary;

import android.app.Activity;
import android.support.annotation.NonNull;

public class ImmersionBar {

    private Activity mActivity;

    private ImmersionBar(Activity activity) {
        mActivity = activity;
    }

    public static ImmersionBar with(@NonNull Activity activity) {
        return new ImmersionBar(activity);
    }

    /**
     * Lets go of the activity.
     */
    public void destroy() {
        // This only drops the reference; the library's destroy also releases the bar state it
        // keeps for the activity.
        mActivity = null;
    }
}
