/*
 * Holds the views of one case-course row so an adapter built on BaseListAdapter can fill them
 * without repeated lookups. The constructor finds the cover and icon images and the course name,
 * time, teacher, enrollment, price and teacher-name text views by id once per inflated row.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class CaseCourseHolder extends BaseListAdapter.BaseHolder {
    ImageView coverImage,iconImage;
    /**
     * These fields are package-private so adapters in this package read and set them directly on
     * each bind.
     */
    TextView courseName,timeView,teacherLabel,enrollView;
    TextView teacherName,coursePrice;

    public CaseCourseHolder(View parent) {
        // The base holder is built from the same row view first. The lookups below expect that
        // view to contain this layout's ids, since the price view's paint is used right after.
        super(parent);
        coverImage = (ImageView) parent.findViewById(R.id.imgv_course_anli_acti);
        iconImage = (ImageView) parent.findViewById(R.id.imgv_tubiao_anli_acti);
        courseName = (TextView) parent.findViewById(R.id.tv_course_name_anli_acti);
        timeView = (TextView) parent.findViewById(R.id.tv_time_anli_acti);
        teacherLabel = (TextView) parent.findViewById(R.id.tv_laoshi_anli_acti);
        enrollView = (TextView) parent.findViewById(R.id.tv_baoming_anli_acti);
        enrollView = (TextView) parent.findViewById(R.id.tv_baoming_anli_acti);
        coursePrice = (TextView) parent.findViewById(R.id.course_price);
        teacherName = (TextView) parent.findViewById(R.id.teacher_name);

        // The strike-through flag is added to the existing paint flags, so the price is drawn
        // struck through with its other flags kept.
        coursePrice.getPaint().setFlags(coursePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
