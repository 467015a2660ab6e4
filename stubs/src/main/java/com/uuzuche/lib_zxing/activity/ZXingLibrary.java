// Stand-in for lib_zxing (com.uuzuche.lib_zxing): records the display density the scanner screen
// sizes itself by.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {

    static float density;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        // Only the density is kept, while the library also stores the screen size.
        density = context.getResources().getDisplayMetrics().density;
    }
}
