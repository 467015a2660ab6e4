/*
 * Base for the app's fragments: onCreateView inflates the subclass layout, binds it with
 * ButterKnife, creates a LoadingDialog and a ServiceApi, then hands the view to initView. The
 * binding is undone in onDestroyView, so bound views are valid only between these two callbacks. A
 * static helper starts an activity with a map wrapped in a SerializableMap extra.
 */
package com.sydevia.xuesong.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sydevia.xuesong.api.RetrofitClient;
import com.sydevia.xuesong.api.ServiceApi;
import com.sydevia.xuesong.bean.SerializableMap;
import com.wega.library.loadingDialog.LoadingDialog;

import java.util.Map;

public abstract class BaseFragment extends Fragment {

    private Context mContext;
    private Unbinder unbinder;
    public LoadingDialog loadingDialog;

    public ServiceApi apiService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_ attributes are not resolved
        // against the container; the fragment manager attaches the returned view itself.
        View view = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);
        // These fields are set here and not in onCreate, so they stay null until the view is first
        // created, and the dialog and ServiceApi are rebuilt each time the view is recreated.
        mContext = getContext();
        loadingDialog = new LoadingDialog(mContext);
        apiService = RetrofitClient.getInstance().createRetrofit().create(ServiceApi.class);
        // initView runs last, so subclasses can already use bound views, loadingDialog and
        // apiService inside it.
        initView(view);
        Log.i("xuesong_BaseFragment", "onCreateView: ");
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View view);

    /**
     * 打开一个带bundle传值的activity
     */
    public static void openActivityWithBundle(Activity context, Class<? extends Activity> activityClass, String paramName, Map<String, Object> value) {
        Intent intent = new Intent(context, activityClass);
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(value);
        Bundle bundle = new Bundle();
        bundle.putSerializable(paramName, serializableMap);
        intent.putExtras(bundle);
        openActivity(context, intent);
    }

    public static void openActivity(Activity context, Intent intent){
        context.startActivity(intent);
    }

    /**
     * getActivity returns null while the fragment is not attached.
     */
    public Activity getHostActivity() {
        return getActivity();
    }
}
