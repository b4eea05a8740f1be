/*
 * Holds the name TextView and the check-mark ImageView of one category row. TopCategoryAdapter
 * recolours the text and shows or hides the icon according to the item's select flag.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class TopCategoryHolder extends BaseListAdapter.ViewHolder {

     TextView nameText;
     ImageView checkIcon;


    public TopCategoryHolder(View rootView) {
        super(rootView);

        nameText = (TextView) rootView.findViewById(R.id.tv_top_name_fenlei_item);
        checkIcon = (ImageView) rootView.findViewById(R.id.imgv_top_fenlei_item);
    }

}
