/*
 * Lists downloaded lessons by title and highlights one chosen row. The constructor copies the task
 * list, and getView turns each task's stored video file name into a readable title.
 * resetTextColors moves the highlight by storing the index and asking the list to redraw.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.download.DownLoadTask;
import com.example.zyh.sxymiaocai.utils.Base64Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 名称：DownloadCatalogAdapter
 * 说明：下载课程目录适配器
 */
public class DownloadCatalogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<DownLoadTask> tasks = new ArrayList<>();
    private List<TextView> titleViews = new ArrayList<TextView>();// 存储所有标题视图
    /**
     * Starts at 0, so the first row is highlighted until resetTextColors is called.
     */
    private int selectedPosition;// 选中位置


    public DownloadCatalogAdapter(List<DownLoadTask> tasks, Context context) {

        // Copies into the adapter's own list, so later adds or removes on the caller's list do not
        // change the rows.
        this.tasks.addAll(tasks);
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 选中目录
     *
     * @param position 目录索引
     */
    public void resetTextColors(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.tasks.size();
    }

    @Override
    public DownLoadTask getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_course_mulu_dianbo, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The name must contain a '.', or lastIndexOf returns -1 and substring throws. For
        // example, a-b.mp4 becomes a-b, then a/b after the dash swap.
        String videoName = getItem(position).getVideoName();

        //去掉扩展名
        videoName = videoName.substring(0,videoName.lastIndexOf("."));
        //将-替换为/
        videoName = videoName.replaceAll("-", "/");

        // After '-' becomes '/', Base64Utils.decode turns the text into bytes, which become the
        // title using the platform default charset.
        holder.titleView.setText(new String(Base64Utils.decode(videoName)));

        // Both branches set a colour, so a recycled row never keeps an old highlight.
        if (position == selectedPosition) {
            holder.titleView.setTextColor(Color.rgb(255, 130, 86));
        } else {
            holder.titleView.setTextColor(Color.rgb(78, 78, 78));
        }
        titleViews.add(holder.titleView);

        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;

        public ViewHolder(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_jie_course_dianbo);
        }
    }
}
