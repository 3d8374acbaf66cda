/*
 * Lets the user pick an alert sound per app. Four tabs choose which app is being edited, and one
 * single-choice list of 15 sounds is shared by all tabs. titleIndex links them: setTitleBg sets it
 * and checks the row saved for that app, and a row click saves and previews the sound for
 * whichever tab is current.
 */
package com.dalderen.liaopaopao.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.manager.RingingManage;
import com.dalderen.liaopaopao.utils.SpUtils;

/**
 * Bottom sheet with one tab per chat app and a list of sounds. Row N stores N + 1 for the selected
 * tab's app (1 静音, 2 系统默认, 3 to 15 铃声1 to 铃声13), as RingingManage.playRing reads it, and
 * plays it.
 */
public class SoundPopupOption extends BottomPopupOption {

    public SoundPopupOption(Context context) {
        super(context);
    }

    TextView tv_title1, tv_title2, tv_title3, tv_title4;
    ListView listView;

    /**
     * The selected tab: 1 微信, 2 QQ, 3 钉钉, 4 企业微信.
     */
    int titleIndex = 1;

    public void showPopupWindow() {
        final View view = showPopup(R.layout.sound_pop_item, null);

        // Rows 2 to 14 are named from their index: i = 2 gives 铃声1 and i = 14 gives 铃声13.
        String[] sounds = new String[15];
        sounds[0] = "静音";
        sounds[1] = "系统默认";
        for (int i = 2; i < sounds.length; i++) {
            sounds[i] = "铃声" + (i - 1);
        }
        listView = view.findViewById(R.id.listview);
        // Single-choice mode lets setItemChecked mark one row as the current sound.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, sounds));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Rows are zero-based and stored values start at 1. For example, the 系统默认 row at
                // position 1 stores 2.
                int sound = position + 1;
                switch (titleIndex) {
                    case 1:
                        SpUtils.setSoundWx(sound);
                        break;
                    case 2:
                        SpUtils.setSoundQq(sound);
                        break;
                    case 3:
                        SpUtils.setSoundDd(sound);
                        break;
                    case 4:
                        SpUtils.setSoundQywx(sound);
                        break;
                }
                // Plays the chosen sound right away as a preview.
                RingingManage.getInstance().playRing(mContext, sound);
            }
        });

        // listView is assigned above because setTitleBg, called below, reads it.
        tv_title1 = view.findViewById(R.id.tv_titile1);
        tv_title2 = view.findViewById(R.id.tv_titile2);
        tv_title3 = view.findViewById(R.id.tv_titile3);
        tv_title4 = view.findViewById(R.id.tv_titile4);
        TextView[] views = {tv_title1, tv_title2, tv_title3, tv_title4};
        for (int i = 0; i < views.length; i++) {
            final int index = i + 1;
            views[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTitleBg(index);
                }
            });
        }
        // Opens on the first tab, which also checks that app's saved row.
        setTitleBg(1);
    }

    /**
     * Highlights the tab with the given index and checks the row of that app's stored sound.
     */
    private void setTitleBg(int index) {
        titleIndex = index;
        // Every tab is reset first. The outer tabs keep their left and right shapes, and the
        // middle ones get a plain white background.
        tv_title1.setBackgroundResource(R.drawable.sound_content_l_c);
        tv_title2.setBackgroundResource(R.color.white);
        tv_title3.setBackgroundResource(R.color.white);
        tv_title4.setBackgroundResource(R.drawable.sound_content_r_c);
        tv_title1.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
        tv_title2.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
        tv_title3.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
        tv_title4.setTextColor(mContext.getResources().getColor(R.color.text_color_main));
        // An index outside 1 to 4 leaves sound at 1, so row 0 (静音) is checked.
        int sound = 1;
        switch (index) {
            case 1:
                tv_title1.setBackgroundResource(R.drawable.sound_content_l_s);
                tv_title1.setTextColor(mContext.getResources().getColor(R.color.white));
                sound = SpUtils.getSoundWx();
                break;
            case 2:
                tv_title2.setBackgroundResource(R.color.main);
                tv_title2.setTextColor(mContext.getResources().getColor(R.color.white));
                sound = SpUtils.getSoundQq();
                break;
            case 3:
                tv_title3.setBackgroundResource(R.color.main);
                tv_title3.setTextColor(mContext.getResources().getColor(R.color.white));
                sound = SpUtils.getSounDd();
                break;
            case 4:
                tv_title4.setBackgroundResource(R.drawable.sound_content_r_s);
                tv_title4.setTextColor(mContext.getResources().getColor(R.color.white));
                sound = SpUtils.getSoundQywx();
                break;
        }
        // Converts the stored value back to a row: a stored 5 checks row 4, 铃声3.
        listView.setItemChecked(sound - 1, true);
    }

}
