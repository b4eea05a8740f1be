/*
 * Lists an expert's reviews under tabs for all, good, medium and bad ratings, and supports
 * pull-to-refresh and load-more paging. loadDatas builds one HttpRequest, and every later fetch
 * reuses it, changing only its pageNum and level parameters before doNet. ReviewsCallback replaces
 * the list for page 1 and appends for later pages. It also updates the per-level counts in the tab
 * labels and records the page as loaded. The callback and the handlers that start fetches share
 * pageNum, loadedPageNum, currentLevel and reviews.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.ExpertFeedbackAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.FeedbackStatsResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.FeedbackStatsResponse.FeedbackStatsData;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.FeedbackStatsResponse.FeedbackStatsData.FeedbackItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价咨询
 */
public class PingjiaConsultActivity extends SXYBaseActivity implements
		View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

	/**
	 * 返回
	 */
	private ImageView backIcon;
	/**
	 * 标题
	 */
	private TextView titleText;
	/**
	 * 全部
	 */
	private RelativeLayout allLayout;
	/**
	 * Each tab has a layout, a label that also shows its count, and an indicator that is visible
	 * only while that tab is selected.
	 */
	private TextView allText;
	private View allIndicator;
	/**
	 * 好评
	 */
	private RelativeLayout praiseTopLayout;
	private TextView praiseTopText;
	private View praiseTopIndicator;
	/**
	 * 中评
	 */
	private RelativeLayout praiseCenterLayout;
	private TextView praiseCenterText;
	private View praiseCenterIndicator;
	/**
	 * 差评
	 */
	private RelativeLayout praiseLowLayout;
	private TextView praiseLowText;
	private View praiseLowIndicator;
	private SwipeToLoadLayout swipeLayout;
	private ListView listView;
	/**
	 * 评论列表适配器
	 */
	private ExpertFeedbackAdapter reviewAdapter;
	/**
	 * 当前页面显示的评论等级。默认为全部0-->1-->2-->3
	 */
	private int currentLevel;
	/**
	 * The page asked for by the next request. It can run ahead of loadedPageNum when a load-more
	 * fails.
	 */
	private int pageNum = 1;
	/**
	 * 最近一次成功加载的页码
	 */
	private int loadedPageNum = 1;
	/**
	 * 评论存储容器
	 */
	private List<FeedbackItem> reviews = new ArrayList<>();
	/**
	 * "无评价，无好评，无中评，无差评"Text
	 */
	private TextView noReviewText;
	/**
	 * 被选中的字体颜色
	 */
	private int praiseSelectedColor;
	/**
	 * 未被选中的字体颜色
	 */
	private int praiseNormalColor;
	/**
	 * 专家id，用来请求网络上的评论
	 */
	private int expertId;

	/**
	 * 加载评论网络请求
	 */
	private HttpRequest reviewRequest;

	/**
	 * 加载评论回调
	 */
	class ReviewsCallback extends ResponseCallback<FeedbackStatsResponse> {

		@Override
		public void onSuccess(FeedbackStatsResponse t) {
			// An expired token opens the login dialog and returns, so the list and the counts keep
			// their old values.
			if ("token无效或已过期".equals(t.getMessage())) {
				LoginDialog.popDialog(activity);
				return;
			}
			if ("true".equals(t.getResult())) {
				FeedbackStatsData questionManager = t.getData();

				// Page 1 replaces the list with the server's list object, or with an empty list
				// when that is null. Later pages are appended to the current list.
				if (pageNum == 1) {
					reviews = questionManager.getQuestionVos();
					if (reviews == null) {
						reviews = new ArrayList<>();
					}
				} else {
					reviews.addAll(questionManager.getQuestionVos());
				}
				// Set only after a successful response, so after a failed request it still holds
				// the last good page, which onLoadMore relies on.
				loadedPageNum = pageNum;

				if (reviews == null || reviews.size() == 0) {
					listView.setVisibility(View.INVISIBLE);
					noReviewText.setVisibility(View.VISIBLE);
				} else {
					listView.setVisibility(View.VISIBLE);
					noReviewText.setVisibility(View.GONE);
				}
				// Every response carries all four counts, so the labels show current totals for
				// every level whatever tab is selected.
				allText.setText("全部(" + questionManager.getAllLevelNums() + ")");
				praiseTopText.setText("好评("
						+ questionManager.getHighlyLevelNums() + ")");
				praiseCenterText.setText("中评("
						+ questionManager.getMiddleLevelNums() + ")");
				praiseLowText.setText("差评("
						+ questionManager.getLowLevelNums() + ")");

				// The adapter is created on the first success. After that, setDatas must hand it
				// the list, because a page-1 response replaces reviews with a new object.
				if (reviewAdapter == null) {
					reviewAdapter = new ExpertFeedbackAdapter(activity, reviews);
					listView.setAdapter(reviewAdapter);
				} else {
					try {
						reviewAdapter.setDatas(reviews);
					} catch (Exception e) {
						if (ApiUrls.DEBUG) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		@Override
		public void onError() {
			Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// Refresh and load-more share this request, so both spinners are stopped after any
			// outcome.
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoadingMore(false);
		}
	}

	@Override
	public void initViews() {
		backIcon = (ImageView) findViewById(R.id.imgv_back_title_layout);
		titleText = (TextView) findViewById(R.id.tv_name_title_layout);
		allLayout = (RelativeLayout) findViewById(R.id.all);
		allText = (TextView) findViewById(R.id.tv_all);
		allIndicator = findViewById(R.id.view_all);
		praiseTopLayout = (RelativeLayout) findViewById(R.id.praise_top);
		praiseTopText = (TextView) findViewById(R.id.tv_praise_top);
		praiseTopIndicator = findViewById(R.id.view_praise_top);
		praiseCenterLayout = (RelativeLayout) findViewById(R.id.praise_center);
		praiseCenterText = (TextView) findViewById(R.id.tv_praise_center);
		praiseCenterIndicator = findViewById(R.id.view_praise_center);
		praiseLowLayout = (RelativeLayout) findViewById(R.id.praise_low);
		praiseLowText = (TextView) findViewById(R.id.tv_praise_low);
		praiseLowIndicator = findViewById(R.id.view_praise_low);
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swip_layout);
		listView = (ListView) findViewById(R.id.swipe_target);
		noReviewText = (TextView) findViewById(R.id.no_pingjia);

		titleText.setText("用户评价");
		backIcon.setOnClickListener(this);
		allLayout.setOnClickListener(this);
		praiseTopLayout.setOnClickListener(this);
		praiseCenterLayout.setOnClickListener(this);
		praiseLowLayout.setOnClickListener(this);
		// 使用默认的头部和底部布局
		swipeLayout.useDefaultHeaderAndFooter();
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		praiseSelectedColor = getResources().getColor(R.color.org);
		praiseNormalColor = getResources().getColor(R.color.text);
		// The request is only built here. It is first sent by a refresh, a load-more or a tab
		// click.
		expertId = getData().getInt("expertid");
		loadDatas();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 开始刷新
		swipeLayout.setRefreshing(true);
	}

	/**
	 * 只初始化网络请求，而不立即执行
	 */
	public void loadDatas() {
		// Called once. onClick, onRefresh and onLoadMore all use reviewRequest, so it must exist
		// before them. The request starts with no level parameter, which matches currentLevel 0.
		RequestParams2 params = new RequestParams2();
		params.addParam("id", expertId);
		params.addParam("userId", prefs.getData("uid"));
		params.addParam("pageNum", pageNum);
		reviewRequest = new HttpRequest(true, ApiUrls.EXPERT_REVIEWS, params, new ReviewsCallback());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgv_back_title_layout:
			killSelf();
			break;

		// Each tab cancels any request in flight and highlights itself. It fetches from page 1
		// only when its level differs from currentLevel. The levels are all 0 with no level
		// parameter, good 3, medium 2 and bad 1.
		case R.id.all:// 全部
			reviewRequest.cancel();
			praiseTopText.setTextColor(praiseNormalColor);
			allText.setTextColor(praiseSelectedColor);
			praiseCenterText.setTextColor(praiseNormalColor);
			praiseLowText.setTextColor(praiseNormalColor);
			allIndicator.setVisibility(View.VISIBLE);
			praiseCenterIndicator.setVisibility(View.INVISIBLE);
			praiseLowIndicator.setVisibility(View.INVISIBLE);
			praiseTopIndicator.setVisibility(View.INVISIBLE);
			if (currentLevel != 0) {
				reviews.clear();
				reviewRequest.removeParam("level");
				pageNum = 1;
				reviewRequest.replaceParam("pageNum", pageNum);
				reviewRequest.doNet();
				currentLevel = 0;
				noReviewText.setText("亲,该专家暂无评价哦~");
			}
			break;

		case R.id.praise_top: // 好评
			reviewRequest.cancel();
			praiseTopText.setTextColor(praiseSelectedColor);
			allText.setTextColor(praiseNormalColor);
			praiseCenterText.setTextColor(praiseNormalColor);
			praiseLowText.setTextColor(praiseNormalColor);
			allIndicator.setVisibility(View.INVISIBLE);
			praiseCenterIndicator.setVisibility(View.INVISIBLE);
			praiseLowIndicator.setVisibility(View.INVISIBLE);
			praiseTopIndicator.setVisibility(View.VISIBLE);
			if (currentLevel != 3) {
				reviews.clear();
				reviewRequest.replaceParam("level", 3);
				pageNum = 1;
				reviewRequest.replaceParam("pageNum", pageNum);
				reviewRequest.doNet();
				currentLevel = 3;
				noReviewText.setText("亲,该专家暂无好评哦~");
			}
			break;

		case R.id.praise_center: // 中评
			reviewRequest.cancel();
			praiseTopText.setTextColor(praiseNormalColor);
			allText.setTextColor(praiseNormalColor);
			praiseCenterText.setTextColor(praiseSelectedColor);
			praiseLowText.setTextColor(praiseNormalColor);
			allIndicator.setVisibility(View.INVISIBLE);
			praiseCenterIndicator.setVisibility(View.VISIBLE);
			praiseLowIndicator.setVisibility(View.INVISIBLE);
			praiseTopIndicator.setVisibility(View.INVISIBLE);
			if (currentLevel != 2) {
				reviews.clear();
				reviewRequest.replaceParam("level", 2);
				pageNum = 1;
				reviewRequest.replaceParam("pageNum", pageNum);
				reviewRequest.doNet();
				currentLevel = 2;
				noReviewText.setText("亲,该专家暂无中评哦~");
			}
			break;

		case R.id.praise_low: // 差评
			reviewRequest.cancel();
			praiseTopText.setTextColor(praiseNormalColor);
			allText.setTextColor(praiseNormalColor);
			praiseCenterText.setTextColor(praiseNormalColor);
			praiseLowText.setTextColor(praiseSelectedColor);
			allIndicator.setVisibility(View.INVISIBLE);
			praiseCenterIndicator.setVisibility(View.INVISIBLE);
			praiseLowIndicator.setVisibility(View.VISIBLE);
			praiseTopIndicator.setVisibility(View.INVISIBLE);
			if (currentLevel != 1) {
				reviews.clear();
				reviewRequest.replaceParam("level", 1);
				pageNum = 1;
				reviewRequest.replaceParam("pageNum", pageNum);
				reviewRequest.doNet();
				currentLevel = 1;
				noReviewText.setText("亲,该专家暂无差评哦~");
			}
			break;
		}
	}

	/**
	 * 下拉刷新回调
	 */
	@Override
	public void onRefresh() {
		// Restarts at page 1 with the selected level, and the callback then replaces the list.
		pageNum = 1;
		reviewRequest.replaceParam("pageNum", pageNum);
		reviewRequest.doNet();
	}

	/**
	 * 上拉加载更多回调
	 */
	@Override
	public void onLoadMore() {
		// Steps one past the last loaded page even after a failed load-more. For example, if page
		// 3 failed while loadedPageNum is 2, the next request is min(3, 2) + 1 = 3 again rather
		// than 4.
		pageNum = Math.min(pageNum, loadedPageNum) + 1;
		reviewRequest.replaceParam("pageNum", pageNum);
		reviewRequest.doNet();
	}

	@Override
	public int setRootView() {
		return R.layout.activity_pingjia_consult;
	}

}
