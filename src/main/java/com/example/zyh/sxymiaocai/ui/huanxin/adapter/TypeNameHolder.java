/*
 * Caches the type_name TextView of a row so TypeSelectAdapter can set its text and colour without
 * looking it up again.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class TypeNameHolder extends BaseListAdapter.ViewHolder {

    TextView typeNameView;

    public TypeNameHolder(View view) {
        super(view);
        typeNameView = (TextView) view.findViewById(R.id.type_name);
    }
}
