/*
 * Binds recommended-course rows into StudyCourseFragHolder. It sizes the cover to a third of the
 * screen width at 3:2, loads the logo with Glide and shows the name and the play count. It then
 * picks the price, old price, status and bought-badge states from isPay, isFree, the current and
 * source prices, and alreadyBuy. The row layout is shared with DianboListAdapter.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.DianboCourseTuijianEntity;
import com.example.zyh.sxymiaocai.utils.CountFormatter;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.List;

public class CourseTrialAdapter2 extends BaseListAdapter<DianboCourseTuijianEntity.DataBean.PageBean, StudyCourseFragHolder> {

     private Context context;
    /**
     * Screen width in pixels, captured once when the adapter is built.
     */
    private float itemWidth;
    public CourseTrialAdapter2(Context c,   List<DianboCourseTuijianEntity.DataBean.PageBean> datas) {
        super(c, datas);
        context = c;
        itemWidth = c.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected StudyCourseFragHolder createHolder(View view) {
        return new StudyCourseFragHolder(view);
    }

    @Override
    public void initViews(int position, DianboCourseTuijianEntity.DataBean.PageBean data, StudyCourseFragHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
        layoutParams.width = (int) (itemWidth/3f);
        // For example, a 720 px wide screen gives a 240 x 160 cover.
        layoutParams.height = (int) ((itemWidth / 3f)*2/3f);
        holder.coverImage.setLayoutParams(layoutParams);
        String name = data.getName();
      data.getId();
        // The current price is compared against the source price and zero below.
        Double price2 = data.getCurrentPrice();
        Glide.with(context).load(ApiUrls.IMAGE_URL + data.getLogo()).placeholder(R.drawable.img_logo)
                .error(R.drawable.load_failed).into(holder.coverImage);


        // Prefixing "" turns the name into text, so a null name shows as "null".
        holder.courseName.setText(""+name);
        // Right padding comes from DensityUtils.px2dip applied to 12, and the result is set
        // directly as padding.
        holder.lookCount.setPadding(0, 0, DensityUtils.px2dip(context,12.0f),0);
        holder.lookCount.setText(CountFormatter.wanji(data.getPagePlaycount()));
        double sourcePrice = data.getSourcePrice();
        // Free-to-play rows (isPay 1) hide the status view and the icon and show "免费" in org. The
        // old price appears only when the source price is above the current price.
        if (1 == data.getIsPay()){
            holder.iconImage.setImageResource(R.drawable.mianfeihome);
            holder.iconImage.setVisibility(View.INVISIBLE);
            holder.statusView.setVisibility(View.GONE);
            holder.teacherView.setTextColor(context.getResources().getColor(R.color.org));
            holder.teacherView.setText("免费");
            holder.oldPrice.setVisibility(View.GONE);
           if (sourcePrice > price2){
                holder.oldPrice.setVisibility(View.VISIBLE);
                holder.oldPrice.setText("¥"+String.format("%.2f",sourcePrice));
            }else {
                holder.oldPrice.setVisibility(View.GONE);
            }
        }else {

            // The status view is shown only for paid rows whose isFree is 1.
            if (1 == data.getIsFree()) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            // A current price of 12.8 shows as "¥12.80". The old price is hidden when the source
            // price is 0.0 or equal to the current price, and shown with two decimals otherwise.
            if (price2 > 0) {
                holder.teacherView.setTextColor(context.getResources().getColor(R.color.org));
                holder.teacherView.setText("¥" + String.format("%.2f",price2));

                if (sourcePrice == 0.0 || sourcePrice == price2) {
                    holder.oldPrice.setVisibility(View.GONE);
                } else {
                    holder.oldPrice.setVisibility(View.VISIBLE);
                    holder.oldPrice.setText("¥" + String.format("%.2f",sourcePrice));
                }
            } else {
                // A zero or negative current price is labelled "VIP专属" in green, with no old
                // price.
                holder.teacherView.setTextColor(context.getResources().getColor(R.color.green));
                holder.teacherView.setText("VIP专属");
                holder.oldPrice.setVisibility(View.GONE);
            }
            // alreadyBuy 2 reveals the isbuy badge; otherwise the icon holds viphome and stays
            // invisible.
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
