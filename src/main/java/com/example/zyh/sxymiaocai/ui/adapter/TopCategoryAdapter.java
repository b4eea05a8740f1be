/*
 * Binds subject items to a top-level category list. createHolder wraps each item_lv_top_fenlei row
 * in a TopCategoryHolder. initViews shows the trimmed subject name and uses the item's select flag
 * to mark the chosen row.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.SubjectListResponse2.SubjectPageData.SubjectItem;

import java.util.List;

public class TopCategoryAdapter extends BaseListAdapter<SubjectItem,
        TopCategoryHolder> {
    public TopCategoryAdapter(Context context, List<SubjectItem> datas) {
        super(context, datas);
    }

    @Override
    protected TopCategoryHolder createHolder(View rootView) {
        return new TopCategoryHolder(rootView);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_top_fenlei;
    }

    @Override
    public void initViews(int postion, SubjectItem item, TopCategoryHolder holder) {
        holder.nameText.setText(item.getSubjectName().trim());
        // A selected row gets RGB 255,130,86 text and a visible check icon. Other rows get RGB
        // 78,78,78 text, and the icon is GONE so it takes up no space.
        if (item.isSelect()){
            // 选中状态
            holder.nameText.setTextColor(Color.rgb(255,130,86));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            // 未选
            holder.nameText.setTextColor(Color.rgb(78, 78, 78));
            holder.checkIcon.setVisibility(View.GONE);
        }

    }

}
