/*
 * Binds each device map to a list row and passes row clicks to the listener given at construction.
 * The row text is the device name followed by a bracketed status label, which comes from the
 * numeric deviceStatus combined with the online flag.
 */
package com.sydevia.xuesong.view.adapter;

import android.content.Context;

import com.sydevia.xuesong.R;
import com.sydevia.xuesong.base.BaseAdapter;
import com.sydevia.xuesong.base.BaseViewHolder;
import com.sydevia.xuesong.base.BaseViewHolder.OnItemClickListener;

import java.util.List;
import java.util.Map;

public class CloudPictureAdapter2 extends BaseAdapter<Map<String, Object>> {

    private OnItemClickListener clickListener;
    private String statusSuffix;
    public CloudPictureAdapter2(Context context, List<Map<String, Object>> data, OnItemClickListener clickListener) {
        super(context, data, R.layout.recycleview_item_cloud_picture, R.layout.layout_empty_data);
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Map<String, Object> item, int position) {
        // The number arrives as a Double, so intValue truncates it; 2.0 becomes 2. Both keys must
        // be present, or the cast or unboxing fails.
        Integer status = ((Double) item.get("deviceStatus")).intValue();
        boolean online = (boolean) item.get("online");
        // Statuses 1 and 2 show their own label only while online and the offline label otherwise;
        // 3 and 4 ignore online, and any other value adds no suffix.
        switch (status) {
            case 1:
                if (online){
                    statusSuffix="（试用）";
                }else {
                    statusSuffix="（离线）";
                }
                break;
            case 2:
                if (online){
                    statusSuffix="（运行）";
                }else {
                    statusSuffix="（离线）";
                }
                break;
            case 3:
                statusSuffix="（停用）";
                break;
            case 4:
                statusSuffix="（完成）";
                break;
            default:
                statusSuffix="";
                break;
        }
        holder.setText(R.id.deviceName, item.get("deviceName")+statusSuffix)
                .setOnItemClickListener(clickListener);
    }
}
