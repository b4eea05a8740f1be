/*
 * Holds the three TextViews of one asset-consumption row: name, amount and time. The constructor
 * looks each one up once by its id in the row's root view, and the adapter then fills them through
 * these fields.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 * 资产消费列表对应的ViewHolder
 */

class ConsumeHolder extends BaseListAdapter.ViewHolder {


     TextView nameText; // 消费名称
     TextView amountText; // 消费金额
     TextView timeText; // 消费时间

    public ConsumeHolder(View rootView) {
        super(rootView);

        nameText = (TextView) rootView.findViewById(R.id.tv_name_xiaofei_zichan);
        amountText = (TextView) rootView.findViewById(R.id.tv_jine_xiaofei_zichan);
        timeText = (TextView) rootView.findViewById(R.id.tv_time_xiaofei_zichan);
    }

}
