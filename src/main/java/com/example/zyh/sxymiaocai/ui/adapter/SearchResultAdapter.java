/*
 * Shows each subject item's getSName text as one row, reusing the same item_lv_search_remen_acti
 * layout as the search history list.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.SubjectListResponse;

import java.util.List;

public class SearchResultAdapter extends BaseListAdapter<SubjectListResponse.SubjectPage.SubjectItem, BaseListAdapter.ViewHolder> {

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public void initViews(int position, SubjectListResponse.SubjectPage.SubjectItem t, ViewHolder holder) {
        // The cast holds because createViewHolder makes every holder through newViewHolder, which
        // returns a HotSearchTagViewHolder; changing one without the other breaks binding.
        initViews(position, t, (HotSearchTagViewHolder) holder);
    }

    public SearchResultAdapter(Context context, List<SubjectListResponse.SubjectPage.SubjectItem> datas) {
        super(context, datas);
    }
    protected HotSearchTagViewHolder newViewHolder(View view) {
        return new HotSearchTagViewHolder(view);
    }

    public void initViews(int position, SubjectListResponse.SubjectPage.SubjectItem t, HotSearchTagViewHolder mHolder) {
        mHolder.hotSearchText.setText(t.getSName());
    }


    @Override
    public int setRootLayout() {
        return R.layout.item_lv_search_remen_acti;
    }


}
