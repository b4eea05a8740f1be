/*
 * Lists the areas of a CityResponse city with the item_lv_district_select row layout, writing each
 * area's name into a DistrictSelectViewHolder. It works like DistrictAdapter but over the CityArea
 * type.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.CityResponse;

import java.util.List;

public class DistrictSelectAdapter extends CommonAdapter<CityResponse.CityData.CityArea, DistrictSelectViewHolder> {

    public DistrictSelectAdapter(Context context, List<CityResponse.CityData.CityArea> listData) {
        super(context, listData);
    }

    @Override
    protected DistrictSelectViewHolder createHolder(View itemRoot) {
        return new DistrictSelectViewHolder(itemRoot);
    }

    @Override
    public void initViews(int position, CityResponse.CityData.CityArea item, DistrictSelectViewHolder holder) {
        // Only the area name is bound, whatever position the row holds.
        holder.areaName.setText(item.getAreaName());
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_district_select;
    }
}
