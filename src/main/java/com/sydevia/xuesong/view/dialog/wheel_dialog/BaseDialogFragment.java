/*
 * Gives subclasses a fixed set-up order. onCreate stores the context and arguments and applies
 * dialog_cancelable. onCreateView inflates getLayoutId, applies the touch-outside and back-key
 * options, then calls initViews, bindData and setListeners in that order. A cancel reaches the
 * subclass through onCancel(). The context and bundle fields are filled before any of these hooks
 * run.
 */
package com.sydevia.xuesong.view.dialog.wheel_dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment built from a layout, created by newInstance with its arguments. These may
 * carry the booleans dialog_back (the back key closes it), dialog_cancelable and
 * dialog_cancelable_touch_out_side; each defaults to true.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected Context context;
    protected Bundle bundle;

    /**
     * Creates the fragment of the given class with the bundle as its arguments.
     */
    public static <T extends BaseDialogFragment> BaseDialogFragment newInstance(Class<T> cls, Bundle bundle) {
        // The subclass needs a public no-argument constructor; reflection failures become a
        // RuntimeException that names the class.
        BaseDialogFragment fragment;
        try {
            fragment = cls.newInstance();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create " + cls.getName(), e);
        }
        // Arguments are kept by the platform when the fragment is re-created, so the options
        // survive that.
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        context = getActivity();
        // The bundle must not be null, since it is read here and in onCreateView without a check;
        // a missing key reads as true.
        bundle = getArguments();
        setCancelable(bundle.getBoolean("dialog_cancelable", true));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The dialog exists by now: DialogFragment creates it before the view
        getDialog().setCanceledOnTouchOutside(bundle.getBoolean("dialog_cancelable_touch_out_side", true));
        if (!bundle.getBoolean("dialog_back", true)) {
            // Swallow the back key
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true for back consumes it before the dialog sees it; other keys
                    // return false and behave as usual.
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }
        // initViews runs first so that bindData and setListeners can use the views it looks up.
        initViews(view);
        bindData();
        setListeners();
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only cancels, such as back or an outside touch, arrive here; a plain dismiss does not
        // reach onCancel().
        super.onCancel(dialog);
        onCancel();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    protected abstract void bindData();

    protected abstract void setListeners();

    protected abstract void onCancel();
}
