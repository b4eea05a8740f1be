/*
 * Keeps the name text and the third-level TagFlowLayout of a second-level subject row, found once
 * by id, for SecondSubjectAdapter to fill and show or hide on each bind.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;
import com.zhy.view.flowlayout.TagFlowLayout;

class SecondSubjectViewHolder extends CommonAdapter.ViewHolder {
    TextView subjectName;
    TagFlowLayout thirdTags;

    public SecondSubjectViewHolder(View itemView) {
        super(itemView);
        subjectName = (TextView) itemView.findViewById(R.id.tv_second_name_fenlei_item);
        thirdTags = (TagFlowLayout) itemView.findViewById(R.id.tagflowlayout);
    }
}
