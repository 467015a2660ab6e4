/*
 * Lets the user choose which items of a stored SelectableItem list are selected, keeping at least
 * one, and returns the names of the selected items to the caller. onCreate loads the list from
 * SpUtil under the key 'list' and counts the selected entries. Row clicks flip selection and keep
 * that count in step. The confirm icon in the toolbar sends the names back as RESULT_OK and closes
 * the screen.
 */
package com.sydevia.xuesong.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseActivity;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.base.SelectableItem;
import com.sydevia.xuesong.util.SpUtil;
import com.sydevia.xuesong.view.adapter.HistoricalDataSettingAdapter;

import java.util.ArrayList;
import java.util.List;

public class HistoricalDataSettingActivity extends BaseActivity implements BaseViewHolder.OnItemClickListener, HistoricalDataSettingAdapter.ViewBinder {

    @BindView(R.id.recycleView)
    RecyclerView recycleView;

    private Bundle resultBundle;
    private HistoricalDataSettingAdapter settingAdapter;
    private ImageView selectImage;
    private List<SelectableItem> settingList;
    private ArrayList<String> selectedNames = new ArrayList<>();
    /**
     * Number of items in settingList marked selected; onItemClick relies on it matching the list
     * to refuse deselecting the last one.
     */
    private int selectedCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_historical_data_setting;
    }

    @Override
    protected void onRightClick() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
        setBackIcon(R.drawable.back);
        // The scan slot of the toolbar shows the confirm icon, and handleClick treats a click on
        // toolbarScan as confirmation.
        setScanIcon(R.drawable.confirm);
        setToolbarTitle(getString(R.string.setting));
        setToolbarVisibility(true, false);
        setViewSize(R.id.toolbarBack, 40, 55);
        resultBundle = new Bundle();
        settingList = SpUtil.getList(this, "list");
        for (SelectableItem selectableItem : settingList) {
            if (selectableItem.isSelected()) {
                selectedCount++;
            }
        }
        Log.i("xuesong_HistoricalDataSettingAc", "onCreate: " + selectedCount);
        initView();
    }


    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        settingAdapter = new HistoricalDataSettingAdapter(this, settingList, this);
        recycleView.setAdapter(settingAdapter);
        settingAdapter.setBinder(this);
    }

    @Override
    protected void handleClick(View view) {
        int id = view.getId();
        if (id == R.id.toolbarScan) {
            // Names are rebuilt from the current flags, so the result reflects the selection at
            // confirm time, in list order.
            selectedNames.clear();
            for (SelectableItem selectableItem : settingList) {
                if (selectableItem.isSelected()) {
                    selectedNames.add(selectableItem.getName());
                }
            }
            Intent intent = new Intent();
            // resultBundle is never filled in this class, so the extra that carries data is the
            // 'list' string array.
            intent.putExtras(resultBundle);
            intent.putStringArrayListExtra("list", selectedNames);
            HistoricalDataSettingActivity.this.setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onItemClick(int position, View view) {
        SelectableItem selectableItem = settingList.get(position);
        if (selectableItem.isSelected()) {
            // Deselecting is allowed only while more than one item is selected. With 3 selected a
            // click leaves 2; with 1 selected the click only shows a toast.
            if (selectedCount > 1) {
                selectableItem.setSelected(false);
                selectedCount--;
            } else {
                Toast.makeText(HistoricalDataSettingActivity.this, "最少选中一个", Toast.LENGTH_SHORT).show();
            }
        } else {
            selectableItem.setSelected(true);
            selectedCount++;
        }
        Log.i("xuesong_HistoricalDataSettingAc", "onItemClickListener: " + selectedCount);

        // Redraws every row, since only the flag on the model object changed.
        settingAdapter.notifyDataSetChanged();
    }

    @Override
    public void bind(BaseViewHolder holder) {
        // Called for each bound row, so the field ends up holding the image of the most recently
        // bound row.
        selectImage = (ImageView) holder.getView(R.id.selectImage);
    }

    @Override
    public void onItemLongClick(int position, View view) {

    }
}
