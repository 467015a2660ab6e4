/*
 * Hosts three tab fragments in one frame, switched either from the bottom navigation bar or from
 * the side drawer, which the toolbar's right action opens. onCreate sets up the toolbar, drawer
 * menu, bottom bar and fragments in that order, then fires two background requests. One request's
 * result reaches MenuHandler and decides whether the first drawer item is usable; the other stores
 * a reset flag in preferences. Both navigation listeners go through switchFragment, which tracks
 * the visible fragment in currentFragment so only one is shown at a time, and onKeyUp requires a
 * second back press within two seconds before exiting.
 */
package com.sydevia.xuesong.view;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.view.fragment.ManageFragment;
import com.sydevia.xuesong.view.fragment.MineFragment;
import com.sydevia.xuesong.view.fragment.MonitoringFragment;
import com.sydevia.xuesong.view.view.BottomNavigationViewEx;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Map;

public class MainActivity extends BaseActivity {


    /**
     * Assigned in initFragments; switchFragment depends on it, so no switch may happen before that
     * call.
     */
    private FragmentManager fragmentManager;

    private MonitoringFragment monitoringFragment;
    private ManageFragment manageFragment;
    private MineFragment mineFragment;

    @BindView(R.id.bottomNavigationView)
    BottomNavigationViewEx mBottomNavigationView;

    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.navigationView)
    NavigationView mNavigationView;
    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;


    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always count as a first press.
     */
    private long lastBackPressTime = 0;
    /**
     * Placeholder that is never added, so the first switchFragment call differs from it and has
     * something to pass to hide().
     */
    private Fragment currentFragment = new Fragment();

    /**
     * Created with the activity, so its messages are handled on the thread that constructed the
     * activity, where the menu views may be touched.
     */
    private MenuHandler handler = new MenuHandler();
    private class MenuHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // 101 is the tag loadHomeData puts on a successful top-menu reply; other messages are
            // ignored.
            if (msg.what == 101) {
                Map<String, Object> objectMap = (Map<String, Object>) msg.obj;
                // The reply detail must hold a nested map under "DQHZ"; its menuUrl decides
                // whether the first drawer item can be used.
                Map<String, Object> menuInfoMap = (Map<String, Object>) objectMap.get("DQHZ");
                Object menuUrl = menuInfoMap.get("menuUrl");
                // A null menuUrl is not equal to "" and so also enables the item; only an exactly
                // empty string disables it.
                if(!"".equals(menuUrl)){
                    mNavigationView.getMenu().getItem(0).setEnabled(true);
                    mNavigationView.getMenu().getItem(0).setIcon(R.drawable.style_select_1);
                }else{
                    mNavigationView.getMenu().getItem(0).setEnabled(false);
                    mNavigationView.getMenu().getItem(0).setIcon(R.drawable.style_unselect_1);
                }
            }
        }
    }




    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.style_select);
        setToolbarVisibility(true,true);
        // The title comes from the launching intent's "toolBatTitle" extra.
        setToolbarTitle(getIntent().getStringExtra("toolBatTitle"));
        // Order matters: the bottom bar's listener is installed and the fragments are created
        // before initFragments selects the first tab.
        initNavigationView();
        initBottomNavigation();
        initFragments();
        initPlaceholder();
        // Both requests run in the background, so the screen is usable before either replies.
        loadHomeData();
        loadResetConfig();

    }


    private void loadHomeData() {
        Call<HomeBean> resultCall = apiService.getTopMenu();
        // On code "0000" the detail map is handed to the handler as message 101; any other code
        // shows the server's message in a toast, and network failures are only logged.
        resultCall.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(
                    Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    Map<String,Object> map =(Map)response.body().getDetail();
                    Message success = Message.obtain();
                    success.what = 101;
                    success.obj = map;
                    handler.sendMessage(success);
                } else {
                    Toast.makeText(MainActivity.this,
                            ""+response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                Log.i("xuesong_MainActivity", "onFailure: "+t.getMessage());
            }
        });

    }

    @Override
    protected void handleClick(View v) {

    }


    @Override
    protected void onRightClick() {
        // The toolbar's right action is the path in this class that opens the drawer.
        mDrawerLayout.openDrawer(mNavigationView);
    }




    private void initNavigationView() {
        // A null tint keeps the menu icons' own drawable colours, which MenuHandler swaps between
        // selected and unselected variants.
        mNavigationView.setItemIconTintList(null);
        // Items 1 to 8 stay disabled; only item 0 can be enabled later, by MenuHandler.
        mNavigationView.getMenu().getItem(1).setEnabled(false);
        mNavigationView.getMenu().getItem(2).setEnabled(false);
        mNavigationView.getMenu().getItem(3).setEnabled(false);
        mNavigationView.getMenu().getItem(4).setEnabled(false);
        mNavigationView.getMenu().getItem(5).setEnabled(false);
        mNavigationView.getMenu().getItem(6).setEnabled(false);
        mNavigationView.getMenu().getItem(7).setEnabled(false);
        mNavigationView.getMenu().getItem(8).setEnabled(false);
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Only style_1 changes the content: it shows manageFragment and syncs the bottom
                // bar to its first tab. Every item still retitles the toolbar and closes the
                // drawer.
                if (item.getItemId() == R.id.style_1) {
                    switchFragment(manageFragment);
                    mBottomNavigationView.selectItem(0);
                }
                setToolbarTitle(item.getTitle().toString());
                //这句话是点击时，关闭侧滑菜单
                mDrawerLayout.closeDrawer(mNavigationView);
                return true;
            }
        });
    }

    private void initFragments() {
        fragmentManager = getSupportFragmentManager();
        monitoringFragment = new MonitoringFragment();
        manageFragment = new ManageFragment();
        mineFragment = new MineFragment();
        // Marks the first tab as selected after all three fragments exist, so a selection callback
        // can switch to a non-null fragment.
        mBottomNavigationView.selectItem(0);

    }

    private void initPlaceholder() {

    }

    private void initBottomNavigation() {

        mBottomNavigationView.setLabelsVisible(false);

        mBottomNavigationView.setLabelVisibility(false);
        mBottomNavigationView.setItemHorizontalTranslation(false);
        // The unchecked state comes first so any tab that is not checked gets the unselected
        // colour, and the checked entry colours the active tab.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked},  // 未选择
                new int[]{android.R.attr.state_checked} // 选择
        };

        int[] iconColors = new int[]{
                this.getResources().getColor(R.color.color_navigation_unselect),
                this.getResources().getColor(R.color.color_navigation_select)
        };

        ColorStateList iconColorStateList = new ColorStateList(states, iconColors);
        mBottomNavigationView.setItemTextColor(iconColorStateList);
        // A null tint leaves the tab icons in their own drawable colours; only the text uses the
        // colour list.
        mBottomNavigationView.setItemIconTintList(null);

        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Returning true for every id, including unknown ones, lets the bar mark the
                // tapped item as selected.
                switch (item.getItemId()) {
                    case R.id.navigation_manage:
                        switchFragment(manageFragment);

                        break;
                    case R.id.navigation_mine:
                        switchFragment(mineFragment);

                        break;
                    case R.id.navigation_monitoring:
                        switchFragment(monitoringFragment);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


    }

    private void switchFragment(Fragment fragment) {
        // Tapping the active tab again does nothing. Otherwise the previous fragment is hidden
        // rather than removed, so each fragment keeps its state, and a fragment is added to
        // frameLayout on its first display and only shown afterwards.
        if (currentFragment != fragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(currentFragment);
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                transaction.add(R.id.frameLayout, fragment).show(fragment).commit();
            } else {
                transaction.show(fragment).commit();
            }
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            long currentTimeMillis = System.currentTimeMillis();
            // Example: presses at 10000 ms and 11500 ms are 1500 ms apart, so the second ends the
            // process; at 12500 ms the gap is 2500 ms, so the hint shows again and the window
            // restarts.
            if (currentTimeMillis - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = currentTimeMillis;
                // Returning true consumes the first press so the default back handling does not
                // close the activity.
                return true;
            } else {
                System.exit(0);
            }

        }
        return super.onKeyUp(keyCode, event);
    }


    private void loadResetConfig() {
        Call<HomeBean> resultCall = apiService.getResetConfig();
        // On code "0000" the detail's "allowReset" value is saved through SpUtil under the same
        // key; other codes toast the server's message, and failures are ignored.
        resultCall.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(
                    Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    Map<String,Object> map =(Map)response.body().getDetail();
                    SpUtil.put(MainActivity.this,"allowReset",map.get("allowReset"));
                } else {
                    Toast.makeText(MainActivity.this,
                            ""+response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {

            }
        });


    }



}
