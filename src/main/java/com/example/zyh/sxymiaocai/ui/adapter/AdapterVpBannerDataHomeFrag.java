/*
 * Feeds a ViewPager an endless carousel of home-page banner images. The adapter reports
 * Integer.MAX_VALUE pages and maps each page position onto the banner list with a modulo, so
 * swiping never reaches an end. Each page is an inflated ImageView that Glide loads from
 * ApiUrls.baseUrl plus the banner's image path. Tapping a page opens BannerDetailActivity when the
 * banner link is a web address. setVPData swaps the list and goes through the overridden
 * notifyDataSetChanged, which makes getItemPosition report live pages as gone so the pager
 * rebuilds them from the new list.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.BannerDetailActivity;
import com.example.zyh.sxymiaocai.ui.entity.HomeData;

import java.util.List;

public class AdapterVpBannerDataHomeFrag extends PagerAdapter {
    /**
     * Number of coming getItemPosition calls that must answer POSITION_NONE; notifyDataSetChanged
     * sets it and each such call counts it down by one.
     */
    private int refreshCount = 0;
    private LayoutInflater inflater;
    private List<HomeData.Banner.BannerItem> bannerList;
    private Context context;

    public AdapterVpBannerDataHomeFrag(List<HomeData.Banner.BannerItem> bannerList, Context context){
        this.bannerList = bannerList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setVPData(List<HomeData.Banner.BannerItem> bannerList){
        this.bannerList = bannerList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // While the counter is positive, every live page is reported as removed, so the ViewPager
        // destroys it and calls instantiateItem again with the current list; at zero the default
        // answer applies.
        if (refreshCount > 0) {
            refreshCount--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // getCount is Integer.MAX_VALUE here, so in practice every getItemPosition call after a
        // refresh answers POSITION_NONE.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The huge count lets the user keep swiping in either direction; real banners are reached
        // through position % bannerList.size().
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = null;

        // With an empty list nothing is inflated or added, and null is returned as the page
        // object.
        if (bannerList.size() != 0) {
            if (ApiUrls.isDebug){
                System.out.println(ApiUrls.baseUrl+bannerList.get(position % bannerList.size()).getImageUrl());
            }

            // The banner index wraps with the modulo; with 3 banners, page 7 shows banner 7 % 3 =
            // 1, the second one.
            imageView = (ImageView) inflater.inflate(R.layout.item_vp_banner_home_frag, container, false);
            Glide.with(context)
                    .load(ApiUrls.baseUrl+bannerList.get(position % bannerList.size()).getImageUrl())
                    .placeholder(R.drawable.img_logo)
                    .error(R.drawable.load_failed)
                    .into(imageView);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String linkAddress = bannerList.get(position % bannerList.size()).getLinkAddress().trim();
                    if (linkAddress.contains("http://") || linkAddress.contains("https://")) {
                        Intent intent = new Intent(context, BannerDetailActivity.class);
                        intent.putExtra("banner_title",bannerList.get(position % bannerList.size()).getTitle().trim());
                        intent.putExtra("banner_link", linkAddress);
                        context.startActivity(intent);
                    }
                }
            });
        }

        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
