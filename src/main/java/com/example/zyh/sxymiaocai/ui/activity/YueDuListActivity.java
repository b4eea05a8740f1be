/*
 * Shows a paged, pull-to-refresh list of recommended articles and opens the tapped one in
 * YueduDetailActivity. initDatas builds one HttpRequest for page 1 with eight items per page.
 * onRefresh and onLoadMore then edit its start and userid parameters and resend it, so both rely
 * on initDatas having run first. Every reply lands in LoadCallback, which reads the shared page,
 * lastPage, refreshing and emptyResult fields to decide whether to replace or append rows and
 * whether to show the list or the message text.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.adapter.RecommendSearchAdapter;
import com.example.zyh.sxymiaocai.ui.entity.ArticleListResponse;

import java.util.ArrayList;
import java.util.List;

public class YueDuListActivity extends SXYBaseActivity implements
		View.OnClickListener,
		OnRefreshListener,
		OnLoadMoreListener {
	private ListView listView;
	private ImageView imgBack;
	private ImageView searchButton;
	private TextView emptyText;
	private TextView titleText;
	private SwipeToLoadLayout refreshLayout;
	private HttpRequest netRequest;
	/**
	 * Backing list handed to the adapter; a refresh clears it and load-more appends to it.
	 */
	private List<ArticleListResponse.ArticleListData.ArticleItem> items = new ArrayList<>();
	private RecommendSearchAdapter adapter;
	/**
	 * Page counter sent as start; lastPage holds the last page that returned rows, so page can be
	 * rolled back when a request brings nothing.
	 */
	private int page = 1;
	/**
	 * True while the pending request is a refresh and false for load-more; decides whether results
	 * replace or extend items.
	 */
	private boolean refreshing = true;
	private int lastPage = 1;
	/**
	 * Stays true until some page returns rows after an empty refresh; lets an empty load-more keep
	 * showing rows already loaded.
	 */
	private boolean emptyResult = true;

	@Override
	public int setRootView() {
		return R.layout.activity_yuedu;
	}

	@Override
	public void initViews() {
		imgBack = (ImageView) findViewById(R.id.imgv_back_title_layout);
		titleText = (TextView) findViewById(R.id.tv_name_title_layout);
		refreshLayout = (SwipeToLoadLayout) findViewById(R.id.refresh_yuedu_list_acti);
		listView = (ListView) findViewById(R.id.swipe_target);
		emptyText = (TextView) findViewById(R.id.tv_wulist_yuedu_acti);
		searchButton = (ImageView) findViewById(R.id.imgv_search_yuedu_acti);
		titleText.setText("推荐阅读");
		refreshLayout.useDefaultHeaderAndFooter();
		refreshLayout.setOnLoadMoreListener(this);
		refreshLayout.setOnRefreshListener(this);
		imgBack.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		RequestParams2 params2 = new RequestParams2();
		params2.addParam("start", page);
		params2.addParam("size", 8);
		// userid is only sent when a non-empty uid is stored.
		if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
			params2.addParam("userid", prefs.getData("uid"));
		netRequest = new HttpRequest(true,
				ApiUrls.ARTICLE_LIST_URL,
				params2,
				new LoadCallback());
		netRequest.doNet();
	}

	@Override
	public void onLoadMore() {
		refreshing = false;
		page++;
		netRequest.replaceParam("start", page);
		// The stored uid is checked again on every request because login state may have changed
		// since the request was built; removing the param keeps an old id from being sent.
		if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
			netRequest.replaceParam("userid", prefs.getData("uid"));
		else
			netRequest.removeParam("userid");
		netRequest.doNet();
	}

	@Override
	public void onRefresh() {
		refreshing = true;
		page = 1;
		// Resetting lastPage means a refresh that fails or comes back empty rolls page back to 1.
		lastPage = 1;
		netRequest.replaceParam("start", page);
		if (prefs.getData("uid") != null && !"".equals(prefs.getData("uid")))
			netRequest.replaceParam("userid", prefs.getData("uid"));
		else
			netRequest.removeParam("userid");
		netRequest.doNet();
	}

	class LoadCallback extends ResponseCallback<ArticleListResponse> {
		@Override
		public void onFinish() {
			refreshLayout.setRefreshing(false);
			refreshLayout.setLoadingMore(false);
		}

		@Override
		public void onSuccess(ArticleListResponse articleListResponse) {
			if ("true".equals(articleListResponse.getResult())) {
				int size = articleListResponse.getData().getPage().size();
				if (size == 0) {
					// Example: after page 2 returned rows, load-more asks for page 3; an empty
					// reply sets page back to 2, so the next load-more asks for 3 again.
					page = lastPage;
					if (refreshing) {
						emptyResult = true;
						items.clear();
						emptyText.setText("亲，目前还没有相关文章哦，请耐心等待");
						emptyText.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						// An empty load-more only hides the list when no rows have been shown yet.
						if (emptyResult) {
							emptyText.setText("亲，目前还没有相关文章哦，请耐心等待");
							emptyText.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							emptyText.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					}
					return;
				}
				lastPage = page;
				emptyResult = false;
				emptyText.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				if (refreshing)
					items.clear();
				for (int j = 0; j < articleListResponse.getData().getPage().size(); j++) {
					items.add(articleListResponse.getData().getPage().get(j));
				}

				if (adapter == null) {
					adapter = new RecommendSearchAdapter(activity, items);
					listView.setAdapter(adapter);
				} else
					adapter.setData(items);
				// The listener reads items at click time, so it indexes the current rows; it is
				// set again after every successful load.
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						Bundle bundle = new Bundle();
						bundle.putInt("id_yuedu", items.get(position).getId());
						bundle.putInt("status_yuedu", items.get(position).getIsNotFavorites());
						bundle.putString("url_yuedu", items.get(position).getLinkUrl().toString().trim());
						startActvity(YueduDetailActivity.class, bundle);
					}
				});
			} else {
				// A result other than "true" is handled like a failure and rolls the page back the
				// same way.
				page = lastPage;
			}
		}

		@Override
		public void onError() {
			// Roll back so a failed load-more is retried with the same page and keeps the rows shown.
			page = lastPage;
			// Once rows are shown, a failed load-more leaves them visible; a failed refresh, or a
			// failure before any rows, replaces the list with the network message.
			if (!refreshing && !emptyResult)
				return;
			listView.setVisibility(View.GONE);
			emptyText.setText("您的网络开小差了，请检查网络");
			emptyText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the layout into its refreshing state on every return to this screen;
		// LoadCallback.onFinish clears it whatever the outcome.
		refreshLayout.setRefreshing(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgv_back_title_layout:
				killSelf();
				break;
			case R.id.imgv_search_yuedu_acti:
				Bundle bundle = new Bundle();    //页面跳转带参数
				bundle.putBoolean("searchCourse", false);      //true为搜索课程，false为搜索文章
				startActvity(NewSearchActivity.class, bundle);

				break;
		}
	}
}
