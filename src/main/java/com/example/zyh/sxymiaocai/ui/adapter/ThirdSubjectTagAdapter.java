/*
 * Builds each third-level subject tag as a TextView in code rather than from a layout. Each tag
 * gets the subject name, a line-colored background and fixed padding. Every tag but the last gets
 * a separator drawable on its right, and a selected subject is drawn in a highlight color.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.SecondSubjectListEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

class ThirdSubjectTagAdapter extends TagAdapter<SecondSubjectListEntity.SecondSubject.ThirdSubject> {

    private Context context;

    public ThirdSubjectTagAdapter(List<SecondSubjectListEntity.SecondSubject.ThirdSubject> listData, Context context) {
        super(listData);
        this.context = context;
    }

    @Override
    public View getView(FlowLayout parent, int position, SecondSubjectListEntity.SecondSubject.ThirdSubject thirdSubject) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);


        TextView tv = new TextView(context);
        tv.setText(thirdSubject.getSubjectName());
        tv.setBackgroundColor(context.getResources().getColor(R.color.line));
        // Padding here and the drawable padding below are raw pixel values, not scaled by screen
        // density.
        tv.setPadding(15, 10, 15, 10);

        Drawable drawable = context.getResources().getDrawable(R.drawable.gang_p);
        // setCompoundDrawables draws with the bounds already set on the drawable, so they are set
        // to its minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv.setLayoutParams(params);
        // Skips the separator on the final tag: with three tags, positions 0 and 1 get it and
        // position 2 does not.
        if (position != getCount() - 1) {
            tv.setCompoundDrawables(null, null, drawable, null);
            tv.setCompoundDrawablePadding(35);
        }

        if (thirdSubject.isThird_selected()) {
            tv.setTextColor(Color.rgb(0xff, 0x82, 0x56));
        } else {
            tv.setTextColor(Color.rgb(0x8D, 0x60, 0x52));
        }
        return tv;
    }

}
