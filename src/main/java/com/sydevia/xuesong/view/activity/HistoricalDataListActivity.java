/*
 * Shows one project's devices as a paged list with pull-to-refresh and load-more, and opens the
 * detail screen for a tapped device. The project comes from the 'devices' map extra read in
 * onCreate, so the intent must carry it. loadData fetches page 0 and loadMore fetches the next
 * page. Each successful reply is posted as message 101 to MessageHandler, which replaces or
 * appends to dataList and pushes it into the shared adapter. pageIndex ties these together: a
 * failed load-more rolls it back, and the handler reads it to choose between replacing and
 * appending.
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

public class HistoricalDataListActivity extends BaseActivity implements BaseViewHolder.OnItemClickListener {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;
    private LinearLayoutManager layoutManager;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private CloudPictureAdapter2 adapter;
    /**
     * Zero-based page of the last request; 0 means the list is being rebuilt from the first page.
     */
    private int pageIndex;
    /**
     * Device map from the intent; its 'project' entry is itself a map holding a numeric projectId.
     */
    private Map<String, Object> map;
    private MessageHandler handler = new MessageHandler();
    /**
     * 数据总数
     */
    private int totalElements = 0;
    /**
     * Backs the adapter and is indexed by onItemClick, so row positions and list indices must stay
     * aligned.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    /**
     * Makes the blocking loading dialog appear only for the first load, not for later
     * pull-to-refresh.
     */
    private boolean firstLoad = true;
    private boolean loading = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_historical_data_list;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.historical_data));
        setViewSize(R.id.toolbarBack, 40, 55);
        // Fails with an exception if the 'devices' extra is missing or is not a SerializableMap.
        map = ((SerializableMap) getIntent().getSerializableExtra("devices")).getMap();
        initView();
    }

    private void initView() {
        // Starts the request before the layout manager and listeners are set; the reply arrives
        // later through callbacks, so the view setup below still finishes first.
        loadData();
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new DividerDecoration(HistoricalDataListActivity.this, 0, 15, getResources().getColor(R.color.white)));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData();
            }
        });

        //加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMore();
            }
        });
    }

    private void loadData() {
        pageIndex = 0;
        Map<String, Object> projectMap = (Map<String, Object>) map.get("project");
        // projectId is stored as a Double, so it is truncated to an int and sent as text: 12.0
        // becomes "12".
        Call<HomeBean> pageData = apiService.getDeviceList(pageIndex, Constants.defaultLimit, ((Double) projectMap.get("projectId")).intValue() + "", "1");

        if (firstLoad) {
            loadingDialog.showLoading();
            firstLoad = false;
        }
        pageData.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // Only code "0000" counts as success. Any other code shows the server's message
                // and ends the refresh as failed, leaving the current list unchanged.
                if ("0000".equals(response.body().getCode())) {
                    refreshLayout.finishRefresh();
                    Log.i("xuesong_HistoricalDataListActiv", "onResponse: " + response.body().toString());
                    Map<String, Object> detail = (Map<String, Object>) response.body().getDetail();
                    // The page content is handed to MessageHandler rather than applied here, so
                    // all list updates go through one place.
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = detail;
                    handler.sendMessage(message);
                } else {
                    Toast.makeText(HistoricalDataListActivity.this, response.body().getMsg() + "", Toast.LENGTH_SHORT).show();
                    refreshLayout.finishRefresh(false);
                }
                // The dialog is closed on both outcomes, whether or not this was the first load.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable throwable) {
                // On a failed call the adapter is rebuilt over the records already shown, or with
                // null data (the no-network rows) while none are. Later successful pages then reuse
                // it through setData, because adapter is no longer null.
                adapter = new CloudPictureAdapter2(HistoricalDataListActivity.this, dataList.isEmpty() ? null : dataList, HistoricalDataListActivity.this);
                recycleView.setAdapter(adapter);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                refreshLayout.finishRefresh(false);
                Log.i("xuesong_HistoricalDataListActiv", "onFailure: " + throwable.getMessage());
            }
        });
    }

    private void loadMore() {
        Map<String, Object> projectMap = (Map<String, Object>) map.get("project");
        // pageIndex is pre-incremented, so the first load-more requests page 1. A failed request
        // takes the increment back, so the next load-more asks for the same page again.
        Call<HomeBean> pageData = apiService.getDeviceList(++pageIndex, Constants.defaultLimit, ((Double) projectMap.get("projectId")).intValue() + "", "1");
        pageData.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if ("0000".equals(response.body().getCode())) {
                    // On success pageIndex keeps its increment, so the next load-more continues
                    // one page further.
                    refreshLayout.finishLoadMore();
                    Log.i("xuesong_HistoricalDataListActiv", "onResponse: " + response.body().toString());
                    Map<String, Object> detail = (Map<String, Object>) response.body().getDetail();
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = detail;
                    handler.sendMessage(message);
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(HistoricalDataListActivity.this, response.body().getMsg() + "", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable throwable) {
                pageIndex--;
                // Unlike loadData, the rebuilt adapter always gets dataList, even when it is
                // empty.
                adapter = new CloudPictureAdapter2(HistoricalDataListActivity.this, dataList, HistoricalDataListActivity.this);
                recycleView.setAdapter(adapter);
                refreshLayout.finishLoadMore(false);
                Log.i("xuesong_HistoricalDataListActiv", "onFailure: " + throwable.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(int position, View view) {
        // Passes the tapped record to the detail screen under the key 'map'.
        Map<String, Object> data = dataList.get(position);
        openActivityWithBundle(this, HistoricalDataActivity.class, "map", data);
    }

    @Override
    public void onItemLongClick(int position, View view) {

    }

    @Override
    protected void handleClick(View view) {

    }

    /**
     * Created in a field initializer, so it binds to the Looper of the thread that built the
     * activity and runs handleMessage there.
     */
    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                Map<String, Object> obj = (Map) msg.obj;
                List<Map<String, Object>> list = (List<Map<String, Object>>) obj.get("content");
                // The choice between replacing and appending reads pageIndex when the message
                // runs, not when the request was made. A refresh also clears the no-more-data
                // state set after an earlier empty page.
                if (pageIndex == 0) {
                    refreshLayout.setNoMoreData(false);
                    dataList.clear();
                    dataList.addAll(list);
                } else {
                    dataList.addAll(list);
                }

                // totalElements comes as a double and is truncated, e.g. 57.0 becomes 57.
                double dataCount = (double) obj.get("totalElements");

                totalElements = (int) dataCount;
                // The adapter is made on the first successful page unless a failed call already
                // built one. After that, setData and notifyDataSetChanged refresh it in place.
                if (adapter == null) {
                    adapter = new CloudPictureAdapter2(HistoricalDataListActivity.this, dataList, HistoricalDataListActivity.this);
                    recycleView.setAdapter(adapter);
                }
                adapter.setData(dataList);
                // Only an empty page triggers finishLoadMoreWithNoMoreData. A page shorter than the limit does not.
                if (list.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }

                // If the limit were 10: page 0 gives 10 rows and page 1 gives 3, so 13 are shown.
                // Page 2 then comes back empty, which stops further load-more.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
