/*
 * Holds the type-name text and check box of one selectable type row for adapters built on
 * BaseListAdapter, using the same view ids as the complaint rows.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class TypeViewHolder extends BaseListAdapter.BaseHolder {
    TextView typeNameView;
    CheckBox checkBox;

    public TypeViewHolder(View itemView) {
        super(itemView);
        this.typeNameView = (TextView) itemView.findViewById(R.id.typename_item);
        this.checkBox = (CheckBox) itemView.findViewById(R.id.radio_button_item);
    }
}
