/*
 * Shows a paged, pull-to-refresh list of a project's devices and opens the picture screen for the
 * tapped device. The project comes from the "devices" extra read in onCreate. loadFirstPage and
 * loadNextPage request pages of the device list and post each page's detail map to
 * CloudPictureHandler as message 101. The handler replaces or extends itemList depending on
 * pageIndex, so pageIndex is the shared state that tells it which kind of load produced the page.
 * The adapter is kept over itemList, and onItemClick reads positions from that same list.
 */
package com.sydevia.xuesong.view.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.sydevia.xuesong.Constants;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.view.adapter.CloudPictureAdapter2;
import com.sydevia.xuesong.view.decoration.DividerDecoration;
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

public class CloudPictureListActivity extends BaseActivity implements BaseViewHolder.OnItemClickListener {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Page last requested. While it is 0 the handler treats an arriving page as a fresh first page
     * and clears itemList before adding it.
     */
    private int pageIndex = 0;
    private int totalElements = 0;
    /**
     * Only the very first load shows the loading dialog; later pull-to-refresh loads rely on the
     * refresh header instead.
     */
    private boolean firstLoad = true;


    /**
     * Created while the activity is constructed, so the no-argument Handler is bound to the main
     * thread's looper and handleMessage runs there.
     */
    private CloudPictureHandler handler = new CloudPictureHandler();
    /**
     * All rows loaded so far across pages; the adapter is given this list and onItemClick indexes
     * into it.
     */
    private List<Map<String, Object>> itemList = new ArrayList<>();
    private List<Map<String, Object>> pageList;
    private LinearLayoutManager layoutManager;
    private CloudPictureAdapter2 adapter;
    private boolean pendingRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.cloud_picture));
        setToolbarVisibility(true, false);
        setViewSize(R.id.toolbarBack, 40, 55);

        // The caller must put a SerializableMap under "devices" whose map holds a "project" map,
        // because both loads read projectId from it.
        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("devices");
        this.map = serializableMap.getMap();
        initList();
    }

    private Map<String, Object> map;

    private void initList() {

        // enqueue only queues the request, so the layout manager and listeners below are in place
        // before the handler sets an adapter.
        loadFirstPage();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new DividerDecoration(this, 0, 15, getResources().getColor(R.color.white)));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore(RefreshLayout refreshlayout) {
                                loadNextPage();
                            }
                        }

        );
    }

    private void loadFirstPage() {
        pageIndex = 0;
        Map<String, Object> project = (Map) map.get("project");
        // projectId is read as a Double, truncated and sent as a string, e.g. 12.0 becomes "12";
        // the page number is 0 and the size is Constants.defaultLimit.
        Call<HomeBean> call = apiService.getDeviceList(
                0, Constants.defaultLimit, "" + ((Double) project.get("projectId")).intValue(), "1");
        if (firstLoad) {
            loadingDialog.showLoading();
            firstLoad = false;
        }

        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // Only a body whose code is "0000" is treated as a page; any other code ends the
                // refresh as failed and shows the server's message.
                if ("0000".equals(response.body().getCode())) {
                    Log.i("xuesong_CloudPicture", "onResponse: " + response.body().toString());
                    Map<String, Object> map = (Map<String, Object>) response.body().getDetail();

                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = map;
                    // The page is applied by the handler, not here; pageIndex is still 0 at that
                    // point, so the handler replaces itemList rather than appending.
                    handler.sendMessage(msg);
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishRefresh(false);
                    Toast.makeText(CloudPictureListActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // On failure the list is reset to an adapter with no data. Because adapter is then
                // no longer null, a later successful load only calls setData on it.
                adapter = new CloudPictureAdapter2(CloudPictureListActivity.this, null, CloudPictureListActivity.this);
                recycleView.setAdapter(adapter);
                Log.i("xuesong_CloudPicture", "onFailure: " + adapter);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                refreshLayout.finishRefresh(false);
                Log.i("xuesong_CloudPicture", "onFailure: " + t.getMessage());
            }
        });
    }


    /**
     * pageIndex is incremented before the request, so the first load-more after a refresh asks for
     * page 1. A failed page is counted back, so the next load-more asks for it again.
     */
    private void loadNextPage() {
        Map<String, Object> project = (Map) map.get("project");
        Call<HomeBean> call = apiService.getDeviceList(
                ++pageIndex, Constants.defaultLimit, "" + ((Double) project.get("projectId")).intValue(), "1");

        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    refreshLayout.finishLoadMore();
                    Log.i("xuesong_CloudPicture", "onResponse: " + response.body().toString());
                    Map<String, Object> map = (Map<String, Object>) response.body().getDetail();

                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = map;
                    // pageIndex is above 0 here, so the handler appends this page to itemList.
                    handler.sendMessage(msg);
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(CloudPictureListActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            @SuppressLint("LongLogTag")
            public void onFailure(Call<HomeBean> call, Throwable t) {
                pageIndex--;
                // A new adapter over the rows already in itemList keeps them visible after the
                // failed page.
                adapter = new CloudPictureAdapter2(CloudPictureListActivity.this, itemList, CloudPictureListActivity.this);
                recycleView.setAdapter(adapter);
                refreshLayout.finishLoadMore(false);
                Log.i("xuesong_CloudPicture", "onFailure: " + t.getMessage());
            }
        });
    }


    @Override
    protected void handleClick(View v) {

    }

    @Override
    public void onItemClick(int position, View v) {
        // The position is used directly on itemList because the adapter was given the same list.
        Map<String, Object> cloudPicture = itemList.get(position);

        openActivityWithBundle(this, CloudPictureActivity.class, "map", cloudPicture);
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    public void onItemLongClick(int position, View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cloud_picture_list;
    }


    /**
     * Applies a page from message 101. While pageIndex is 0 the page replaces itemList and
     * re-enables load-more; otherwise it is appended. An empty page marks the end, so load-more
     * stays off until the next refresh resets that state.
     */
    private class CloudPictureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                pageList = (List<Map<String, Object>>) map.get("content");
                if (pageIndex == 0) {
                    refreshLayout.setNoMoreData(false);
                    itemList.clear();
                    itemList.addAll(pageList);
                } else {
                    itemList.addAll(pageList);
                }
                // The count arrives as a double and is truncated, e.g. 37.0 is stored as 37.
                double total = (double) map.get("totalElements");
                totalElements = (int) total;

                // The adapter is made on the first page unless a failed load already made one;
                // after that, setData gives it the current list.
                if (adapter == null) {
                    adapter = new CloudPictureAdapter2(CloudPictureListActivity.this, itemList, CloudPictureListActivity.this);
                    recycleView.setAdapter(adapter);
                }
                adapter.setData(itemList);
                if (pageList.size() == 0)
                    refreshLayout.finishLoadMoreWithNoMoreData();

                adapter.notifyDataSetChanged();
            }
        }
    }
}
