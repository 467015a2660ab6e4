package com.sydevia.xuesong.view.adapter;

import android.content.Context;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseAdapter;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.base.BaseViewHolder.OnItemClickListener;
import com.sydevia.xuesong.base.SelectableItem;
import com.sydevia.xuesong.util.SpUtil;

import java.util.List;

/**
 * Shows selectable items with a check image and saves all of them, with their selection, under
 * the "list" key.
 */
public class HistoricalDataSettingAdapter extends BaseAdapter<SelectableItem> {
    private OnItemClickListener clickListener;
    private List<SelectableItem> selectedItems;
    private Context context;
    public HistoricalDataSettingAdapter(Context context, List<SelectableItem> data, OnItemClickListener clickListener) {
        super(context, data, R.layout.historical_data_setting_item, R.layout.layout_empty_data);
        this.clickListener = clickListener;
        this.context = context;
        this.selectedItems = data;
    }
    /**
     * 数据绑定接口
     */
    public interface ViewBinder {
        /**
         * 数据绑定的回调
         */
        void bind(BaseViewHolder holder);
    }

    private ViewBinder binder;


    @Override
    protected void convert(BaseViewHolder holder, SelectableItem item, int position) {
        holder.setText(R.id.name, item.getName())
                .setOnItemClickListener(clickListener);
        // setBinder must be called before the first bind because binder is not null-checked.
        binder.bind(holder);
        if (item.isSelected()){
            holder.setImageResource(R.id.selectImage, R.drawable.select
            );

        }else{
            holder.setImageResource(R.id.selectImage, R.drawable.unselect);

        }
        // Every bind saves the whole list given at construction, rows bound or not, so each item is
        // saved once with its current selection.
        SpUtil.putList(context,"list",selectedItems);

    }

    public void setBinder(ViewBinder binder){
        this.binder = binder;
    }

}
