/*
 * Feeds an expandable list in which each group is a device map and every group shows the same
 * child rows, pairing sensor names with values by index. Callers replace the group, name and value
 * lists through the setters and mark one group with setSelectedPosition. getGroupView draws the
 * highlighted style only for a group that is both expanded and selected. Smoke-sensor child values
 * are turned from codes into words, and all other values are shown as given.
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

public class DataExpandableAdapter extends BaseExpandableListAdapter {
    private final String TAG = "xuesong_ExpandableListViewAdapt";
    private List<Map<String, Object>> groupData; //一级菜单
    private List<String> childNames; //二级菜单
    private List<String> childValues;
    private Context mContext;
    /**
     * Index of the selected group; -1 matches no group, so nothing is highlighted until
     * setSelectedPosition is called.
     */
    private int position = -1;
    private String statusSuffix;

    public DataExpandableAdapter(Context mContext, List<Map<String, Object>> groupData, List<String> childNames, List<String> childValues) {
        this.mContext = mContext;
        this.groupData = groupData;
        this.childNames = childNames;
        this.childValues = childValues;
    }

    public void setChildNames(List<String> childNames) {
        this.childNames = childNames;
    }

    public void setChildValues(List<String> childValues) {
        this.childValues = childValues;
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
        // The count ignores groupPosition, so every group has the same number of children, taken
        // from the names list; a null list gives none.
        return childNames == null ? 0 : childNames.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupData.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns the name only; the matching value sits at the same index in childValues.
        return childNames.get(childPosition);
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

        // deviceStatus is a Double truncated to int, and online must be a Boolean. Statuses 1 and
        // 2 depend on online, 3 and 4 do not, and other values give an empty suffix.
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
                statusSuffix="";
                break;
        }
        textView_dataName.setText(groupData.get(groupPosition).get("deviceName")+statusSuffix);
        Log.i(TAG, "getGroupView: " + isExpanded + "___position:" + groupPosition);
        // Expanded rows get the up arrow, white text and the filled background; collapsed rows get
        // the down arrow and the plain style.
        if (isExpanded) {
            imageView.setImageResource(R.drawable.up_arrows_data);
            linearLayout.setBackground(mContext.getDrawable(R.drawable.item_data_ircularbead));
            textView_dataName.setTextColor(mContext.getColor(R.color.white));
        } else {
            imageView.setImageResource(R.drawable.down_arrows_data);
            textView_dataName.setTextColor(mContext.getColor(R.color.colorText));
            linearLayout.setBackground(mContext.getDrawable(R.drawable.item_ircularbead));
        }

        // This check runs second and resets text colour and background for every group except the
        // selected one, so the highlight needs both states. With position 2, an expanded group 2
        // is white on the filled background, while an expanded group 1 keeps its up arrow but uses
        // the plain style.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.data_assistant_list, parent, false);
        TextView textView_sensorName = (TextView) convertView.findViewById(R.id.nameTextView);
        TextView textView_sensorValue = (TextView) convertView.findViewById(R.id.valueText);

        // When either list is empty, no text is set on the row. Otherwise both lists are read at
        // childPosition, so childValues must be at least as long as childNames.
        if (childNames.size() != 0 && childValues.size() != 0) {
            textView_sensorName.setText(childNames.get(childPosition));
            String dataValue = childValues.get(childPosition);
            // Names containing the smoke-sensor word map codes "0" to "3" to unknown, normal,
            // smoke alarm and fault, and any other code to undefined; "2", for example, shows the
            // smoke alarm text.
            if (childNames.get(childPosition).contains("烟感")) {
                if (dataValue.equals("0")) {
                    textView_sensorValue.setText("未知");
                } else if (dataValue.equals("1")) {
                    textView_sensorValue.setText("正常");
                } else if (dataValue.equals("2")) {
                    textView_sensorValue.setText("烟雾报警");
                } else if (dataValue.equals("3")) {
                    textView_sensorValue.setText("故障");
                } else {
                    textView_sensorValue.setText("未定义");
                }
            } else {
                textView_sensorValue.setText(dataValue);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Only stores the index. It takes effect the next time group views are drawn, because nothing
     * here asks for a redraw.
     */
    public void setSelectedPosition(int position) {
        this.position = position;
    }
}
