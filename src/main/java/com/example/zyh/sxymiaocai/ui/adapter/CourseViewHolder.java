/*
 * Finds the nine child views of a course row once, when the holder is created, so an adapter built
 * on CommonAdapter can fill them through fields instead of searching the row on each bind.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

class CourseViewHolder extends CommonAdapter.ViewHolder {
    /**
     * The fields are public, so any class that receives the holder can read them. If the row
     * layout has no view with a given id, findViewById leaves that field null.
     */
    public TextView modifyTingke;
    public TextView chuoTingke;
    public TextView startTime;
    public ImageView courseImage;
    public ImageView payIcon;
    public TextView subjectName;
    public TextView teacherName;
    public TextView courts;
    public TextView online;


    public CourseViewHolder(View itemView) {
        super(itemView);
        modifyTingke = (TextView) itemView.findViewById(R.id.tv_modify_tingke_item);
        chuoTingke = (TextView) itemView.findViewById(R.id.tv_chuo_tingke_item);
        startTime = (TextView) itemView.findViewById(R.id.w_tv_start_time);
        courseImage = (ImageView) itemView.findViewById(R.id.imgv_course_item);
        payIcon = (ImageView) itemView.findViewById(R.id.w_imgv_ispay);
        subjectName = (TextView) itemView.findViewById(R.id.tv_timu_item);
        teacherName = (TextView) itemView.findViewById(R.id.w_tv_teacher_name);
        courts = (TextView) itemView.findViewById(R.id.w_tv_courts);
        online = (TextView) itemView.findViewById(R.id.w_tv_online);
    }
}
