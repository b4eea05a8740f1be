/*
 * Shows invoices with a checkbox each in a ListView, plus title, creation time and total price.
 * The checkbox mirrors the item's checked flag on every bind. Rows are reused through an
 * InvoiceSelectViewHolder kept in the view's tag. setDatas swaps the backing list and refreshes
 * the view.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.InvoiceResponse;

import java.util.ArrayList;
import java.util.List;

public class InvoiceSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InvoiceResponse.InvoiceData.InvoiceItem> invoices = new ArrayList<InvoiceResponse.InvoiceData.InvoiceItem>();
    private Context context;

    public InvoiceSelectAdapter(Context context, List<InvoiceResponse.InvoiceData.InvoiceItem> invoices) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.invoices = invoices;
    }

    public void setDatas(List<InvoiceResponse.InvoiceData.InvoiceItem> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return invoices == null ? 0 : invoices.size();
    }

    @Override
    public InvoiceResponse.InvoiceData.InvoiceItem getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the same row layout as InvoiceAdapter but leaves the checkbox visible.
            convertView = inflater.inflate(R.layout.item_lv_fapiao, null);
            convertView.setTag(new InvoiceSelectViewHolder(convertView));
        }
        bindView(getItem(position), (InvoiceSelectViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindView(InvoiceResponse.InvoiceData.InvoiceItem item, InvoiceSelectViewHolder holder) {

        // The checked state comes from the item on each bind, so a recycled row shows the flag of
        // its current item, not of the one it showed before.
        holder.checkBox.setChecked(item.isChecked());
        // Empty-string concatenation turns each value into text; a null value shows as "null".
        holder.priceText.setText(""+item.getSumPrice());
        holder.titleText.setText(""+item.getInvoiceTitle());
        holder.timeText.setText(""+item.getCreateTime());
    }

    protected class InvoiceSelectViewHolder{

        private CheckBox checkBox;
        private TextView titleText;
        private TextView timeText;
        private TextView priceText;

        public InvoiceSelectViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item);
            titleText = (TextView) itemView.findViewById(R.id.tv_fp_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            priceText = (TextView) itemView.findViewById(R.id.price);
        }
    }
}
