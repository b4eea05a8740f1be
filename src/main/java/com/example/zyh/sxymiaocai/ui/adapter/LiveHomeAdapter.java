/*
 * Binds live-course items to a grid through BaseListAdapter. createHolder wraps each
 * item_gv_zhibo_home row in a LiveHomeHolder, and initViews fills it. The constructor reads the
 * screen width in pixels once. initViews uses that width to make each cell half of what is left
 * after 30 dp and to give the cover a 3:2 shape. It then loads the cover through Glide from
 * ApiUrls.IMAGE_URL plus the logo path, and sets the title, start time and status icon.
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
import com.example.zyh.sxymiaocai.ui.entity.HomeData.LiveData.LiveItem;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.List;

public class LiveHomeAdapter extends BaseListAdapter<LiveItem,
        LiveHomeHolder> {

    private Context context;
    private float screenWidth;  // 屏幕宽度

    public LiveHomeAdapter(Context context, List<LiveItem> datas) {
        super(context, datas);

        this.context = context;

        // 获取屏幕宽度
        DisplayMetrics metric = context.getResources().getDisplayMetrics();
        screenWidth = metric.widthPixels;
    }

    @Override
    protected LiveHomeHolder createHolder(View rootView) {
        return new LiveHomeHolder(rootView);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_gv_zhibo_home;
    }

    @Override
    public void initViews(int position, LiveItem item, LiveHomeHolder holder) {

        // 基于屏幕宽度确定 coverImage的宽度和高度
        ViewGroup.LayoutParams coverlp = holder.coverImage.getLayoutParams();
        //课程信息Layout的LayoutParams
        ViewGroup.LayoutParams llp = holder.itemLayout.getLayoutParams();
        //设置课程信息Layout的宽度为屏幕宽度减去30dp后的一半
        llp.width = (int) ((screenWidth - DensityUtils.dip2px(context,30)) / (2L));
        holder.itemLayout.setLayoutParams(llp);
        coverlp.width = llp.width;
        // The height is two thirds of the cell width. For example, if 30 dp is 90 px on a screen
        // 1080 px wide, the width is (1080 - 90) / 2 = 495 and the height is 330.
        coverlp.height = (int) (llp.width*2f/3f);
        holder.coverImage.setLayoutParams(coverlp);

        // 封面图片
        Glide.with(context).load(ApiUrls.IMAGE_URL + item.getLogo()).
                placeholder(R.drawable.img_logo).error(R.drawable.load_failed).
                into(holder.coverImage);

        // 标题
        holder.titleText.setText(item.getName().trim());

        // 时间
        holder.timeText.setText(item.getLiveBeginTime()+" 开播");

        // 标签图标：免费、已购买、VIP
        if (1 == item.getIsPay()) {
            // An isPay of 1 takes priority, so a free item shows the free icon even when
            // alreadyBuy is 2. A paid item with any other alreadyBuy value gets the VIP icon.
            holder.statusIcon.setImageResource(R.drawable.mianfeihome);
        }else if (item.getAlreadyBuy() == 2) {
            holder.statusIcon.setImageResource(R.drawable.isbuy);
        }else {
            holder.statusIcon.setImageResource(R.drawable.viphome);
        }
    }
}
