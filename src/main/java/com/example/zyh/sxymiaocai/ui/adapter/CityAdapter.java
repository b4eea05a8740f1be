/*
 * Binds a list of City entities to rows of a list widget, with one TextView per row showing the
 * city name. getView reuses the recycled row it is given or else inflates item_city and stores a
 * CityHolder in the row's tag. bindView then fills that holder's TextView from getItem. setDatas
 * replaces the whole list and asks the widget to redraw.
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

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<City> datas = new ArrayList<City>();

	public CityAdapter(Context context, List<City> datas) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.datas = datas;
	}

	public void setDatas(List<City> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the widget never asks getItem for a position.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public City getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (convertView == null) {
			// The row is inflated with a null parent, so the root layout params declared in
			// item_city are not applied.
			view = inflater.inflate(R.layout.item_city, null);
			view.setTag(new CityHolder(view));
		} else {
			view = convertView;
		}

		final CityHolder holder = (CityHolder) view.getTag();
		City city = getItem(position);
		bindView(city, holder);
		return view;

	}

	private void bindView(City city, CityHolder holder) {
		// Prefixing an empty string turns a null name into the text "null" rather than throwing.
		holder.nameText.setText("" + city.getName());
	}

	protected class CityHolder {
		private TextView nameText;

		public CityHolder(View view) {
			nameText = (TextView) view.findViewById(R.id.name);
		}
	}
}
