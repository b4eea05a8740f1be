/*
 * Binds invoice type options into check boxes. Each shows the trimmed name, has its button
 * drawable removed and is checked according to the item's isCheck_type flag.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.FapiaoData;

import java.util.List;

public class InvoiceTypeAdapter extends BaseListAdapter<FapiaoData.FapiaoGroup.FapiaoTypeItem, DianziFapiaoTypeHolder> {


    public InvoiceTypeAdapter(Context context, List datas) {
        super(context, datas);
    }

    @Override
    protected DianziFapiaoTypeHolder createHolder(View view) {
        return new DianziFapiaoTypeHolder(view);
    }



    @Override
    public void initViews(int position, FapiaoData.FapiaoGroup.FapiaoTypeItem data, DianziFapiaoTypeHolder holder) {
        holder.checkBox.setText(data.getName().toString().trim() );
        // With the button drawable removed, the check box shows only its text and background.
        holder.checkBox.setButtonDrawable(null);
        // The check state is set in both directions because recycled holders keep their previous
        // state.
        if (data.isCheck_type()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
    }



    @Override
    public int setRootLayout() {
        return R.layout.item_gv_type_fapiao_acti;
    }
}
