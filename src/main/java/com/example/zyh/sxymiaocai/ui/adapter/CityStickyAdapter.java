/*
 * Supplies a list of City objects to a StickyListHeaders list. getView fills each row with the
 * city name, and getHeaderView labels each section with the PinyinUtils first letter of the name.
 * getHeaderId turns that same letter into a number, so neighbouring rows with equal letters share
 * one header. Both view methods reuse the recycled view and keep its child views in a holder
 * stored as the view's tag.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.City;
import com.example.zyh.sxymiaocai.utils.PinyinUtils;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CityStickyAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * The caller's list is kept by reference, not copied. getCount and the get methods read it on
     * every call, so it must be non-null and match what the list view last saw.
     */
    private List<City> cities = null;
    private Context context;

    public CityStickyAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return this.cities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so an id names the same city only while the list
        // order stays unchanged.
        return (long)position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        City mContent = (City)this.cities.get(position);
        Object mHolder;
        // Only a fresh row inflates item_city and looks up the name TextView. A recycled row gets
        // its holder back from the tag, which avoids repeated findViewById calls.
        if(convertView == null) {
            mHolder = new CityStickyAdapter.ItemHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_city, null);
            ((CityStickyAdapter.ItemHolder)mHolder).name = (TextView)convertView.findViewById(R.id.name);
            convertView.setTag(mHolder);
        } else {
            mHolder = (CityStickyAdapter.ItemHolder)convertView.getTag();
        }

        String currentStr = ((City)this.cities.get(position)).getFirstLetter();
        ((CityStickyAdapter.ItemHolder)mHolder).name.setText(((City)this.cities.get(position)).getName());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        CityStickyAdapter.HeaderHolder mHeaderHolder;
        if(convertView == null) {
            convertView = View.inflate(this.context, R.layout.item, null);
            mHeaderHolder = new CityStickyAdapter.HeaderHolder();
            mHeaderHolder.catalogSort = (TextView)convertView.findViewById(R.id.catalog_sort);
            mHeaderHolder.divider = convertView.findViewById(R.id.header_divider);
            convertView.setTag(mHeaderHolder);
        } else {
            mHeaderHolder = (CityStickyAdapter.HeaderHolder)convertView.getTag();
        }

        // The label comes from the same PinyinUtils.getFirstLetter call as getHeaderId, so the
        // shown letter matches the group the row was put in.
        mHeaderHolder.catalogSort.setText(PinyinUtils.getFirstLetter(((City)this.cities.get(position)).getName()));
        // The divider is hidden for the first two positions and shown after that.
        if(position <= 1) {
            mHeaderHolder.divider.setVisibility(View.GONE);
        } else {
            mHeaderHolder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Only the first char is used, widened to long; for example a letter "B" yields 66.
        // Consecutive positions with equal ids are drawn under one header, so each letter appears
        // once only if the list is already sorted by it.
        String catalog = PinyinUtils.getFirstLetter(((City)this.cities.get(position)).getName());
        return (long)catalog.charAt(0);
    }

    /**
     * Caches the name view of one city row.
     */
    static final class ItemHolder {
        TextView name;

        ItemHolder() {
        }
    }

    /**
     * Caches the letter label and the divider of one header view.
     */
    class HeaderHolder {
        TextView catalogSort;
        View divider;

        HeaderHolder() {
        }
    }
}
