// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2): reports each permission's current
// grant state (and whether to show a rationale) for an activity. It asks the system for none.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class RxPermissions {

    private final FragmentActivity mActivity;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mActivity = activity;
    }

    /**
     * Emits one Permission per name, in order, with its state when subscribed to.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Permission>>() {
            @Override
            public ObservableSource<Permission> call() {
                List<Permission> states = new ArrayList<>();
                for (String name : permissions) {
                    // A permission not yet held is reported as denied right away, where the
                    // library would first show the system request dialog.
                    boolean granted = ContextCompat.checkSelfPermission(mActivity, name) == PackageManager.PERMISSION_GRANTED;
                    states.add(new Permission(name, granted,
                            !granted && ActivityCompat.shouldShowRequestPermissionRationale(mActivity, name)));
                }
                return Observable.fromIterable(states);
            }
        });
    }
}
