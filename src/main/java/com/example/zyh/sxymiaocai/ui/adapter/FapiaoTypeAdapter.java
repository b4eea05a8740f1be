/*
 * Feeds invoice type items to BaseListAdapter. createHolder wraps each item_gv_type_fapiao_acti
 * row in a FapiaoTypeHolder, and initViews copies the item's trimmed name and its check_content
 * flag into that holder's CheckBox.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.FapiaoData.FapiaoGroup.FapiaoTypeItem;

import java.util.List;

/**
 *
 *  发票类型自定义适配器
 */

public class FapiaoTypeAdapter extends BaseListAdapter<FapiaoTypeItem,
        FapiaoTypeHolder> {

    public FapiaoTypeAdapter(Context context, List<FapiaoTypeItem> datas) {
        super(context, datas);
    }
    @Override
    protected FapiaoTypeHolder createHolder(View rootView) {
        return new FapiaoTypeHolder(rootView);
    }


    @Override
    public int setRootLayout() {
        return R.layout.item_gv_type_fapiao_acti;
    }

    @Override
    public void initViews(int position, FapiaoTypeItem item, FapiaoTypeHolder holder) {
        holder.checkBox.setText(item.getName().toString().trim());
        // The checked state is set in both branches, so the box always mirrors the item's flag
        // rather than what it showed before.
        if (item.isCheck_content()){
            // 选中状态
             holder.checkBox.setChecked(true);
        }else {
            // 未选
            holder.checkBox.setChecked(false);
        }

    }

}
