/*
 * Binds recommended courses to a grid. createHolder wraps each item_gv_tuijian row in a
 * PicCourseHolder. initViews sizes the cell from the screen width read in the constructor, loads
 * the cover with Glide, and fills the name, view count, price and tag icon. Three fields drive the
 * pricing: isPay picks free versus paid, currentPrice splits paid courses into priced and
 * VIP-only, and alreadyBuy decides whether a priced course shows its icon.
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
import com.example.zyh.sxymiaocai.ui.entity.HomeData.RecommendGroup.RecommendCourse;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.List;

public class RecommendCourseAdapter extends BaseListAdapter<RecommendCourse,
        PicCourseHolder> {

    private Context context;
    private float screenWidth;  // 屏幕宽度

    public RecommendCourseAdapter(Context context, List<RecommendCourse> datas) {
        super(context, datas);

        this.context = context;
        // 获取屏幕宽度
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
    }
    @Override
    protected PicCourseHolder createHolder(View rootView) {
        return new PicCourseHolder(rootView);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_gv_tuijian;
    }

    @Override
    public void initViews(int position, RecommendCourse item, PicCourseHolder holder) {

        // 基于屏幕宽度确定 coverImage的宽度和高度
        ViewGroup.LayoutParams coverlp = holder.coverImage.getLayoutParams();
        //课程信息Layout的LayoutParams
        ViewGroup.LayoutParams llp = holder.itemLayout.getLayoutParams();
        //设置课程信息Layout的宽度为屏幕宽度减去30dp后的一半
        llp.width = (int) ((screenWidth - DensityUtils.dip2px(context,30)) / (2L));
        holder.itemLayout.setLayoutParams(llp);
        coverlp.width = llp.width;
        coverlp.height = (int) (llp.width*2f/3f);
        // The sizing matches the live grid: half the screen width after 30 dp, with the cover two
        // thirds as tall as it is wide.
        holder.coverImage.setLayoutParams(coverlp);

        // 封面图片
        Glide.with(context).load(ApiUrls.IMAGE_URL + item.getLogo()).
                placeholder(R.drawable.img_logo).error(R.drawable.load_failed).
                into(holder.coverImage);

        // 标题
        holder.courseName.setText(item.getName());
        // 点击量
        holder.playCount.setText("观看人数："+item.getPagePlaycount());

        //课程价格
        double currentPrice=item.getCurrentPrice();
        double sourcePrice=item.getSourcePrice();
        // Any isPay other than 1 counts as paid. Every branch below sets the visibility of both
        // the icon and the source price, so neither view can keep a value from an earlier path.
        if(1!=item.getIsPay()){
            //该课程是收费的，价格信息根据currentprice和sourceprice设置；标签图标根据alreadybuy设置
            if(currentPrice>0.00){
                //设置标签图标
                if(item.getAlreadyBuy()==2){
                    //已购买
                    holder.iconImage.setImageResource(R.drawable.isbuy);
                    // Only a course with alreadyBuy 2 leaves the icon visible; for other courses
                    // the image is changed but the view is GONE.
                    holder.iconImage.setVisibility(View.VISIBLE);
                }else{
                    //未购买
                    holder.iconImage.setImageResource(R.drawable.viphome);
                    holder.iconImage.setVisibility(View.GONE);
                }
                //设置价格信息
                holder.price.setTextColor(context.getResources().getColor(R.color.org));
                // The price is formatted with two decimals, so 19.9 becomes ¥19.90. String.format
                // uses the default locale, so the decimal mark follows the device.
                holder.price.setText("¥"+String.format("%.2f",currentPrice));
                // The crossed-out source price is hidden when it is zero or exactly equal to the
                // current price. For example, current 19.9 with source 29.9 shows both prices.
                if(sourcePrice==0.00 || sourcePrice==currentPrice){
                    holder.sourcePrice.setVisibility(View.GONE);
                }else{
                    holder.sourcePrice.setVisibility(View.VISIBLE);
                    holder.sourcePrice.setText("¥"+String.format("%.2f",sourcePrice));
                }
            }else{
                //收费课程为VIP专属
                holder.price.setTextColor(context.getResources().getColor(R.color.green));
                // A paid course whose current price is zero or less is labelled VIP-only, with
                // both the icon and the source price hidden.
                holder.price.setText("VIP专属");
                holder.iconImage.setVisibility(View.GONE);
                holder.sourcePrice.setVisibility(View.GONE);
            }
        }else{
            //该课程是免费的，设置免费标签图标和价格信息，原价高于现价时显示原价
            holder.iconImage.setImageResource(R.drawable.mianfeihome);
            holder.iconImage.setVisibility(View.GONE);
            holder.price.setTextColor(context.getResources().getColor(R.color.org));
            holder.price.setText("免费");

            // A free course shows its source price only when it is strictly above the current
            // price. For example, source 99 and current 0 shows ¥99.00; an equal or lower source
            // price hides it.
            if(sourcePrice>currentPrice){
                holder.sourcePrice.setVisibility(View.VISIBLE);
                holder.sourcePrice.setText("¥"+String.format("%.2f",sourcePrice));
            }else{
                holder.sourcePrice.setVisibility(View.GONE);
            }
        }
    }
}
