/*
 * Caches the views of one picture-course grid cell for a BaseListAdapter subclass. The cover and
 * icon images, course name, the RelativeLayout container, play count, price and source price are
 * each found by id once, when the holder is built for a newly inflated cell.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class PicCourseHolder extends BaseListAdapter.BaseHolder {
    ImageView coverImage, iconImage;
    TextView courseName;
    /**
     * The container is kept along with its child views so an adapter can act on it directly.
     */
    RelativeLayout itemLayout;

    TextView playCount,price,sourcePrice;
    public PicCourseHolder(View v) {
        // The base holder is set up from the same view before the lookups below.
        super(v);
        coverImage = (ImageView) v.findViewById(R.id.imgv_course_pic_anli);
        iconImage = (ImageView) v.findViewById(R.id.imgv_tubiao_pic_anli);
        courseName = (TextView) v.findViewById(R.id.tv_course_name_anli);
        itemLayout = (RelativeLayout) v.findViewById(R.id.rl_gv_lb_item);
        playCount = (TextView) v.findViewById(R.id.tv_course_play);
        price = (TextView) v.findViewById(R.id.tv_course_price);
        sourcePrice = (TextView) v.findViewById(R.id.source_price);

        // The strike-through flag is added to the existing paint flags, so the source price is
        // drawn struck through with its other flags kept.
        sourcePrice.getPaint().setFlags(sourcePrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
