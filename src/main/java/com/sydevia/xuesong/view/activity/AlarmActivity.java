/*
 * Shows a paged list of alarm records for the project carried in the "devices" extra, with
 * pull-to-refresh and load-more, and lets the user process an alarm. Both page loaders enqueue
 * getWarnList and pass the response detail as message 101 to AlarmHandler, which replaces or
 * extends alarmList depending on pageIndex and then refreshes the adapter. Tapping an item's alarm
 * button either sends dealWarn with no result text or opens the dispose dialog. The dialog's
 * confirm submits the typed result for the row saved in selectedPosition and then reloads page 0.
 * pageIndex, alarmList, selectedPosition and needsRefresh are shared across these callbacks.
 */
package com.sydevia.xuesong.view.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;

import com.sydevia.xuesong.Constants;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.bean.SerializableMap;
import com.sydevia.xuesong.view.adapter.AlarmAdapter;
import com.sydevia.xuesong.view.decoration.DividerDecoration;
import com.sydevia.xuesong.view.dialog.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AlarmActivity extends BaseActivity implements BaseViewHolder.OnItemClickListener, CommonDialog.CommonDialogListener {

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    private AlarmAdapter adapter;
    /**
     * Zero-based number of the page most recently requested. AlarmHandler reads it when the data
     * arrives: 0 replaces the list, and any other value appends to it.
     */
    private int pageIndex;
    private int totalCount = 0;
    private LinearLayoutManager layoutManager;
    private Map<String, Object> map;
    /**
     * Built during construction on the main thread, so its messages and therefore all list and
     * adapter updates run on the main looper.
     */
    private AlarmHandler handler = new AlarmHandler();
    /**
     * One list instance holds every loaded row as a raw map; the same instance is given to the
     * adapter, so it is cleared and refilled rather than replaced.
     */
    List<Map<String, Object>> alarmList = new ArrayList<>();
    private CommonDialog disposeDialog;//处理警告的弹出框
    private List<View> dialogViews;
    private EditText resultEditText;//处理结果
    private Button confirmButton;
    /**
     * Set on every item click so the dialog's confirm, which gets no position of its own, knows
     * which alarm to submit.
     */
    private int selectedPosition = 0;
    private boolean autoRefreshed = false;
    private boolean needsRefresh = true;//加载第一页时是否显示加载框


    @Override
    protected int getLayoutId() {
        return R.layout.activity_alarm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        setToolbarTitle(getString(R.string.alarm));
        setViewSize(R.id.toolbarBack,40,55);
        setToolbarVisibility(true,false);
        // Numbers in this map are read as Double, so projectId must be stored as a Double (12.0 is
        // sent as 12); a missing "project" entry throws on each page load.
        map= (Map<String, Object>) ((SerializableMap)getIntent().getSerializableExtra("devices")).getMap();
        initViews();
    }

    private void initViews() {
        //初始化加载第一页
        loadFirstPage();

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addItemDecoration(new DividerDecoration(this, 0, 15, getResources().getColor(R.color.white)));
        //处理警告的弹出框
        disposeDialog = new CommonDialog(this, R.layout.dialog_dispose_layout, new int[]{R.id.resultEdit, R.id.resultConfirm, R.id.resultDelete});
        disposeDialog.setDialogListener(this);
        //上拉下拉监听事件
        refreshLayout.setOnRefreshListener(layout -> loadFirstPage());

        refreshLayout.setOnLoadMoreListener(layout -> loadNextPage());
    }

    /**
     * 加载数据第一页
     */
    private void loadFirstPage() {
        // Reset before the request so the handler sees page 0 and clears the old rows instead of
        // appending.
        pageIndex=0;
        Integer projectId= ((Double) ((Map<String,Object>)map.get("project")).get("projectId")).intValue();
        final Call<HomeBean> call;
        // The loading dialog shows only when the flag is set (first load and after a dispose). The
        // flag is cleared at once, so a pull-to-refresh relies on the refresh header alone.
        if(needsRefresh){
            loadingDialog.showLoading();
            needsRefresh=false;
        }
        call=apiService.getWarnList(0,Constants.defaultLimit,projectId);
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                Log.i("xuesong_AlarmActivity", "onResponse: " + response.body().toString());
                // "0000" is the only code treated as success; any other code shows the server
                // message and leaves the current rows as they are.
                if ("0000".equals(response.body().getCode())) {
                    refreshLayout.finishRefresh();
                    Map<String,Object> map=(Map<String,Object>) response.body().getDetail();
                    // The detail map is handed to the handler instead of being applied here, so
                    // replacing or appending rows happens in one place for both loaders.
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = map;
                    handler.sendMessage(message);
                } else {
                    refreshLayout.finishRefresh(false);
                    Toast.makeText(AlarmActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {

                // On a network failure the adapter is replaced with one holding no list. Because
                // adapter is then non-null, the handler reuses this one on the next successful
                // load and gives it alarmList through setData.
                adapter = new AlarmAdapter(AlarmActivity.this, null, AlarmActivity.this);
                recycleView.setAdapter(adapter);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                refreshLayout.finishRefresh(false);

            }
        });

    }

    private void loadNextPage() {
        Integer projectId= ((Double) ((Map<String,Object>)map.get("project")).get("projectId")).intValue();
        final Call<HomeBean> call;
        // Pre-increment: the page number advances before the request is sent, so after page 0 this
        // asks for page 1; a failed request steps it back so the next pull asks for it again.
        call=apiService.getWarnList(++pageIndex,Constants.defaultLimit,projectId);
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                Log.i("xuesong_AlarmActivity", "onResponse: " + response.body().toString());
                if ("0000".equals(response.body().getCode())) {
                    refreshLayout.finishLoadMore();
                    Map<String,Object> map=(Map<String,Object>) response.body().getDetail();
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = map;
                    handler.sendMessage(message);
                } else {
                    // A server error steps pageIndex back, so the next pull asks for the same page
                    // again.
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(AlarmActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                Log.i("xuesong_AlarmActivity", "onFailure: " + t.getMessage());
                pageIndex--;
                // The new adapter wraps the rows already loaded, so they stay on screen after the
                // failed page.
                adapter = new AlarmAdapter(AlarmActivity.this, alarmList, AlarmActivity.this);
                recycleView.setAdapter(adapter);
                refreshLayout.finishLoadMore(false);
            }
        });

    }


    @Override
    public void onItemClick(int position, View view) {
        // The loading dialog is shown first, so every path below, including the default case and
        // the catch, has to cancel it.
        loadingDialog.showLoading();
        try {
            //缓存当前点击的position
            selectedPosition = position;
            // An out-of-range position or a non-Double warnId throws here and is caught below,
            // where the dialog is cancelled.
            Map<String, Object> bean = alarmList.get(position);
            //报警id
            Integer warnId = ((Double) bean.get("warnId")).intValue();

            switch (view.getId()) {
                case R.id.alarmBtn: {
                    Log.i("xuesong_AlarmActivity", "onItemClickListener: 正在处理中");
                    //按钮
                    final Button statusButton = (Button) view.findViewById(R.id.alarmBtn);
                    // The button's label is the only state checked. "处理" sends a bare dealWarn,
                    // and on success the label changes to "处理中", so the next tap on that row opens
                    // the result dialog instead.
                    if ("处理".equals(statusButton.getText().toString())) {
                        final Call<HomeBean> call;
                        // A null result marks the alarm as being handled without submitting a
                        // result.
                        call = apiService.dealWarn(warnId, null);
                        call.enqueue(new Callback<HomeBean>() {
                            @Override
                            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                                Log.i("xuesong_AlarmActivity", "onResponse: " + response.body().toString());
                                if ("0000".equals(response.body().getCode())) {
                                    statusButton.setText("处理中");
                                    statusButton.setBackgroundResource(R.drawable.button_handle_fillet_style);
                                } else {
                                    Toast.makeText(AlarmActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                loadingDialog.cancel();
                            }

                            @Override
                            public void onFailure(Call<HomeBean> call, Throwable t) {
                                Log.i("xuesong_AlarmActivity", "onFailure: " + t.getMessage());
                                loadingDialog.cancel();
                                Toast.makeText(AlarmActivity.this, "处理失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        loadingDialog.cancel();
                        disposeDialog.show();
                        // The dialog views are fetched once and cached, since the dialog keeps the
                        // same layout each time it opens.
                        if (dialogViews == null)
                            dialogViews = disposeDialog.getViews();

                        resultEditText = (EditText) dialogViews.get(0);
                        confirmButton = (Button) dialogViews.get(1);
                        //编辑框的监听事件
                        resultEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // The confirm button is shown as active only while the field holds
                                // text; an empty field returns it to the inactive style.
                                if (s.length() != 0) {
                                    confirmButton.setBackground(getResources().getDrawable(R.drawable.linearlayout_selected));
                                    confirmButton.setTextColor(getResources().getColor(R.color.white));
                                } else {
                                    confirmButton.setBackground(getResources().getDrawable(R.drawable.button_dialog_sure_style));
                                    confirmButton.setTextColor(getResources().getColor(R.color.colorOffLineText));
                                }
                            }
                        });
                    }
                    break;
                }
                default:
                    loadingDialog.cancel();
                    break;
            }
        } catch (Exception e) {
            Log.i("xuesong_AlarmActivity", "Error: " + e.getMessage());
            loadingDialog.cancel();
        }
    }

    @Override
    public void onItemLongClick(int position, View view) {

    }


    @Override
    public void onDialogClick(CommonDialog dialog, View dialogView) {
        switch (dialogView.getId()) {
            //确认按钮
            case R.id.resultConfirm:
                // Uses the row saved by the last onItemClick, since this dialog click carries no
                // position.
                Map<String, Object> bean = alarmList.get(selectedPosition);
                final Integer warnId = ((Double) bean.get("warnId")).intValue();
                //提交处理结果和报警id
                if (!"".equals(resultEditText.getText().toString().trim())) {
                    Call<HomeBean> call = apiService.dealWarn(warnId, resultEditText.getText().toString());
                    loadingDialog.showLoading();
                    call.enqueue(new Callback<HomeBean>() {
                        @Override
                        public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                            Log.i("xuesong_AlarmActivity", "onResponse: " + response.body().toString());
                            if ("0000".equals(response.body().getCode())) {
                                // Setting needsRefresh makes loadFirstPage show the loading
                                // dialog, which its own callback then cancels. That reload returns
                                // the list to page 0 with the updated alarm.
                                needsRefresh=true;
                                loadFirstPage();
                                dialog.dismiss();
                            } else {
                                loadingDialog.cancel();
                                Toast.makeText(AlarmActivity.this, "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                            }
                            // The field is cleared on both server outcomes so the next open starts
                            // empty.
                            resultEditText.setText("");
                        }

                        @Override
                        public void onFailure(Call<HomeBean> call, Throwable t) {
                            loadingDialog.cancel();
                            resultEditText.setText("");
                            Log.i("xuesong_AlarmActivity", "onFailure: " + t.getMessage());
                            Toast.makeText(AlarmActivity.this, "提交失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    loadingDialog.cancel();
                    resultEditText.setText("");
                    Toast.makeText(this, "请输入处理结果", Toast.LENGTH_SHORT).show();
                }
                break;
            //删除按钮
            case R.id.resultDelete:
                //清空输入内容
                dialog.dismiss();
                resultEditText.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleClick(View view) {

    }

    @Override
    protected void onRightClick() {

    }

    /**
     * Handles only message 101, the page detail map posted by both loaders; any other message is
     * ignored.
     */
    private class AlarmHandler extends Handler {

        @Override
        public void handleMessage(final Message message) {
            if (message.what == 101) {
                Map<String, Object> map = (Map<String, Object>) message.obj;
                // "content" must be the list of row maps for this page; a missing key gives null,
                // and addAll then throws.
                final List<Map<String, Object>> subList = (List) map.get("content");
                // Page 0 also turns load-more back on, so after a refresh the list can page again
                // even if an earlier empty page had marked the end.
                if (pageIndex == 0) {
                    refreshLayout.setNoMoreData(false);
                    alarmList.clear();
                    alarmList.addAll(subList);
                } else {
                    alarmList.addAll(subList);
                }
                // totalElements is unboxed from a Double, so the server number must parse as a
                // floating value, e.g. 37.0 gives totalCount 37.
                double totalElements = (double) map.get("totalElements");
                totalCount = (int) totalElements;
                // The adapter is created on the first data that arrives, unless a failure callback
                // has already created one.
                if (adapter == null) {
                    adapter = new AlarmAdapter(AlarmActivity.this, alarmList, AlarmActivity.this);
                    recycleView.setAdapter(adapter);
                }
                adapter.setData(alarmList);
                // An empty page marks the end of the list. pageIndex keeps its advanced value
                // until the next refresh sets it back to 0, e.g. an empty page 3 leaves it at 3.
                if (subList.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

}
