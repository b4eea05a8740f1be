/*
 * Binds VIP membership card rows for a CommonAdapter-based list, supplying the row layout, the
 * VipCardViewHolder and the per-row binding. Each row shows name, price, logo, an optional
 * struck-through original price and a recommend badge. The item's select flag switches the whole
 * row between a highlighted and a plain style.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.VipCardResponse;

import java.util.List;

/**
 * 具体Adapter
 */
public class VipCardAdapter extends CommonAdapter<VipCardResponse.VipCardGroup.VipCardItem, VipCardViewHolder> {

    private Context context;
    /**
     * Screen width in pixels, read once from the display metrics at construction.
     */
    private float screenWidth;

    public VipCardAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected VipCardViewHolder createHolder(View view) {
        return new VipCardViewHolder(view);
    }

    @Override
    public void initViews(int position, VipCardResponse.VipCardGroup.VipCardItem rootEntity, VipCardViewHolder holder) {

        holder.nameText.setText(rootEntity.getName().toString().trim());
        holder.priceText.setText("¥" + rootEntity.getAndroidprice());
        // The picture path is relative and is appended to ApiUrls.baseUrl before loading.
        String logoUrl = rootEntity.getPicture();
        Glide.with(context)
                .load(ApiUrls.baseUrl + logoUrl)
                .into(holder.vipLogo);

        String originalPrice = rootEntity.getActoriprice();// 原价
        // The original price is hidden when it is null, "0" or empty; otherwise it shows with a
        // prefix, e.g. "99" gives "原价¥99", struck through by the holder.
        if (null == originalPrice || "0".equals(originalPrice) || "".equals(originalPrice)) {
            holder.originalPriceText.setVisibility(View.GONE);
        } else {
            holder.originalPriceText.setVisibility(View.VISIBLE);
            holder.originalPriceText.setText("原价¥" + originalPrice);
        }

        // The recommend badge is hidden only when the discount value turns into an empty string.
        if ("".equals("" + rootEntity.getActdiscount())) {// 活动信息
            holder.recommendImage.setVisibility(View.GONE);// 推荐信息
        } else {
            holder.recommendImage.setVisibility(View.VISIBLE);
        }

        // Selected cards get orange text, the selected background and a visible check mark.
        // Unselected cards get dark grey text, the plain background and an INVISIBLE check mark,
        // which keeps its layout space. Each branch sets all four properties, so recycled rows are
        // fully reset.
        if (rootEntity.isSelect_card()) {// 选中
            holder.nameText.setTextColor(Color.rgb(253, 130, 92));
            holder.priceText.setTextColor(Color.rgb(253, 130, 92));
            holder.vipCardLayout.setBackgroundResource(R.drawable.vip_select_shape);
            holder.checkedImage.setVisibility(View.VISIBLE);
        } else {
            holder.nameText.setTextColor(Color.rgb(51, 51, 51));
            holder.priceText.setTextColor(Color.rgb(51, 51, 51));
            holder.vipCardLayout.setBackgroundResource(R.drawable.vip_unselect_shape);
            holder.checkedImage.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_card_huiyuan_acti_new2;
    }
}
