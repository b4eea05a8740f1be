/*
 * Lists income report entries as key and value text pairs in a plain BaseAdapter. getView reuses
 * convertView and keeps an IncomeViewHolder in the view's tag, so both TextViews are looked up
 * only once per inflated row. setDatas swaps in a new list and notifies the list to redraw.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.ReportResponse;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailAdapter extends BaseAdapter {
    /**
     * The constructor's list replaces this one; a null list makes getCount return 0.
     */
    private List<ReportResponse.ReportData.ReportEntry> items = new ArrayList<>();
    private Context context;
  private   LayoutInflater inflater;
    public IncomeDetailAdapter(Context context, List<ReportResponse.ReportData.ReportEntry> list) {
        this.context = context;
         inflater = LayoutInflater.from(context);
        items = list;
    }
    /**
     * Stores the given list reference itself and triggers a rebind of visible rows.
     */
    public void setDatas(List<ReportResponse.ReportData.ReportEntry> list){
        items =list ;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ReportResponse.ReportData.ReportEntry getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        IncomeViewHolder holder = null;

            if (null == convertView) {
                // With a null parent, the inflated root's XML layout params are not applied.
                convertView = inflater.inflate(R.layout.item_income_details, null);
                holder = new IncomeViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (IncomeViewHolder) convertView.getTag();
            }

            // 绑定数据
            bindItem(getItem(position), holder);


        return convertView;
    }

    /**
     * 绑定数据项
     * @param holder
     */
    private void bindItem(final ReportResponse.ReportData.ReportEntry entry, IncomeViewHolder holder) {
        // Concatenating with "" turns any key or value type into text, and a null becomes "null".
        holder.keyText.setText(entry.getKey()+"");
        holder.valueText.setText(entry.getValue()+"");
    }

    protected class IncomeViewHolder {

        private TextView keyText;
        private TextView valueText;

        public IncomeViewHolder(View view) {
            keyText = (TextView) view.findViewById(R.id.tv_key);
            valueText = (TextView) view.findViewById(R.id.tv_value);

        }



    }
}
