/*
 * Holds the single name view of a teacher tag, found by tv_name_teacher_fenlei_item once at
 * creation; TeacherTagAdapter restyles it on every bind.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

class TeacherViewHolder extends CommonAdapter.ViewHolder {

    TextView teacherName;

    public TeacherViewHolder(View itemView) {
        super(itemView);
        teacherName = (TextView) itemView.findViewById(R.id.tv_name_teacher_fenlei_item);
    }
}
