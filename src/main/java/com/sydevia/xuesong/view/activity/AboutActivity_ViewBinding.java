/*
 * Connects AboutActivity's three TextView fields to the views with matching ids inside the given
 * root view, and clears them again on unbind. Each lookup is required, so a layout missing one of
 * the ids or holding a view of another type fails in the constructor rather than leaving a null
 * field.
 */
package com.sydevia.xuesong.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydevia.xuesong.R;

public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        target.aboutContent1 = Utils.findRequiredViewAsType(source, R.id.about_content1, "field 'aboutContent1'", TextView.class);
        target.aboutContent2 = Utils.findRequiredViewAsType(source, R.id.about_content2, "field 'aboutContent2'", TextView.class);
        target.versionNumber = Utils.findRequiredViewAsType(source, R.id.version_number, "field 'versionNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        AboutActivity target = this.target;
        // Unbinding twice is treated as an error; target is cleared first so any later call throws
        // here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.aboutContent1 = null;
        target.aboutContent2 = null;
        target.versionNumber = null;
    }
}
