/*
 * Shows SelectEntity.SEntity items in a grid, each with a trimmed name and an image that Glide
 * loads from the item's url. getCount stores the list size in the shared count field. getView and
 * SelectHolder both read that field to choose between two row layouts and their matching view ids:
 * item_gv_sel_frag2 for two or fewer items, and item_gv_sel_frag otherwise.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.SelectEntity;

import java.util.List;

public class SelectAdapter extends BaseAdapter {

    private Context context;
    private List<SelectEntity.SEntity> datas;
    private LayoutInflater inflater;
    /**
     * Holds the last size stored by getCount. It stays zero until getCount sees a non-null list,
     * and a null list leaves it unchanged.
     */
    private int count;

    public SelectAdapter(List<SelectEntity.SEntity> datas, Context context) {
        this.datas = datas;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setDatas(List<SelectEntity.SEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (datas!=null){
            count = datas.size();
            return count;
        }
        return 0;
    }

    @Override
    public SelectEntity.SEntity getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // The choice follows count, not datas.size(), so it reflects the size that getCount
            // last reported. A recycled row keeps whichever layout it was first inflated with.
            if (count<=2){
                view = inflater.inflate(R.layout.item_gv_sel_frag2, parent, false);
            }else {
                view = inflater.inflate(R.layout.item_gv_sel_frag, parent, false);
            }
            view.setTag(new SelectHolder(view));
        }else {
            view = convertView;
        }


        SelectEntity.SEntity sEntity = getItem(position);
        SelectHolder sHolder = (SelectHolder) view.getTag();
        sHolder.nameText.setText(sEntity.getName().toString().trim());

        // Glide loads the trimmed url straight into the ImageView, with no placeholder or error
        // image.
        Glide.with(context).load(sEntity.getUrl().toString().trim()).into(sHolder.imageView);
        return view;
    }
    class SelectHolder{
        private ImageView imageView;
        private TextView nameText;

        public SelectHolder(View view) {
            // The ids are chosen with the same count test as getView, so a holder looks up the ids
            // that belong to the layout it was built for.
            if (count<=2){
                nameText=(TextView) view.findViewById(R.id.tv_name_sel_2);
                imageView = (ImageView) view.findViewById(R.id.imgv_sel_2);
            }else {
                nameText=(TextView) view.findViewById(R.id.tv_name_sel);
                imageView = (ImageView) view.findViewById(R.id.imgv_sel);
            }
        }
    }
}
