/*
 * Lists complaint categories as rows of a title and a check box, filled from ComplaintItem
 * objects. getView reuses a recycled row and its ComplaintHolder tag when one is given. Otherwise
 * it inflates item_lv_question_type against the parent without attaching it. It then copies the
 * item's checked flag and title into the row.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ComplaintResponse;

import java.util.List;

/**
 * 投诉问题Adapter
 */
public class ComplaintListAdapter extends BaseAdapter {
    private List<ComplaintResponse.ComplaintData.ComplaintItem> items;
    private LayoutInflater inflater;

    public ComplaintListAdapter(List<ComplaintResponse.ComplaintData.ComplaintItem> items, Context context) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and redraws; a null list is allowed and shows no rows.
     */
    public void setDatas(List<ComplaintResponse.ComplaintData.ComplaintItem> list) {
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ComplaintResponse.ComplaintData.ComplaintItem getItem(int i) {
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
            view = inflater.inflate(R.layout.item_lv_question_type, parent, false);
            ComplaintHolder holder = new ComplaintHolder(view);
            view.setTag(holder);
        }
        ComplaintHolder holder = (ComplaintHolder) view.getTag();
        // The check box only mirrors the item's isChecked flag and nothing here writes back to the
        // item. A change of choice has to update the items and trigger a redraw from outside.
        holder.checkBox.setChecked(getItem(position).isChecked());
        holder.titleView.setText(getItem(position).getTitle());
        return view;
    }

    class ComplaintHolder {
        TextView titleView;
        CheckBox checkBox;

        public ComplaintHolder(View rootView) {
            this.titleView = (TextView) rootView.findViewById(R.id.typename_item);
            this.checkBox = (CheckBox) rootView.findViewById(R.id.radio_button_item);
        }
    }

}
