/*
 * Shows past invoice requests in a ListView with creation time, total price and a coloured status
 * label. Rows are reused through an InvoiceHistoryViewHolder kept in each view's tag, and bindView
 * sets every shown field on each call. setDatas swaps the backing list and refreshes the view.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.InvoiceHistoryResponse;

import java.util.ArrayList;
import java.util.List;

public class InvoiceHistoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<InvoiceHistoryResponse.InvoiceItem> invoices = new ArrayList<InvoiceHistoryResponse.InvoiceItem>();
    private Context context;

    public InvoiceHistoryAdapter(Context context, List<InvoiceHistoryResponse.InvoiceItem> invoices) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.invoices = invoices;
    }

    public void setDatas(List<InvoiceHistoryResponse.InvoiceItem> invoices) {
        this.invoices = invoices;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of a NullPointerException.
        return invoices == null ? 0 : invoices.size();
    }

    @Override
    public InvoiceHistoryResponse.InvoiceItem getItem(int position) {
        return invoices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; the view lookups then happen once per
        // row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_fapiao_his, null);
            convertView.setTag(new InvoiceHistoryViewHolder(convertView));
        }
        bindView(getItem(position), (InvoiceHistoryViewHolder) convertView.getTag());
        return convertView;
    }

    private void bindView(InvoiceHistoryResponse.InvoiceItem invoice, InvoiceHistoryViewHolder holder) {

        // Empty-string concatenation turns the values into text, so setText never treats a number
        // as a resource id.
        holder.timeText.setText(""+invoice.getCreateTime());
        holder.priceText.setText(""+invoice.getSumPrice());

        // Status 0 shows 受理中 in red (255, 48, 48), and any other value shows 已开票 in green (58,
        // 166, 111). Both branches set text and colour, so a recycled row never keeps the previous
        // invoice's colour.
        if(invoice.getStatus()==0){
            holder.statusText.setText("受理中");
            holder.statusText.setTextColor(Color.rgb(255,48,48));
        }else {
            holder.statusText.setText("已开票");
            holder.statusText.setTextColor(Color.rgb(58,166,111));
        }

    }

    /**
     * Child views of one history row, looked up once when the row is inflated.
     */
    protected class InvoiceHistoryViewHolder{

        private TextView timeText;
        private TextView statusText;
        private ImageView arrowImage;
        private TextView yuanText;
        private TextView priceText;

        public InvoiceHistoryViewHolder(View itemView) {
            timeText = (TextView) itemView.findViewById(R.id.tv_fapiao_time);
            statusText = (TextView) itemView.findViewById(R.id.tv_fapiao_status);
            arrowImage = (ImageView) itemView.findViewById(R.id.imgv_jiantou);
            yuanText = (TextView) itemView.findViewById(R.id.yuan);
            priceText = (TextView) itemView.findViewById(R.id.tv_fapiao_price);
        }
    }
}
