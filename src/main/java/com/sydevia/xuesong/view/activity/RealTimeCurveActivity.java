/*
 * Shows a paged, pull-to-refresh list of device rows for the project passed in the "devices"
 * extra, and opens the details screen for a tapped row. loadFirstPage and loadNextPage both call
 * getDeviceList with the project's id. When the response code is "0000", each hands the response
 * detail to ListHandler as message 101. ListHandler uses pageIndex to decide whether the page
 * replaces dataList (page 0) or is appended, and creates the adapter on the first successful page.
 * ListHandler reads pageIndex when the message is handled, not when the request was sent, so the
 * loaders and the handler share that field.
 */
package com.sydevia.xuesong.view.activity;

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

public class RealTimeCurveActivity extends BaseActivity implements BaseViewHolder.OnItemClickListener {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private CloudPictureAdapter2 adapter;
    /**
     * Created along with the activity, so page data posted from the network callbacks is applied
     * on the main thread, where the views are touched.
     */
    private ListHandler handler = new ListHandler();
    /**
     * Holds the server's totalElements from the most recent successful page.
     */
    private int totalCount = 0;
    /**
     * Rows accumulated across pages; the adapter is given this list and onItemClick indexes into
     * it, so a tapped position maps to the same row the adapter shows.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Only the very first load shows the loading dialog; later reloads rely on the refresh header
     * instead.
     */
    private boolean firstLoad = true;
    private boolean isLoading = false;
    /**
     * Zero-based number of the page most recently requested; loadFirstPage resets it to 0 and
     * loadNextPage advances it.
     */
    private int pageIndex;
    private List<Map<String, Object>> pageContent;
    /**
     * Device row taken from the intent; its "project" entry supplies the projectId for every
     * request.
     */
    private Map<String, Object> map;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_real_time_curve;
    }

    @Override
    protected void onRightClick() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.curve));
        setToolbarVisibility(true, false);
        setViewSize(R.id.toolbarBack, 40, 55);
        // The "devices" extra must be a SerializableMap whose map holds a "project" map, because
        // both loaders read it without checks.
        SerializableMap serializableMap = (SerializableMap) getIntent().getSerializableExtra("devices");
        map = serializableMap.getMap();
        initView();
    }

    private void initView() {
        // The first request is sent before the layout manager is set; the adapter itself is only
        // attached once a response reaches ListHandler or a request fails.
        loadFirstPage();
        layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new DividerDecoration(this, 0, 15, getResources().getColor(R.color.white)));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
               loadNextPage();
            }
        });
    }
    private void loadFirstPage() {
        pageIndex = 0;
        Map<String, Object> project = (Map<String, Object>) map.get("project");
        // Numeric values in these maps arrive as Double, so a projectId of 42.0 becomes intValue
        // 42 and is sent as the string "42".
        Call<HomeBean> call = apiService.getDeviceList(pageIndex, Constants.defaultLimit, "" + ((Double) project.get("projectId")).intValue(), "1");
        if (firstLoad) {
            loadingDialog.showLoading();
            firstLoad = false;
        }
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                HomeBean homeBean = response.body();
                // Only the code "0000" counts as success; any other code ends the refresh as
                // failed and toasts the server's message.
                if ("0000".equals(homeBean.getCode())) {
                    refreshLayout.finishRefresh();
                    Log.i("xuesong_RealTimeCurve", "onResponse: " + homeBean.toString());
                    Map<String, Object> detail = (Map<String, Object>) homeBean.getDetail();
                    // Message 101 is the only code ListHandler acts on; the detail map travels in
                    // obj.
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = detail;
                    handler.sendMessage(message);
                } else {
                    refreshLayout.finishRefresh(false);
                    Toast.makeText(RealTimeCurveActivity.this, homeBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
                // The dialog is cancelled on both the success and the error-code branch, so it
                // never outlives the first response.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // A failed first page replaces the list with an adapter built on null data, while
                // dataList keeps its old rows.
                adapter = new CloudPictureAdapter2(RealTimeCurveActivity.this, null,RealTimeCurveActivity.this);
                recycleView.setAdapter(adapter);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                refreshLayout.finishRefresh(false);
                Log.i("xuesong_RealTimeCurve", "onFailure: " + t.getMessage());


            }
        });
    }

    private void loadNextPage() {
        Map<String, Object> project = (Map<String, Object>) map.get("project");
        // Pre-increment: the first call after a reload requests page 1. A failed page is counted
        // back, so the next call requests it again.
        apiService.getDeviceList(++pageIndex, Constants.defaultLimit, ((Double) project.get("projectId")).intValue() + "", "1").enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                HomeBean homeBean = response.body();
                if ("0000".equals(homeBean.getCode())) {
                    refreshLayout.finishLoadMore();
                    Log.i("xuesong_RealTimeCurve", "onResponse: " + homeBean.toString());
                    Map<String, Object> detail = (Map<String, Object>) homeBean.getDetail();
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = detail;
                    handler.sendMessage(message);
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(RealTimeCurveActivity.this, homeBean.getMsg() + "", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                pageIndex--;
                refreshLayout.finishLoadMore(false);
                // A failed next page rebuilds the adapter over dataList, so rows already loaded
                // stay on screen.
                adapter = new CloudPictureAdapter2(RealTimeCurveActivity.this, dataList,RealTimeCurveActivity.this);
                recycleView.setAdapter(adapter);
                Log.i("xuesong_RealTimeCurve", "onFailure: " + t.getMessage());
            }
        });
    }
    @Override
    public void onItemClick(int position, View view) {
        // This local map shadows the field and is the tapped row, sent under the key "map", the
        // same key the details screen reads its device row from.
        Map<String, Object> map = dataList.get(position);
        openActivityWithBundle(RealTimeCurveActivity.this, RealTimeCurvexDetailsActivity.class, "map", map);
    }
    @Override
    public void onItemLongClick(int position, View view) {
    }
    /**
     * Applies a page's "content" list and its "totalElements" count to dataList, the adapter and
     * the refresh layout.
     */
    private class ListHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                Map<String, Object> detail = (Map<String, Object>) msg.obj;
                pageContent = (List<Map<String, Object>>) detail.get("content");
                // After a reload pageIndex is 0, so the old rows are dropped and
                // setNoMoreData(false) reopens load-more if an empty page had closed it; for page
                // 2 the rows are simply appended.
                if (pageIndex == 0) {
                    refreshLayout.setNoMoreData(false);
                    dataList.clear();
                    dataList.addAll(pageContent);
                } else {
                    dataList.addAll(pageContent);
                }
                // totalElements comes as a Double as well, so 37.0 is cast to the int 37.
                double total = (double) detail.get("totalElements");
                totalCount = (int) total;
                // The adapter is created once, on the first successful page; later pages reuse it
                // through setData and notifyDataSetChanged.
                if (adapter == null) {
                    adapter = new CloudPictureAdapter2(RealTimeCurveActivity.this, dataList,RealTimeCurveActivity.this);
                    recycleView.setAdapter(adapter);
                }
                adapter.setData(dataList);
                // Only an empty page closes load-more: a full last page leaves it open, so the
                // next pull requests one more page, gets zero rows and then marks no more data.
                if (pageContent.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    protected void handleClick(View view) {

    }

}
