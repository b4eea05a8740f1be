/*
 * Shows question types as rows of a checkbox and a trimmed type name. BaseListAdapter calls
 * setRootLayout for the row layout, createHolder for the holder and the untyped initViews for each
 * item.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;

import java.util.List;

public class QuestionTypeAdapter extends BaseListAdapter {
    public QuestionTypeAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected BaseListAdapter.ViewHolder createHolder(View root) {
        // Delegates to createViewHolder, which is protected and returns the narrower
        // TypeViewHolder type.
        return createViewHolder(root);
    }

    protected TypeViewHolder createViewHolder(View root) {
        return new TypeViewHolder(root);
    }

    @Override
    public void initViews(int pos, Object data, BaseListAdapter.ViewHolder holder) {
        // Items arrive untyped and are cast to TypeFilterEntity.DataBean, so the list must hold
        // only that type or binding throws ClassCastException.
        initViews(pos, (TypeFilterEntity.DataBean) data, (TypeViewHolder) holder);
    }

    public void initViews(int pos, TypeFilterEntity.DataBean data, TypeViewHolder holder) {
        // Both branches set the checkbox so a reused row never keeps the previous item's check
        // state.
        if (data.isChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.typeNameView.setText(data.getTypeName().toString().trim());
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_question_type;
    }


}
