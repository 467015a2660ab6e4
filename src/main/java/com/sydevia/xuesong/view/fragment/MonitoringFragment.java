/*
 * Lists monitored projects page by page and lets the user filter them by name. loadFirstPage and
 * loadNextPage post each page's detail map as message 101 to MonitoringHandler. The handler reads
 * pageIndex: page 0 replaces allProjects, a later page appends to it, and both append the new
 * items to displayedProjects, which feeds the adapter. Pull-to-refresh clears the shown list and
 * reloads page 0, and pulling up requests the next page. Search text rebuilds displayedProjects
 * from allProjects in memory. Tapping an item opens ProjectListActivity with that project's map.
 */
package com.sydevia.xuesong.view.fragment;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.sydevia.xuesong.Constants;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseFragment;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.view.adapter.ProjectMonitoringAdapter;
import com.sydevia.xuesong.view.activity.ProjectListActivity;
import com.sydevia.xuesong.view.decoration.DividerDecoration;
import com.sydevia.xuesong.view.view.MyEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitoringFragment extends BaseFragment implements BaseViewHolder.OnItemClickListener {
    @BindView(R.id.search)
    MyEditText mSearchEdt;
    @BindView(R.id.recycleViewMonitoring)
    RecyclerView mRecycleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private List<Map<String, Object>> allProjects = new ArrayList<>();// 保存到内存中的所有项目
    private List<Map<String, Object>> displayedProjects = new ArrayList<>();// 当前展示的项目
    private ProjectMonitoringAdapter adapter;
    private MonitoringHandler handler = new MonitoringHandler();
    /**
     * Shows the blocking loading dialog on the first load only; later refreshes rely on the
     * refresh header instead.
     */
    private boolean isFirstLoad = true;
    /**
     * Zero-based number of the last page requested. The callbacks set it before posting, and
     * MonitoringHandler reads it to decide between replacing and appending.
     */
    private int pageIndex = 0;
    /**
     * Holds the server's totalElements from the latest page, cut to an int, e.g. 37.0 becomes 37.
     */
    private int totalCount = 0;
    private boolean noMoreData = false;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_monitoring;
    }

    @Override
    protected void initView(View view) {
        setupViews();
    }

    private void setupViews() {

        //设置搜索框图片
        Drawable searchImg = getResources().getDrawable(R.drawable.safety_search);
        // setCompoundDrawables uses the drawable's own bounds, so a 50x50 box is set first;
        // without bounds the icon would not be drawn.
        searchImg.setBounds(0, 0, 50, 50);
        mSearchEdt.setCompoundDrawables(searchImg, null, null, null);
        loadFirstPage();
        //布局管理器
        layoutManager = new LinearLayoutManager(getHostActivity(), RecyclerView.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.addItemDecoration(new DividerDecoration(getHostActivity(), LinearLayoutManager.HORIZONTAL, 15, getResources().getColor(R.color.white)));
        // 对列表选项的过滤
        mSearchEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty, which restores the full
                // list.
                String searchContent = editable.toString().trim();
                filterProjects(searchContent);
            }
        });

        // 设置下拉刷新模式
        refreshLayout.setPrimaryColorsId(R.color.white, android.R.color.black);//全局设置主题颜色
        refreshLayout.setRefreshHeader(new ClassicsHeader(getHostActivity()));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // 在刷新的时候清空数据
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The handler appends each page to displayedProjects, so without this clear a
                // refreshed page 0 would be shown twice.
                displayedProjects.clear();
                loadFirstPage();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.i("xuesong_Monitoring", "onLoadMore: " + layoutManager.getItemCount());
                loadNextPage();
            }
        });
    }

    /**
     * 加载第一页的项目数据
     */
    private void loadFirstPage() {
        if (isFirstLoad) {
            loadingDialog.showLoading();
            isFirstLoad = false;
        }
        // Always asks for page 0, whatever pageIndex holds.
        apiService.getProjectList(0, Constants.defaultLimit).enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, final Response<HomeBean> response) {
                String result = response.body().getCode();
                if ("0000".equals(result)) {
                    // Reset before sendMessage, so the handler treats this page as a fresh start
                    // even if earlier pages were loaded.
                    pageIndex = 0;//加载第一页时，将页码标注为0
                    refreshLayout.finishRefresh();
                    Log.i("xuesong_Monitoring", "onResponse: " + response.body().toString());
                    Map map = (Map) response.body().getDetail();
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = map;
                    handler.sendMessage(msg);
                } else {
                    refreshLayout.finishRefresh(false);
                    Toast.makeText(getHostActivity(), "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is shown only on the first load, hence the check before cancelling.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                // The adapter is replaced by one with null data and the shown list is cleared, but
                // allProjects is kept. Clearing the search box later refills the list from it
                // through filterProjects.
                adapter = new ProjectMonitoringAdapter(getHostActivity(), null, MonitoringFragment.this);
                mRecycleView.setAdapter(adapter);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }

                refreshLayout.finishRefresh(false);
                displayedProjects.clear();
                Toast.makeText(getHostActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadNextPage() {
        // Pre-increment: the page number advances before the request is sent, e.g. from 0 to 1 for
        // the second page. A failure rolls it back, so the next pull asks for the same page.
        apiService.getProjectList(++pageIndex, Constants.defaultLimit).enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, final Response<HomeBean> response) {
                if (!"0000".equals(response.body().getCode())) {
                    // A non-"0000" code also rolls back the page, so the next pull-up asks for the
                    // same page again.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(getHostActivity(), "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    return;
                }
                refreshLayout.finishLoadMore();
                
                Log.i("xuesong_Monitoring", "onResponse: " + response.body().toString());
                Map map = (Map) response.body().getDetail();
                Message msg = Message.obtain();
                msg.what = 101;
                msg.obj = map;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                pageIndex--;
                // A new adapter over the current list keeps the already loaded items visible after
                // the failed page.
                adapter = new ProjectMonitoringAdapter(getHostActivity(), displayedProjects, MonitoringFragment.this);
                mRecycleView.setAdapter(adapter);
                refreshLayout.finishLoadMore(false);
                Toast.makeText(getHostActivity(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 查找项目
     *
     * @param searchContent 搜素关键字
     */
    private void filterProjects(String searchContent) {
        // Filtering disables refresh and load-more, so paging cannot add unfiltered items to a
        // filtered view.
        displayedProjects.clear();// 每次搜索前都清空数据
        if (searchContent.equals("")) {
            // 如果输入框未空，则将所有项目添加到展示列表
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setEnableRefresh(true);
            displayedProjects.addAll(allProjects);
            updateAdapter();
        } else {
            // 如果输入框非空，则将项目名称包含输入文字的项目添加到展示列表
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.setEnableRefresh(false);
            for (Map<String, Object> project : allProjects) {
                // Each project map must hold a String under projectName. The match is
                // case-sensitive: with names "A1" and "b2", the search "A" keeps only "A1", and
                // "B" keeps neither.
                if (((String) project.get("projectName")).contains(searchContent)) {
                    displayedProjects.add(project);
                }
            }
            updateAdapter();
        }
    }

    /**
     * 更新列表
     */
    private void updateAdapter() {
        // The adapter is created once; later calls hand it the shown list again, since a failed
        // first page leaves it holding null, and notify it of changes.
        if (adapter == null) {
            adapter = new ProjectMonitoringAdapter(
                    getHostActivity(),
                    displayedProjects);
            mRecycleView.setAdapter(adapter);
        } else {
            adapter.setData(displayedProjects);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position, View v) {
        Log.i("xuesong_Monitoring", "onItemClickListener: " + displayedProjects.size());
        // Returns early on an empty list, e.g. while a filter matches nothing.
        if (displayedProjects == null || displayedProjects.size() == 0) {
            return;
        }
        //拿到被点击的具体项目

        Map<String, Object> data = new HashMap<>();
        //将项目的名字传递给下一个 Activity 作为 toolbar 标题
        String projectName = (String) displayedProjects.get(position).get("projectName");
        // The key is spelled toolBatTitle; the whole project map goes alongside it under the
        // bundle key "map".
        data.put("toolBatTitle", projectName);
        data.put("project", displayedProjects.get(position));
        openActivityWithBundle(getHostActivity(), ProjectListActivity.class, "map", data);
    }

    @Override
    public void onItemLongClick(int position, View v) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("xuesong_Monitoring", "onDetach: ");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("xuesong_Monitoring", "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("xuesong_Monitoring", "onDestroy: ");
    }

    /**
     * Runs on the Looper of the thread that created the fragment. Page results reach the shared
     * lists and the adapter only through this handler.
     */
    private class MonitoringHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    Map dataMap = (Map) msg.obj;
                    List<Map<String, Object>> newProjectList = (List<Map<String, Object>>) dataMap.get("content");
                    // The cast requires totalElements to arrive as a Double.
                    double totalElements = (double) dataMap.get("totalElements");
                    totalCount = (int) totalElements;
                    if (pageIndex == 0) {
                        noMoreData = false;
                        // A fresh page 0 clears any earlier no-more-data state, so pulling up
                        // works again after a refresh.
                        refreshLayout.setNoMoreData(false);
                        allProjects.clear();
                        allProjects.addAll(newProjectList);
                    } else {
                        allProjects.addAll(newProjectList);
                    }
                    // 更新界面数据
                    displayedProjects.addAll(newProjectList);
                    if (adapter == null) {
                        adapter = new ProjectMonitoringAdapter(getHostActivity(), displayedProjects, MonitoringFragment.this);
                        mRecycleView.setAdapter(adapter);
                    }
                    Log.i("xuesong_Monitoring", "handleMessage: count:" + newProjectList.size());
                    // Called even right after creating the adapter, so the adapter always holds
                    // the current displayedProjects.
                    adapter.setData(displayedProjects);
                    // An empty page is taken as the end of the list, and the footer stops offering
                    // load-more until the next page-0 load.
                    if (newProjectList.size() == 0) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    adapter.notifyDataSetChanged();//刷新数据
                    break;
            }
        }
    }
}
