/*
 * Edits the auto-reply settings held in SpUtils: a list of reply texts, the active reply content,
 * a start/end time window and a mode where 1 is off, 2 immediate and 3 timed. initView runs on
 * every resume. It loads the stored list, or the built-in presets when none is stored, builds one
 * editable row with a radio button per entry, restores the pickers and switches, then attaches
 * listeners. List edits and time changes are saved as they happen, and a checked radio copies its
 * row text into the content field. onDestroy saves that content, forces mode 1 when both switches
 * are off, and posts "AUTOREPLY" on EventBus.
 */
package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WxAutoReplyActivity extends BaseActivity {
    private SwitchButton sw_now, sw_timing;
    private LinearLayout ll_p;
    private EditText et_content;
    /**
     * Built-in replies, turned into the same JSON list format as the stored list when nothing has
     * been saved.
     */
    private String[] lists = {
            "[自动回复]广告之后，马上回来。",
            "[这是微信自动回复]等我一下！",
            "[自动回复]我在看剧，马上回来。",
            "[微信自动回复]在玩游戏，等我一会！",
            "[微信自动回复]在忙稍等。",
            "[微信自动回复]，我在学习稍等！"
    };
    /**
     * Working copy of the reply list. initView replaces it from storage, and each edit writes the
     * whole list back as JSON.
     */
    List<String> stringList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_auto_reply);
        setTitleColor(R.color.white);
        setBack();
        setHightLight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done in onResume so that stored values reload each time the screen returns to the
        // foreground.
        initView();
    }


    private void initView() {
        String presetsJson = new Gson().toJson(lists);
        String storedJson = SpUtils.getStrList();
        // An empty stored string means no list was saved yet.
        if ("".equals(storedJson)) {
            storedJson = presetsJson;
        }
        stringList = new Gson().fromJson(storedJson, new TypeToken<List<String>>() {
        }.getType());
        ll_p = findViewById(R.id.ll_p);
        et_content = findViewById(R.id.et_content);
        et_content.setText(SpUtils.getReplyConent());
        // R.id.timePicker1 holds the start time and R.id.timePicker2 the end time.
        TimePicker startPicker = findViewById(R.id.timePicker1);
        startPicker.setIs24HourView(true);
        TimePicker endPicker = findViewById(R.id.timePicker2);
        endPicker.setIs24HourView(true);
        // Saved times are restored before any time listener is attached, so restoring does not
        // write them back or trigger validation.
        startPicker.setHour(SpUtils.getStartHour());
        startPicker.setMinute(SpUtils.getStarMinute());
        endPicker.setHour(SpUtils.getendHour());
        endPicker.setMinute(SpUtils.getendMinute());
        startPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // The window must not cross midnight. With the end at 08:30, moving the start to
                // 09:00 fails (8 < 9), so the picker reverts to the saved start. Equal times pass.
                if (endPicker.getHour() < hourOfDay || (endPicker.getHour() == hourOfDay && endPicker.getMinute() < minute)) {
                    Toast.makeText(WxAutoReplyActivity.this, "开始时间必须小于结束时间", Toast.LENGTH_SHORT).show();
                    startPicker.setHour(SpUtils.getStartHour());
                    startPicker.setMinute(SpUtils.getStarMinute());
                    return;

                }
                SpUtils.setStartHour(hourOfDay);
                SpUtils.setStarMinute(minute);
                Log.i("TAG", "onTimeChanged: " + hourOfDay + "--" + minute);
            }
        });
        endPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                // Mirror check for the end time. It reverts to the saved end when the end would
                // come before the start.
                if (startPicker.getHour() > hourOfDay || (startPicker.getHour() == hourOfDay && startPicker.getMinute() > minute)) {
                    Toast.makeText(WxAutoReplyActivity.this, "结束时间必须大于开始时间", Toast.LENGTH_SHORT).show();
                    endPicker.setHour(SpUtils.getendHour());
                    endPicker.setMinute(SpUtils.getendMinute());
                    return;

                }
                SpUtils.setendHour(hourOfDay);
                SpUtils.setendMinute(minute);

            }
        });
        // Gathers every row's radio so that checking one can clear all the others by hand.
        final List<RadioButton> radioButtonList = new ArrayList<>();
        // Clears the rows from the last resume so the list isn't duplicated.
        ll_p.removeAllViews();
        for (int i = 0; i < stringList.size(); i++) {
            // A one-element array lets the anonymous listeners below read and update this row's
            // current text.
            final String[] itemText = {stringList.get(i)};
            View row = LayoutInflater.from(this).inflate(R.layout.wx_auto_item, null);
            EditText editText_Wx = row.findViewById(R.id.et);
            editText_Wx.setText(itemText[0]);
            final int index = i;
            editText_Wx.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    itemText[0] = s.toString();
                    // Writes the edit into the same index and saves the whole list on every
                    // keystroke.
                    stringList.set(index, s.toString());
                    SpUtils.setStrList(new Gson().toJson(stringList));
                }
            });
            final RadioButton radioButton = row.findViewById(R.id.radio);
            radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Leaves only this row's radio checked and puts its current text into the
                    // content field.
                    if (isChecked) {
                        for (RadioButton radioButton : radioButtonList) {
                            radioButton.setChecked(false);
                        }
                        radioButton.setChecked(true);
                        et_content.setText(itemText[0]);
                    }
                }
            });
            radioButtonList.add(radioButton);
            ll_p.addView(row);
        }
        //1 关闭 2立即 3定时
        sw_now = findViewById(R.id.sw_now);
        sw_timing = findViewById(R.id.sw_timing);
        // Switch states are set before their listeners are attached, so restoring them stores
        // nothing. Any value other than 2 or 3 shows both switches off.
        int reply = SpUtils.getReply();
        if (reply == 2) {
            sw_now.setChecked(true);
            sw_timing.setChecked(false);
        } else if (reply == 3) {
            sw_timing.setChecked(true);
            sw_now.setChecked(false);
        } else {
            sw_timing.setChecked(false);
            sw_now.setChecked(false);
        }
        System.currentTimeMillis();
        sw_now.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a current, logged-in member changes the stored mode. For others the switch
                // flips on screen and nothing is saved.
                if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
                    // Keeps the switches exclusive. Turning sw_now on unchecks sw_timing, whose
                    // listener sees sw_now still checked and so does not store 1; this listener
                    // then stores 2.
                    if (sw_timing.isChecked() && isChecked) {
                        sw_timing.setChecked(!isChecked);
                    }
                    if (isChecked) {
                        SpUtils.setReply(2);//立即回复
                    }
                    if (!sw_now.isChecked() && !sw_timing.isChecked()) {
                        SpUtils.setReply(1);//关闭
                    }
                }
            }
        });
        // Calls TimeUtils.isShowVip on each tap, whether or not the mode changed.
        sw_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.isShowVip(WxAutoReplyActivity.this);
            }
        });
        sw_timing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.isShowVip(WxAutoReplyActivity.this);
            }
        });
        sw_timing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
                    if (sw_now.isChecked() && isChecked) {
                        sw_now.setChecked(!isChecked);
                    }
                    if (isChecked) {
                        SpUtils.setReply(3);//定时回复
                    }
                    if (!sw_now.isChecked() && !sw_timing.isChecked()) {
                        SpUtils.setReply(1);//关闭
                    }
                }
            }
        });


    }

    @Override
    protected void onDestroy() {
        // Both switches off here means mode 1 whatever was stored. The content is saved trimmed.
        if (!sw_now.isChecked() && !sw_timing.isChecked()) {
            SpUtils.setReply(1);//关闭
        }
        SpUtils.setReplyConent(et_content.getText().toString().trim());
        EventBus.getDefault().post("AUTOREPLY");
        super.onDestroy();
    }
}
