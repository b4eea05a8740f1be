/*
 * Shows teacher names as tags in the item_tv_teacher_fenlei layout. It switches text color and
 * background between a selected look and a normal look according to each item's select flag.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.TeacherListEntity;

import java.util.List;

public class TeacherTagAdapter
        extends CommonAdapter<TeacherListEntity.TeacherListData.GuanzhuTeacherEntity, TeacherViewHolder> {
    public TeacherTagAdapter(Context context, List<TeacherListEntity.TeacherListData.GuanzhuTeacherEntity> listData) {
        super(context, listData);
    }

    @Override
    protected TeacherViewHolder createHolder(View itemRoot) {
        return new TeacherViewHolder(itemRoot);
    }

    @Override
    public void initViews(int position, TeacherListEntity.TeacherListData.GuanzhuTeacherEntity item, TeacherViewHolder holder) {
        // Names are trimmed before display. Each branch below sets both color and background, so a
        // reused holder never keeps the look of the item it showed before.
        holder.teacherName.setText(item.getTeacherName().trim());
        if (item.isSelect_teacher()) {
            holder.teacherName.setTextColor(Color.WHITE);
            holder.teacherName.setBackgroundResource(R.drawable.select_bg_teacher);
        } else {
            holder.teacherName.setTextColor(Color.rgb(78, 78, 78));
            holder.teacherName.setBackgroundResource(R.drawable.normal_bg_teacher);
        }
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_tv_teacher_fenlei;
    }
}
