/*
 * Draws one row per monitored parameter as a coloured node on a vertical line, with the parameter
 * name on a button, its readings and an alarm or warning badge. convert picks one of two layouts
 * by position: the first three rows show three-phase A/B/C readings with units, and the rest show
 * a single value. Both paths then colour the line, dot and button from the warning state. A final
 * switch on the displayed name then overrides the detector icon and, for some names, the value
 * text. Because rows are recycled, the branches set visibility and colours explicitly rather than
 * relying on layout defaults.
 */
package com.sydevia.xuesong.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseAdapter;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.bean.DataBean;

import java.util.List;

public class CloudPictureAdapter extends BaseAdapter<DataBean> {

    private Context mContext;


    public CloudPictureAdapter(Context context, List<DataBean> data) {
        super(context, data, R.layout.recycleview_cloud_pricture_item, R.layout.layout_empty_data);
        this.mContext = context;
    }
    @Override
    protected void convert(BaseViewHolder holder, DataBean item, int pos) {

        ImageView jianceqi = (ImageView) holder.getView(R.id.jianceqi);
        ImageView warnImage = (ImageView) holder.getView(R.id.warnImage);
        TextView warnText = (TextView) holder.getView(R.id.warnText);
        View line = holder.getView(R.id.line);
        View lineDot = holder.getView(R.id.lineDot);
        Button nameBtn = (Button) holder.getView(R.id.nameBtn);
        LinearLayout valueLayout = (LinearLayout) holder.getView(R.id.valueLayout);
        TextView nowText = (TextView) holder.getView(R.id.nowText);
        TextView nowValueText = (TextView) holder.getView(R.id.nowValueText);
        TextView valueA = (TextView) holder.getView(R.id.valueA);
        TextView valueB = (TextView) holder.getView(R.id.valueB);
        TextView valueC = (TextView) holder.getView(R.id.valueC);
        // A null value becomes "0" for nameBtn's first text, but the next line replaces that text
        // with the parameter name, which is what the later checks read.
        String value = item.getValue() == null ? "0" : item.getValue();
        holder.setText(R.id.nameBtn,value);
        nameBtn.setText(item.getParamName());


        if( pos < 3){
            //前三个图标是三项电压/电流
            valueLayout.setVisibility(View.VISIBLE);
            nowValueText.setVisibility(View.GONE);
            nowText.setVisibility(View.VISIBLE);
            // The unit follows the parameter name: names containing 电压 (voltage) get V, others get
            // A, and a null phase shows a bare "0" without a unit. Example: value_A "220" on a
            // voltage row gives "220V", and a null value_A gives "0".
            String valueAStr = "0";
            if(item.getParamName().contains("电压")){
                valueAStr = item.getValue_A() == null ? "0": item.getValue_A() + "V";
            }else{
                valueAStr = item.getValue_A() == null ? "0": item.getValue_A() + "A";
            }
            valueA.setText(valueAStr);
            String valueBStr = "0";
            if(item.getParamName().contains("电压")){
                valueBStr = item.getValue_B() == null ? "0": item.getValue_B() + "V";
            }else{
                valueBStr = item.getValue_B() == null ? "0": item.getValue_B() + "A";
            }
            valueB.setText(valueBStr);
            String valueCStr = "0";
            if(item.getParamName().contains("电压")){
                valueCStr = item.getValue_C() == null ? "0": item.getValue_C() + "V";
            }else{
                valueCStr = item.getValue_C() == null ? "0": item.getValue_C() + "A";
            }
            valueC.setText(valueCStr);
            // The label is "当前监测" followed by the parameter name, for example "当前监测电流:" on a
            // current row.
            nowText.setText("当前监测"+nameBtn.getText().toString()+":");
            // The detector image is shown only for the current row here; the name switch at the
            // end sets it again for every row.
            if("电流".equals(nameBtn.getText().toString())){
                jianceqi.setVisibility(View.VISIBLE);
            }else{
                jianceqi.setVisibility(View.INVISIBLE);
            }
            int A = item.getWarnA();
            int B = item.getWarnB();
            int C = item.getWarnC();
            // An alarm (1) on any phase takes priority over a warning (2): with A=2 and B=1 the
            // row shows the alarm badge. Both states use the same line, dot and button colours and
            // differ only in icon and text.
            if(A == 1 || B == 1 ||C == 1){
                warnImage.setVisibility(View.VISIBLE);
                warnText.setVisibility(View.VISIBLE);
                warnImage.setImageResource(R.drawable.warm);
                warnText.setText("异常报警");
                line.setBackgroundColor(Color.parseColor("#F57373"));
                lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_temperature));
                nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_temperature));
            }else if(A == 2 || B == 2 ||C == 2){
                warnImage.setVisibility(View.VISIBLE);
                warnText.setVisibility(View.VISIBLE);
                warnImage.setImageResource(R.drawable.yujing);
                warnText.setText("异常预警");
                line.setBackgroundColor(Color.parseColor("#F57373"));
                lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_temperature));
                nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_temperature));
            }else{
                warnImage.setVisibility(View.INVISIBLE);
                warnText.setVisibility(View.INVISIBLE);
                // Without a warning, a row with no reading on any phase is drawn in the grey
                // "none" style, and one with at least one reading uses the normal electricity
                // style.
                if(item.getValue_A() == null && item.getValue_B()== null  && item.getValue_C()== null ){
                    line.setBackgroundColor(Color.parseColor("#b5b8bf"));
                    lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_temperature_none));
                    nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_temperature_none));
                }else{
                    line.setBackgroundColor(Color.parseColor("#29725D"));
                    lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_electricity));
                    nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_electricity));
                }
            }

        }else{
            valueLayout.setVisibility(View.GONE);
            nowValueText.setVisibility(View.VISIBLE);
            // Names starting with 回路 (circuit) show "未接配" (not connected) and hide the label when
            // they have no value; other names show the label and value even when the value is
            // null.
            if(item.getParamName().startsWith("回路")){
                Log.i("xuesong_CloudPicture", "bindData: 回路");
                if(item.getValue() == null){
                    nowText.setVisibility(View.GONE);
                    nowValueText.setText("未接配");
                }else{
                    nowText.setVisibility(View.VISIBLE);
                    nowText.setText(item.getLineName()+nameBtn.getText().toString()+":");
                    nowValueText.setText(item.getValue());
                }
            }else{
                Log.i("xuesong_CloudPicture", "bindData: 不是回路");
                nowText.setVisibility(View.VISIBLE);
                nowText.setText(item.getLineName()+nameBtn.getText().toString()+":");
                nowValueText.setText(item.getValue());
            }

            // Single-value rows take their state from getWarn: 1 is an alarm, 2 a warning and 0
            // normal. With 0, the styling again depends on whether a value exists, and other codes
            // leave the previous colours in place.
            switch (item.getWarn()){
                case 1:
                    warnImage.setVisibility(View.VISIBLE);
                    warnText.setVisibility(View.VISIBLE);
                    warnImage.setImageResource(R.drawable.warm);
                    warnText.setText("异常报警");
                    line.setBackgroundColor(Color.parseColor("#F57373"));
                    lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_temperature));
                    nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_temperature));
                    break;
                case 2:
                    warnImage.setVisibility(View.VISIBLE);
                    warnText.setVisibility(View.VISIBLE);
                    warnImage.setImageResource(R.drawable.yujing);
                    warnText.setText("异常预警");
                    line.setBackgroundColor(Color.parseColor("#F57373"));
                    lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_temperature));
                    nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_temperature));
                    break;
                case 0:
                    warnImage.setVisibility(View.INVISIBLE);
                    warnText.setVisibility(View.INVISIBLE);
                    if(item.getValue() == null ){
                        line.setBackgroundColor(Color.parseColor("#b5b8bf"));
                        lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_temperature_none));
                        nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_temperature_none));
                    }else{
                        line.setBackgroundColor(Color.parseColor("#29725D"));
                        lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_electricity));
                        nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_electricity));
                    }
                    break;
                default:
                    break;
            }

        }
        // Runs after both layouts: the trimmed button text, which is the parameter name, picks
        // overrides that replace what the branches above set.
        String name = nameBtn.getText().toString().trim();
        switch (name){
            case "温度":
                jianceqi.setVisibility(View.INVISIBLE);
                break;
            case "电流":
                jianceqi.setVisibility(View.VISIBLE);
                break;
            // Energy, smoke and insulation rows show "暂无数据" (no data) with no label when the value
            // is null. Otherwise they show the name and value, dropping the line-name prefix set
            // earlier.
            case "电量":
                jianceqi.setVisibility(View.INVISIBLE);
                if (item.getValue() == null) {
                    nowText.setVisibility(View.GONE);
                    nowValueText.setText("暂无数据");
                } else {
                    nowText.setVisibility(View.VISIBLE);
                    nowText.setText(nameBtn.getText().toString() + ":");
                    nowValueText.setText(item.getValue());
                }
                break;
            case "烟感":
                jianceqi.setVisibility(View.INVISIBLE);
                if (item.getValue() == null) {
                    nowText.setVisibility(View.GONE);
                    nowValueText.setText("暂无数据");
                } else {
                    nowText.setVisibility(View.VISIBLE);
                    nowText.setText(nameBtn.getText().toString() + ":");
                    // Smoke readings are codes: "0" is unknown, "1" normal, "2" smoke alarm, "3"
                    // fault, and anything else undefined.
                    if(item.getValue().equals("0")){
                        nowValueText.setText("未知");
                    }else if(item.getValue().equals("1")){
                        nowValueText.setText("正常");
                    }else if(item.getValue().equals("2")){
                        nowValueText.setText("烟雾报警");
                    }else if(item.getValue().equals("3")){
                        nowValueText.setText("故障");
                    }else{
                        nowValueText.setText("未定义");
                    }

                }
                break;
            case "绝缘电阻值":
                jianceqi.setVisibility(View.INVISIBLE);
                if (item.getValue() == null) {
                    nowText.setVisibility(View.GONE);
                    nowValueText.setText("暂无数据");
                } else {
                    nowText.setVisibility(View.VISIBLE);
                    nowText.setText(nameBtn.getText().toString() + ":");
                    nowValueText.setText(item.getValue());
                }
                break;
            // A row named 未接配 is forced to the grey style even if a warning branch coloured it.
            case "未接配":
                jianceqi.setVisibility(View.INVISIBLE);
                line.setBackgroundColor(Color.parseColor("#b5b8bf"));
                lineDot.setBackgroundDrawable(mContext.getDrawable(R.drawable.colud_picuture_dot_temperature_none));
                nameBtn.setBackgroundDrawable(mContext.getDrawable(R.drawable.button_cloud_picture_temperature_none));
                break;
            default:
                // Any other name hides the detector image.
                jianceqi.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
