/*
 * Binds teacher items to a grid through BaseListAdapter. createHolder wraps each item_gv_teacher
 * row in a TeacherHomeHolder, and initViews fills it. Glide loads the avatar from
 * ApiUrls.IMAGE_URL plus the trimmed picture path, with a placeholder, and crops it through
 * GlideCircleTransform. The name, career and course-count label come straight from the item.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.entity.HomeData.TeacherData.TeacherItem;

import java.util.List;

public class TeacherAdapter2 extends BaseListAdapter<TeacherItem,
        TeacherHomeHolder> {

    private Context context;

    public TeacherAdapter2(Context context, List<TeacherItem> datas) {
        super(context, datas);

        this.context = context;
    }

    @Override
    protected TeacherHomeHolder createHolder(View rootView) {
        return new TeacherHomeHolder(rootView);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_gv_teacher;
    }

    /**
     * The picture path, name and career are trimmed, so a null in any of them throws. A course
     * count of 12 renders as 共12节.
     */
    @Override
    public void initViews(int position, TeacherItem item, TeacherHomeHolder holder) {

        // 老师头像
        Glide.with(context).load(ApiUrls.IMAGE_URL + item.getPicPath().trim()).placeholder(R.drawable.teacher_zhan).
                transform(new GlideCircleTransform(context)).into(holder.avatarImage);
        // 老师名字
        holder.nameText.setText(item.getTeacherName().trim());
        // 授课领域
        holder.specialtyText.setText(item.getCareer().trim());
        // 课程总数
        holder.courseCountText.setText("共"+item.getCourseNum()+"节");
    }
}
