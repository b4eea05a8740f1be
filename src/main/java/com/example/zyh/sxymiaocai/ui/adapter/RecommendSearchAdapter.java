/*
 * Shows recommended articles as rows with a cover image and a title. It uses the CommonAdapter
 * hooks: the generic initViews casts to ArticleItem and RecommendHolder and calls the typed
 * overload. Screen width is read once in the constructor and used on every bind to size the cover.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.ArticleListResponse.ArticleListData.ArticleItem;

import java.util.List;

/**
 * 名称：RecommendSearchAdapter
 * 说明：推荐搜索
 */

public class RecommendSearchAdapter extends CommonAdapter {
    private float screenWidth;
    private Context context;

    public RecommendSearchAdapter(Context context, List datas) {
        super(context, datas);
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_recommend_search;
    }

    @Override
    protected CommonAdapter.ViewHolder createViewHolder(View convertView) {
        return newHolder(convertView);
    }

    @Override
    public void initViews(int position, Object msgData, CommonAdapter.ViewHolder holder) {
        initViews(position,(ArticleItem) msgData,(RecommendHolder)holder);
    }

    protected RecommendHolder newHolder(View view) {
        return new RecommendHolder(view);
    }

    //数据绑定
    public void initViews(int index, ArticleItem data, RecommendHolder holder) {
        ViewGroup.LayoutParams lp = holder.coverImage.getLayoutParams();
        // Cover width is 147/540 of the screen, and height keeps a 147:96 ratio. On a 1080-pixel
        // screen that is 294 by 192.
        float width = screenWidth * 147f / 540f;
        lp.width = (int) width;
        lp.height = (int) (width * 96f / 147f);
        holder.coverImage.setLayoutParams(lp);

        holder.titleText.setText(data.getTitle().toString().trim());

        // The picture path is appended to IMAGE_HOST. img_logo shows while loading and load_failed
        // shows if the load fails.
        Glide.with(context)
                .load(ApiUrls.IMAGE_HOST + data.getPicUrl().toString().trim())
                .placeholder(R.drawable.img_logo)
                .error(R.drawable.load_failed)
                .into(holder.coverImage);
    }
}
