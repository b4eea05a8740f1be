/*
 * Binds one course or case row per item: it sizes the cover to a third of the screen width, loads
 * the logo with Glide, and fills the title. It then fills counts and teacher fields by sell type,
 * and finally the price labels and the bought badge. BaseListAdapter inflates setRootLayout's
 * layout, builds a CourseCaseHolder through createHolder and calls initViews for each position.
 * Row views are reused, so each branch sets both the visibility and the content of the views it
 * touches.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.CourseListResponse2;
import com.example.zyh.sxymiaocai.utils.CountFormatter;

import java.util.List;

public class CaseListAdapter extends BaseListAdapter<CourseListResponse2.DataBean.PageBean, CourseCaseHolder> {

  private   Context context;
    /**
     * Full screen width in pixels, read once in the constructor; later changes to the display
     * width are not picked up by this adapter.
     */
    private float itemWidth;
    public CaseListAdapter(Context c,  List<CourseListResponse2.DataBean.PageBean> datas) {
        super(c, datas);
        context = c;
         itemWidth = c.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    protected CourseCaseHolder createHolder(View view) {
        return new CourseCaseHolder(view);
    }

    @Override
    public void initViews(int position, CourseListResponse2.DataBean.PageBean data, CourseCaseHolder holder) {
        ViewGroup.LayoutParams layoutParams = holder.coverImage.getLayoutParams();
        // The cover gets a 3:2 box from a third of the screen width; for example, a 1080 px screen
        // gives 360 x 240.
        layoutParams.width = (int) (itemWidth/3f);
        layoutParams.height = (int) ((itemWidth / 3f)*2/3f);
        holder.coverImage.setLayoutParams(layoutParams);
        // The logo path is trimmed and appended to IMAGE_URL; img_logo shows while loading and
        // load_failed replaces it if the load fails.
        Glide.with(context).load(ApiUrls.IMAGE_URL+data.getLogo().trim()).placeholder(R.drawable.img_logo)
                .error(R.drawable.load_failed).into(holder.coverImage);
        holder.titleText.setText(data.getName());
        // COURSE and LECTURECOURSE rows hide the time and the teacher and show the play count.
        // LECTURELIVE and LIVE rows show the start time with "开播", the viewer count and the
        // teacher name.
        if ("COURSE".equals(data.getSellType())|| "LECTURECOURSE".equals(data.getSellType())){
            holder.timeText.setVisibility(View.INVISIBLE);
            holder.signupText.setText(CountFormatter.wanji(data.getPagePlaycount()));
            holder.teacherNameText.setVisibility(View.GONE);
        }else if ("LECTURELIVE".equals(data.getSellType())||"LIVE".equals(data.getSellType())){
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(data.getLiveBeginTime()+"开播");
            holder.signupText.setText(CountFormatter.wanjiLive(data.getLookCount()));
            holder.teacherNameText.setVisibility(View.VISIBLE);
            holder.teacherNameText.setText(data.getEduTeacher().getTeacherName()+"");

        }
        double currentPrice = data.getCurrentPrice();
        double sourcePrice = data.getSourcePrice();
        // When isPay is 1 the price label reads "免费" in the org colour and the icon stays
        // invisible. The source price is shown only when it is higher than the current price.
        if (1 == data.getIsPay()){
            holder.iconImage.setImageResource(R.drawable.mianfeihome);
            holder.iconImage.setVisibility(View.INVISIBLE);
            holder.teacherText.setTextColor(context.getResources().getColor(R.color.org));
            holder.teacherText.setText("免费");
            if (sourcePrice > currentPrice){
                holder.priceText.setVisibility(View.VISIBLE);
                holder.priceText.setText("¥"+String.format("%.2f",sourcePrice));
            }else {
                holder.priceText.setVisibility(View.GONE);
            }
        }else {
            // A positive current price is shown with two decimals, so 99.5 becomes "¥99.50". The
            // source price is hidden when it is 0.0 or equal to the current price. A current price
            // of zero or less shows "VIP专属" in green instead.
            if (currentPrice > 0) {

                holder.teacherText.setTextColor(context.getResources().getColor(R.color.org));
                holder.teacherText.setText("¥" + String.format("%.2f",currentPrice));
                if (sourcePrice == 0.0 || sourcePrice == currentPrice) {
                    holder.priceText.setVisibility(View.GONE);
                } else {
                    holder.priceText.setVisibility(View.VISIBLE);
                    holder.priceText.setText("¥" + String.format("%.2f",sourcePrice));
                }


            } else {
                holder.teacherText.setTextColor(context.getResources().getColor(R.color.green));
                holder.teacherText.setText("VIP专属");
                holder.priceText.setVisibility(View.GONE);

            }
            // An alreadyBuy value of 2 shows the isbuy badge. Otherwise the viphome image is set
            // but kept INVISIBLE, so the badge keeps its layout space.
            if(2 == data.getAlreadyBuy()){
                holder.iconImage.setImageResource(R.drawable.isbuy);
                holder.iconImage.setVisibility(View.VISIBLE);
            }else {
                holder.iconImage.setImageResource(R.drawable.viphome);
                holder.iconImage.setVisibility(View.INVISIBLE);
            }
        }
    }



    @Override
    public int setRootLayout() {
        return R.layout.item_lv_anli_acti;
    }
}
