/*
 * Caches the cover, tag icon and text views of one course item, each found by id in the row's root
 * view. The original-price view gets its strike-through style once in the constructor, so every
 * holder shows that price crossed out.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class CourseStHolder extends BaseListAdapter.ViewHolder {

    ImageView coverImage;  // 封面图片
    ImageView iconImage; // 标签图标
    TextView titleText;  // 课程标题
    TextView teacherText; // 老师名字
    TextView oldPriceText; // 原价
    TextView lookText; // 观看人数
    TextView isText;

    public CourseStHolder(View rootView) {
        super(rootView);

        coverImage = (ImageView) rootView.findViewById(R.id.imgv_course_st_frag);
        iconImage = (ImageView) rootView.findViewById(R.id.imgv_tubiao_st_frag);
        titleText = (TextView) rootView.findViewById(R.id.tv_course_name_st_frag);
        teacherText = (TextView) rootView.findViewById(R.id.tv_laoshi_st_frag);
        oldPriceText = (TextView) rootView.findViewById(R.id.old_price);
        lookText = (TextView) rootView.findViewById(R.id.tv_look_st_frag);
        isText = (TextView) rootView.findViewById(R.id.tv_is_st_frag);

        // The bitwise OR adds strike-through without clearing any paint flag already set on this
        // TextView.
        oldPriceText.getPaint().setFlags(oldPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

}
