/*
 * Binds each project map to a row showing its name, a fault marker when it has unhandled warnings,
 * and a status text with a matching icon. The two constructors differ only in the click listener,
 * which stays null with the two-argument one.
 */
package com.sydevia.xuesong.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseAdapter;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.base.BaseViewHolder.OnItemClickListener;

import java.util.List;
import java.util.Map;

public class ProjectMonitoringAdapter extends BaseAdapter<Map<String, Object>> {
    private OnItemClickListener clickListener;

    public ProjectMonitoringAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data, R.layout.recycleview_item_monitoring, R.layout.layout_empty_data);
    }

    public ProjectMonitoringAdapter(Context context, List<Map<String, Object>> data, OnItemClickListener clickListener) {
        super(context, data, R.layout.recycleview_item_monitoring, R.layout.layout_empty_data);
        this.clickListener = clickListener;
    }

    @Override
    public void setData(List<Map<String, Object>> data) {
        super.setData(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, Object> item, int position) {
        holder.setOnItemClickListener(clickListener);
        holder.setText(R.id.projectName,(String) item.get("projectName"));
        Integer unDealNum;
        // unDealNum may be missing; when present it is a Double truncated to int.
        Object obj = item.get("unDealNum");
        if (obj != null) {
            unDealNum = ((Double) obj).intValue();
        } else {
            unDealNum = null;
        }
        LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.faultLayout);
        // The fault layout shows only for a count above zero; a missing, zero or negative count
        // hides it. Both branches set visibility, so recycled rows are reset.
        if (unDealNum != null && unDealNum > 0) {

            linearLayout.setVisibility(View.VISIBLE);
        }else {
            linearLayout.setVisibility(View.GONE);
        }


        ImageView imageView = (ImageView) holder.getView(R.id.statusImage);
        TextView textView_status = (TextView) holder.getView(R.id.statusText);

        // projectStatus must be present, or the cast and unboxing fail.
        Integer status = ((Double) item.get("projectStatus")).intValue();

        // Statuses 1 to 4 set both text and icon; any other value leaves the views as they were.
        switch (status) {
            case 1:
                textView_status.setText("试用");
                imageView.setImageResource(R.drawable.try_out);
                break;
            case 2:
                textView_status.setText("运行");
                imageView.setImageResource(R.drawable.operation);
                break;
            case 3:
                textView_status.setText("停用");
                imageView.setImageResource(R.drawable.block_up);
                break;
            case 4:
                textView_status.setText("完成");
                imageView.setImageResource(R.drawable.finish);
                break;
            default:
                break;
        }

    }
}
