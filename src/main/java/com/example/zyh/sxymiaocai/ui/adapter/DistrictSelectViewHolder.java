package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 * Holds the single name view of a selectable district row.
 */
class DistrictSelectViewHolder extends CommonAdapter.ViewHolder {

    TextView areaName;

    public DistrictSelectViewHolder(View itemView) {
        super(itemView);
        areaName = (TextView) itemView.findViewById(R.id.tv_name_item);
    }
}
