package com.dalderen.liaopaopao.view;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SpUtils;

/**
 * Bottom sheet with one switch for simple mode: 1 on, 2 off, stored through SpUtils.setSimple.
 */
public class SimplePopupOption extends BottomPopupOption {

    public SimplePopupOption(Context context) {
        super(context);
    }

    public void showPopupWindow() {
        final View view = showPopup(R.layout.simple_pop_item, "SIMPLE");

        SwitchButton switchButton = view.findViewById(R.id.switchButton);
        // The listener is attached after setChecked, so the initial state writes nothing.
        switchButton.setChecked(SpUtils.getSimple() == 1);
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SpUtils.setSimple(1);
                } else {
                    SpUtils.setSimple(2);
                }
            }
        });
    }

}
