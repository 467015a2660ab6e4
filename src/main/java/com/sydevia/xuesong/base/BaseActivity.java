/*
 * Base for the app's screens: onCreate sets the subclass layout, binds views with ButterKnife,
 * builds a ServiceApi from the shared Retrofit client and creates a LoadingDialog, and onDestroy
 * unbinds the views and cancels the dialog. A shared toolbar is wired only after a subclass calls
 * initToolbar. Its clicks pass through onClick to the subclass's handleClick first, and a tap on
 * the toolbar row then either runs onRightClick or finishes the screen. Static helpers start other
 * activities, putting a string, a typed map or a SerializableMap into the Intent.
 */
package com.sydevia.xuesong.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.reactivex.functions.Consumer;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.barlibrary.ImmersionBar;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.api.RetrofitClient;
import com.sydevia.xuesong.api.ServiceApi;
import com.sydevia.xuesong.bean.SerializableMap;
import com.wega.library.loadingDialog.LoadingDialog;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private Unbinder unbinder;
    private TextView toolbarTitle;
    private ImageView backButton;
    private ImageView scanButton;
    private ImageView settingButton;
    private LinearLayout toolbarLayout;

    public LoadingDialog loadingDialog;
    public ServiceApi apiService;

    /**
     * Permissions asked for by requestPermissions; each is prompted for and reported on its own.
     */
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    /**
     * Set by setToolbarVisibility; decides whether a tap on the toolbar row calls onRightClick
     * (true) or finishes the activity (false).
     */
    private boolean rightActionEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initialize runs right after super.onCreate, so bound views, apiService and loadingDialog
        // already exist when a subclass's own onCreate code continues.
        initialize();
    }

    private void initialize() {
        int layoutId = getLayoutId();
        // A subclass returning 0 gets no content view set here; ButterKnife still binds against
        // whatever content the window has.
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        unbinder = ButterKnife.bind(this);

        // Each activity instance builds its own ServiceApi proxy.
        apiService = RetrofitClient.getInstance().createRetrofit().create(ServiceApi.class);

        loadingDialog = new LoadingDialog(this);
    }

    /**
     * Must run after a layout containing these toolbar ids is set; the toolbar setters below use
     * these fields and throw NullPointerException if called first. The back button gets no click
     * listener here.
     */
    public void initToolbar() {
        toolbarTitle = findViewById(R.id.toolbarText);
        backButton = findViewById(R.id.toolbarBack);
        scanButton = findViewById(R.id.toolbarScan);
        settingButton = findViewById(R.id.toolbarSetting);
        toolbarLayout = findViewById(R.id.toolbarLayout);
        scanButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        toolbarLayout.setOnClickListener(this);
    }

    public void setToolbarTitle(String title){
        toolbarTitle.setText(title);
    }

    public void setBackIcon(int src){
        backButton.setImageResource(src);
    }

    /**
     * The cast requires the view to sit inside a LinearLayout, otherwise it throws
     * ClassCastException; width and height are raw layout values such as pixels or MATCH_PARENT.
     */
    public void setViewSize(int id,int width,int height){
        View view = findViewById(id);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public void setScanIcon(int src){
        scanButton.setImageResource(src);
    }

    public void setSettingIcon(int src){
        settingButton.setImageResource(src);
    }

    /**
     * rightValid is stored even when the toolbar is hidden; GONE removes the bar from layout
     * instead of leaving blank space.
     */
    public void setToolbarVisibility(boolean visibility, boolean rightValid){
        this.rightActionEnabled = rightValid;
        if (visibility){
            toolbarLayout.setVisibility(View.VISIBLE);
        }else {
            toolbarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 全屏展示界面
     */
    public void setFullScreen() {
        // requestWindowFeature only works before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void onClick(View v) {
        // The subclass hook sees every click first, the toolbar row included; the toolbar's own
        // action follows it.
        handleClick(v);
        if (v.getId() == R.id.toolbarLayout){
            if (rightActionEnabled){
                onRightClick();
            }else {
                finish();
            }
        }
    }

    protected abstract void handleClick(View v);

    protected abstract void onRightClick();

    /**
     * Reads versionName of this app's package; returns null if the package lookup throws
     * NameNotFoundException.
     */
    public static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String versionName = null;
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            return versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Each permission result arrives as its own Permission event; both branches below only
        // log, and a result with neither flag set logs just the first line.
        rxPermissions.requestEach(permissions).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                Log.e("xuesong_BaseActivity", "accept: " + permission.toString());
                if (permission.granted) {
                    Log.e("xuesong_BaseActivity", "用户同意该权限");
                }else if (permission.shouldShowRequestPermissionRationale) {
                    Log.e("xuesong_BaseActivity", "用户拒绝权限，没选中不再询问");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (loadingDialog != null) {
            loadingDialog.cancel();
            // Nulling the field lets later null checks in subclasses skip a dialog that belongs to
            // a destroyed activity.
            loadingDialog = null;
        }
    }

    protected abstract int getLayoutId();

    public static void openActivity(Activity context, Class<? extends Activity> activityClass) {
        Intent intent = new Intent(context, activityClass);
        launchActivity(context, intent);
    }

    public static void launchActivity(Activity context, Intent intent){
        context.startActivity(intent);
    }


    /**
     * 打开一个带参数的activity
     */
    public static void openActivityWithExtra(Activity context, Class<? extends Activity> activityClass, String paramName, String value) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(paramName, value);
        context.startActivity(intent);
    }

    /**
     * 打开一个带map参数的activity
     */
    public static void openActivityWithMap(Activity context, Class<? extends Activity> activityClass, Map<String, Object> value) {

        // A null map starts nothing; an empty map starts the activity with no extras.
        if (value != null){
            Intent intent = new Intent(context, activityClass);
            // Entries whose value type putExtraByType does not list are left out without notice.
            for (Map.Entry<String, Object> entry : value.entrySet()) {
                putExtraByType(intent, entry.getKey(), entry.getValue());
            }
            launchActivity(context, intent);
        }
    }


    /**
     * 打开一个带bundle传值的activity
     */
    public static void openActivityWithBundle(Activity context, Class<? extends Activity> activityClass, String paramName, Map<String, Object> value) {
        Intent intent = new Intent(context, activityClass);
        // The whole map travels as one Serializable extra under paramName, so the receiver reads
        // it back as a SerializableMap.
        SerializableMap serializableMap = new SerializableMap();
        serializableMap.setMap(value);
        Bundle bundle = new Bundle();
        bundle.putSerializable(paramName, serializableMap);
        intent.putExtras(bundle);
        launchActivity(context, intent);
    }

    /**
     * 打开一个带bundle传值的activity
     */
    public static void openActivityWithSerializable(Activity context, Class<? extends Activity> activityClass, String paramName, SerializableMap value) {
        Intent intent = new Intent(context, activityClass);
        Bundle bundle = new Bundle();
        bundle.putSerializable(paramName, value);
        intent.putExtras(bundle);
        launchActivity(context, intent);
    }

    /**
     * Only the listed types are written; null, int[] or a List add nothing. String and String[]
     * use their own putExtra overloads, while boxed values such as an Integer and wrapper arrays
     * such as Integer[] bind to putExtra(String, Serializable).
     */
    public static void putExtraByType(Intent intent, String key, Object value) {
        if (value instanceof Boolean) {
            intent.putExtra(key, (Boolean) value);
        } else if (value instanceof Boolean[]) {
            intent.putExtra(key, (Boolean[]) value);
        } else if (value instanceof String) {
            intent.putExtra(key, (String) value);
        } else if (value instanceof String[]) {
            intent.putExtra(key, (String[]) value);
        } else if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else if (value instanceof Integer[]) {
            intent.putExtra(key, (Integer[]) value);
        } else if (value instanceof Long) {
            intent.putExtra(key, (Long) value);
        } else if (value instanceof Long[]) {
            intent.putExtra(key, (Long[]) value);
        } else if (value instanceof Double) {
            intent.putExtra(key, (Double) value);
        } else if (value instanceof Double[]) {
            intent.putExtra(key, (Double[]) value);
        } else if (value instanceof Float) {
            intent.putExtra(key, (Float) value);
        } else if (value instanceof Float[]) {
            intent.putExtra(key, (Float[]) value);
        }
    }
}
