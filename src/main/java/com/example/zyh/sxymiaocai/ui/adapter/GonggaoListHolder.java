/*
 * Finds the four text views of one notice row once, when the holder is built, so an adapter can
 * fill them without searching the layout again; a field stays null if the layout has no view with
 * that id.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 * Views of one notice (公告) row: title, plain-text description, date and time.
 */
class GonggaoListHolder extends CommonAdapter.ViewHolder {

    TextView titleText;
    TextView descriptionText;
    TextView dateText;
    TextView timeText;

    public GonggaoListHolder(View rootView) {
        super(rootView);
        titleText = (TextView) rootView.findViewById(R.id.tv_title_gonggao_item);
        descriptionText = (TextView) rootView.findViewById(R.id.tv_description_gonggao_item);
        dateText = (TextView) rootView.findViewById(R.id.tv_date_gonggao_item);
        timeText = (TextView) rootView.findViewById(R.id.tv_time_gonggao_item);
    }
}
