/*
 * Lists recommended reading items on the home screen through BaseListAdapter. setRootLayout names
 * the row layout, createHolder wraps each new row in a YueduHomeHolder, and initViews fills a
 * holder for one item whenever a row is shown. Each bind sizes the cover from the screen width
 * read in the constructor, sets the trimmed title and loads the cover with Glide.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.HomeData;

import java.util.List;

public class YueduHomeAdapter extends BaseListAdapter<HomeData.CommendReadData.CommendReadItem,YueduHomeHolder>{
    private Context context;
    private float screenWidth;

    public YueduHomeAdapter(Context context, List<HomeData.CommendReadData.CommendReadItem> items) {
        super(context, items);
        this.context = context;
        // The width is read once in pixels. initViews derives the cover size from it on every
        // bind.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected YueduHomeHolder createHolder(View parent) {
        return new YueduHomeHolder(parent);
    }

    @Override
    public void initViews(int position, HomeData.CommendReadData.CommendReadItem item, YueduHomeHolder holder) {
        //图片宽度为屏幕宽度的51/270,高宽比为40/51
        ViewGroup.LayoutParams lp = holder.coverImage.getLayoutParams();
        // On a 1080px-wide screen, 1080*51/270 = 204 px wide and 204*40/51 = 160 px high.
        float imgWidth = screenWidth*51/270;
        lp.width = (int) imgWidth;
        lp.height = (int) (imgWidth*40/51);
        holder.coverImage.setLayoutParams(lp);

        holder.nameText.setText(item.getTitle().toString().trim());
        // The trimmed picture path is appended to imageBaseUrl. The logo shows while loading, and
        // load_failed shows on error.
        Glide.with(context)
                .load(ApiUrls.imageBaseUrl+item.getPicUrl().toString().trim())
                .placeholder(R.drawable.img_logo)
                .error(R.drawable.load_failed)
                .into(holder.coverImage);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_yuedu_home;
    }
}
