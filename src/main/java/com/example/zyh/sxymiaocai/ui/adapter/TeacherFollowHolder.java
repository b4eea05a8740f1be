/*
 * Caches the views of one followable-teacher row, each looked up once by id in the row's root
 * view. The views are the avatar, name, grade, specialty and a CheckBox that marks whether the
 * teacher is followed.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class TeacherFollowHolder extends BaseListAdapter.ViewHolder {
    ImageView avatarImage; // 头像
    TextView nameText;  // 老师名字
    TextView gradeText; // 老师等级
    CheckBox followCheck; // 是否关注老师标记
    TextView specialtyText; // 授课领域

    public TeacherFollowHolder(View rootView) {
        super(rootView);
        avatarImage = (ImageView) rootView.findViewById(R.id.imgv_head_frag_all);
        nameText = (TextView) rootView.findViewById(R.id.tv_teacher_name_frag_all);
        gradeText = (TextView) rootView.findViewById(R.id.tv_teacher_grade_frag_all);
        // Although the id starts with imgv_, the view at that id is cast to CheckBox, so the
        // layout must declare a CheckBox there or the cast throws.
        followCheck = (CheckBox) rootView.findViewById(R.id.imgv_jiaguanzhu_item);
        specialtyText = (TextView) rootView.findViewById(R.id.tv_teacher_shanchang_frag_all);
    }
}
