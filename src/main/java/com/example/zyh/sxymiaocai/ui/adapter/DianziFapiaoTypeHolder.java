/*
 * Holds the single CheckBox of one type item, found by the rb_dianzi_fapiao_type_item id, the same
 * id FapiaoTypeHolder looks up.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class DianziFapiaoTypeHolder extends BaseListAdapter.ViewHolder {
     CheckBox checkBox;

    public DianziFapiaoTypeHolder(View rootView) {
        super(rootView);
        checkBox = (CheckBox) rootView.findViewById(R.id.rb_dianzi_fapiao_type_item);

    }
}
