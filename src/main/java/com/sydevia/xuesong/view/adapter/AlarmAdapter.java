/*
 * Renders a list of alarm records, each a map of parsed values, into rows showing a description,
 * value, time, a type label and an action button. convert fills each row and sets the button's
 * text, look and clickability from the record's warnStatus. While an alarm is in progress, the
 * button also depends on whether the stored user is the one handling it. Button taps reach the
 * listener passed in through the holder's child-click wiring.
 */
package com.sydevia.xuesong.view.adapter;

import android.content.Context;
import android.util.Log;
import android.widget.Button;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseAdapter;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.util.SpUtil;

import java.util.List;
import java.util.Map;

public class AlarmAdapter extends BaseAdapter<Map<String, Object>> {

    private BaseViewHolder.OnItemClickListener clickListener;
    private Context mContext;
    public AlarmAdapter(Context context, List<Map<String, Object>> data,
                        BaseViewHolder.OnItemClickListener clickListener) {
        super(context, data, R.layout.recycleview_item_alarm,R.layout.layout_empty_data);
        this.clickListener = clickListener;
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, Object> item, int pos) {
        // Registers alarmBtn as a child click target so its taps reach clickListener along with
        // the row.
        holder.setChildClickListener(R.id.alarmBtn);
        holder.setText(R.id.projectName, (String)item.get("warnDescribe"))
                .setOnItemClickListener(clickListener);
        holder.setText(R.id.value,"("+item.get("warnValue")+")");
        holder.setText(R.id.alarmTimeValue,(String)item.get("warnTime"));
        holder.setText(R.id.fault_natification_textview,getWarnTypeText((Boolean)item.get("warnType")));
        Button alarmBtn = (Button) holder.getView(R.id.alarmBtn);
        Map<String,Object> warnSolver = (Map)item.get("warnSolver");
        // The stored user id, or 0 if none is saved; it is compared against the solver's id for
        // in-progress alarms.
        Integer userId = (Integer) SpUtil.get(mContext,"userId",0);
        // Numbers in these maps arrive as Double, so the status is truncated to int before the
        // switch; for example, 1.0 becomes 1.
        int warnStatus = ((Double) item.get("warnStatus")).intValue();
        Log.i("xuesong_AlarmActivity", "onResponse————:7 ");
        // Cases 0 to 2 each set the button's text, background, clickable, enabled and focusable
        // state, since recycled rows keep the previous record's settings. Other statuses leave the
        // button as it was.
        switch (warnStatus) {
            case 0:
                alarmBtn.setText("处理");
                alarmBtn.setClickable(true);
                alarmBtn.setEnabled(true);
                alarmBtn.setFocusable(true);
                alarmBtn.setBackgroundResource(R.drawable.button_handle_fillet_style);
                break;
            case 1:
                alarmBtn.setText("处理中");
                // Only the user handling the alarm keeps an active button; for anyone else it
                // shows "处理中" but is disabled and greyed.
                if(userId == ((Double) warnSolver.get("userId")).intValue()){
                    alarmBtn.setBackgroundResource(R.drawable.button_handle_fillet_style);
                    alarmBtn.setClickable(true);
                    alarmBtn.setEnabled(true);
                    alarmBtn.setFocusable(true);
                }else{
                    alarmBtn.setClickable(false);
                    alarmBtn.setEnabled(false);
                    alarmBtn.setFocusable(false);
                    alarmBtn.setBackgroundResource(R.drawable.button_un_pressed_style);
                }
                break;
            case 2:
                Log.i("xuesong_AlarmActivity", "onResponse————:8 ");
                alarmBtn.setText("已恢复");
                alarmBtn.setBackgroundResource(R.drawable.button_un_pressed_style);
                alarmBtn.setClickable(false);
                alarmBtn.setEnabled(false);
                alarmBtn.setFocusable(false);
                break;
            default:
                break;
        }
    }


    /**
     * true maps to the alarm notice label, false to the early-warning label.
     */
    public String getWarnTypeText(boolean warnType){
        String text = "";
        if(warnType){
            text = "报警通知";
        }else{
            text = "预警通知";
        }
        return text;
    }
}
