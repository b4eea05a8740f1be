/*
 * Shows the name of each search history entry as one row, using the shared list adapter base with
 * the item_lv_search_remen_acti layout.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.SearchHistory;

import java.util.List;

public class SearchHotAdapter extends BaseListAdapter<SearchHistory, BaseListAdapter.ViewHolder> {

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public void initViews(int position, SearchHistory t, ViewHolder holder) {
        // The cast holds because the base builds holders through createViewHolder, which returns a
        // HotSearchViewHolder from newViewHolder.
        initViews(position, t, (HotSearchViewHolder) holder);
    }

    public SearchHotAdapter(Context context, List<SearchHistory> datas) {
        super(context, datas);
    }
    protected HotSearchViewHolder newViewHolder(View view) {
        return new HotSearchViewHolder(view);
    }

    public void initViews(int position, SearchHistory t, HotSearchViewHolder mHolder) {

        mHolder.hotSearchText.setText(t.getSearchName());
    }


    @Override
    public int setRootLayout() {
        return R.layout.item_lv_search_remen_acti;
    }


}
