/*
 * Holds the views of one study-course row for a BaseListAdapter subclass. Each view is found by id
 * once in the constructor: cover and icon images, course name, teacher, old price, view count and
 * status text.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class StudyCourseHolder extends BaseListAdapter.BaseHolder {
    ImageView coverImage, iconImage;
    /**
     * These fields are package-private so the adapter in this package fills them on each bind.
     */
    TextView courseName, teacherView, oldPrice, lookCount,statusView;

    public StudyCourseHolder(View parent) {
        super(parent);
        // These are the same ids StudyCourseFragHolder looks up, so both holders fit one row
        // layout.
        coverImage = (ImageView) parent.findViewById(R.id.imgv_course_st_frag);
        iconImage = (ImageView) parent.findViewById(R.id.imgv_tubiao_st_frag);
        courseName = (TextView) parent.findViewById(R.id.tv_course_name_st_frag);
        teacherView = (TextView) parent.findViewById(R.id.tv_laoshi_st_frag);
        oldPrice = (TextView) parent.findViewById(R.id.old_price);
        lookCount = (TextView) parent.findViewById(R.id.tv_look_st_frag);
        statusView = (TextView) parent.findViewById(R.id.tv_is_st_frag);

        // The strike-through flag is added to the existing paint flags, so the old price is drawn
        // struck through with its other flags kept.
        oldPrice.getPaint().setFlags(oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
