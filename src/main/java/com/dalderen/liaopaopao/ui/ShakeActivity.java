/*
 * Every control is set from SpUtils and then writes each change straight back; closing the screen
 * posts the string SHAKE on the default EventBus.
 */
package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SpUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Shake settings: the shake window on or off, vibration, the sensitivity (ShakeUtils fires above
 * sensitivity + 20 m/s², so a smaller value is more sensitive) and the window's background alpha.
 */
public class ShakeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("微信摇一摇");
        setBack();
        init();
    }

    private void init() {
        SwitchButton sw_shake = findViewById(R.id.sw_shake);
        // The stored value is applied before the listener is attached, so restoring it does not
        // write it back.
        sw_shake.setChecked(SpUtils.getCallFriends());
        sw_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.setCallFriends(isChecked);
            }
        });

        SwitchButton sw_vibrate = findViewById(R.id.sw_vibrate);
        sw_vibrate.setChecked(SpUtils.getVibrates());
        sw_vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SpUtils.setVibrates(isChecked);
            }
        });

        // 两个滑块共用一个监听，按 id 存各自的值
        SeekBar.OnSeekBarChangeListener store = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Any seek bar other than the sensitivity bar is taken as the alpha bar.
                if (seekBar.getId() == R.id.seek_sensitivity) {
                    // Saved on every change, including changes made in code, not only when the
                    // drag stops.
                    SpUtils.setSensitivity(progress);
                } else {
                    SpUtils.setCallAlpha(progress);
                }
            }

            // Nothing is needed at the start or end of a drag, because values are saved as they
            // change.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };
        SeekBar seek_sensitivity = findViewById(R.id.seek_sensitivity);
        // Progress is restored before the shared listener is set, so the restore is not saved
        // again.
        seek_sensitivity.setProgress(SpUtils.getSensitivity());
        seek_sensitivity.setOnSeekBarChangeListener(store);
        SeekBar seek_alpha = findViewById(R.id.seek_alpha);
        seek_alpha.setProgress(SpUtils.getCallAlpha());
        seek_alpha.setOnSeekBarChangeListener(store);
    }

    @Override
    protected void onDestroy() {
        // Posted after the settings are already saved, so a subscriber reads the new values.
        EventBus.getDefault().post("SHAKE");
        super.onDestroy();
    }
}
