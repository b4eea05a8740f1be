/*
 * Generic ListView adapter. getView inflates the row layout from setRootLayout only when the
 * ListView offers no recycled view. It builds a holder through createHolder and stores it as the
 * view's tag. On later calls it reads that tag back and passes position, item and holder to
 * initViews. The subclass chooses the holder type H, and the holder it creates must really be an
 * H.
 */
package com.example.zyh.sxylibrary.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 用途：ListView 的通用适配器，子类给出条目布局、ViewHolder 和绑定方法
 *
 * @param <T> 条目数据的类型
 * @param <H> ViewHolder 的类型
 */
public abstract class BaseListAdapter<T, H extends BaseListAdapter.ViewHolder> extends BaseAdapter {
    protected Context context;
    protected List<T> datas;

    public BaseListAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas;
    }

    /**
     * Replaces the list reference without copying it. notifyDataSetChanged then makes the ListView
     * ask getCount again and rebind the visible rows.
     */
    public void setData(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows. getItem and getView index the list without a null check,
        // so they rely on this count.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        H holder;
        if (convertView == null) {
            // With attachToRoot false, parent only supplies layout params and the ListView
            // attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(setRootLayout(), parent, false);
            holder = createHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Every row inflated in the branch above gets its holder as its tag, so a recycled row
            // already carries one.
            holder = (H) convertView.getTag();
        }
        initViews(position, datas.get(position), holder);
        return convertView;
    }

    /**
     * 条目的布局
     */
    public abstract int setRootLayout();

    /**
     * 为条目的根视图创建 ViewHolder，默认交给 createViewHolder
     */
    @SuppressWarnings("unchecked")
    protected H createHolder(View root) {
        // By default this is a plain ViewHolder. If a subclass uses a narrower H without
        // overriding createViewHolder or createHolder, the mismatch shows up as a
        // ClassCastException once initViews receives the holder.
        return (H) createViewHolder(root);
    }

    protected BaseViewHolder createViewHolder(View root) {
        return new ViewHolder(root);
    }

    /**
     * 把第 position 条数据绑定到 holder
     */
    public abstract void initViews(int position, T item, H holder);

    /**
     * Keeps the row's root view; subclasses add the child views they look up.
     */
    public static class BaseViewHolder {
        public View rootView;

        public BaseViewHolder(View rootView) {
            this.rootView = rootView;
        }
    }

    public static class ViewHolder extends BaseViewHolder {
        public ViewHolder(View rootView) {
            super(rootView);
        }
    }

    public static class BaseHolder extends ViewHolder {
        public BaseHolder(View rootView) {
            super(rootView);
        }
    }
}
