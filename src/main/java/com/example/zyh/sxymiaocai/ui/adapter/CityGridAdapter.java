/*
 * A plain BaseAdapter for a grid of city name strings that follows the usual convertView pattern.
 * The first time a cell is built, the layout is inflated and a CityViewHolder is stored in the
 * view's tag. Recycled cells read that tag back, and bindItem writes the string into the cached
 * TextView. setDatas swaps the list and asks the grid to redraw.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;

import java.util.ArrayList;
import java.util.List;

public class CityGridAdapter extends BaseAdapter {
    /**
     * Replaced by the constructor's list, which may be null; getCount then reports 0.
     */
    private List<String> items = new ArrayList<>();
    private Context context;
  private   LayoutInflater inflater;
    public CityGridAdapter(Context context, List<String> list) {
        this.context = context;
         inflater = LayoutInflater.from(context);
        items = list;
    }
    /**
     * Keeps the caller's list reference rather than a copy, then notifies the grid so visible
     * cells are rebound.
     */
    public void setDatas(List<String> list){
        items =list ;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public  String getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as item ids, so ids are not stable across setDatas calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CityViewHolder holder = null;

            if (null == convertView) {
                // Inflating with a null parent drops the root element's layout params from the
                // XML.
                convertView = inflater.inflate(R.layout.item_gv_location, null);
                holder = new CityViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CityViewHolder) convertView.getTag();
            }

            // 绑定数据
            bindItem(getItem(position), holder);


        return convertView;
    }

    /**
     * 绑定数据项
     * @param holder
     */
    private void bindItem(final  String location, CityViewHolder holder) {


        holder.cityName.setText(location);
    }

    /**
     * Caches the TextView lookup, so findViewById runs only once per inflated cell.
     */
    protected class CityViewHolder {

        private TextView cityName;




        public CityViewHolder(View view) {
            cityName = (TextView) view.findViewById(R.id.item_city_gv);


        }



    }
}
