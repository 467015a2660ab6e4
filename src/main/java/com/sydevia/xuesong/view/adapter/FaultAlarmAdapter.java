/*
 * Binds each warning map to a card showing type, time, description with value, project, device,
 * location and the assigned handler, and sets the action buttons from the warning status. Row
 * clicks go to the listener, and the handle and delete buttons are registered as child click
 * targets on the holder. Whether the handle button works for a warning in progress depends on the
 * current user id read from SpUtil.
 */
package com.sydevia.xuesong.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseAdapter;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.base.BaseViewHolder.OnItemClickListener;
import com.sydevia.xuesong.util.SpUtil;

import java.util.List;
import java.util.Map;

public class FaultAlarmAdapter extends BaseAdapter<Map<String, Object>> {
    private OnItemClickListener clickListener;
    private Context mContext;


    public FaultAlarmAdapter( Context context,List<Map<String, Object>> data,OnItemClickListener clickListener) {
        super(context, data, R.layout.recycleview_item_manage, R.layout.layout_empty_data);
        this.clickListener = clickListener;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, Object> item, int position) {
        holder.setChildClickListener(R.id.meHandle);
        holder.setChildClickListener(R.id.delete);


        // warnType must be a non-null Boolean; true selects the alarm label and false the
        // early-warning label.
        boolean warnType = (boolean) item.get("warnType");
        holder.setText(R.id.fault_natification_textview, getWarnTypeLabel(warnType))
                .setOnItemClickListener(clickListener);
        holder.setText(R.id.fault_natification_time, (String) item.get("warnTime"));
        holder.setText(R.id.faultProjectContent, item.get("warnDescribe")+"("+item.get("warnValue")+")");
        // warnDevice must be a map holding deviceName and a deviceProject map with projectName.
        Map<String, Object> warnDeviceMap = (Map<String, Object>) item.get("warnDevice");
        holder.setText(R.id.cautionProjectContent, (String) ((Map<String, Object>) warnDeviceMap.get("deviceProject")).get("projectName"));
        holder.setText(R.id.faultDeviceContent, (String) warnDeviceMap.get("deviceName"));
        holder.setText(R.id.faultLocationContent, (String) item.get("warnParam"));
        Button button = (Button) holder.getView(R.id.meHandle);
        Button button_delete = (Button) holder.getView(R.id.delete);
        Button button_processed = (Button) holder.getView(R.id.processed);
        /**
         * 如果数据集里也warnSolver为null就显示"--"
         */
        Map<String,Object> warnSolver=(Map<String,Object>)item.get("warnSolver");
        if (warnSolver==null){
            holder.setText(R.id.affirm,"--");
        }else {
            holder.setText(R.id.affirm, (String) warnSolver.get("userName"));
        }

        /**
         * 警告处理情况
         */
        Integer userId = (Integer)SpUtil.get(mContext,"userId",0);

        // The status arrives as a Double and is truncated to an int for the switch.
        Double status=(Double)item.get("warnStatus");
        Integer statusInteger = status.intValue();
        switch (statusInteger){
            // For an open warning only the handle button shows, enabled and in the active style.
            // Cases 0 and 1 each set the visibility of all three buttons, so a recycled row does
            // not keep another warning's layout.
            case 0:
                button.setText("我来处理");
                button_processed.setVisibility(View.GONE);
                button_delete.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                button.setBackgroundResource(R.drawable.button_handle_fillet_style);
                button.setClickable(true);
                button.setEnabled(true);
                button.setFocusable(true);
                break;
            case 1:
                button.setText("处理中");
                button_processed.setVisibility(View.GONE);
                button_delete.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                // An in-progress warning needs warnSolver set. The Integer is unboxed against the
                // int, so this compares values: a stored id of 7 and a solver id of 7.0 leave the
                // button enabled, and any other id disables it and greys it out.
                if (userId!= ((Double) warnSolver.get("userId")).intValue()) {
                    button.setClickable(false);
                    button.setEnabled(false);
                    button.setFocusable(false);
                    button.setBackgroundResource(R.drawable.button_un_pressed_style);
                }else {
                    button.setBackgroundResource(R.drawable.button_handle_fillet_style);
                    button.setClickable(true);
                    button.setEnabled(true);
                    button.setFocusable(true);
                }
                break;
            case 2:
                // Finished warnings hide the handle button and show the processed mark and the
                // delete button.
                button_processed.setVisibility(View.VISIBLE);
                button_delete.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                break;
            default:
                break;

        }
    }

    public String getWarnTypeLabel(boolean warnType) {
        String label;
        if (warnType) {
            label = "报警通知";
        } else {
            label = "预警通知";
        }
        return label;
    }
}
