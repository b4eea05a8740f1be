/*
 * Binds course items into list rows built on BaseListAdapter: it names the row layout, wraps each
 * row view in a StudyCourseHolder, and fills it through the typed initViews overload. The untyped
 * override casts the item and holder before forwarding, so the list has to hold CourseListItem
 * objects. For each row the cover is sized from the screen width, the logo is loaded with Glide,
 * and the name and play count are set. The price labels depend first on isPay, then on the current
 * and source prices, and last on the purchase state.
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
import com.example.zyh.sxymiaocai.ui.entity.CourseListResponse3.CourseListData.CourseListItem;
import com.example.zyh.sxymiaocai.utils.CountFormatter;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.List;

/**
 * 课程-试听
 */

public class CourseTrialAdapter extends BaseListAdapter {

    private Context context;
    private float screenWidth;

    public CourseTrialAdapter(Context context, List list) {
        super(context, list);
        this.context = context;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Read once here, in pixels; every row's cover size is derived from this value.
        screenWidth = dm.widthPixels;
    }

    @Override
    protected BaseListAdapter.ViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    protected StudyCourseHolder newViewHolder(View view) {
        return new StudyCourseHolder(view);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_course_shiting_frag;
    }

    @Override
    public void initViews(int position, Object item, ViewHolder holder) {
        initViews(position, (CourseListItem) item, (StudyCourseHolder) holder);
    }

    public void initViews(int position, CourseListItem item, final StudyCourseHolder holder) {
        ViewGroup.LayoutParams pl = holder.coverImage.getLayoutParams();
        float h1 = screenWidth;
        // The cover width is a third of the screen width and its height is two thirds of that, a
        // 3:2 box; on a 1080-pixel-wide screen this gives 360 by 240 pixels, with the casts
        // dropping any fraction.
        float h2 = h1 / 3;
        pl.width = (int) h2;
        pl.height = (int) (h2 * 2 / 3);
        // Setting the changed params back on the view makes it lay out again at the new size.
        holder.coverImage.setLayoutParams(pl);

        String name = item.getName();
        item.getId();
        // The current price is unboxed by the comparisons below, so an item must supply a non-null
        // value.
        Double price = item.getCurrentPrice();
        Glide.with(context).load(ApiUrls.IMAGE_BASE_URL + item.getLogo())
                .placeholder(R.drawable.img_logo).error(R.drawable.load_failed).into(holder.coverImage);
        // Concatenating with an empty string turns a null name into the text null instead of
        // passing null to setText.
        holder.courseName.setText("" + name);
        holder.lookCount.setPadding(0, 0, DensityUtils.px2dip(context, 12), 0);
        holder.lookCount.setText(CountFormatter.wanji(item.getPagePlaycount()));

        double oldPrice = item.getSourcePrice();
        // Any item with isPay equal to 1 takes this branch whatever its price: the label reads 免费
        // (free) in orange, the status view is hidden, and the icon keeps its space but is not
        // drawn.
        if (1 == item.getIsPay()) {
            holder.iconImage.setImageResource(R.drawable.mianfeihome);
            holder.iconImage.setVisibility(View.INVISIBLE);
            holder.statusView.setVisibility(View.GONE);
            holder.teacherView.setTextColor(context.getResources().getColor(R.color.org));
            holder.teacherView.setText("免费");
            holder.oldPrice.setVisibility(View.GONE);
            // The source price is shown only when it is above the current price; for example,
            // source 99 and current 0 show ¥99.00.
            if (oldPrice > price) {
                holder.oldPrice.setVisibility(View.VISIBLE);
                holder.oldPrice.setText("¥" + String.format("%.2f", oldPrice));
            } else {
                holder.oldPrice.setVisibility(View.GONE);
            }
        } else {
            if (1 == item.getIsFree()) {
                holder.statusView.setVisibility(View.VISIBLE);
            } else {
                holder.statusView.setVisibility(View.GONE);
            }
            // A positive price is shown with two decimals, and the source price only when it is
            // nonzero and differs, so current 49.9 and source 99 give ¥49.90 and ¥99.00; a zero or
            // negative price shows the green VIP专属 (VIP only) label instead.
            if (price > 0) {
                holder.teacherView.setTextColor(context.getResources().getColor(R.color.org));
                holder.teacherView.setText("¥" + String.format("%.2f", price));
                if (oldPrice != 0 && oldPrice != price) {
                    holder.oldPrice.setVisibility(View.VISIBLE);
                    holder.oldPrice.setText("¥" + String.format("%.2f", oldPrice));
                } else {
                    holder.oldPrice.setVisibility(View.GONE);
                }
            } else {
                holder.teacherView.setTextColor(context.getResources().getColor(R.color.green));
                holder.teacherView.setText("VIP专属");
                holder.oldPrice.setVisibility(View.GONE);
            }
            // Only alreadyBuy equal to 2 shows the purchased icon; any other value loads the VIP
            // icon but leaves it invisible.
            if (item.getAlreadyBuy() == 2) {
                holder.iconImage.setVisibility(View.VISIBLE);
                holder.iconImage.setImageResource(R.drawable.isbuy);
            } else {
                holder.iconImage.setVisibility(View.INVISIBLE);
                holder.iconImage.setImageResource(R.drawable.viphome);
            }
        }
    }
}
