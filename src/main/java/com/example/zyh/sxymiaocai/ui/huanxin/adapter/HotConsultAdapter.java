/*
 * Fills a grid or list of popular question types, each cell an icon and a name. getView inflates a
 * cell once and caches a HotTypeViewHolder, whose constructor sizes the icon from the usable
 * width; bindItem then loads the icon and sets the name. An entry named "更多" is handled apart: its
 * icon field holds a numeric resource id rather than a URL.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultInfoResponse.ConsultInfoData.QuestionType;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 咨询首页：热门咨询的适配器
 */
public class HotConsultAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<QuestionType> items = new ArrayList<>();
    private final int itemSize;

    public HotConsultAdapter(Context context, List<QuestionType> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        // Screen width less 20dp as converted by DensityUtils; the holder derives the icon size
        // from it.
        itemSize = context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dip2px(context, 20);
    }

    public void setDatas(List<QuestionType> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public QuestionType getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_consult_hot, null);
            convertView.setTag(new HotTypeViewHolder(convertView));
        }
        bindItem(getItem(position),(HotTypeViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindItem(QuestionType type, HotTypeViewHolder holder) {
        String typeName = type.getTypeName();
        // For this entry getIconUrl must parse as an integer, otherwise Integer.parseInt throws
        // NumberFormatException; this path sets no placeholder or error image.
        if("更多".equals(typeName)){
            Glide.with(context).load(Integer.parseInt(type.getIconUrl())).asBitmap().into(holder.iconView);
        }else{
            Glide.with(context).load(type.getIconUrl()).asBitmap().placeholder(R.drawable.imgerr).error(R.drawable.imgerr).into(holder.iconView);
        }
        holder.nameView.setText(typeName);
    }

    protected class HotTypeViewHolder {

        private ImageView iconView;
        private TextView nameView;

        public HotTypeViewHolder(View view) {
            iconView = (ImageView) view.findViewById(R.id.imgv_hot);
            nameView = (TextView) view.findViewById(R.id.type);
            // Icons are square at a sixth of itemSize, e.g. 1020 pixels gives 170; the cast below
            // needs the icon's parent to be a LinearLayout.
            int width = itemSize / 6 ;
            LinearLayout.LayoutParams layoutParams =
                    (LinearLayout.LayoutParams) iconView.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            iconView.setLayoutParams(layoutParams);
        }
    }
}
