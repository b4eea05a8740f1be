/*
 * Holds the single text view of a hot-search row, found once by tv_remen_search_item when the
 * holder is built, so binding code can set its text directly.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

class HotSearchTagViewHolder extends CommonAdapter.ViewHolder {
    TextView hotSearchText;

    public HotSearchTagViewHolder(View itemRoot) {
        super(itemRoot);
        hotSearchText = (TextView) itemRoot.findViewById(R.id.tv_remen_search_item);
    }
}
