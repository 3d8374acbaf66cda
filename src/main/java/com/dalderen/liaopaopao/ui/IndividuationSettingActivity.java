/*
 * Shows the bubble personalization screen, where a user picks one of fourteen skins, a text size
 * and a background opacity, all kept in SharedPreferences. Every resume runs initView, which
 * rebinds the views and listeners from the stored values: the saved skin number marks its check
 * image, the size bar takes the saved size, and the opacity bar, its percent label and the
 * fourteen preview backgrounds take the saved alpha. Each change is saved only for a logged-in VIP
 * whose VIP date text is not the expired marker; anyone else is sent to VipActivity instead.
 */
package com.dalderen.liaopaopao.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.ui.bean.IndividualBean;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;
import com.dalderen.liaopaopao.utils.SpUtils;
import com.dalderen.liaopaopao.utils.TimeUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class IndividuationSettingActivity extends BaseActivity {
    List<IndividualBean> beans = new ArrayList<>();
    /**
     * Clickable skin tiles ll_bg_1 to ll_bg_14; the tile at position n in llBgs stands for skin
     * number n+1.
     */
    private LinearLayout ll1;
    private LinearLayout ll2;
    private LinearLayout ll3;
    private LinearLayout ll4;
    private LinearLayout ll5;
    private LinearLayout ll6;
    private LinearLayout ll7;
    private LinearLayout ll8;
    private LinearLayout ll9;
    private LinearLayout ll10;
    private LinearLayout ll11;
    private LinearLayout ll12;
    private LinearLayout ll13;
    private LinearLayout ll14;

    /**
     * Preview areas whose background drawables take the opacity value; all fourteen always get the
     * same alpha.
     */
    private LinearLayout ll_alpha_1;
    private LinearLayout ll_alpha_2;
    private LinearLayout ll_alpha_3;
    private LinearLayout ll_alpha_4;
    private LinearLayout ll_alpha_5;
    private LinearLayout ll_alpha_6;
    private LinearLayout ll_alpha_7;
    private LinearLayout ll_alpha_8;
    private LinearLayout ll_alpha_9;
    private LinearLayout ll_alpha_10;
    private LinearLayout ll_alpha_11;
    private LinearLayout ll_alpha_12;
    private LinearLayout ll_alpha_13;
    private LinearLayout ll_alpha_14;


    /**
     * Check marks; after setImageBg exactly one of them shows image_select, the one for the chosen
     * skin.
     */
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private ImageView image4;
    private ImageView image5;
    private ImageView image6;
    private ImageView image7;
    private ImageView image8;
    private ImageView image9;
    private ImageView image10;
    private ImageView image11;
    private ImageView image12;
    private ImageView image13;
    private ImageView image14;
    private SeekBar seekbar_size;
    private TextView tv_alph;
    private SeekBar seekbar_alph;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_individual_setting);
        setHightLight();
        setTitleColor(R.color.white);
        setTitle("个性化设置");
        setBack();
    }


    @Override
    protected void onResume() {
        // initView runs on every resume, not once, so returning from VipActivity or another screen
        // re-reads the stored skin, size and alpha and binds fresh listeners.
        super.onResume();
        initView();
    }

    private void initView() {
        // The skin number is stored as a 1-based string and defaults to "6" when nothing is saved.
        String selectIndex = (String) SharedPreferencesUtils.get(IndividuationSettingActivity.this, Configs.popoSelectSkin, "6");

        ll1 = findViewById(R.id.ll_bg_1);
        ll2 = findViewById(R.id.ll_bg_2);
        ll3 = findViewById(R.id.ll_bg_3);
        ll4 = findViewById(R.id.ll_bg_4);
        ll5 = findViewById(R.id.ll_bg_5);
        ll6 = findViewById(R.id.ll_bg_6);
        ll7 = findViewById(R.id.ll_bg_7);
        ll8 = findViewById(R.id.ll_bg_8);
        ll9 = findViewById(R.id.ll_bg_9);
        ll10 = findViewById(R.id.ll_bg_10);
        ll11 = findViewById(R.id.ll_bg_11);
        ll12 = findViewById(R.id.ll_bg_12);
        ll13 = findViewById(R.id.ll_bg_13);
        ll14 = findViewById(R.id.ll_bg_14);

        ll_alpha_1 = findViewById(R.id.ll_alpha_1);
        ll_alpha_2 = findViewById(R.id.ll_alpha_2);
        ll_alpha_3 = findViewById(R.id.ll_alpha_3);
        ll_alpha_4 = findViewById(R.id.ll_alpha_4);
        ll_alpha_5 = findViewById(R.id.ll_alpha_5);
        ll_alpha_6 = findViewById(R.id.ll_alpha_6);
        ll_alpha_7 = findViewById(R.id.ll_alpha_7);
        ll_alpha_8 = findViewById(R.id.ll_alpha_8);
        ll_alpha_9 = findViewById(R.id.ll_alpha_9);
        ll_alpha_10 = findViewById(R.id.ll_alpha_10);
        ll_alpha_11 = findViewById(R.id.ll_alpha_11);
        ll_alpha_12 = findViewById(R.id.ll_alpha_12);
        ll_alpha_13 = findViewById(R.id.ll_alpha_13);
        ll_alpha_14 = findViewById(R.id.ll_alpha_14);

        image1 = findViewById(R.id.image_select);
        image2 = findViewById(R.id.image_select2);
        image3 = findViewById(R.id.image_select3);
        image4 = findViewById(R.id.image_select4);
        image5 = findViewById(R.id.image_select5);
        image6 = findViewById(R.id.image_select6);
        image7 = findViewById(R.id.image_select7);
        image8 = findViewById(R.id.image_select8);
        image9 = findViewById(R.id.image_select9);
        image10 = findViewById(R.id.image_select10);
        image11 = findViewById(R.id.image_select11);
        image12 = findViewById(R.id.image_select12);
        image13 = findViewById(R.id.image_select13);
        image14 = findViewById(R.id.image_select14);
        // The three arrays share one order, so index i is the tile, preview and check mark of skin
        // i+1.
        LinearLayout llBgs[] = {ll1, ll2, ll3, ll4, ll5, ll6, ll7, ll8, ll9, ll10, ll11, ll12, ll13, ll14};
        LinearLayout llAlphas[] = {ll_alpha_1, ll_alpha_2, ll_alpha_3, ll_alpha_4, ll_alpha_5, ll_alpha_6,
                ll_alpha_7, ll_alpha_8, ll_alpha_9, ll_alpha_10, ll_alpha_11, ll_alpha_12, ll_alpha_13, ll_alpha_14};
        ImageView imageViews[] = {image1, image2, image3, image4, image5, image6, image7, image8, image9, image10, image11, image12, image13, image14};
        // Turns the 1-based number into an array index: stored "3" selects imageViews[2]. A value
        // outside 1 to 14 throws ArrayIndexOutOfBoundsException and a non-number throws
        // NumberFormatException.
        setImageBg(imageViews, imageViews[Integer.valueOf(selectIndex) - 1]);

        // 主题切换
        for (int i = 0; i < llBgs.length; i++) {
            // Copy of i that the anonymous listener can capture; a click on the tile at index 0
            // marks imageViews[0] and stores "1".
            int finalI = i;
            llBgs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same three-part gate guards the two seek bars: VIP flag, logged in, and
                    // a VIP date text other than the expired marker. Failing any part leaves both
                    // the shown mark and the stored skin unchanged.
                    if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
                        setImageBg(imageViews, imageViews[finalI]);
                        SharedPreferencesUtils.put(IndividuationSettingActivity.this, Configs.popoSelectSkin, finalI + 1 + "");
                    } else {
                        startActivity(new Intent(IndividuationSettingActivity.this, VipActivity.class));
                    }
                }
            });
        }

        // 修改字体大小
        int fontSize = (int) SharedPreferencesUtils.get(IndividuationSettingActivity.this, Configs.popoTextSize, 14);
        // The text size defaults to 14 when unset, and the stored number is used directly as the
        // bar progress.
        seekbar_size = findViewById(R.id.seekbar_size);
        seekbar_size.setProgress(fontSize);
        seekbar_size.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Dragging does nothing here; the size is read only when the finger lifts.
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release a non-member is sent to VipActivity without a save; the bar keeps the
                // dragged position until the next resume sets it back to the stored size.
                if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
                    SharedPreferencesUtils.put(IndividuationSettingActivity.this, Configs.popoTextSize, seekBar.getProgress());
                } else {
                    startActivity(new Intent(IndividuationSettingActivity.this, VipActivity.class));
                }
            }
        });

        // 修改透明度
        tv_alph = findViewById(R.id.tv_alph);

        // Alpha is stored on the 0 to 255 scale, defaulting to 255 (fully opaque), and the same
        // number becomes the bar progress.
        int storedAlpha = (int) SharedPreferencesUtils.get(
                IndividuationSettingActivity.this, Configs.popoSetAlpha, 255);
        // Percent for the label: 255 gives 100, while 128 gives 50.196, which the "0" pattern
        // prints as "50".
        float progress = (storedAlpha / 255f) * 100f;
        DecimalFormat df_weight = new DecimalFormat("0");
        String percent = df_weight.format(progress);
        tv_alph.setText(percent + "%");
        seekbar_alph = findViewById(R.id.seekbar_alph);
        seekbar_alph.setProgress(storedAlpha);

        // Applies the stored alpha before any drag, so the screen opens showing the saved opacity.
        setAlpha(llAlphas, storedAlpha);

        seekbar_alph.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // The label and previews update on every progress change, for members and
                // non-members alike; only the save on release is gated.
                float progress = (seekBar.getProgress() / 255f) * 100f;
                DecimalFormat df_weight = new DecimalFormat("0");
                String percent = df_weight.format(progress);
                tv_alph.setText(percent + "%");
                setAlpha(llAlphas, seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores the progress at release; a non-member sees the preview change but nothing
                // is stored, so the next resume restores the saved alpha.
                if (SpUtils.isVip() && SpUtils.isLogin() && !TimeUtils.getVipDate().equals("会员已过期")) {
                    SharedPreferencesUtils.put(
                            IndividuationSettingActivity.this, Configs.popoSetAlpha, seekBar.getProgress());
                } else {
                    startActivity(new Intent(IndividuationSettingActivity.this, VipActivity.class));
                }
            }
        });
    }

    /**
     * 设置当前的背景图为选中状态
     *
     * @param imageViews
     * @param imageView
     */
    private void setImageBg(ImageView imageViews[], ImageView imageView) {
        // Clears every check mark first and only then marks the chosen one; in the other order the
        // loop would wipe the new mark when it reached the chosen view.
        for (int i = 0; i < imageViews.length; i++) {
            imageViews[i].setBackgroundResource(R.mipmap.image_not_select);
        }
        imageView.setBackgroundResource(R.mipmap.image_select);
    }


    /**
     * 设置背景透明度
     *
     * @param llAlphas
     * @param alpha
     */
    private void setAlpha(LinearLayout llAlphas[], int alpha) {
        // Changes each preview's background drawable rather than the view's alpha, so the child
        // views inside a preview keep full opacity.
        for (int i = 0; i < llAlphas.length; i++) {
            Drawable drawable = llAlphas[i].getBackground();
            drawable.setAlpha(alpha);
        }
    }
}
