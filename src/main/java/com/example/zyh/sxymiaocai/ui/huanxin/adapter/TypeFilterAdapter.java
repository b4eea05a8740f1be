/*
 * Shows one row per parent category, each with a title and a flow of tags for its child types.
 * bindItem builds a fresh TagAdapter over the child list on every bind and installs a click
 * listener on the TagFlowLayout. A tap marks the tapped child as selected in the data and passes
 * it to the OnTypeSelectListener, if one is set. The tag's background is chosen from that selected
 * flag when the TagAdapter builds the tag's view.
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
public class TypeFilterAdapter extends BaseAdapter {
    private OnTypeSelectListener listener;
    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list, kept by reference.
     */
    private List<TypeFilterEntity.DataBean> items = new ArrayList<>();

    public TypeFilterAdapter(Context context, List<TypeFilterEntity.DataBean> items) {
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
            view = inflater.inflate(R.layout.item_lv_submit_qs_type, null);
            TypeNameHolder holder = new TypeNameHolder(view);
            view.setTag(holder);
        }
        TypeNameHolder holder = (TypeNameHolder) view.getTag();
        bindItem(getItem(position), holder);
        return view;
    }

    private void bindItem(TypeFilterEntity.DataBean question, TypeNameHolder holder) {
        holder.typeNameView.setText(question.getTypeName());
        final List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes = question.getChildTypes();
        // Rebuilt on every bind because a recycled row may now show a different parent with
        // another child list.
        TagAdapter adapter = new TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean>(childTypes) {
            @Override
            public View getView(FlowLayout parent, int position, TypeFilterEntity.DataBean.ChildTypesBean t) {
                TextView view = (TextView) inflater.inflate(R.layout.item_tv_qtype, null);
                view.setText(t.getTypeName());
                // Selected children get the highlighted shape and all others the plain one.
                if (t.isSelected()) {
                    view.setBackgroundResource(R.drawable.shape_tv_qtype_selected);
                } else {
                    view.setBackgroundResource(R.drawable.shape_tv_qtype);
                }
                return view;
            }
        };
        holder.tagLayout.setAdapter(adapter);
        holder.tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The flag is only ever set to true here, so earlier choices stay selected in the
                // data when another tag is tapped.
                childTypes.get(position).setSelected(true);
                childTypes.get(position).getId();
                if (listener != null) {
                    listener.onTypeSelect(childTypes.get(position));
                }
                return false;
            }
        });
    }

    public void setOnTypeSelectListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owning screen to learn which child type was tapped; by the time it is
     * called, the child's selected flag is already true.
     */
    public interface OnTypeSelectListener {
        void onTypeSelect(TypeFilterEntity.DataBean.ChildTypesBean child);
    }

    protected class TypeNameHolder {
        private TextView typeNameView;
        private TagFlowLayout tagLayout;

        public TypeNameHolder(View rootView) {
            this.typeNameView = (TextView) rootView.findViewById(R.id.typename_parent);
            this.tagLayout = (TagFlowLayout) rootView.findViewById(R.id.tagflow_layout);
        }
    }

}
