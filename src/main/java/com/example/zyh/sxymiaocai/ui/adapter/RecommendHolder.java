/*
 * Holds the title TextView and cover ImageView of one recommendation list row. Both are looked up
 * once by id in the row's root view when the holder is built.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 *
 *  推荐列表ListView 对应的ViewHolder
 */

class RecommendHolder extends BaseListAdapter.ViewHolder {

     TextView titleText;  // 标题
     ImageView coverImage;  // 封面图片


    public RecommendHolder(View rootView) {
        super(rootView);

        titleText = (TextView) rootView.findViewById(R.id.tv_item_lv_recommend);
        coverImage = (ImageView) rootView.findViewById(R.id.imgv_item_lv_recommend);
    }

}
