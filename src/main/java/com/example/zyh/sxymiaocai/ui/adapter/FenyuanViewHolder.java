/*
 * Finds the four views of one branch row once, when the holder is built from the row's root view,
 * so an adapter can fill them without searching the layout again; a field stays null if the layout
 * has no view with that id.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

/**
 * Views of one branch (分院) row: its check box, name, address and contact.
 */
class FenyuanViewHolder extends BaseListAdapter.ViewHolder {

    CheckBox selectCheck;
    TextView nameText;
    TextView addressText;
    TextView contactText;

    public FenyuanViewHolder(View rootView) {
        super(rootView);
        selectCheck = (CheckBox) rootView.findViewById(R.id.cb_select_fenyuan_item);
        nameText = (TextView) rootView.findViewById(R.id.tv_name_fenyuan_item);
        addressText = (TextView) rootView.findViewById(R.id.tv_address_fenyuan_item);
        contactText = (TextView) rootView.findViewById(R.id.tv_contact_fenyuan_item);
    }
}
