/*
 * Shows six duration options, highlights the one matching the stored value, and saves a new one on
 * each tap. Closing the sheet posts UPDATEHIDETIME through EventBus.
 */
package com.dalderen.liaopaopao.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.utils.SpUtils;

/**
 * Bottom sheet for how long a bubble stays: 0 不消失, 1 20秒, 2 15秒, 3 10秒, 4 5秒, 5 3秒, stored
 * through SpUtils.setDisTime.
 */
public class TimePopupOption extends BottomPopupOption {

    public TimePopupOption(Context context) {
        super(context);
    }

    TextView tv1, tv2, tv3, tv4, tv5, tv6;

    public void showPopupWindow() {
        final View view = showPopup(R.layout.time_pop_item, "UPDATEHIDETIME");

        tv1 = view.findViewById(R.id.tv1);
        tv2 = view.findViewById(R.id.tv2);
        tv3 = view.findViewById(R.id.tv3);
        tv4 = view.findViewById(R.id.tv4);
        tv5 = view.findViewById(R.id.tv5);
        tv6 = view.findViewById(R.id.tv6);
        // The array index is the stored value.
        TextView[] views = {tv1, tv2, tv3, tv4, tv5, tv6};
        // A stored value outside 0 to 5 leaves every option unhighlighted.
        int disTime = SpUtils.getDisTime();
        for (int i = 0; i < views.length; i++) {
            // Trace: tapping tv4 at index 3 saves 3, which is 10秒.
            final int value = i;
            if (value == disTime) {
                setBg(views[i]);
            }
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpUtils.setDisTime(value);
                    setBg((TextView) v);
                }
            });
        }
    }

    /**
     * Clears all six backgrounds before selecting one, so a single option stays highlighted.
     */
    private void setBg(TextView view) {
        tv1.setBackgroundResource(R.drawable.pos_common);
        tv2.setBackgroundResource(R.drawable.pos_common);
        tv3.setBackgroundResource(R.drawable.pos_common);
        tv4.setBackgroundResource(R.drawable.pos_common);
        tv5.setBackgroundResource(R.drawable.pos_common);
        tv6.setBackgroundResource(R.drawable.pos_common);
        view.setBackgroundResource(R.drawable.pos_select);
    }

}
