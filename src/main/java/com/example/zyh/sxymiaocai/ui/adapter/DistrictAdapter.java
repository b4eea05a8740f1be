/*
 * Shows a list of AreaListResponse area items, one row per item. Each row uses the
 * item_lv_district_select layout, and the area name is written into a DistrictViewHolder.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.AreaListResponse;

import java.util.List;

public class DistrictAdapter extends CommonAdapter<AreaListResponse.AreaPage.AreaItem, DistrictViewHolder> {

    public DistrictAdapter(Context context, List<AreaListResponse.AreaPage.AreaItem> listData) {
        super(context, listData);
    }

    @Override
    protected DistrictViewHolder createHolder(View itemRoot) {
        return new DistrictViewHolder(itemRoot);
    }

    @Override
    public void initViews(int position, AreaListResponse.AreaPage.AreaItem item, DistrictViewHolder holder) {
        // Binds only the area name; every other view in the row keeps what the layout defines.
        holder.areaName.setText(item.getAreaName());
    }


    @Override
    public int setRootLayout() {
        return R.layout.item_lv_district_select;
    }
}
