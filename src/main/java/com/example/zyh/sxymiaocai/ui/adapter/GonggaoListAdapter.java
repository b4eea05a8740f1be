/*
 * Binds announcement rows for a CommonAdapter-based list, supplying the row layout, the holder and
 * the per-row binding. Each row shows the title, the description as plain text and the update time
 * split into a formatted date and a time.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.CommonAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.GonggaoListEntity;

import java.util.List;

/**
 * 具体Adapter
 */
public class GonggaoListAdapter extends CommonAdapter<GonggaoListEntity.DataBean.PageBean, GonggaoListHolder> {

    public GonggaoListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected GonggaoListHolder createHolder(View view) {
        return new GonggaoListHolder(view);
    }

    @Override
    public void initViews(int position, GonggaoListEntity.DataBean.PageBean rootEntity, GonggaoListHolder holder) {
        holder.titleText.setText(rootEntity.getTitle());
        String content = "" + rootEntity.getDescription().trim();
        // Html.fromHtml parses any markup in the description, and toString keeps only its text,
        // dropping the formatting.
        holder.descriptionText.setText(Html.fromHtml(content).toString());
        // 第一个"-"换成"年"，其余的换成"月"
        String updateTime = rootEntity.getUpdateTime();
        // updateTime is expected to begin with "yyyy-MM-dd HH:mm"; the first 10 characters become
        // "yyyy年MM月dd日". Strings shorter than 16 characters make these substring calls throw
        // StringIndexOutOfBoundsException.
        String yearAndMonth = updateTime.substring(0, 10);
        yearAndMonth = yearAndMonth.replaceFirst("-", "年");
        yearAndMonth = yearAndMonth.replace("-", "月") + "日";

        holder.dateText.setText(yearAndMonth);
        // Characters 11 to 15 are the "HH:mm" part, shown with 分 appended.
        String hourAndMinute = updateTime.substring(11, 16)+"分";
        holder.timeText.setText(hourAndMinute);
    }

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_gonggao_list_acti;
    }
}
