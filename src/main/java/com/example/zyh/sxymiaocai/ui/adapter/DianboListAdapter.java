/*
 * Binds on-demand course rows into CourseStHolder, following the same sizing, Glide loading and
 * price rules as CourseTrialAdapter2, over the same row layout. The cover is sized to a third of
 * the screen width at 3:2, and the title and play count are filled. Price labels, the isText
 * marker and the bought badge are then chosen from isPay, isFree, the two prices and alreadyBuy.
 * Each branch sets every view it touches, because BaseListAdapter reuses row holders.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.DianboListEntity;
import com.example.zyh.sxymiaocai.utils.CountFormatter;

import java.util.List;

public class DianboListAdapter extends BaseListAdapter<DianboListEntity.DataBean.PageBean, CourseStHolder> {

  private   Context context;
    /**
     * Screen width in pixels, captured once in the constructor.
     */
    private float itemWidth;
    public DianboListAdapter(Context c,  List<DianboListEntity.DataBean.PageBean> datas) {
        super(c, datas);
        context = c;
         itemWidth = c.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected CourseStHolder createHolder(View view) {
        return new CourseStHolder(view);
    }

    @Override
    public void initViews(int position, DianboListEntity.DataBean.PageBean data, CourseStHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
        layoutParams.width = (int) (itemWidth / 3f);
        // For example, a 1080 px screen gives a 360 x 240 cover.
        layoutParams.height = (int) ((itemWidth / 3f) * 2 / 3f);
        holder.coverImage.setLayoutParams(layoutParams);
        String name = data.getName();
        data.getId();
        double price2 = data.getCurrentPrice();
        Glide.with(context).load(ApiUrls.IMAGE_URL + data.getLogo()).placeholder(R.drawable.img_logo)
                .error(R.drawable.load_failed).into(holder.coverImage);
        // Prefixing "" makes a null name render as "null".
        holder.titleText.setText("" + name);
        holder.lookText.setText(CountFormatter.wanji(data.getPagePlaycount()));
        double sourcePrice = data.getSourcePrice();
        // Rows with isPay 1 show "免费" in org and hide isText and the icon. The old price is shown
        // only when the source price exceeds the current price.
        if (1 == data.getIsPay()) {
            holder.iconImage.setImageResource(R.drawable.mianfeihome);
            holder.iconImage.setVisibility(View.INVISIBLE);
            holder.isText.setVisibility(View.GONE);
            holder.teacherText.setTextColor(context.getResources().getColor(R.color.org));
            holder.teacherText.setText("免费");
            holder.oldPriceText.setVisibility(View.GONE);
            if (sourcePrice>price2) {
                holder.oldPriceText.setVisibility(View.VISIBLE);
                holder.oldPriceText.setText("¥"+String.format("%.2f", sourcePrice));
            } else {
                holder.oldPriceText.setVisibility(View.GONE);
            }
        } else {

            // isText is shown only in the paid branch, and only when isFree is 1.
            if (1 == data.getIsFree()) {
                holder.isText.setVisibility(View.VISIBLE);
            } else {
                holder.isText.setVisibility(View.GONE);
            }
            // A positive price, for example 45 with source 60, shows "¥45.00" and the old price
            // "¥60.00". A source of 0.0, or one equal to the price, hides the old price.
            if (price2 > 0) {
                holder.teacherText.setTextColor(context.getResources().getColor(R.color.org));
                holder.teacherText.setText("¥" + String.format("%.2f",price2));

                if (sourcePrice == 0.0 ||  sourcePrice == price2) {
                    holder.oldPriceText.setVisibility(View.GONE);
                } else {
                    holder.oldPriceText.setVisibility(View.VISIBLE);
                    holder.oldPriceText.setText("¥" + String.format("%.2f",sourcePrice));
                }
            } else {
                // A current price of zero or less shows "VIP专属" in green and hides the old price.
                holder.teacherText.setTextColor(context.getResources().getColor(R.color.green));
                holder.teacherText.setText("VIP专属");
                holder.oldPriceText.setVisibility(View.GONE);
            }
            // alreadyBuy 2 makes the isbuy badge visible; otherwise the icon is set to viphome and
            // kept invisible.
            if(2 == data.getAlreadyBuy()){
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageResource(R.drawable.isbuy);
            }else {
                holder.iconImage.setVisibility(View.INVISIBLE);
                holder.iconImage.setImageResource(R.drawable.viphome);
            }
        }

    }



    @Override
    public int setRootLayout() {
        return R.layout.item_lv_course_shiting_frag;
    }
}
