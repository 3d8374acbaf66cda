/*
 * Feeds a string array to a list or grid, one centered TextView per entry. Views passed back for
 * reuse keep their styling and only get new text.
 */
package com.dalderen.liaopaopao.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 魔法标签字符表：每格一个字符
 */
public class MagicTagAdapter extends BaseAdapter {

    private final Context context;
    private final String[] chars;

    public MagicTagAdapter(Context context, String[] chars) {
        this.context = context;
        this.chars = chars;
    }

    @Override
    public int getCount() {
        return chars.length;
    }

    @Override
    public String getItem(int position) {
        return chars[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the array is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is assumed to be a TextView made by this adapter.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            // 8 dp of vertical padding converted to pixels; at density 2.0 this is 16 px.
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            tv.setPadding(0, pad, 0, pad);
        }
        tv.setText(chars[position]);
        return tv;
    }
}
