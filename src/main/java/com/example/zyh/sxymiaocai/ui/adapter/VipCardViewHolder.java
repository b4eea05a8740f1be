/*
 * Caches the child views of a VIP card row for VipCardAdapter and marks the original-price text as
 * struck through once, when the holder is created.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;

class VipCardViewHolder extends CommonAdapter.ViewHolder {
    RelativeLayout vipCardLayout;
    ImageView vipLogo, checkedImage, recommendImage;
    TextView priceText, originalPriceText, nameText;

    public VipCardViewHolder(View itemView) {
        super(itemView);
        vipCardLayout = (RelativeLayout) itemView.findViewById(R.id.rl_card_huiyuan_acti);
        vipLogo = (ImageView) itemView.findViewById(R.id.vip_logo);
        priceText = (TextView) itemView.findViewById(R.id.tv_price_vip_item);
        originalPriceText = (TextView) itemView.findViewById(R.id.tv_yuanjia_vip_card_item);
        nameText = (TextView) itemView.findViewById(R.id.tv_kaname_vip_item);
        checkedImage = (ImageView) itemView.findViewById(R.id.imgv_card_checked);
        recommendImage = (ImageView) itemView.findViewById(R.id.imgv_tuijian);
        originalPriceText.getPaint().setAntiAlias(true);
        // ORing the flag in keeps the paint's existing flags, including the anti-alias set just
        // above, and adds strike-through; because it runs at construction, every card bound to
        // this holder shows its original price crossed out.
        originalPriceText.getPaint().setFlags(originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);// 指定中划线
    }

}
