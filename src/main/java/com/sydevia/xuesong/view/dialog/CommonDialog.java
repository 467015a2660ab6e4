/*
 * Builds a titleless dialog from a layout that cannot be cancelled. Each listed view's clicks are
 * wired to the dialog itself, which forwards them to a single listener together with the dialog,
 * so the listener decides whether to dismiss. The views are gathered once in the constructor, so
 * every id must exist in the layout.
 */
package com.sydevia.xuesong.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain full-width dialog showing a layout. The views with the given ids come back from
 * getViews() in the order of the ids, and a click on any of them reaches the listener.
 */
public class CommonDialog extends Dialog implements View.OnClickListener {
    private final List<View> views = new ArrayList<>();
    private CommonDialogListener listener;

    public CommonDialog(Context context, int layoutId, int[] viewIds) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Closed only through its own views: every caller gives it its close and confirm views
        setCancelable(false);
        // The content is set here so the views exist before the first show()
        setContentView(layoutId);
        // The window is sized after setContentView, so the dialog spans the screen width while its
        // height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int id : viewIds) {
            View view = findViewById(id);
            // The view found is used at once, so an id absent from the layout cannot be passed
            // here.
            view.setOnClickListener(this);
            views.add(view);
        }
    }

    /**
     * Returns the live list in the order of viewIds; a duplicated id appears twice.
     */
    public List<View> getViews() {
        return views;
    }

    public void setDialogListener(CommonDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, clicks do nothing, and because the dialog is not cancelable it
        // then stays open.
        if (listener != null) {
            listener.onDialogClick(this, v);
        }
    }

    /**
     * Receives the clicks on the dialog's views.
     */
    public interface CommonDialogListener {
        void onDialogClick(CommonDialog dialog, View view);
    }
}
