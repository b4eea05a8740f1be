/*
 * Does the same lookup as HotSearchTagViewHolder: it keeps a row's tv_remen_search_item text view
 * so a CommonAdapter subclass can write its text without searching the row again.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

class HotSearchViewHolder extends CommonAdapter.ViewHolder {
    TextView hotSearchText;

    public HotSearchViewHolder(View itemView) {
        super(itemView);
        hotSearchText = (TextView) itemView.findViewById(R.id.tv_remen_search_item);

    }
}
