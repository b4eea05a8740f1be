/*
 * Fills live-broadcast list rows from LiveListEntity page beans; the untyped initViews casts the
 * item and holder to the bean and CaseCourseHolder types and forwards them to the typed overload.
 * That overload sizes the cover from the screen width measured at construction, loads the logo,
 * and sets the name, start time, viewer count and teacher name. The price labels follow isPay,
 * then alreadyBuy and the current and source prices. Here teacherLabel shows the price and
 * coursePrice shows the source price.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.LiveListEntity;
import com.example.zyh.sxymiaocai.utils.CountFormatter;

import java.util.List;

public class LiveListAdapter extends BaseListAdapter {

    private Context context;
    private float screenWidth;

    public LiveListAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Measured once, in pixels; every row's cover uses this value.
        screenWidth = dm.widthPixels;
    }

    @Override
    protected BaseListAdapter.ViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    protected CaseCourseHolder newViewHolder(View view) {
        return new CaseCourseHolder(view);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_anli_acti;
    }

    @Override
    public void initViews(int position, Object item, ViewHolder holder) {
        initViews(position, (LiveListEntity.DataBean.PageBean) item, (CaseCourseHolder) holder);
    }

    public void initViews(int position, LiveListEntity.DataBean.PageBean bean, CaseCourseHolder holder) {
        ViewGroup.LayoutParams pl = holder.coverImage.getLayoutParams();
        float h1 = screenWidth;
        // On a 720-pixel-wide screen this gives a 240 by 160 cover, the same 3:2 box used by the
        // course trial rows.
        float h2 = h1 / 3;
        pl.width = (int) h2;
        pl.height = (int) (h2 * 2 / 3);
        holder.coverImage.setLayoutParams(pl);

        Glide.with(context).load(ApiUrls.IMAGE_BASE_URL + bean.getLogo())
                .placeholder(R.drawable.img_logo).error(R.drawable.load_failed).into(holder.coverImage);
        String courseName = bean.getName();
        holder.courseName.setText(courseName);
        String startTime = bean.getLiveBeginTime();
        // The start time string is shown as received, followed by 开播 (starts broadcasting); it is
        // not parsed.
        holder.timeView.setText(startTime + " 开播");
        holder.enrollView.setText(CountFormatter.wanjiLive(bean.getLookCount()));
        holder.teacherName.setVisibility(View.VISIBLE);
        // The teacher name view is made visible on every bind, and each bean must carry a non-null
        // teacher, or this call throws.
        holder.teacherName.setText(bean.getEduTeacher().getTeacherName());

        double price = bean.getCurrentPrice();
        double oldPrice = bean.getSourcePrice();
        // Any bean with isPay equal to 1 shows the orange 免费 (free) label and a hidden icon; the
        // source price appears only when it is above the current price, e.g. source 59 and current
        // 0 show ¥59.00.
        if (1 == bean.getIsPay()) {
            holder.iconImage.setImageResource(R.drawable.mianfeihome);
            holder.iconImage.setVisibility(View.INVISIBLE);
            holder.teacherLabel.setTextColor(context.getResources().getColor(R.color.org));
            holder.teacherLabel.setText("免费");
            if (oldPrice > price) {
                holder.coursePrice.setVisibility(View.VISIBLE);
                holder.coursePrice.setText("¥" + String.format("%.2f", oldPrice));
            } else {
                holder.coursePrice.setVisibility(View.GONE);
            }
        } else {
            // For items with isPay other than 1, the icon is settled before the price: alreadyBuy
            // equal to 2 shows the purchased icon, and any other value keeps the VIP icon
            // invisible.
            if (bean.getAlreadyBuy() == 2) {
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageResource(R.drawable.isbuy);
            } else {
                holder.iconImage.setVisibility(View.INVISIBLE);
                holder.iconImage.setImageResource(R.drawable.viphome);
            }
            if (price > 0) {
                // The source price is hidden when it is zero or equal to the current price;
                // current 29.9 with source 59 shows ¥59.00, while 29.9 with 29.9 hides it.
                if (0 == oldPrice || oldPrice == price) {
                    holder.coursePrice.setVisibility(View.GONE);
                } else {
                    holder.coursePrice.setVisibility(View.VISIBLE);
                    holder.coursePrice.setText("¥" + String.format("%.2f", oldPrice));
                }
                holder.teacherLabel.setTextColor(context.getResources().getColor(R.color.org));
                holder.teacherLabel.setText("¥" + String.format("%.2f", price));
            } else {
                holder.teacherLabel.setTextColor(context.getResources().getColor(R.color.green));
                holder.teacherLabel.setText("VIP专属");
                // Unlike the course trial rows, VIP-only rows still show a nonzero source price
                // that differs, so current 0 with source 199 shows ¥199.00 next to VIP专属 (VIP
                // only).
                if (0 == oldPrice || oldPrice == price) {
                    holder.coursePrice.setVisibility(View.GONE);
                } else {
                    holder.coursePrice.setVisibility(View.VISIBLE);
                    holder.coursePrice.setText("¥" + String.format("%.2f", oldPrice));
                }
            }
        }
    }
}
