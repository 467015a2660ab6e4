/*
 * Lists warnings one page at a time: pull-to-refresh requests page 0 and load-more requests the
 * next page. Each successful answer passes its detail map to ManageHandler, which clears dataList
 * for page 0, appends the page's content and refreshes the single adapter. Tapping an item records
 * its position and warnId. Depending on the view tapped and the button's label, it then asks to
 * confirm a delete, claims the warning with dealWarn, or opens a dialog for entering a result.
 * Both dialogs report to onDialogClick, and pageIndex is shared by the requests and the handler,
 * which reads it to decide whether to clear.
 */
package com.sydevia.xuesong.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sydevia.xuesong.Constants;
import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseFragment;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.bean.HomeBean;
import com.sydevia.xuesong.view.adapter.FaultAlarmAdapter;
import com.sydevia.xuesong.view.decoration.DividerDecoration;
import com.sydevia.xuesong.view.dialog.CommonDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ManageFragment extends BaseFragment implements BaseViewHolder.OnItemClickListener, CommonDialog.CommonDialogListener {
    Unbinder unbinder2;
    private List<View> dialogViews;
    private EditText resultEdit;
    /**
     * The page last requested. loadFirstPage resets it to 0, loadNextPage raises it before each
     * request and lowers it again on failure, and ManageHandler clears the list only while it is
     * 0.
     */
    private int pageIndex = 0;
    private int totalElements = 0;
    private Button confirmButton;
    private ManageHandler handler = new ManageHandler();
    /**
     * Rows as parsed from the response maps. Each row holds a numeric warnId, which item clicks
     * read as a Double.
     */
    private List<Map<String, Object>> dataList = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    private FaultAlarmAdapter adapter;
    private CommonDialog resultDialog;
    private CommonDialog deleteDialog;
    private int selectedPosition = 0;//当前点击position
    /**
     * Set by onItemClick and used by the delete request. The result-submit path looks the id up
     * again from selectedPosition instead.
     */
    private Integer warnId;
    /**
     * Set only by the delete button and cleared on a successful delete, on a failed request or on
     * cancel. onDialogClick uses it to route resultConfirm, an id that both dialogs share.
     */
    private boolean deleting = false;//正在删除
    /**
     * Lets only the first loadFirstPage call open the loading dialog. Later calls leave the dialog
     * as it is, and their answer still closes it if it is showing.
     */
    private boolean firstLoad = true;
    private boolean hasMore = false;


    @BindView(R.id.recycleViewManage)
    RecyclerView mRecycleView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_manage;
    }

    @Override
    protected void initView(View root) {
        initViews();
    }

    private void initViews() {
        // This only enqueues the request. Retrofit delivers the callback later on the main thread,
        // so the layout manager, the dialogs and the listeners below are set before the answer is
        // handled.
        loadFirstPage();
        layoutManager = new LinearLayoutManager(getContext(),
                OrientationHelper.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);//给RecyclerView设置显示形式

        mRecycleView.addItemDecoration(new DividerDecoration(getContext(),
                0,
                40,//表示分割线的高度
                getResources().getColor(R.color.white)));

        // 处理
        resultDialog = new CommonDialog(
                getContext(),//上下文对象
                R.layout.dialog_dispose_layout,//弹出对话框布局id
                new int[]{
                        R.id.resultEdit,
                        R.id.resultConfirm,
                        R.id.resultDelete,
                }
        );

        // 删除
        deleteDialog = new CommonDialog(
                getContext(),//上下文对象
                R.layout.view_dialog_delete_or_reset,//弹出对话框布局id
                new int[]{
                        R.id.titleName,
                        R.id.resetText,
                        R.id.resultConfirm,
                        R.id.resultDelete
                }
        );
        // Both dialogs report to this fragment, and both id arrays list R.id.resultConfirm and
        // R.id.resultDelete, so onDialogClick tells them apart by the deleting flag. onItemClick
        // takes getViews() indices 0 and 1 as the views for the first two ids in each array.
        deleteDialog.setDialogListener(this);
        resultDialog.setDialogListener(this);

        // Refresh and load-more each finish their own indicator in the matching callback, passing
        // false on any failure.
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

    /**
     * Requests page 0 and relies on the reset of pageIndex so that ManageHandler replaces dataList
     * instead of extending it.
     */
    private void loadFirstPage() {
        if (firstLoad) {
            loadingDialog.showLoading();
            firstLoad = false;
        }
        pageIndex = 0;
        Call<HomeBean> call = apiService.getWarnList(0, Constants.defaultLimit, null);
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                // An answer that arrives after the view was destroyed (the host finished or was
                // recreated) would meet null views, so every callback here drops it.
                if (getView() == null) return;
                Log.i("xuesong_ManageFragment", "onResponse: " + response.body().toString());
                // Only the code "0000" counts as success. Any other code shows the server's
                // message and marks the refresh as failed.
                if ("0000".equals(response.body().getCode())) {
                    Log.i("xuesong_ManageFragment", "获取数据");
                    Map<String, Object> map = (Map<String, Object>) response.body().getDetail();
                    // The page goes to ManageHandler and is processed after this callback returns.
                    // onDestroyView drops any page still queued.
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = map;
                    handler.sendMessage(msg);
                    refreshLayout.finishRefresh();
                } else {
                    loadingDialog.cancel();
                    refreshLayout.finishRefresh(false);
                    Toast.makeText(getContext(), "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
                // Closes the loading dialog after either branch. This also ends the one opened by
                // onItemClick or onDialogClick when their request triggers this reload.
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                if (getView() == null) return;
                //请求失败
                adapter = new FaultAlarmAdapter(getContext(), null, ManageFragment.this);
                mRecycleView.setAdapter(adapter);
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                refreshLayout.finishRefresh(false);
                Log.i("xuesong_ManageFragment", "onFailure: " + t.getMessage());
            }
        });
    }

    private void loadNextPage() {
        // Pre-increment requests the page after the last one asked for. After page 0, this asks
        // for page 1; a failed request steps it back so the next pull asks for it again.
        Call<HomeBean> call = apiService.getWarnList(++pageIndex, Constants.defaultLimit, null);
        call.enqueue(new Callback<HomeBean>() {
            @Override
            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                if (getView() == null) return;
                Log.i("xuesong_ManageFragment", "onResponse: " + response.body().toString());
                if ("0000".equals(response.body().getCode())) {
                    Map<String, Object> map = (Map<String, Object>) response.body().getDetail();
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = map;
                    handler.sendMessage(msg);
                    refreshLayout.finishLoadMore();
                } else {
                    pageIndex--;
                    refreshLayout.finishLoadMore(false);
                    Toast.makeText(getContext(), "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<HomeBean> call, Throwable t) {
                if (getView() == null) return;
                //请求失败
                pageIndex--;
                // Rebuilds the adapter over dataList, so the rows already loaded stay on screen
                // after a failed page.
                adapter = new FaultAlarmAdapter(getContext(), dataList, ManageFragment.this);
                mRecycleView.setAdapter(adapter);
                refreshLayout.finishLoadMore(false);
                Log.i("xuesong_ManageFragment", "onFailure: " + t.getMessage());
            }
        });
    }

    @Override
    public void onItemClick(final int position, final View itemView) {
        loadingDialog.showLoading();
        try {
            selectedPosition = position;
            final Map<String, Object> warning = dataList.get(position);
            // warnId arrives as a Double and is truncated to an int (17.0 becomes 17). It is kept
            // in the field for a later delete confirm.
            warnId = ((Double) warning.get("warnId")).intValue();
            switch (itemView.getId()) {
                case R.id.delete:
                    loadingDialog.cancel();
                    deleting = true;
                    deleteDialog.show();
                    // Indices 0 and 1 are used as the titleName and resetText views, the first two
                    // ids given to deleteDialog.
                    List<View> views = deleteDialog.getViews();
                    TextView title = (TextView) views.get(0);
                    TextView reset = (TextView) views.get(1);
                    title.setText("删除");
                    reset.setText("是否删除?");
                    break;
                case R.id.meHandle:
                    Log.i("xuesong_ManageFragment", "onItemClickListener: 我处理了" + position);
                    final Button handle = (Button) itemView.findViewById(R.id.meHandle);
                    // The button's own label picks the step. Only 我来处理 sends dealWarn with a null
                    // result to claim the warning; any other label opens the result dialog.
                    if ("我来处理".equals(handle.getText().toString())) {
                        Call<HomeBean> call = apiService.dealWarn(warnId, null);
                        call.enqueue(new Callback<HomeBean>() {
                            @Override
                            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                                if (getView() == null) return;
                                // Page 0 is reloaded on every answer, success or not. On success,
                                // that reload's answer is what closes the loading dialog.
                                loadFirstPage();
                                Log.i("xuesong_ManageFragment", "onResponse: " + response.body().toString());
                                if ("0000".equals(response.body().getCode())) {
                                    // Changing the label is what sends a later click on this same
                                    // button view to the result dialog.
                                    handle.setText("处理中");
                                    handle.setBackgroundResource(R.drawable.button_handle_fillet_style);
                                } else {
                                    loadingDialog.cancel();
                                    Toast.makeText(getContext(), "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onFailure(Call<HomeBean> call, Throwable t) {
                                if (getView() == null) return;
                                //请求失败
                                Log.i("xuesong_ManageFragment", "onFailure: " + t.getMessage());
                                loadingDialog.cancel();
                                Toast.makeText(getContext(), "处理失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        loadingDialog.cancel();
                        resultDialog.show();
                        // The list is fetched once and kept, so resultEdit and confirmButton refer
                        // to the same view objects each time the dialog opens.
                        if (dialogViews == null) {
                            dialogViews = resultDialog.getViews();
                        }
                        resultEdit = (EditText) dialogViews.get(0);
                        confirmButton = (Button) dialogViews.get(1);
                        resultEdit.setText("");
                        resultEdit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // 变化后的长度
                                if (s.length() != 0) {
                                    // Any non-empty text, even spaces, switches the confirm button
                                    // to the active style. onDialogClick still refuses text that
                                    // is blank after trimming.
                                    confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.linearlayout_selected));
                                    confirmButton.setTextColor(getContext().getResources().getColor(R.color.white));
                                } else {
                                    confirmButton.setBackground(getContext().getResources().getDrawable(R.drawable.button_dialog_sure_style));
                                    confirmButton.setTextColor(getContext().getResources().getColor(R.color.colorOffLineText));
                                }
                            }
                        });
                    }
                    break;
                default:
                    loadingDialog.cancel();
                    Log.i("xuesong_ManageFragment", "onItemClickListener: 我点击了item" + position);
                    break;
            }
        } catch (Exception e) {
            // Any exception from the lookups above ends here, such as a position outside dataList
            // or a missing or non-Double warnId. The loading dialog closes, the message is logged
            // and nothing else happens.
            loadingDialog.cancel();
            Log.i("xuesong_ManageFragment", "Error:" + e.getMessage());
        }
    }

    @Override
    public void onDialogClick(final CommonDialog dialog, View target) {
        // resultConfirm and resultDelete can come from either dialog, since both id arrays include
        // them.
        switch (target.getId()) {
            case R.id.resultConfirm:
                //确认删除
                if (deleting) {
                    // deleting is true only while the delete dialog opened from onItemClick is
                    // pending, so this confirm belongs to it.
                    loadingDialog.show();
                    // Deletes only the warnId recorded by the last onItemClick, wrapped in a
                    // one-element list.
                    Call<HomeBean> call = apiService.deleteWarnings(Collections.singletonList(warnId));
                    call.enqueue(new Callback<HomeBean>() {
                        @Override
                        public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                            if (getView() == null) return;
                            // On any other code only the loading dialog closes: the delete dialog
                            // stays open and deleting stays true.
                            if ("0000".equals(response.body().getCode())) {
                                loadingDialog.cancel();
                                deleteDialog.dismiss();
                                deleting = false;
                                Toast.makeText(getContext(), "删除成功", Toast.LENGTH_SHORT).show();
                                // Page 0 is reloaded so that the deleted row leaves the list.
                                loadFirstPage();
                            } else {
                                loadingDialog.cancel();
                            }
                        }

                        @Override
                        public void onFailure(Call<HomeBean> call, Throwable t) {
                            if (getView() == null) return;
                            //请求失败
                            deleting = false;
                            loadingDialog.cancel();
                            deleteDialog.dismiss();
                            Toast.makeText(getContext(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // The submit path looks the id up again from selectedPosition. This local
                    // warnId shadows the field.
                    Map<String, Object> warning = dataList.get(selectedPosition);
                    Integer warnId = ((Double) warning.get("warnId")).intValue();

                    // Input that is empty after trimming is refused with a toast. Otherwise the
                    // untrimmed text is sent, so " done " goes out with its spaces.
                    if (!"".equals(resultEdit.getText().toString().trim())) {
                        Call<HomeBean> call = apiService.dealWarn(warnId, resultEdit.getText().toString());
                        loadingDialog.showLoading();
                        call.enqueue(new Callback<HomeBean>() {
                            @Override
                            public void onResponse(Call<HomeBean> call, Response<HomeBean> response) {
                                if (getView() == null) return;
                                Log.i("xuesong_ManageFragment", "onResponse: " + response.body().toString());
                                if ("0000".equals(response.body().getCode())) {
                                    // On success the dialog closes and loadFirstPage reloads. That
                                    // reload's answer closes the loading dialog opened just above.
                                    dialog.dismiss();
                                    loadFirstPage();
                                } else {
                                    loadingDialog.cancel();
                                    Toast.makeText(getContext(), "" + response.body().getMsg(), Toast.LENGTH_SHORT).show();
                                }
                                // The field is emptied whatever the code, so the next time the
                                // dialog opens it starts blank.
                                resultEdit.setText("");
                            }

                            @Override
                            public void onFailure(Call<HomeBean> call, Throwable t) {
                                if (getView() == null) return;
                                //请求失败
                                loadingDialog.cancel();
                                resultEdit.setText("");
                                Log.i("xuesong_ManageFragment", "onFailure: " + t.getMessage());
                                Toast.makeText(getContext(), "提交失败，请重试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        loadingDialog.cancel();
                        resultEdit.setText("");
                        Toast.makeText(getContext(), "请输入处理结果", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.resultDelete:
                // Acts as cancel for both dialogs: the clicked one and deleteDialog are dismissed
                // and deleting is reset, so the next confirm goes to the result path.
                dialog.dismiss();
                deleteDialog.dismiss();
                deleting = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemLongClick(int position, View itemView) {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root comes from super.onCreateView. ButterKnife then fills mRecycleView and
        // refreshLayout through ManageFragment_ViewBinding, and the returned Unbinder is kept for
        // onDestroyView.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // 将fragment与ButterKnife绑定
        unbinder2 = ButterKnife.bind(this, root);
        return root;
    }


    @Override
    public void onDestroyView() {
        // After this, mRecycleView and refreshLayout are null until the view is created again, so
        // pages still waiting in the handler are dropped with them.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
        // 退出fragment时解除ButterKnife绑定
        unbinder2.unbind();
    }

    /**
     * Handles pages from both loadFirstPage and loadNextPage. An empty content list is the
     * condition for finishLoadMoreWithNoMoreData().
     */
    private class ManageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 101) {
                // The map must hold a content list and a totalElements number, which arrives as a
                // Double. If either is missing or of another type, an exception is thrown below.
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                List<Map<String, Object>> content = (List<Map<String, Object>>) map.get("content");
                // pageIndex 0 means a refresh: the no-more-data state is reset and the old rows
                // are cleared before this page is appended. For pageIndex 1, 2 and so on, the page
                // is added after the rows already shown.
                if (pageIndex == 0) {
                    hasMore = false;
                    refreshLayout.setNoMoreData(false);
                    dataList.clear();
                } else {
                    Log.i("xuesong_ManageFragment", "handleMessage: " + layoutManager.getItemCount());
                }
                // Only the integer part of totalElements is kept. The local of the same name
                // shadows the field.
                double totalElements = (Double) map.get("totalElements");
                ManageFragment.this.totalElements = (int) totalElements;
                dataList.addAll(content);
                // The adapter is created on the first page only. Later pages reuse it and pass the
                // same dataList through setData.
                if (adapter == null) {
                    adapter = new FaultAlarmAdapter(getContext(), dataList, ManageFragment.this);
                    mRecycleView.setAdapter(adapter);
                }
                adapter.setData(dataList);
                Log.i("xuesong_ManageFragment", "handleMessage: dataList.size=" + content.size());
                if (content.size() == 0) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
