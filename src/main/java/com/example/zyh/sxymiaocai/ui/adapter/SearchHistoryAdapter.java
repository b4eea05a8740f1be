/*
 * Lists SearchHistory entries in item_lv_search_history rows, each with its search name and a
 * delete icon. Tapping the icon asks a DownLoadManager to delete that entry. The optional
 * OnHisItemDeleteListener is notified only when deleteSearchHis returns true. The adapter never
 * removes the item from its own list, so the shown rows change only when new data arrive through
 * setDatas.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.ui.entity.SearchHistory;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The constructor replaces this empty list with its argument, which may be null. getCount
	 * counts a null list as zero rows.
	 */
	private List<SearchHistory> datas = new ArrayList<SearchHistory>();
	private LayoutInflater inflater;
	private DownLoadManager downloadHelper;
	private OnHisItemDeleteListener listener;

	public void setOnHisItemDeleteListener(OnHisItemDeleteListener li) {
		listener = li;
	}

	public SearchHistoryAdapter(Context context, List<SearchHistory> datas) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.datas = datas;
		// The result of its deleteSearchHis call decides whether the delete listener fires.
		downloadHelper = new DownLoadManager();
	}

	public void setDatas(List<SearchHistory> datas) {
		this.datas = datas;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return datas == null ? 0 : datas.size();
	}

	@Override
	public SearchHistory getItem(int position) {

		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		if (view == null) {
			view = inflater.inflate(R.layout.item_lv_search_history, null);
			// The holder is created once for each newly inflated view. Recycled views reuse it
			// from the tag and skip the findViewById lookups.
			view.setTag(new SearchHistoryViewHolder(view));
		}
		bindView(getItem(position), (SearchHistoryViewHolder) view.getTag());
		return view;
	}

	private void bindView(final SearchHistory history, SearchHistoryViewHolder holder) {

		holder.searchNameText.setText(history.getSearchName());
		// Each bind replaces the previous click handler, so a recycled row always deletes the
		// history it currently shows.
		holder.deleteImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (downloadHelper.deleteSearchHis(history)) {
					if (listener != null) {
						listener.onDelete();
					}
				}
			}
		});
	}

	protected class SearchHistoryViewHolder {

		private TextView searchNameText;
		private ImageView deleteImage;

		public SearchHistoryViewHolder(View view) {

			this.searchNameText = (TextView) view.findViewById(R.id.tv_name_his);
			this.deleteImage = (ImageView) view.findViewById(R.id.imgv_delete_his);
		}
	}

	/**
	 * Fired with no argument after a successful delete. The receiver must reload the data itself.
	 */
	public interface OnHisItemDeleteListener {
		void onDelete();
	}
}
