/*
 * Feeds a list widget with bill rows, each showing an item's title, its coin amount in the org
 * color and a date string. getView inflates the row layout only when no recycled view is passed.
 * It stores a BillHolder in the view's tag so later binds reuse the looked-up TextViews, and
 * bindItem copies the item's fields into them.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.ExchangeListResult;

import java.util.ArrayList;
import java.util.List;

public class BillAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ExchangeListResult.BillItem> items = new ArrayList<>();

    public BillAdapter(Context context,List<ExchangeListResult.BillItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }


    /**
     * Replaces the list reference without copying it. notifyDataSetChanged makes the widget ask
     * getCount and getView again.
     */
    public void setDatas(List<ExchangeListResult.BillItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public ExchangeListResult.BillItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_bill, null);
            convertView.setTag(new BillHolder(convertView));
        }
        // A recycled row gets the tag it got when first inflated, so the cast always finds a
        // BillHolder.
        bindItem(getItem(position),(BillHolder) convertView.getTag());
        return convertView;
    }

    private void bindItem(ExchangeListResult.BillItem item, BillHolder holder) {
        // The color is set on every bind because a recycled row can come from any earlier item.
        holder.moneyView.setTextColor(context.getResources().getColor(R.color.org));
        holder.describeView.setText(item.getTitile());
        holder.moneyView.setText(item.getCoins());
        holder.dateView.setText(item.getDateStr());

    }

    protected class BillHolder {
        private TextView describeView;
        private TextView dateView;
        private TextView moneyView;

        /**
         * Runs once per inflated row, so each id lookup happens once rather than on every bind.
         */
        public BillHolder(View parent) {
            describeView = (TextView) parent.findViewById(R.id.describe);
            dateView =  (TextView) parent.findViewById(R.id.date);
            moneyView =  (TextView) parent.findViewById(R.id.money_change);
        }
    }



}
