/*
 * Keeps the two text views of a catalog row, found by id once in the constructor, so an adapter in
 * this package can set their text on each bind.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;

class DianboCatalogHolder extends BaseListAdapter.BaseHolder {
    TextView dianboView,catalogView;

    public DianboCatalogHolder(View parent) {
        super(parent);
        dianboView = (TextView) parent.findViewById(R.id.tv_jie_course_dianbo);
        catalogView = (TextView) parent.findViewById(R.id.tv_shiting_mulu);
    }
}
