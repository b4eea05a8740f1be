/*
 * Lists watch-history courses and, in edit mode, lets the user tick rows and delete them on the
 * server. Selection lives in two places kept in step: each item's selected flag and
 * checkedPositions, keyed by row index. setIsShow enters or leaves edit mode, while selectAll and
 * the row checkbox clicks change both stores. setDatas rebuilds the map from the flags. removeData
 * sends the ticked course IDs and, on success, resets the edit controls held as static views on
 * GuankanjlActivity.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.GuankanjlActivity;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.GuankanjlEntity;
import com.example.zyh.sxymiaocai.utils.WatchTimeFormatter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 名称：WatchRecordAdapter
 * 说明：观看记录适配器
 */
public class WatchRecordAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<GuankanjlEntity.DataBean.PageBean> items;
    /**
     * Screen width in pixels, read once; the holder uses it to size every cover.
     */
    private float screenWidth;
    private PreferenceUtil prefs;
    private boolean isEditMode = false;// 是否处于编辑模式
    private Map<Integer, Boolean> checkedPositions = new HashMap<>();// 被选中项索引集合
    /**
     * Last value passed to selectAll, set even when there are no items.
     */
    private boolean allSelected = false;// 是否已经全选

    public WatchRecordAdapter(Context context, List<GuankanjlEntity.DataBean.PageBean> items) {
        this.items = items;
        this.prefs = new PreferenceUtil(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 设置是否显示CheckBox
     *
     * @param isShow 是否显示
     */
    public void setIsShow(boolean isShow) {
        this.isEditMode = isShow;// 显示或隐藏CheckBox
        if (!isShow) {// 清空选中条目
            // Leaving edit mode clears every flag and the map through selectAll, which also
            // refreshes the list.
            selectAll(false);
        }
        notifyDataSetChanged();
    }

    public void setDatas(List<GuankanjlEntity.DataBean.PageBean> items) {
        this.items = items;
        checkedPositions.clear();
        // The map is rebuilt from each item's selected flag: if items 0 and 2 are selected, it
        // holds keys 0 and 2. A null list leaves it empty.
        for (int i = 0; items != null && i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                checkedPositions.put(i, true);
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * 全选或取消全选
     *
     * @param selected 是否全选
     */
    public void selectAll(boolean selected) {
        allSelected = selected;
        if (items == null) {
            return;
        }

        // Every item's flag follows the choice. For select-all the map then gets one key per
        // index, from 0 to size minus 1.
        for (int i = 0; i < items.size(); i++) {
            GuankanjlEntity.DataBean.PageBean item = items.get(i);
            item.setSelected(allSelected);
        }

        if (allSelected) {
            // 全选集合
            for (int i = 0; i < items.size(); i++) {
                checkedPositions.put(i, true);
            }
        } else {
            // 清空集合
            checkedPositions.clear();
        }

        notifyDataSetChanged();
    }

    /**
     * 移除选中条目数据
     */
    public void removeData() {
        // If nothing is ticked, the user is asked to choose courses and no request is sent.
        if (checkedPositions.size() == 0) {
            Toast.makeText(context, "请选择要删除的课程!", Toast.LENGTH_SHORT).show();
            return;
        }

        StringBuffer sb = new StringBuffer();
        if (items != null) {
            // Keys come from a HashMap, so course IDs are joined in no fixed order. Rows holding
            // IDs 7 and 12 give "7,12," or "12,7,", and substring then drops the last comma.
            Set<Integer> posSet = checkedPositions.keySet();
            Iterator<Integer> iterator = posSet.iterator();
            while (iterator.hasNext()) {
                sb.append(items.get(iterator.next()).getCourseId() + ",");
            }
            String removeCourseId = sb.substring(0, sb.length() - 1);

            // 删除课程
            RequestParams2 params = new RequestParams2();
            params.addParam("course_id", removeCourseId);
            // The user ID is read from the stored uid preference.
            params.addParam("user_id", prefs.getData("uid"));
            new HttpRequest(true, ApiUrls.DELETE_WATCH_RECORD,params,new ResponseCallback<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    // A result other than the string true counts as failure and only shows a
                    // toast.
                    if ("true".equals(response.getResult())) {
                        // On success the list refresh starts, the edit button and bar are reset,
                        // and edit mode is left, which clears every selection.
                        GuankanjlActivity.swipeLayout.setRefreshing(true);// 刷新列表
                        GuankanjlActivity.editButton.setText("编辑");
                        GuankanjlActivity.editBar.setVisibility(View.GONE);
                        setIsShow(false);
                        checkedPositions.clear();
                        // The empty-state views replace the list when the adapter's current list
                        // has no items.
                        if (items.size() == 0) {
                            GuankanjlActivity.listView.setVisibility(View.GONE);
                            GuankanjlActivity.emptyView.setText(R.string.wuguankanjl);
                            GuankanjlActivity.emptyView.setVisibility(View.VISIBLE);
                            GuankanjlActivity.editButton.setVisibility(View.GONE);// 隐藏编辑按钮
                        }
                        Toast.makeText(context, "删除观看记录成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "删除观看记录失败!", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    Toast.makeText(context, R.string.netErr, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFinish() {

                }
            }).doNet();
        }

        // Redraws as soon as the request has been issued; the success path redraws again through
        // setIsShow.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public GuankanjlEntity.DataBean.PageBean getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_guankanjl, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Outside edit mode every bind empties checkedPositions, so no index stays recorded while
        // the boxes are hidden.
        if (isEditMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            checkedPositions.clear();
        }

        final GuankanjlEntity.DataBean.PageBean item = getItem(position);

        final boolean selected = item.isSelected();

        // The box shows the item's flag. The handler below is a click listener, so this
        // programmatic set never triggers it.
        holder.checkBox.setChecked(selected);

        // The click handler reads the position back from this tag, so a recycled view always acts
        // on the row it currently shows.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int pos = (Integer) cb.getTag();
                boolean select = cb.isChecked();

                GuankanjlEntity.DataBean.PageBean pairs = items.get(pos);

                if (select) {
                    checkedPositions.put(pos, true);
                } else {
                    checkedPositions.remove(pos);
                }

                pairs.setSelected(select);
                cb.setChecked(select);

                // 判断全选按钮显示状态
                if (checkedPositions.size() == items.size()) {
                    GuankanjlActivity.selectAllButton.setText("取消全选");
                } else {
                    GuankanjlActivity.selectAllButton.setText("全选");
                }
            }
        });

        holder.titleView.setText(item.getEduCourse().getName());
        holder.durationView.setText(WatchTimeFormatter.format(item.getPlayTime()));

        // An isPay of 1 selects the mianfeihome badge; any other value selects viphome.
        if (item.getEduCourse().getIsPay() == 1) {
            holder.badgeView.setImageResource(R.drawable.mianfeihome);
        } else {
            holder.badgeView.setImageResource(R.drawable.viphome);
        }

        // The cover URL is IMAGE_HOST plus the course logo path, with img_logo while loading and
        // load_failed on error.
        Glide.with(context).load(ApiUrls.IMAGE_HOST + item.getEduCourse().getLogo()).placeholder(R.drawable.img_logo).error(R.drawable.load_failed).into(holder.coverView);

        return convertView;
    }

    class ViewHolder {
        CheckBox checkBox;
        ImageView coverView;
        ImageView badgeView;
        TextView titleView;
        TextView durationView;

        /**
         * Inner, non-static holder, so it can read the adapter's screenWidth.
         */
        public ViewHolder(View convertView) {
            checkBox = (CheckBox) convertView.findViewById(R.id.cb_check_gkjl_acti);
            coverView = (ImageView) convertView.findViewById(R.id.imgv_course_gkjl_acti);
            badgeView = (ImageView) convertView.findViewById(R.id.imgv_tubiao_gkjl_acti);
            titleView = (TextView) convertView.findViewById(R.id.tv_timu_gkjl_acti);
            durationView = (TextView) convertView.findViewById(R.id.tv_totalsj_gkjl_acti);

            ViewGroup.LayoutParams lp = coverView.getLayoutParams();
            // The cover is one third of the screen wide with a 3:2 shape; on a 1080-pixel screen
            // that is 360 by 240.
            float width = screenWidth / 3f;
            lp.width = (int) width;
            lp.height = (int) (width * 2f / 3f);
            coverView.setLayoutParams(lp);
        }
    }
}
