/*
 * Shows four switches, sw_wx, sw_qq, sw_dd and sw_qywx, each set from the matching SpUtils getter.
 * One shared listener writes the new value back through the matching setter as soon as a switch is
 * toggled.
 */
package com.dalderen.liaopaopao.view;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SpUtils;

/**
 * Bottom sheet with one switch per chat app. Off stores 1, which makes NotificationServices skip
 * that app; on stores 2.
 */
public class DisturbPopupOption extends BottomPopupOption {

    public DisturbPopupOption(Context context) {
        super(context);
    }

    public void showPopupWindow() {
        // A null event means dismissing posts nothing; each switch has already saved its value
        // when toggled.
        final View view = showPopup(R.layout.disturb_pop_item, null);

        SwitchButton sw_wx = view.findViewById(R.id.sw_wx);
        SwitchButton sw_qq = view.findViewById(R.id.sw_qq);
        SwitchButton sw_dd = view.findViewById(R.id.sw_dd);
        SwitchButton sw_qywx = view.findViewById(R.id.sw_qywx);
        // Only 1 turns an app off, so any other value shows on.
        sw_wx.setChecked(SpUtils.getWx() != 1);
        sw_qq.setChecked(SpUtils.getQq() != 1);
        sw_dd.setChecked(SpUtils.getDd() != 1);
        sw_qywx.setChecked(SpUtils.getQywx() != 1);
        // One listener serves all four switches and picks the setter by view id. For example,
        // turning sw_qq off gives value 1 and calls SpUtils.setQq(1).
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int value = isChecked ? 2 : 1;
                switch (buttonView.getId()) {
                    case R.id.sw_wx:
                        SpUtils.setWx(value);
                        break;
                    case R.id.sw_qq:
                        SpUtils.setQq(value);
                        break;
                    case R.id.sw_dd:
                        SpUtils.setDd(value);
                        break;
                    case R.id.sw_qywx:
                        SpUtils.setQywx(value);
                        break;
                }
            }
        };
        // Attached after setChecked, so showing the stored state writes nothing back.
        sw_wx.setOnCheckedChangeListener(listener);
        sw_qq.setOnCheckedChangeListener(listener);
        sw_dd.setOnCheckedChangeListener(listener);
        sw_qywx.setOnCheckedChangeListener(listener);
    }

}
