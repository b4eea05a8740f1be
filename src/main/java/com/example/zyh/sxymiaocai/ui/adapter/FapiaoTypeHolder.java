/*
 * Holds the CheckBox of one row for FapiaoTypeAdapter, found through the
 * rb_dianzi_fapiao_type_item id.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class FapiaoTypeHolder extends BaseListAdapter.ViewHolder {
     CheckBox checkBox;

    public FapiaoTypeHolder(View rootView) {
        super(rootView);

        checkBox = (CheckBox) rootView.findViewById(R.id.rb_dianzi_fapiao_type_item);
    }
}
