/*
 * The template field is filled from SpUtils on create and written back only on destroy. The switch
 * is rebuilt from the stored tag on every resume, and a change is stored only for a logged-in
 * member whose membership has not run out.
 */
package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Message wings: when on ("2"), a sent reply is wrapped in the template, with 消息文字 standing for
 * the reply. The template is saved and "MSGWING" posted when the screen is destroyed.
 */
public class MsgWingActivity extends BaseActivity {
    SwitchButton switchButton;
    EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_wing);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("消息翅膀");
        setBack();
        et_content = findViewById(R.id.et_content);
        // Edits stay only in the field until onDestroy saves them.
        et_content.setText(SpUtils.getMsgWingContent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        initSwitch();
    }

    private void initSwitch() {
        switchButton = findViewById(R.id.switchButton);
        // Any stored tag other than "2" shows as off.
        switchButton.setChecked(SpUtils.getMsgWingTag().equals("2"));
        // For anyone else the switch still moves on screen, but the stored tag does not change, so
        // the next resume shows the stored state again.
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a current, logged-in member can change the stored state.
                if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
                    if (isChecked) {
                        SpUtils.setMsgWingTag("2");
                    } else {
                        SpUtils.setMsgWingTag("1");
                    }
                }
            }
        });

        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs on every tap, member or not, with this screen as the context.
                TimeUtils.isShowVip(MsgWingActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Saved before the post, so anything that handles MSGWING reads the new template.
        SpUtils.setMsgWingContent(et_content.getText().toString());
        EventBus.getDefault().post("MSGWING");
        super.onDestroy();
    }
}
