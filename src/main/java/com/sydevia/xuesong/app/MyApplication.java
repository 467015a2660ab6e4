/*
 * Sets up process-wide services when the app starts. MultiDex is installed in attachBaseContext.
 * onCreate then stores the static context, registers the default pull-to-refresh header and
 * footer, applies the QR scanner display settings, stores the static instance and starts Bugly
 * crash reporting. getContext and getInstance let classes without a Context, such as ResourceUtil,
 * reach the application; both return null until onCreate has run. getResources and
 * onConfigurationChanged together keep the font scale at 1, so text size ignores the system font
 * setting.
 */
package com.sydevia.xuesong.app;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.multidex.MultiDex;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.sydevia.xuesong.R;
import com.tencent.bugly.crashreport.CrashReport;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class MyApplication extends Application
{
    public static Context context;

    public static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first in onCreate so that helpers called during the rest of startup can already
        // use getContext.
        context = getApplicationContext();

        initRefreshLayout();

        ZXingLibrary.initDisplayOpinion(this);

        MyApplication.instance = this;

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * The creators run for each SmartRefreshLayout that has no header or footer of its own. The
     * header applies the primary and white colors, and the footer turns off auto-load-more, so
     * loading more needs an explicit pull.
     */
    private void initRefreshLayout() {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                return new ClassicsHeader(context);
            }
        });
       //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                layout.setEnableAutoLoadMore(false);
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate and before any class from a secondary
        // dex file is loaded.
        MultiDex.install(this);
    }

    /**
     * 字体缩放不是默认值时重置为默认配置
     * @param newConfig
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // getResources is called only for its side effect: the override below resets the
        // configuration whenever fontScale is not 1.
        if (newConfig.fontScale != 1)
            getResources();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 字体缩放不是默认值时将配置重置为默认，使字体大小不随系统设置改变
     * @return
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            // setToDefaults resets every field of the new Configuration, not only fontScale, and
            // updateConfiguration applies all of them. Example: a system font scale of 1.3 is back
            // to 1.0 after the next getResources call.
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    //获取Context对象
    public static Context getContext()
    {
        return context;
    }

    //获取当前上下文对象
    public static MyApplication getInstance() {
        return instance;
    }
}
