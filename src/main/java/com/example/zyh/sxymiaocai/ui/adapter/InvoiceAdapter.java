/*
 * Shows invoices in a ListView as title, creation time and total price. Rows are reused through an
 * InvoiceViewHolder kept in each view's tag. The row layout is the one InvoiceSelectAdapter uses,
 * but here the checkbox is hidden. setDatas swaps the backing list and refreshes the view.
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
import com.example.zyh.sxymiaocai.ui.entity.InvoiceListResponse;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<InvoiceListResponse.InvoiceItem> invoices = new ArrayList<InvoiceListResponse.InvoiceItem>();
    private Context context;

    public InvoiceAdapter(Context context, List<InvoiceListResponse.InvoiceItem> invoices) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.invoices = invoices;
    }

    public void setDatas(List<InvoiceListResponse.InvoiceItem> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return invoices == null ? 0 : invoices.size();
    }

    @Override
    public InvoiceListResponse.InvoiceItem getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the holder stored in the tag saves
        // repeated findViewById calls.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_fapiao, null);
            convertView.setTag(new InvoiceViewHolder(convertView));
        }
        bindView(getItem(position), (InvoiceViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindView(InvoiceListResponse.InvoiceItem invoice, InvoiceViewHolder holder) {
        // Empty-string concatenation turns each value into text for setText; a null value shows as
        // "null".
        holder.titleText.setText(""+invoice.getInvoiceTitle());
        holder.timeText.setText(""+invoice.getCreateTime());
        holder.priceText.setText(""+invoice.getSumPrice());
    }

    protected class InvoiceViewHolder{

        private CheckBox checkBox;
        private TextView titleText;
        private TextView timeText;
        private TextView priceText;

        public InvoiceViewHolder(View itemView) {
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_item);
            titleText = (TextView) itemView.findViewById(R.id.tv_fp_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            priceText = (TextView) itemView.findViewById(R.id.price);
            // Hidden once when the holder is built; the holder stays with its row through
            // recycling, so the checkbox stays hidden on every reuse.
            checkBox.setVisibility(View.GONE);
        }
    }
}
