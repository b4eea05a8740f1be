/*
 * Has the same row shape as TypeFilterAdapter, a parent title above a TagFlowLayout of child
 * types, but works as a multi-choice filter with no callback. Each tap flips the selected flag of
 * that child in the data and calls notifyDataChanged so that the TagAdapter rebuilds its tag
 * views, which then read the new flag. Selection is shown through View.setSelected on the tag's
 * TextView, so the look depends on the resources of item_flowlayout. Callers read the choices back
 * from the DataBean objects they passed in.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选栏目Adapter
 */
public class TypeFilterAdapter2 extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<TypeFilterEntity.DataBean> items = new ArrayList<>();

    public TypeFilterAdapter2(Context context, List<TypeFilterEntity.DataBean> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setDatas(List<TypeFilterEntity.DataBean> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public TypeFilterEntity.DataBean getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_lv_teacher_filter, null);
            TypeFilterHolder holder = new TypeFilterHolder(view);
            view.setTag(holder);
        }
        TypeFilterHolder holder = (TypeFilterHolder) view.getTag();
        bindItem(getItem(position), holder);
        return view;
    }

    private void bindItem(final TypeFilterEntity.DataBean typeFilter, TypeFilterHolder holder) {
        holder.titleView.setText(typeFilter.getTypeName());
        // Declared final so that the click listener below can ask this same adapter to refresh
        // after a toggle.
        final TagAdapter adapter = new TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean>(typeFilter.getChildTypes()) {
            @Override
            public View getView(FlowLayout parent, int position, TypeFilterEntity.DataBean.ChildTypesBean t) {
                View view = LayoutInflater.from(context).inflate(R.layout.item_flowlayout, null);
                TextView tagView = (TextView) view.findViewById(R.id.tv_flowlayout);
                tagView.setText(t.getTypeName());
                if (t.isSelected())
                    tagView.setSelected(true);
                else tagView.setSelected(false);
                return view;
            }
        };
        holder.tagLayout.setAdapter(adapter);
        holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Reads the child list through the captured parent on each tap, so the toggle acts
                // on the parent this row was last bound to.
                TypeFilterEntity.DataBean.ChildTypesBean childType = typeFilter.getChildTypes().get(position);
                // Tapping a selected tag unselects it and tapping an unselected one selects it;
                // the other tags in the row keep their state.
                if (childType.isSelected()) childType.setSelected(false);
                else childType.setSelected(true);
                adapter.notifyDataChanged();
                return false;
            }
        });
    }

    /**
     * Caches the title and tag layout of a row for reuse when the view is recycled.
     */
    protected class TypeFilterHolder {
        private TextView titleView;
        private TagFlowLayout tagLayout;

        public TypeFilterHolder(View rootView) {
            this.titleView = (TextView) rootView.findViewById(R.id.filter_title);
            this.tagLayout = (TagFlowLayout) rootView.findViewById(R.id.flow_layout_tag);
        }
    }

}
