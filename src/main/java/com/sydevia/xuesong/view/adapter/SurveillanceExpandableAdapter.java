/*
 * Feeds an expandable list whose groups are device maps and whose children are device maps shared
 * by every group, each child showing a name with a status label. Group rows use the same expanded
 * and selected styling as the data list: the highlighted look needs the group to be expanded and
 * to match the index given to setSelectedPosition. Callers replace either list through
 * setGroupData and setChildData.
 */
package com.sydevia.xuesong.view.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydevia.xuesong.R;

import java.util.List;
import java.util.Map;

public class SurveillanceExpandableAdapter extends BaseExpandableListAdapter {
    private final String TAG = "xuesong_ExpandableListViewAdapt";
    private List<Map<String, Object>> groupData; //一级菜单
    private List<Map<String, Object>> childData;
    private Context mContext;
    /**
     * -1 matches no group, so no group is highlighted until setSelectedPosition is called.
     */
    private int position = -1;
    private String statusSuffix;
    public SurveillanceExpandableAdapter(Context mContext, List<Map<String, Object>> groupData, List<Map<String, Object>> childData) {
        this.mContext = mContext;
        this.groupData = groupData;
        this.childData = childData;
    }

    public void setGroupData(List<Map<String, Object>> groupData) {
        this.groupData = groupData;
    }

    @Override
    public int getGroupCount() {
        return groupData == null ? 0 : groupData.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every group reports the whole child list; childData must not be null, as it is read
        // without a check.
        return childData.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is not used; children are looked up by index alone.
        return childData.get(childPosition);
    }

    public void setChildData(List<Map<String, Object>> childData) {
        this.childData = childData;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.data_main_list, parent, false);
        TextView textView_dataName = (TextView) convertView.findViewById(R.id.deviceName);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.arrowsImageView);
        LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.mainRelativeLayout);


        // deviceStatus is a Double truncated to int, and online is a Boolean. Statuses 1 and 2
        // show their label only when online and the offline label otherwise, while 3 and 4 ignore
        // online.
        Integer status = ((Double) groupData.get(groupPosition).get("deviceStatus")).intValue();
        boolean online = (boolean) groupData.get(groupPosition).get("online");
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
                break;
        }
        textView_dataName.setText(groupData.get(groupPosition).get("deviceName")+statusSuffix);
        // Expanded groups get the up arrow, white text and the filled background; collapsed ones
        // get the down arrow and the plain style.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.up_arrows_data);
            linearLayout.setBackground(mContext.getDrawable(R.drawable.item_data_ircularbead));
            textView_dataName.setTextColor(mContext.getColor(R.color.white));
        } else {
            imageView.setImageResource(R.drawable.down_arrows_data);
            textView_dataName.setTextColor(mContext.getColor(R.color.colorText));
            linearLayout.setBackground(mContext.getDrawable(R.drawable.item_ircularbead));

        }

        // This check runs after the expansion styling and restores the plain text colour and
        // background for every group that is not selected. With position 0, an expanded group 0
        // stays highlighted, while an expanded group 1 keeps only its up arrow.
        if (position == groupPosition) {
            Log.i(TAG, "getGroupView: " + groupPosition);
        } else {
            textView_dataName.setTextColor(mContext.getColor(R.color.colorText));
            linearLayout.setBackground(mContext.getDrawable(R.drawable.item_ircularbead));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = LayoutInflater.from(mContext).inflate(R.layout.surve_video_item, parent, false);

        TextView textView_sensorName = (TextView) convertView.findViewById(R.id.nameTextView);
        ImageView imageView=(ImageView)convertView.findViewById(R.id.enter);

        // Child labels use deviceStatus alone, with no online check; status 2 always reads as
        // running.
        Integer status = ((Double) childData.get(childPosition).get("deviceStatus")).intValue();
        switch (status) {
            case 1:
                statusSuffix="（试用）";
                break;
            case 2:
                statusSuffix="（运行）";
                break;
            case 3:
                statusSuffix="（停用）";
                break;
            case 4:
                statusSuffix="（完成）";
                break;


            default:
                break;
        }
        // deviceName must be a String, or the cast fails.
        textView_sensorName.setText((String) childData.get(childPosition).get("deviceName")+statusSuffix);



        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Stores the index only. It takes effect the next time group views are drawn, because no
     * redraw is requested here.
     */
    public void setSelectedPosition(int position) {
        this.position = position;
    }

}
