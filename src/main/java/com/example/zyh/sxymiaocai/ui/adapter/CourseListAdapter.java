/*
 * Binds course items into rows of a plain ListView, reusing each row through a view holder kept in
 * the row's tag. getView either inflates a new row or reuses one, then bindView fills it. It sets
 * the cover image and title, a count and start time chosen by the sell type, and a price label
 * chosen by the pay flag and the two prices. Rows are recycled, so each view whose text or
 * visibility varies is set again in every branch that touches it. setDatas swaps the whole list
 * and redraws.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.CourseListResponse;
import com.example.zyh.sxymiaocai.utils.CountFormatter;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Screen width in pixels, read once in the constructor; each view holder uses it to size the
     * cover image.
     */
    private float screenWidth;
    /**
     * May be null, in which case getCount reports no rows.
     */
    private List<CourseListResponse.CoursePage.CourseItem> items;

    /**
     * Stores the passed list reference itself, so later changes to that list show up on the next
     * redraw.
     */
    public void setDatas(List<CourseListResponse.CoursePage.CourseItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public CourseListAdapter(List<CourseListResponse.CoursePage.CourseItem> items, Context context) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public CourseListResponse.CoursePage.CourseItem getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        CourseViewHolder holder;
        if (view == null) {
            // Inflating against the parent without attaching keeps the XML root's layout
            // parameters while leaving the list view to add the row itself.
            view = inflater.inflate(R.layout.item_lv_anli_acti, viewGroup, false);
            holder = new CourseViewHolder(view);
            // The holder rides in the tag so a reused row skips the findViewById lookups done in
            // the holder's constructor.
            view.setTag(holder);
        } else {
            holder = (CourseViewHolder) view.getTag();
        }
        bindView(getItem(i), holder, i);
        return view;
    }

    private void bindView(final CourseListResponse.CoursePage.CourseItem item, CourseViewHolder holder, final int position) {
        // getLogo must not be null, since it is trimmed before being appended to the image base
        // URL; the placeholder shows while loading and load_failed shows if the load fails.
        Glide.with(context)
                .load(ApiUrls.imageBaseUrl + item.getLogo().trim())
                .placeholder(R.drawable.img_logo)
                .error(R.drawable.load_failed)
                .into(holder.cover);
        holder.titleText.setText(item.getName());
        holder.teacherLabel.setText(item.getEduTeacher().getTeacherName());
        String sellType = item.getSellType();
        // Live sell types show the start time with the 开播 suffix, the wanjiLive form of
        // getLookCount and the teacher name. Course types hide the time, show the wanji form of
        // getPagePlaycount and make the teacher name invisible so it still holds its space. A sell
        // type matching neither branch leaves these views as the reused row had them.
        if ("LECTURELIVE".equals(sellType) || "LIVE".equals(sellType)) {
            holder.timeText.setVisibility(View.VISIBLE);
            String lookCount = CountFormatter.wanjiLive(item.getLookCount());
            holder.enrollCountText.setText(lookCount);
            holder.timeText.setText(item.getLiveBeginTime() + " 开播");
            holder.teacherName.setVisibility(View.VISIBLE);
            holder.teacherName.setText("" + item.getEduTeacher().getTeacherName());
        } else if ("COURSE".equals(sellType) || "LECTURECOURSE".equals(sellType)) {
            holder.timeText.setVisibility(View.GONE);
            String pagePlaycount = CountFormatter.wanji(item.getPagePlaycount());
            holder.enrollCountText.setText(pagePlaycount);
            holder.teacherName.setVisibility(View.INVISIBLE);
        }
        double currentPrice = item.getCurrentPrice(); // 售价
        double sourcePrice = item.getSourcePrice(); // 原价
        // When getIsPay is 1 the label reads 免费 in orange and the type icon stays hidden. The
        // struck-through old price appears only when sourcePrice is strictly higher, e.g. 99
        // against 0 shows ¥99.00.
        if (1 == item.getIsPay()) {
            holder.typeIcon.setImageResource(R.drawable.mianfeihome);
            holder.typeIcon.setVisibility(View.INVISIBLE);
            holder.teacherLabel.setTextColor(context.getResources().getColor(R.color.org));
            holder.teacherLabel.setText("免费");
            // 是否显示老价格
            if (sourcePrice > currentPrice) {
                holder.oldPriceText.setVisibility(View.VISIBLE);
                holder.oldPriceText.setText("¥" + String.format("%.2f", sourcePrice));
            } else {
                holder.oldPriceText.setVisibility(View.GONE);
            }
        } else {
            // A positive current price is printed with two decimals, e.g. 19.9 becomes ¥19.90. A
            // current price of zero or less shows the green VIP label instead, with no old price.
            if (currentPrice > 0) {
                // 收费
                holder.teacherLabel.setTextColor(context.getResources().getColor(R.color.org));
                holder.teacherLabel.setText("¥" + String.format("%.2f", currentPrice));
                // The old price is hidden when it is zero or equal to the current price; any other
                // value, higher or lower, is shown.
                if (sourcePrice == 0 || sourcePrice == currentPrice) { // 老价格
                    holder.oldPriceText.setVisibility(View.GONE);
                } else {
                    holder.oldPriceText.setVisibility(View.VISIBLE);
                    holder.oldPriceText.setText("¥" + String.format("%.2f", sourcePrice));
                }
            } else {
                // VIP专属
                holder.teacherLabel.setTextColor(context.getResources().getColor(R.color.green));
                holder.teacherLabel.setText("VIP专属");
                holder.oldPriceText.setVisibility(View.GONE);
            }
            // on off 购买
            if (item.getAlreadyBuy() == 2) {
                holder.typeIcon.setImageResource(R.drawable.isbuy);
                holder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                holder.typeIcon.setImageResource(R.drawable.viphome);
                holder.typeIcon.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Looks up the row's views once and fixes the cover size. It reads screenWidth from the
     * enclosing adapter, which is why it is an inner class.
     */
    protected class CourseViewHolder {
        private ImageView cover;
        private ImageView typeIcon;
        private TextView timeText;
        private TextView titleText;
        private TextView teacherLabel;
        private TextView teacherName;
        private TextView enrollCountText;
        private TextView oldPriceText;

        public CourseViewHolder(View convertView) {
            cover = (ImageView) convertView.findViewById(R.id.imgv_course_anli_acti);
            typeIcon = (ImageView) convertView.findViewById(R.id.imgv_tubiao_anli_acti);
            titleText = (TextView) convertView.findViewById(R.id.tv_course_name_anli_acti);
            timeText = (TextView) convertView.findViewById(R.id.tv_time_anli_acti);
            oldPriceText = (TextView) convertView.findViewById(R.id.course_price);
            teacherLabel = (TextView) convertView.findViewById(R.id.tv_laoshi_anli_acti);
            teacherName = (TextView) convertView.findViewById(R.id.teacher_name);

            enrollCountText = (TextView) convertView.findViewById(R.id.tv_baoming_anli_acti);
            // Adds strike-through to the old-price text while keeping its other paint flags.
            oldPriceText.setPaintFlags(oldPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            //图片宽为屏幕宽度的1/3，高为宽的2/3
            ViewGroup.LayoutParams params = cover.getLayoutParams();
            // On a 1080-pixel-wide screen this gives a 360 by 240 pixel cover; the int casts drop
            // any fraction.
            float width = screenWidth / 3f;
            params.width = (int) width;
            params.height = (int) (2 * width / 3);
            cover.setLayoutParams(params);
        }
    }
}
