/*
 * Shows four position cells, highlights the one whose number matches the stored string, and saves
 * a new number on each tap. Closing the sheet posts UPDATPOSITIONS through EventBus.
 */
package com.dalderen.liaopaopao.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;

/**
 * Bottom sheet for the bubble position: 1 底部左侧, 2 底部右侧, 3 中间左侧, 4 中间右侧, stored as a string
 * under Configs.popoShowPosition.
 */
public class PositionPopupOption extends BottomPopupOption {

    public PositionPopupOption(Context context) {
        super(context);
    }

    TextView tv_bl, tv_br, tv_cl, tv_cr;

    public void showPopupWindow() {
        final View view = showPopup(R.layout.position_pop_item, "UPDATPOSITIONS");

        tv_bl = view.findViewById(R.id.tv_bl);
        tv_br = view.findViewById(R.id.tv_br);
        tv_cl = view.findViewById(R.id.tv_cl);
        tv_cr = view.findViewById(R.id.tv_cr);
        // The array order gives the stored values "1" to "4".
        TextView[] views = {tv_bl, tv_br, tv_cl, tv_cr};
        // Read with a String default, so get returns the stored string, or "1" when nothing is
        // saved yet.
        String position = (String) SharedPreferencesUtils.get(mContext, Configs.popoShowPosition, "1");
        for (int i = 0; i < views.length; i++) {
            // Trace: tapping tv_cl at index 2 saves "3".
            final String value = String.valueOf(i + 1);
            if (value.equals(position)) {
                setBg(views[i]);
            }
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesUtils.put(mContext, Configs.popoShowPosition, value);
                    setBg((TextView) v);
                }
            });
        }
    }

    /**
     * Resets all four cells to the plain background before highlighting one, so a single cell
     * stays selected. The four fields must be assigned before this runs.
     */
    private void setBg(TextView view) {
        tv_bl.setBackgroundResource(R.drawable.pos_common);
        tv_br.setBackgroundResource(R.drawable.pos_common);
        tv_cl.setBackgroundResource(R.drawable.pos_common);
        tv_cr.setBackgroundResource(R.drawable.pos_common);
        view.setBackgroundResource(R.drawable.pos_select);
    }

}
