/*
 * Holds the name TextView and cover ImageView of one item. Both are found once by id in the root
 * view passed to the constructor, and are kept for the adapter that fills them.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class YueduHomeHolder extends BaseListAdapter.ViewHolder {

    TextView nameText;
    ImageView coverImage;

    public YueduHomeHolder(View rootView) {
        super(rootView);

        nameText = (TextView) rootView.findViewById(R.id.tv_name_yuedu_home_item);
        coverImage = (ImageView) rootView.findViewById(R.id.imgv_yuedu_home_item);
    }
}
