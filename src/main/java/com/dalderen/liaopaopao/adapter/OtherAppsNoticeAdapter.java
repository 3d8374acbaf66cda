/*
 * List adapter that shows each AppInfo of the given list as one row holding its app name, using
 * the platform's one-line list item layout.
 */
package com.dalderen.liaopaopao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderen.liaopaopao.bean.AppInfo;

import java.util.List;

/**
 * 其他应用通知列表：每行显示应用名
 */
public class OtherAppsNoticeAdapter extends BaseAdapter {

    private final Context context;
    /**
     * This is the caller's own list, so the caller changes it and calls notifyDataSetChanged to
     * refresh the rows.
     */
    private final List<AppInfo> list;

    public OtherAppsNoticeAdapter(Context context, List<AppInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only a missing one is inflated; the text is set in
        // both cases.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TextView tv = convertView.findViewById(android.R.id.text1);
        tv.setText(getItem(position).getAppName());
        return convertView;
    }
}
