/*
 * Binds each IndividualBean to a row, applying its text color and background and showing a
 * selected or unselected icon. Tapping a row's select area clears every bean's flag, marks that
 * row, redraws the list and stores the row's one-based position in shared preferences under
 * Configs.popoSelectSkin.
 */
package com.dalderen.liaopaopao.ui.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalderen.liaopaopao.R;
import com.dalderen.liaopaopao.setingconfig.Configs;
import com.dalderen.liaopaopao.ui.bean.IndividualBean;
import com.dalderen.liaopaopao.utils.SharedPreferencesUtils;

import java.util.List;

public class IndividualAdapter extends BaseQuickAdapter<IndividualBean, BaseViewHolder> {

    /**
     * Holds the constructor's list so the click handler can clear the flag on every row.
     */
    private List<IndividualBean> beans;
    Context context;

    public IndividualAdapter(Context context,List<IndividualBean> data) {
        super(R.layout.indivi_adapter, data);

        beans = data;
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndividualBean item) {

        helper.setTextColor(R.id.tv_name,item.getTextColor())
                .setTextColor(R.id.tv_news,item.getTextColor())
                .setBackgroundRes(R.id.ll_parent,item.getImageBg());
        helper.setBackgroundRes(R.id.image_select,item.isSelect()?R.mipmap.image_select:R.mipmap.image_not_select);
        helper.setOnClickListener(R.id.ll_select, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i=0;i<beans.size();i++){
                    beans.get(i).setSelect(false);
                }
                item.setSelect(true);
                // Redraws all rows, so the previously selected row also switches to the unselected
                // icon.
                notifyDataSetChanged();
                // Stores a one-based string, so the third row (position 2) is saved as "3".
                SharedPreferencesUtils.put(context, Configs.popoSelectSkin,""+(helper.getPosition()+1));
            }
        });
    }
}
