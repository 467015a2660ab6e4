// Stand-in for the EZVIZ open SDK (com.videogo): its error-tip and dp helpers.
package com.videogo.util;

import android.content.Context;

public class Utils {

    /**
     * The text of resource id, followed by the error code in brackets unless it is 0, e.g.
     * "播放失败(400034)".
     */
    public static String getErrorTip(Context context, int id, int errCode) {
        String tip = context.getString(id);
        return errCode != 0 ? tip + "(" + errCode + ")" : tip;
    }

    public static int dip2px(Context context, float dipValue) {
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
