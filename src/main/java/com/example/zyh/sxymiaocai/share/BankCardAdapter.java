/*
 * Feeds a ListView with bank card rows. getCount sizes the list, getView inflates a row or reuses
 * one, and bindView fills the row's holder from one card. The card list is shared by reference
 * with the caller, and setDatas swaps it in and asks the list to redraw.
 */
package com.example.zyh.sxymiaocai.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.utils.NumberMasker;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

public class BankCardAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by whatever the constructor and setDatas receive, so the empty list created here is
     * overwritten at construction and can end up null.
     */
    private List<BankCardResponse.BankCard> datas=new ArrayList<>();

    public BankCardAdapter(Context context, List<BankCardResponse.BankCard> datas) {
        this.context = context;
        inflater=LayoutInflater.from(context);
        this.datas=datas;
    }

    public void setDatas(List<BankCardResponse.BankCard> datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the ListView requests no row views and getItem is
        // never reached through getView.
        return null==datas?0:datas.size();
    }

    @Override
    public BankCardResponse.BankCard getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so the same card can get a different id after the
        // list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row already carries its ViewHolder as its tag, so only fresh rows are
        // inflated and have their child views looked up.
        if(null==view){
            view=inflater.inflate(R.layout.item_lv_bank_card,null);
            view.setTag(new ViewHolder(view));
        }
        bindView(getItem(i),(ViewHolder)view.getTag());
        return view;
    }
    private void bindView(BankCardResponse.BankCard bean,ViewHolder holder){
        holder.nameView.setText(bean.getBank());
        // The stored card number is masked with '*' through NumberMasker.resetBankIdNums before it
        // is displayed.
        holder.numberView.setText(NumberMasker.resetBankIdNums(bean.getBankCard(),'*'));
        Glide.with(context).load(bean.getIconUrl()).transform(new GlideCircleTransform(context)).into(holder.avatarView);
        // The box follows the server status field, where 1 shows as checked and any other value,
        // including the default 0, shows unchecked; the card's isChecked flag is not read here.
        holder.checkBox.setChecked(bean.getStatus()==1);
    }

    protected class ViewHolder{
        private ImageView avatarView;
        private TextView nameView, numberView;
        private CheckBox checkBox;

        public ViewHolder(View view){
            avatarView=(ImageView) view.findViewById(R.id.imgv_card);
            nameView=(TextView) view.findViewById(R.id.card_name);
            numberView=(TextView)view.findViewById(R.id.card_number);
            checkBox=(CheckBox) view.findViewById(R.id.cb_checked_bank_card);
        }
    }

}
