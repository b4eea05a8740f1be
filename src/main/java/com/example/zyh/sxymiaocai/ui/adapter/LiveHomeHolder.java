/*
 * Caches the views of one live-course grid cell, each found by id in the cell's root view.
 * LiveHomeAdapter reads these fields to size the cell and cover and to fill in the image, title,
 * start time and status icon.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 *  直播 GridView 对应的ViewHolder
 */

class LiveHomeHolder extends BaseListAdapter.ViewHolder {

    ImageView coverImage; // 封面图片
    ImageView statusIcon; // 状态图标：免费、已购买、VIP
    TextView titleText; // 直播课名称
    TextView timeText; // 开播时间
    /**
     * This is the cell container whose width LiveHomeAdapter sets for each item; the cover width
     * is then copied from it.
     */
    RelativeLayout itemLayout;

    public LiveHomeHolder(View rootView) {
        super(rootView);

        coverImage = (ImageView) rootView.findViewById(R.id.imgv_course_pic_zb_frag);
        statusIcon = (ImageView) rootView.findViewById(R.id.imgv_tubiao_pic_zb_frag);
        titleText = (TextView) rootView.findViewById(R.id.tv_course_name_zhibo_frag);
        timeText = (TextView) rootView.findViewById(R.id.tv_time_zhibo_frag);
        itemLayout = (RelativeLayout) rootView.findViewById(R.id.rl_gv_zhibo_home_item);
    }
}
