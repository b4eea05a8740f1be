/*
 * Looks up the eleven child views of a course row once, in the constructor. They include a status
 * text, the videoOver text and a FrameLayout. A CommonAdapter subclass can then bind them without
 * further findViewById calls.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

class CourseYiboViewHolder extends CommonAdapter.ViewHolder {
    /**
     * The fields are package-private, so only classes in this package can reach them. A field is
     * null if the row layout has no view with the matching id.
     */
    TextView chuoTingke;
    TextView yikaiboStatus;
    ImageView courseImage;
    TextView subjectName;
    FrameLayout visibleLayout;
    TextView teacherName;
    TextView courts;
    ImageView payIcon;
    TextView startTime;
    TextView videoOver;
    TextView online;

    public CourseYiboViewHolder(View itemView) {
        super(itemView);

        chuoTingke = (TextView) itemView.findViewById(R.id.tv_chuo_tingke_myyibo_item);
        yikaiboStatus = (TextView) itemView.findViewById(R.id.tv_yikaibo_status_item);
        courseImage = (ImageView) itemView.findViewById(R.id.imgv_course_item_yibo);
        // The tv_timu_item id is shared with CourseViewHolder, so both row layouts carry a view
        // with this id.
        subjectName = (TextView) itemView.findViewById(R.id.tv_timu_item);
        visibleLayout = (FrameLayout) itemView.findViewById(R.id.fl_shifou_visible_myyibo_item);
        teacherName = (TextView) itemView.findViewById(R.id.tv_teacher_name);
        courts = (TextView) itemView.findViewById(R.id.tv_courts);
        payIcon = (ImageView) itemView.findViewById(R.id.imgv_ispay);
        startTime = (TextView) itemView.findViewById(R.id.tv_start_time);
        videoOver = (TextView) itemView.findViewById(R.id.tv_yikaibo_video_over);
        online = (TextView) itemView.findViewById(R.id.tv_online);
    }
}
