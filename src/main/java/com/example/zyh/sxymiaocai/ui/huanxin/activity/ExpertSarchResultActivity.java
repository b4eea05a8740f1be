/*
 * Shows a paged, pull-to-refresh list of experts matching a query passed in through getData(), and
 * other ways to reach support when nothing matches. initDatas builds one HttpRequest with the
 * recommend flag, page number and query string, then fires it. onRefresh and onLoadMore reuse that
 * same request and only replace or remove parameters before sending it again. Every response goes
 * to SearchResultCallback, which replaces or extends the shared experts list according to pageNum,
 * toggles the empty-state layout and feeds the adapter.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ExpertListAdapter2;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse;
import com.example.zyh.sxymiaocai.utils.ContactLoader;

import java.util.List;

public class ExpertSarchResultActivity extends SXYBaseActivity implements View.OnClickListener, OnRefreshListener,
		OnLoadMoreListener {
	private RelativeLayout noExpertLayout;
	private LinearLayout searchLayout;
	private ImageView backButton, clearButton;
	private SwipeToLoadLayout swipeLayout;
	private EditText searchEdit;
	private TextView searchButton;
	private ListView listView;
	private TextView onlineConnectButton, onlineNoUseText, phoneText;

	/**
	 * Current page sent to the server: starts at 1, is reset by refresh, raised by load-more and
	 * rolled back in onError.
	 */
	private int pageNum = 1;
	private List<ExpertListResponse.ExpertProfile> experts;
	private ExpertListAdapter2 adapter;

	private HttpRequest request;
	
	/**
	 * Static, so the value outlives this instance; this class only ever sets it to true, just
	 * before finishing from the clear button.
	 */
	public static boolean cleared = false;

	@Override
	public void initViews() {
		searchLayout = (LinearLayout) findViewById(R.id.ll_search_acti);
		backButton = (ImageView) findViewById(R.id.imgv_back_search_acti);
		searchEdit = (EditText) findViewById(R.id.edt_search_acti);
		searchButton = (TextView) findViewById(R.id.tv_search_acti);
		clearButton = (ImageView) findViewById(R.id.imgv_clear_search);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_layout);
		listView = (ListView) findViewById(R.id.swipe_target);
		noExpertLayout = (RelativeLayout) findViewById(R.id.no_expert);
		onlineConnectButton = (TextView) findViewById(R.id.online_connect);
		onlineNoUseText = (TextView) findViewById(R.id.tv_online_nouse);
		phoneText = (TextView) findViewById(R.id.tv_phone);
		
		backButton.setOnClickListener(this);
		searchEdit.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		onlineConnectButton.setOnClickListener(this);
		
		swipeLayout.useDefaultHeaderAndFooter();
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
	}

	@Override
	public int setRootView() {
		return R.layout.activity_expert_sarch_result;
	}

	@Override
	public void initDatas() {
		super.initDatas();
		Bundle bundle = getData();
		// topName is both the query string and the text shown in the search box; isRecommend
		// defaults to 0 when absent.
		String topName = (String) bundle.get("topName");
		int isRecommend = bundle.getInt("isRecommend", 0);
		searchEdit.setText(topName);
		RequestParams2 params = new RequestParams2();
		params.addParam("recommend", isRecommend);
		params.addParam("pageNum", pageNum);
		params.addParam("queryStr", topName);
		
		// Kept in a field because refresh and load-more resend this same request with altered
		// parameters instead of building new ones.
		request = new HttpRequest(true, ApiUrls.EXPERT_SEARCH_URL, params,
				new SearchResultCallback());
		request.doNet();

		// item的点击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Positions index straight into experts because the adapter is built on that same
				// list, so row n of the ListView is experts.get(n).
				bundle.putInt("expertid", experts.get(position).getId());
				startActvity(ExpertDetailActivity.class, bundle);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.imgv_back_search_acti:
		// Tapping the search box or the search button also just closes this screen instead of
		// searching here.
		case R.id.edt_search_acti:
		case R.id.tv_search_acti:
			this.killSelf();
			break;
		case R.id.imgv_clear_search:
			cleared = true;
			this.killSelf();
			break;
		case R.id.online_connect:
			// 联系客服
			String onLine = prefs.getData("online");
			// A missing or empty "online" preference means there is no support link, so only a
			// toast is shown; otherwise the stored string is opened as a URI with ACTION_VIEW.
			if (onLine == null || "".equals(onLine)) {
				Toast.makeText(activity, "客服正忙,请稍后再联系...", Toast.LENGTH_SHORT).show();
			} else {
				Uri uri = Uri.parse(onLine);
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		request.replaceParam("pageNum", pageNum);
		// The area filter comes from the "city" preference and is only applied on refresh; an
		// empty or missing city removes the parameter so the search is unfiltered.
		String areaName = prefs.getData("city");
		if (areaName != null && !"".equals(areaName))
			request.replaceParam("areaName", areaName);
		else
			request.removeParam("areaName");
		request.doNet();
		String onLine = prefs.getData("online");
		String phone = prefs.getData("phoneStr");
		// The online button and the empty-state phone text read these two keys; while either is
		// absent, each refresh also calls ContactLoader with prefs.
		if (onLine == null || phone == null || "".equals(onLine)
				|| "".equals(phone)) {
			ContactLoader.getContactData(prefs);
		}
	}

	@Override
	public void onLoadMore() {
		// 上拉加载更多
		pageNum++;
		// Only pageNum changes here; the query, the recommend flag and any areaName set by an
		// earlier refresh stay on the request.
		request.replaceParam("pageNum", pageNum);
		request.doNet();
	}

	/** 网络请求的回调接口 -->显示搜索到的专家列表 */
	class SearchResultCallback extends ResponseCallback<ExpertListResponse> {

		@Override
		public void onSuccess(ExpertListResponse response) {
			// A result other than "true" is ignored, so the list, the empty state and the adapter
			// stay as they were.
			if ("true".equals(response.getResult())) {

				List<ExpertListResponse.ExpertProfile> expertList = response.getData();

				// 第一页替换,之后的页追加
				if (pageNum == 1) {
					experts = expertList;
				} else if (experts == null) {
					experts = expertList;
				} else {
					if (expertList != null)
						experts.addAll(expertList);
				}

				// 判断如果专家列表为空,则显示其他方式的联系方式
				if (experts == null || experts.size() == 0) {

					noExpertLayout.setVisibility(RelativeLayout.VISIBLE);
					listView.setVisibility(LinearLayout.INVISIBLE);

					String phoneStr = prefs.getData("phoneStr");
					if (phoneStr == null || "".equals(phoneStr)) {
						phoneText.setVisibility(View.INVISIBLE);
						onlineNoUseText.setVisibility(View.INVISIBLE);
					} else {
						phoneText.setVisibility(View.VISIBLE);
						onlineNoUseText.setVisibility(View.VISIBLE);
						phoneText.setText(phoneStr);
					}
				} else {
					noExpertLayout.setVisibility(RelativeLayout.GONE);
					listView.setVisibility(LinearLayout.VISIBLE);
				}
				// listView的adpater
				if (adapter == null) {
					adapter = new ExpertListAdapter2(activity, experts);
					listView.setAdapter(adapter);
				} else {
					adapter.setDatas(experts);
				}
			}
		}

		@Override
		public void onError() {
			// Undoing the increment from onLoadMore makes the next load-more ask for the same
			// page: if page 2 fails, pageNum returns to 1 and the next pull requests page 2 again.
			if (pageNum > 1)
				pageNum--;
			Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// Both indicators are cleared because one callback serves both refresh and load-more.
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoadingMore(false);
		}
	}
}
