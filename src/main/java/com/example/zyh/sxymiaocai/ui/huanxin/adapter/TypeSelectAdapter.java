/*
 * Shows selectable question types in rows built from item_lv_status_shaixuan, using TypeNameHolder
 * for the text view and colouring each name by the item's checked flag.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionSelectEntity.QuestionItem;

import java.util.List;

public class TypeSelectAdapter extends BaseListAdapter<QuestionItem, TypeNameHolder> {

    public TypeSelectAdapter(Context context, List<QuestionItem> items) {
        super(context,items);
    }

    @Override
    protected TypeNameHolder createHolder(View view) {
        return new TypeNameHolder(view);
    }

    @Override
    public void initViews(int position, QuestionItem item, TypeNameHolder holder) {
        // A null item leaves the row's previous text and colour untouched.
        if (item != null) {
            String typeName = item.getTypeName();
            holder.typeNameView.setText(typeName);
            // Checked items are drawn in RGB 255,130,86 and the rest in 78,78,78; both branches
            // set a colour so a recycled row never keeps a stale one.
            if (item.isChecked()) {
                holder.typeNameView.setTextColor(Color.rgb(255,130,86));
            } else {
                holder.typeNameView.setTextColor(Color.rgb(78,78,78));
            }
        }
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_status_shaixuan;
    }
}
