/*
 * Lists a project's monitored devices as expandable groups, expands a group into its cameras, and
 * opens a video screen for a chosen camera. The project map arrives in the intent. loadFirstPage
 * and loadNextPage fetch pages of groups, and loadGroupDevices fetches the cameras of the group
 * just expanded. Each successful response is posted to MessageHandler, which fills deviceGroups
 * (what 101) or groupDevices (what 103) and refreshes the adapter. groupDevices is one list shared
 * by the adapter and the child-click code, holding only the cameras of the one open group.
 */
package com.sydevia.xuesong.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;

import com.sydevia.xuesong.Constants;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.view.adapter.SurveillanceExpandableAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SurveillanceVideoActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.listView)
    ExpandableListView listView;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R.id.nothingNetwork)
    LinearLayout nothingNetwork;

    /**
     * The "devices" extra, whose "project" entry supplies the projectId for every group request.
     */
    private Map<String, Object> map;
    /**
     * Cameras of the currently expanded group; cleared and refilled in place and not reassigned,
     * because this same list is handed to every adapter.
     */
    private List<Map<String, Object>> groupDevices = new ArrayList<>();
    /**
     * Id of the group last expanded; loadGroupDevices sends it to getCamera.
     */
    private Integer deviceId;
    /**
     * Server's totalElements for the group list; load-more sends no request once the adapter shows
     * this many groups.
     */
    private int totalCount = 0;
    /**
     * Zero-based page index; 0 tells MessageHandler to replace deviceGroups rather than append to
     * it.
     */
    private int pageNum;
    /**
     * Lets only the first loadFirstPage show the loading dialog; later refreshes rely on the pull
     * header.
     */
    private boolean firstLoad = true;
    private MessageHandler messageHandler = new MessageHandler();
    private List<Map<String, Object>> deviceGroups = new ArrayList<>();
    private SurveillanceExpandableAdapter adapter;
    private boolean pendingFlag = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_surveillance_video;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.safety_monitoring));
        setToolbarVisibility(true, false);
        setViewSize(R.id.toolbarBack, 40, 55);
        // The caller must put a SerializableMap under "devices", or this cast fails; its inner map
        // is read on every page request.
        map = ((SerializableMap) getIntent().getSerializableExtra("devices")).getMap();

        setupListeners();
    }

    private void setupListeners() {
        emptyLayout.setVisibility(View.GONE);
        nothingNetwork.setVisibility(View.GONE);

        loadFirstPage();
        listView.setGroupIndicator(null);//去掉前面展开折叠图标
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView listView, View view, int groupPosition, long id) {
                // Marks the tapped group in the adapter and redraws; returning false lets the list
                // still expand or collapse the group itself.
                adapter.setSelectedPosition(groupPosition);
                adapter.notifyDataSetInvalidated();
                return false;
            }
        });

        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Equality with totalCount means every group is already shown, e.g. 25 loaded of
                // 25, so the footer ends with no request.
                if (adapter.getGroupCount() == totalCount) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    loadNextPage();
                }
            }
        });
        listView.setOnChildClickListener(this);

        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapsing every other group keeps at most one group open at a time.
                int groupCount = listView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        listView.collapseGroup(i);   //关闭其他所有组
                    }
                }
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                                        long id) {
                // childPosition indexes groupDevices, which holds only the open group's cameras
                // because opening a group collapses the others and reloads the list.
                Map<String, Object> deviceMap = groupDevices.get(childPosition);

                Log.i("xuesong_SurveillanceVideo", "onChildClick:deviceStatus—— " + deviceMap.get("deviceStatus"));
                // deviceStatus arrives as a Double; 3 and 4 block playback with a toast, and any
                // other value opens VideoActivity with this camera's map.
                Integer deviceStatus = ((Double) deviceMap.get("deviceStatus")).intValue();
                if (deviceStatus == 3) {
                    Toast.makeText(SurveillanceVideoActivity.this, "设备已停用", Toast.LENGTH_SHORT).show();
                } else if (deviceStatus == 4) {
                    Toast.makeText(SurveillanceVideoActivity.this, "设备已完成", Toast.LENGTH_SHORT).show();
                } else {
                    openActivityWithBundle(SurveillanceVideoActivity.this, VideoActivity.class, "map", deviceMap);
                }
                return false;
            }
        });

        // Opening a group collapses all others, takes that group's deviceId from deviceGroups and
        // fetches its cameras, so groupDevices matches the one open group.
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                int groupCount = listView.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; i++) {
                    if (i != groupPosition) {
                        listView.collapseGroup(i);   //关闭其他所有组
                    }
                }
                Map<String, Object> deviceMap = deviceGroups.get(groupPosition);
                deviceId = ((Double) deviceMap.get("deviceId")).intValue();

                loadGroupDevices();
            }
        });

    }

    private void loadFirstPage() {
        // Resetting pageNum to 0 makes MessageHandler replace the list and reset the no-more-data
        // state.
        pageNum = 0;
        Map<String, Object> project = (Map<String, Object>) map.get("project");
        // The projectId is read as a Double and sent as text, together with the page index,
        // Constants.defaultLimit and a fixed "1".
        Call<HomeBean> call = apiService.getDeviceList(pageNum, Constants.defaultLimit, ((Double) project.get("projectId")).intValue() + "", "1");
        if (firstLoad) {
            loadingDialog.showLoading();
            firstLoad = false;
        }
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // Only "0000" counts as success; any other code ends the refresh as failed and
                // shows the server's msg.
                if ("0000".equals(response.body().getCode())) {
                    refreshLayout.finishRefresh();
                    nothingNetwork.setVisibility(View.GONE);
                    Log.i("xuesong_SurveillanceVideo", "onResponse: " + response.body().toString());
                    Map<String, Object> detail = (Map<String, Object>) response.body().getDetail();
                    // The page body goes to MessageHandler as what 101 instead of being applied
                    // here.
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = detail;
                    messageHandler.sendMessage(message);
                } else {
                    refreshLayout.finishRefresh(false);
                    Toast.makeText(SurveillanceVideoActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is closed whatever the code, so a failed first load does not leave it
                // on screen.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // Later successful loads reuse this empty adapter, since the handler only creates
                // one when adapter is null, so it gets the shared camera list that expanding a
                // group counts.
                adapter = new SurveillanceExpandableAdapter(SurveillanceVideoActivity.this, null, groupDevices);
                listView.setAdapter(adapter);

                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                refreshLayout.finishRefresh(false);
                // Shows the no-network view in place of the list; a later successful load hides
                // it, and the handler then shows the list or the empty view.
                nothingNetwork.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                Log.i("xuesong_SurveillanceVideo", "onFailure: " + t.getMessage());
            }
        });
    }

    private void loadNextPage() {
        Map<String, Object> project = (Map<String, Object>) map.get("project");
        // pageNum advances before the request and steps back on failure or a non-"0000" code, so
        // the next pull asks for the same page again.
        apiService.getDeviceList(++pageNum, Constants.defaultLimit, ((Double) project.get("projectId")).intValue() + "", "1").enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    // The footer is closed here; the new groups are appended by MessageHandler
                    // because pageNum is now above 0.
                    refreshLayout.finishLoadMore();
                    Log.i("xuesong_SurveillanceVideo", "onResponse: " + response.body().toString());
                    Map<String, Object> detail = (Map<String, Object>) response.body().getDetail();
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = detail;
                    messageHandler.sendMessage(message);
                } else {
                    pageNum--;
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(SurveillanceVideoActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                pageNum--;
                // A failed next page rebuilds the adapter over the groups already loaded, so they
                // stay listed.
                adapter = new SurveillanceExpandableAdapter(SurveillanceVideoActivity.this, deviceGroups, groupDevices);
                listView.setAdapter(adapter);
                refreshLayout.finishLoadMore(false);
                Log.i("xuesong_SurveillanceVideo", "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    protected void handleClick(View v) {
    }

    @Override
    protected void onRightClick() {
    }

    /**
     * Handles messages on the thread that created the activity, since it is built with the
     * no-argument constructor in a field initializer.
     */
    private class MessageHandler extends Handler {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // a page of device groups
                case 101:
                    Map<String, Object> page = (Map<String, Object>) msg.obj;
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) page.get("content");
                    // totalElements arrives as a Double in the page map and is truncated to an int
                    // for totalCount.
                    double totalElements = (double) page.get("totalElements");
                    // Page 0 replaces the groups and re-enables load-more; later pages append,
                    // e.g. two pages of 10 leave 20 groups.
                    if (pageNum == 0) {
                        refreshLayout.setNoMoreData(false);
                        deviceGroups.clear();
                        deviceGroups.addAll(dataList);
                    } else {
                        deviceGroups.addAll(dataList);
                    }
                    totalCount = (int) totalElements;
                    //显示缺省图
                    if (deviceGroups == null || deviceGroups.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }

                    // The adapter is created only when none exists; later pages just hand it the
                    // grown list.
                    if (adapter == null) {
                        adapter = new SurveillanceExpandableAdapter(SurveillanceVideoActivity.this, deviceGroups, groupDevices);
                        listView.setAdapter(adapter);
                    }
                    // Called on a just-built adapter too, keeping its group data pointed at
                    // deviceGroups.
                    adapter.setGroupData(deviceGroups);

                    Log.i("xuesong_SurveillanceVideo", "handleMessage: dataList.size()=" + dataList.size());
                    // An empty page ends load-more even if totalCount has not been reached.
                    if (dataList.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.notifyDataSetChanged();
                    break;

                // the cameras of the expanded group
                case 103:
                    // Clearing first means a null or empty camera list leaves the group with no
                    // children and shows a toast.
                    groupDevices.clear();
                    List childList = (List) msg.obj;
                    if (childList == null || childList.size() == 0) {
                        Toast.makeText(SurveillanceVideoActivity.this, "未添加摄像头", Toast.LENGTH_SHORT).show();
                    } else {
                        groupDevices.addAll(childList);
                    }
                    // Hands back the same shared list and redraws, so the open group shows its
                    // cameras.
                    adapter.setChildData(groupDevices);
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    }

    private void loadGroupDevices() {
        // Emptying the shared list before the request keeps the previous group's cameras from
        // showing under the newly opened group while loading.
        groupDevices.clear();
        adapter.setChildData(groupDevices);
        adapter.notifyDataSetChanged();
        loadingDialog.show();
        // deviceId was set by the expand listener just before this call.
        Call<HomeBean> call = apiService.getCamera(deviceId);
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                Log.i("xuesong_SurveillanceVideo", "onResponse: " + response.body().getDetail());
                // Only code "0000" posts message 103; any code closes the loading dialog.
                if ("0000".equals(response.body().getCode())) {
                    loadingDialog.cancel();
                    List<Map<String, Object>> dataList = (List<Map<String, Object>>) response.body().getDetail();
                    Message message = Message.obtain();
                    message.what = 103;
                    message.obj = dataList;
                    messageHandler.sendMessage(message);
                } else {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // A failed request only closes the dialog, so the group stays open with no
                // cameras.
                loadingDialog.cancel();
            }
        });
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        Log.i("xuesong_SurveillanceVideo", "onChildClick: " + (childPosition));

        return false;
    }
}
