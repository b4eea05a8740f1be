/*
 * Finds the five views of one followed-teacher row once, when the holder is built, so an adapter
 * can fill and bind them without searching the layout again. A field stays null if the layout has
 * no view with that id.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 * Views of one followed-teacher row of 我的关注 (item_lv_myguanzhu_acti).
 */
class MyFollowHolder extends BaseListAdapter.ViewHolder {

    TextView followButton;  // 已关注 (tap to unfollow)
    TextView starNameText;  // 名师称号
    TextView careerText;    // 职业
    TextView teacherName;   // 老师名字
    ImageView avatarImage;  // 头像

    public MyFollowHolder(View rootView) {
        super(rootView);
        // Each field name differs from its id: the star title comes from tv_star and the teacher's
        // name from tv_name.
        followButton = (TextView) rootView.findViewById(R.id.tv_guanzhu_myguanzhu_item);
        starNameText = (TextView) rootView.findViewById(R.id.tv_star_myguanzhu_item);
        careerText = (TextView) rootView.findViewById(R.id.tv_career_myguanzhu_item);
        teacherName = (TextView) rootView.findViewById(R.id.tv_name_myguanzhu_item);
        avatarImage = (ImageView) rootView.findViewById(R.id.imgv_head_myguanzhu_item);
    }
}
