/*
 * Caches the image and text views of one course case item, looking each up by id in the row's root
 * view in the constructor. The price view is also styled here, once per holder, so any adapter
 * that fills it shows the price struck through without styling it itself.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class CourseCaseHolder extends BaseListAdapter.ViewHolder {

    ImageView coverImage;  // 封面图片
    ImageView iconImage; // 标签图标
    TextView titleText;  // 课程标题
    TextView timeText;  // 时间
    TextView priceText;   // 原价
    TextView teacherText; // 老师名字
    TextView signupText; // 报名
    TextView teacherNameText;  // 老师名

    public CourseCaseHolder(View rootView) {
        super(rootView);

        coverImage = (ImageView) rootView.findViewById(R.id.imgv_course_anli_acti);
        iconImage = (ImageView) rootView.findViewById(R.id.imgv_tubiao_anli_acti);
        titleText = (TextView) rootView.findViewById(R.id.tv_course_name_anli_acti);
        timeText = (TextView) rootView.findViewById(R.id.tv_time_anli_acti);
        priceText = (TextView) rootView.findViewById(R.id.course_price);
        teacherText = (TextView) rootView.findViewById(R.id.tv_laoshi_anli_acti);
        signupText = (TextView) rootView.findViewById(R.id.tv_baoming_anli_acti);
        teacherNameText = (TextView) rootView.findViewById(R.id.teacher_name);
        // ORs the strike-through bit into the paint's existing flags, so flags already set are
        // kept and this price always shows crossed out.
        priceText.getPaint().setFlags(priceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }

}
