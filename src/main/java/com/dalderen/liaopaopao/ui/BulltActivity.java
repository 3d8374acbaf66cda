/*
 * Settings for the bullet-comment ("弹幕") mode: a seek bar for speed and two switches, H and V,
 * each stored in SpUtils as "2" on or "1" off. Views and listeners are rebound on every onResume
 * from the stored values. Switch changes are stored only for a logged-in VIP whose date is not
 * "会员已过期", and every switch click calls TimeUtils.isShowVip. Destroying the screen posts "BULLT"
 * on the default EventBus.
 */
package com.dalderen.liaopaopao.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.ui.SwitchButton.SwitchButton;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;

import org.greenrobot.eventbus.EventBus;

public class BulltActivity extends BaseActivity {


    AppCompatSeekBar seek;
    SwitchButton switchButton1;
    SwitchButton switchButton2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bullt_pop_item);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("弹幕模式");
        setBack();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binding in onResume replaces listeners each time and restores controls from storage
        // after any other screen changed them.
        init();
    }

    private void init() {
        seek =  findViewById(R.id.seek);
        // Progress is restored before the listener is attached, so restoring does not write the
        // same value back.
        seek.setProgress(  SpUtils.getBulletSpeed());
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Saves on every change, including programmatic ones, because fromUser is not
                // checked.
                SpUtils.setBulletSpeed(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        switchButton1 = findViewById(R.id.switchButton1);
        switchButton2 = findViewById(R.id.switchButton2);

        if(SpUtils.getBulletH().equals("2")){
            switchButton1.setChecked(true);
        }else{
            switchButton1.setChecked(false);
        }


        if(SpUtils.getBulletV().equals("2")){
            switchButton2.setChecked(true);
        }else{
            switchButton2.setChecked(false);
        }
        // Captured once per init and used only in the log line below.
        long time = System.currentTimeMillis();

        switchButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//第一个参数为按钮视图，第二个为切换的状态，如果开关打开则返回true，否则返回false
                Log.i("TAG", "onCheckedChanged: "+System.currentTimeMillis()+" --"+time);
                // When the gate fails the switch still moves on screen but nothing is stored; the
                // next onResume sets it back to the stored value.
                if(!SpUtils.isVip() || !SpUtils.isLogin() || TimeUtils.getVipDate().equals("会员已过期")){
                    return;
                }
                if (isChecked){
                    SpUtils.setBulletH("2");
                }else{
                    SpUtils.setBulletH("1");
                }

            }
        });

        // Runs on every click, whether or not the gate above lets the change be saved.
        switchButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.isShowVip(BulltActivity.this);
            }
        });



        switchButton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Same gate as switchButton1, so V is only stored for a logged-in VIP with a valid
                // date.
                if(!SpUtils.isVip() || !SpUtils.isLogin() || TimeUtils.getVipDate().equals("会员已过期")){
                    return;
                }

                if (isChecked){
                    SpUtils.setBulletV("2");
                }else{
                    SpUtils.setBulletV("1");
                }

            }
        });


        switchButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimeUtils.isShowVip(BulltActivity.this);
            }
        });



    }

    @Override
    protected void onDestroy() {
        // Posted before super.onDestroy so listeners can reload bullet settings once the screen is
        // gone.
        EventBus.getDefault().post("BULLT");
        super.onDestroy();
    }
}
