// Stand-in for the wega LoadingDialog library (com.wega.library.loadingDialog): a plain dialog
// showing a spinner while something loads.
package com.wega.library.loadingDialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout content = new FrameLayout(context);
        content.setPadding(padding, padding, padding, padding);
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        content.addView(spinner);
        setContentView(content);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Shows the dialog with its spinner; cancel() hides it.
     */
    public void showLoading() {
        show();
    }
}
