/*
 * Caches the avatar, name, course-count and specialty views of one teacher grid cell, each found
 * by id in the cell's root view.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 *  老师列表 GridView 对应的ViewHolder
 */

class TeacherHomeHolder extends BaseListAdapter.ViewHolder {
    ImageView avatarImage; // 头像
    TextView nameText; // 老师名
    TextView courseCountText; // 课程总数
    TextView specialtyText; // 授课领域

    /**
     * TeacherAdapter2 fills all four of these views for each teacher item.
     */
    public TeacherHomeHolder(View rootView) {
        super(rootView);

        avatarImage = (ImageView) rootView.findViewById(R.id.imgv_head_teacher_home);
        nameText = (TextView) rootView.findViewById(R.id.tv_name_teacher_home);
        courseCountText = (TextView) rootView.findViewById(R.id.tv_num_course_teacher_home);
        specialtyText = (TextView) rootView.findViewById(R.id.tv_teacher_shanchang_frag_home);
    }
}
