/*
 * Holds the avatar, name, rating bar, content and time views of one evaluation row. They are found
 * once by ID when the holder is built, so a CommonAdapter subclass can bind them without repeated
 * lookups.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 * 名称：EvaluateViewHolder
 * 说明：评价条目视图持有者
 */

class EvaluateViewHolder extends CommonAdapter.ViewHolder {
    /**
     * Fields are package-private so adapters in this package can read them directly.
     */
    ImageView avatarView;
    TextView nameView;
    RatingBar ratingBar;
    TextView contentView;
    TextView timeView;

    public EvaluateViewHolder(View view) {
        super(view);
        avatarView = (ImageView) view.findViewById(R.id.imgv_yonghu_head_itempingjia);
        nameView = (TextView) view.findViewById(R.id.tv_yonghu_item_pignjia);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_pingjia_item);
        contentView = (TextView) view.findViewById(R.id.tv_pingjia_content_item);
        timeView = (TextView) view.findViewById(R.id.tv_pingjiashijian_item_lv);
    }
}
