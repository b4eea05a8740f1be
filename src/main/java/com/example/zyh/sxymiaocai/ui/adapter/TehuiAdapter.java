/*
 * Lists TehuiCourse items in item_lv_tehui rows, each with a cover, the course name and a
 * watch-progress line. The cover is sized in the holder from the screen width. bindView compares
 * the study history's playTime with the kpoint's courseMinutes multiplied by 60, and chooses among
 * three texts and colors: unwatched, finished, or the formatted watch time. setData replaces the
 * list and redraws, and getCount counts a null list as zero rows.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.TehuiResponse.TehuiData.TehuiCourse;
import com.example.zyh.sxymiaocai.utils.WatchTimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class TehuiAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with its argument.
     */
    private List<TehuiCourse> datas = new ArrayList<TehuiCourse>();
    private LayoutInflater inflater;
    /**
     * Screen width in pixels, read once in the constructor and used by each new holder.
     */
    private int screenWidth;

    public TehuiAdapter(Context context, List<TehuiCourse> datas) {

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.datas = datas;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    public void setData(List<TehuiCourse> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {

        return datas == null ? 0 : datas.size();
    }

    @Override
    public TehuiCourse getItem(int position) {

        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (view == null) {
            view = inflater.inflate(R.layout.item_lv_tehui, parent, false);
            view.setTag(new TehuiViewHolder(view));
        }
        bindView(getItem(position), (TehuiViewHolder) view.getTag());
        return view;
    }

    private void bindView(TehuiCourse bean, TehuiViewHolder holder) {

        // 设置course显示logo
        String courseLogo = ApiUrls.IMAGE_BASE_URL + bean.getEduCourse().getLogo();
        // img_logo shows while the cover loads, and load_failed shows if the load fails.
        Glide.with(context).load(courseLogo).placeholder(R.drawable.img_logo).
                error(R.drawable.load_failed).into(holder.coverImage);
        holder.nameText.setText(bean.getEduCourse().getName());

        // For example, courseMinutes 30 gives 1800. A playTime of 0 shows the unwatched text in
        // orange, 1800 or more shows the finished text in grey, and 900 goes through
        // WatchTimeFormatter.format and shows in grey.
        int totalTime = bean.getEduCourseKpoint().getCourseMinutes() * 60;
        int watchTime = bean.getCourseStudyHistory().getPlayTime();
        // Zero is tested first, so a course with courseMinutes 0 and playTime 0 shows as
        // unwatched, not finished.
        if (watchTime == 0) {
            holder.totalTimeText.setText("未观看");
            // Every branch sets both text and color, so a recycled row never keeps the orange from
            // an earlier unwatched item.
            holder.totalTimeText.setTextColor(Color.rgb(255, 130, 86));
        } else if (watchTime >= totalTime) {
            holder.totalTimeText.setText("已看完");
            holder.totalTimeText.setTextColor(Color.rgb(153, 153, 153));
        } else {
            String time = WatchTimeFormatter.format(watchTime);
            holder.totalTimeText.setText(time);
            holder.totalTimeText.setTextColor(Color.rgb(153, 153, 153));
        }
    }

    protected class TehuiViewHolder {

        private ImageView coverImage;
        private TextView nameText;
        private TextView totalTimeText;

        public TehuiViewHolder(View view) {

            this.coverImage = (ImageView) view.findViewById(R.id.imgv_course_tehui_acti);
            this.nameText = (TextView) view.findViewById(R.id.tv_timu_tehui_acti);
            this.totalTimeText = (TextView) view.findViewById(R.id.tv_totalsj_tehui_acti);

            ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
            // Dividing by 3.0F keeps the fraction until the int cast. A 1000 px screen gives
            // 333.33, so the cover is 333 by 222.
            float width = screenWidth / 3.0F;
            lp.width = (int) width;
            lp.height = (int) (width * 2 / 3);
            coverImage.setLayoutParams(lp);
        }

    }

}
