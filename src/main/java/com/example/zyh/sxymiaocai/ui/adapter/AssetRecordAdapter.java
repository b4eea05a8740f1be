/*
 * Binds consumption records to list rows through the CommonAdapter hooks. setRootLayout supplies
 * the row layout, and createViewHolder builds a ConsumeHolder. The generic initViews casts each
 * item and holder and passes them to the typed overload. shownotices switches the empty text,
 * total bar and list, which are static views on ZichanzxActivity. It runs in the constructor and
 * again in setData before the base class gets the new list, so those views must exist before the
 * adapter is built.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.ZichanzxActivity;
import com.example.zyh.sxymiaocai.ui.entity.AssetListResponse.AssetListData.AssetItem;

import java.util.List;

/**
 * 名称：AssetRecordAdapter
 * 说明：消费记录的适配器
 */

public class AssetRecordAdapter extends CommonAdapter {

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_zichan_acti;
    }

    @Override
    protected CommonAdapter.ViewHolder createViewHolder(View convertView) {
        return newHolder(convertView);
    }

    @Override
    public void initViews(int position, Object msgData, CommonAdapter.ViewHolder holder) {
        initViews(position,(AssetItem) msgData,(ConsumeHolder)holder);
    }

    public AssetRecordAdapter(Context context, List datas) {
        super(context, datas);
        // A null or empty list shows the no-records text and hides both the total bar and the
        // list.
        shownotices(datas);
    }

    /**
     * 是否展示提示语句
     * @param datas 消费记录数据集
     */
    public void shownotices(List <AssetItem>datas){
        if (datas != null && datas.size() != 0) {
            ZichanzxActivity.emptyText.setVisibility(View.GONE);
            ZichanzxActivity.totalLayout.setVisibility(View.VISIBLE);
            ZichanzxActivity.listView.setVisibility(View.VISIBLE);
        } else {
            ZichanzxActivity.emptyText.setText(R.string.wuxiaofeijilu);
            ZichanzxActivity.emptyText.setVisibility(View.VISIBLE);
            ZichanzxActivity.totalLayout.setVisibility(View.GONE);
            ZichanzxActivity.listView.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void setData(List datas) {

        // Runs before super.setData so the visibility matches the list being installed rather than
        // the old one.
        shownotices(datas);
        super.setData(datas);
    }

    protected ConsumeHolder newHolder(View view) {
        return new ConsumeHolder(view);
    }

    //数据绑定
    public void initViews(int index, AssetItem data, ConsumeHolder holder) {
        // Card types TH199 and TH999 get package wording built from the amount. Any other type
        // uses its trimmed title, which must be non-null.
        if ("TH199".equals(data.getCardType())) {
            holder.nameText.setText("在线购买"+data.getTrxAmount()+"特惠课程套餐");
        } else if ("TH999".equals(data.getCardType())) {
            holder.nameText.setText("在线购买"+data.getTrxAmount()+"特惠课程套餐");
        } else {
            holder.nameText.setText("在线购买" + data.getCardtypetitle().toString().trim());
        }

        holder.amountText.setText("￥ " + data.getTrxAmount());
        holder.timeText.setText("" + data.getCreateTime());
    }

}
