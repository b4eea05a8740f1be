/*
 * Shows a pull-to-refresh, load-more list of recommended experts that can be narrowed by category,
 * by service (area, level and price) and by sort order, or replaced by a name search. A single
 * request, built once in confirmExit with recommend=1, is shared by every handler: each filter
 * edits its parameters and then starts the refresh animation, and the layout responds by calling
 * onRefresh, which resets to page 1 and sends the request. onLoadMore asks for the next page, and
 * ExpertListCallback replaces or appends the list and rolls the page number back on failure. The
 * category and service popups are filled by two separate requests, which are sent again on a tab
 * click if their data has not arrived.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.TeacherListAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.TypeFilterEntity;
import com.example.zyh.sxymiaocai.ui.views.CascadeFilterPopup;
import com.example.zyh.sxymiaocai.ui.views.TypeFilterPopup2;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐专家
 */
public class RecomendActivity extends SXYBaseActivity implements View.OnClickListener ,
		PopupWindow.OnDismissListener, OnRefreshListener,OnLoadMoreListener ,TypeFilterPopup2.OnCompleteListener, CascadeFilterPopup.OnServerCompleteListener {

	private LinearLayout searchLayout; //搜索框
	private LinearLayout typeLayout;   //分类布局
	private LinearLayout serverLayout; //服务tab布局
	private LinearLayout sortLayout;   //排序布局
	private TextView typeText; //分类
	private TextView statusText; //状态
	private TextView timeText; //时间tab
	private ImageView searchButton;//搜索
	private SwipeToLoadLayout swipeLayout;//上拉刷新
	private ListView listView;	//专家列表
	private TextView emptyText; //无数据
	private PopupWindow sortPopup; //排序弹窗
	private TextView topLowText;//由高到低
	private TextView lowTopText;//由低到高
	private TextView typeBgText; //分类背景
	private TextView praiseText; //好评率
	private TextView countText; //咨询数量

	private List<TypeFilterEntity.DataBean> typeList; //分类集合
	/**
	 * Page of the latest request, counted from 1: onRefresh resets it, onLoadMore raises it, and
	 * the callback lowers it again when a later page fails.
	 */
	private int pageNum = 1;

	//flow布局应用
	private TagFlowLayout tagFlowLayout;
	/**
	 * The only list request; its parameter set holds the current filter state between refreshes
	 * and pages.
	 */
	private HttpRequest expertRequest;
	private List<ExpertListResponse.ExpertProfile> expertList; //专家列表
	private TypeFilterPopup2 typePopup; //分类弹窗
	private ConsultResponse.ConsultOptions serverFilter; //服务筛选条件
	/**
	 * Screen height minus the status bar and 83 dp; used as the sort popup's height.
	 */
	private int popupHeight;
	private TeacherListAdapter expertAdapter;
	public static int expertQid;
	private ImageView backButton;  //返回按钮
	private TextView titleView; //标题
	private int screenHeight;

	//级联popup
	private CascadeFilterPopup serverPopup;


	@Override
	public void initViews() {
		backButton = (ImageView)findViewById(R.id.imgv_back_title_layout);
		titleView = (TextView)findViewById(R.id.tv_name_title_layout);
		searchLayout = (LinearLayout)findViewById(R.id.layout_search); //搜索框
		typeLayout = (LinearLayout)findViewById(R.id.ll_type_recomend_acti); //分类
		typeText = (TextView)findViewById(R.id.tv_fenlei_recomend_acti); //分类
		serverLayout = (LinearLayout)findViewById(R.id.ll_server_recomend_acti); //服务
		statusText = (TextView)findViewById(R.id.tv_status_recomend_acti); //服务
		sortLayout = (LinearLayout)findViewById(R.id.ll_sort_recomend_acti); //排序
		timeText = (TextView)findViewById(R.id.tv_time_recomend_acti); //排序
		swipeLayout =(SwipeToLoadLayout)findViewById(R.id.swip_layout);
		listView = (ListView)findViewById(R.id.swipe_target); //列表
		searchButton = (ImageView) findViewById(R.id.search_recomend); //搜索
		tagFlowLayout = (TagFlowLayout)findViewById(R.id.tagflow_layout); //flow
		emptyText = (TextView)findViewById(R.id.tv_no_recommend); //无数据

		titleView.setText("推荐专家");

		swipeLayout.useDefaultHeaderAndFooter();
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		typeLayout.setOnClickListener(this);
		serverLayout.setOnClickListener(this);
		sortLayout.setOnClickListener(this);
		backButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		expertQid = getData().getInt("qid");
		// Only builds the request; nothing is sent until a refresh starts, such as the one in
		// onResume.
		confirmExit();

		screenHeight = this.getResources().getDisplayMetrics().heightPixels;
		// Example: with a 1920 px screen, a 72 px status bar and 83 dp equal to 249 px, the popup
		// is 1599 px tall.
		popupHeight = screenHeight - getStatusBarHeight() - DensityUtils.dip2px(activity,83.0f);
		//分类弹窗
		typePopup = new TypeFilterPopup2(activity);
		typePopup.setOnCompleteListener(this);
		typePopup.setOnDismissListener(this);

		//服务弹窗
		serverPopup = new CascadeFilterPopup(activity);
		serverPopup.setOnCompleteListener(this);
		serverPopup.setOnDismissListener(this);

		//排序弹窗
		sortPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		sortPopup.setFocusable(true);
		sortPopup.setTouchable(true);
		// Gives the popup a non-null but empty background; on older Android releases PopupWindow
		// closes on outside touches and the back key only when it has a background.
		Drawable emptyDrawable = new BitmapDrawable(getResources(),(Bitmap)null);
		sortPopup.setBackgroundDrawable(emptyDrawable);
		//加载排序弹窗布局
		LinearLayout linearLayout = (LinearLayout)activity.getLayoutInflater()
				.inflate(R.layout.layout_pop_sort,null);
		sortPopup.setContentView(linearLayout);
		sortPopup.setHeight(popupHeight);
		sortPopup.setOnDismissListener(this);
		typeBgText = (TextView)linearLayout.findViewById(R.id.tv_type_zb_bg);
		praiseText = (TextView)linearLayout.findViewById(R.id.tv_praise_pop);
		countText = (TextView)linearLayout.findViewById(R.id.tv_count_pop);
		topLowText = (TextView)linearLayout.findViewById(R.id.tv_top_low_pop);
		lowTopText = (TextView)linearLayout.findViewById(R.id.tv_low_top_pop);
		praiseText.setOnClickListener(this);
		countText.setOnClickListener(this);
		topLowText.setOnClickListener(this);
		lowTopText.setOnClickListener(this);
		typeBgText.setOnClickListener(this);

		// Both filter data sets load up front; onClick loads them again only if they are still
		// missing.
		loadTypeFilter();
		loadServerFilter();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The position indexes expertList directly, which is the same list the adapter
				// shows.
				bundle.putInt("expertid",expertList.get(position).getId());
				startActvity(ExpertDetailActivity.class,bundle);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time the screen becomes visible, including after the search screen returns, the
		// list reloads from page 1 with the current parameters.
		swipeLayout.setRefreshing(true);
	}

	//创建推荐专家列表请求
	private void confirmExit() {
		RequestParams2 params2 = new RequestParams2();
		params2.addParam("recommend",1);
		params2.addParam("pageNum",1);

		expertRequest = new HttpRequest(true, ApiUrls.EXPERT_LIST,params2,new ExpertListCallback());
	}

	@Override
	public int setRootView() {
		return R.layout.activity_recomend;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgv_back_title_layout:
				killSelf();
				break;
			case R.id.ll_server_recomend_acti:
				// The popup opens right away even while its data is loading; the callback fills it
				// when the reply arrives.
				if(serverFilter == null)
					loadServerFilter();
				serverPopup.showAsDropDown(searchLayout);
				typeLayout.setSelected(false);
				serverLayout.setSelected(true);
				sortLayout.setSelected(false);
				break;
			case R.id.ll_sort_recomend_acti:
				typeLayout.setSelected(false);
				serverLayout.setSelected(false);
				sortLayout.setSelected(true);
				sortPopup.showAsDropDown(searchLayout);
				break;
			case R.id.ll_type_recomend_acti:
				if(typeList == null){
					loadTypeFilter();
				}
				typePopup.showAsDropDown(searchLayout);
				typeLayout.setSelected(true);
				serverLayout.setSelected(false);
				sortLayout.setSelected(false);
				break;
			case R.id.search_recomend:
				Intent intent = new Intent(activity, SearchExpertActivity.class);
				// The request code 110 is what onActivityResult matches to read the search result.
				intent.putExtra("flag",110);
				startActivityForResult(intent,110);
				break;
			case R.id.tv_count_pop:
				// Sort codes sent as sortType: 0 praise rate, 1 consult count, 2 high to low, 3
				// low to high.
				applySort(1);
				break;
			case R.id.tv_low_top_pop:
				applySort(3);
				break;
			case R.id.tv_praise_pop:
				applySort(0);
				break;
			case R.id.tv_top_low_pop:
				applySort(2);
				break;
			// Tapping the backdrop inside the sort popup closes it.
			case R.id.tv_type_zb_bg:
				sortPopup.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 110){
			if(data != null){
				String name = data.getStringExtra("topName");
				// A search name replaces the category and service filters and clears their chips,
				// but keeps sortType and areaName. Nothing is sent here, because onActivityResult
				// runs before onResume, whose refresh sends the edited request.
				expertRequest.addParam("queryStr",name);
				expertRequest.removeParam("areaId");
				expertRequest.removeParam("levelId");
				expertRequest.removeParam("startPrice");
				expertRequest.removeParam("endPrice");
				expertRequest.removeParam("qesTypeId");
				tagFlowLayout.removeAllViews();
			}else{
				super.onActivityResult(requestCode,resultCode,data);
			}
		}else{
			super.onActivityResult(requestCode,resultCode,data);
		}
	}

	//加载专家分类筛选数据
	private void loadTypeFilter() {
		final HttpRequest request = new HttpRequest(true, ApiUrls.EXPERT_TYPE_FILTER,new ResponseCallback<TypeFilterEntity>() {
			@Override
			public void onSuccess(TypeFilterEntity typeFilterEntity) {
				if("true".equals(typeFilterEntity.getResult())){
					typeList = typeFilterEntity.getData();
					// With fewer than two categories, typeList is still stored (so onClick will
					// not reload it), but the popup is not filled.
					if(typeList == null || typeList.size() < 2) return;
					typePopup.setDatas(typeList);
				}
			}

			@Override
			public void onError() {
				Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
				typePopup.dismiss();
			}

			@Override
			public void onFinish() {
			}
		});
		request.doNet();
	}

	//加载筛选条件
	private void loadServerFilter(){
		final HttpRequest request = new HttpRequest(true,ApiUrls.EXPERT_SERVER_FILTER,new ResponseCallback<ConsultResponse>() {

			@Override
			public void onSuccess(ConsultResponse response) {
				if("true".equals(response.getResult())){
					serverFilter = response.getData();
					// Cleared before the three columns are filled, because this load can run again
					// from onClick.
					serverPopup.resetPopWindow();
					serverPopup.initFirst("服务区域",serverFilter.getDicAreas());
					serverPopup.initSecond("专家级别",serverFilter.getSPlLevels());
					serverPopup.initThird("价格区间",serverFilter.getPriceRanges());
				}
			}

			@Override
			public void onError() {
				Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
				serverPopup.dismiss();
			}

			@Override
			public void onFinish() {

			}
		});
		request.doNet();
	}

	/**
	 * 排序弹窗按钮的点击事件
	 * @param s 排序类型
	 */
	private void applySort(int s) {
		// Choosing a sort drops any free-text search but keeps the category and service filters.
		expertRequest.removeParam("queryStr");
		expertRequest.replaceParam("sortType",s);
		// Starting the refresh calls onRefresh, which sends page 1 with the new sort.
		swipeLayout.setRefreshing(true);
		sortPopup.dismiss();
	}

	@Override
	public void onRefresh() {
		pageNum = 1;
		// The area name from the stored "city" is set only on refresh; onLoadMore leaves it alone,
		// so later pages use the same area as page 1. An empty or missing value removes it.
		expertRequest.replaceParam("pageNum",pageNum);
		String city = prefs.getData("city");
		if(city != null && !"".equals(city)){
			expertRequest.replaceParam("areaName",city);
		}else{
			expertRequest.removeParam("areaName");
		}
		expertRequest.doNet();
	}

	@Override
	public void onLoadMore() {
		// Raised before the reply; if the page fails, the callback lowers it so the next load-more
		// asks for the same page again.
		pageNum++;
		expertRequest.replaceParam("pageNum",pageNum);
		expertRequest.doNet();
	}

	/**
	 * 获取状态栏高度
	 */
	private int getStatusBarHeight(){
		int result = 0;
		// getIdentifier returns 0 when the resource is not found, and the height is then 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}


	@Override
	public void onCompleteClick(final List<TypeFilterEntity.DataBean.ChildTypesBean> childTypes) {
		// An empty selection is ignored, and the previous category filter stays in place.
		if(childTypes.size() == 0) return;
		expertRequest.removeParam("queryStr");
		// ids and childTypes run in parallel, with index i naming the same category in both; each
		// removal takes the same position from both lists to keep them aligned.
		final List<Integer> ids = new ArrayList<>();
		for(TypeFilterEntity.DataBean.ChildTypesBean b : childTypes)
			ids.add(b.getId());
		RecomendActivity.this.reloadDatas(ids);
		tagFlowLayout.removeAllViews();
		tagFlowLayout.setAdapter(new TagAdapter<TypeFilterEntity.DataBean.ChildTypesBean>(childTypes) {
			@Override
			public View getView(FlowLayout parent, final int position, TypeFilterEntity.DataBean.ChildTypesBean s) {
				View view = getLayoutInflater().inflate(R.layout.item_flow_show,null);
				TextView t = (TextView)view.findViewById(R.id.tv_select_show);
				ImageView t2 = (ImageView)view.findViewById(R.id.imgv_cancle);
				t2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the chip's close icon or its text both remove that category and
						// reload the list; notifyDataChanged rebuilds the chips afterwards.
						ids.remove(position);
						childTypes.remove(position);
						RecomendActivity.this.reloadDatas(ids);
						notifyDataChanged();
					}
				});
				t.setText(s.getTypeName());
				t.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ids.remove(position);
						childTypes.remove(position);
						RecomendActivity.this.reloadDatas(ids);
						notifyDataChanged();
					}
				});
				return view;
			}

		});

	}

	//刷新数据
	public void reloadDatas(List<Integer> ids){
		// Example: ids [3, 7, 12] build "3,7,12," and the substring drops the trailing comma to
		// give "3,7,12". An empty list removes the parameter and so removes the category filter.
		if(ids.size() == 0){
			expertRequest.removeParam("qesTypeId");
		}else{
			StringBuilder sb = new StringBuilder();
			for(Integer id : ids)
				sb.append(id+",");
			String s = sb.toString();
			s = s.substring(0,s.length() - 1);
			expertRequest.replaceParam("qesTypeId",s);
		}
		swipeLayout.setRefreshing(true);
	}

	@Override
	public void onDismiss() {
		typeLayout.setSelected(false);
		serverLayout.setSelected(false);
		sortLayout.setSelected(false);
	}

	@Override
	public void onServerCompleteClick(List<ConsultResponse.ConsultOptions.DicArea> dicAreas, ConsultResponse.ConsultOptions.ServiceLevel serviceLevel, ConsultResponse.ConsultOptions.PriceRange priceRange) {
		expertRequest.removeParam("queryStr");
		// With no area, level or price chosen, all four service parameters are cleared and the
		// list reloads unfiltered by service.
		if(dicAreas.size() == 0 && serviceLevel == null && priceRange == null){
			expertRequest.removeParam("areaId");
			expertRequest.removeParam("levelId");
			expertRequest.removeParam("startPrice");
			expertRequest.removeParam("endPrice");
			swipeLayout.setRefreshing(true);
			return;
		}
		List<String> names = new ArrayList<>();
		StringBuilder areaIds = new StringBuilder();
		if(dicAreas.size() != 0){
			for(ConsultResponse.ConsultOptions.DicArea a:dicAreas){
				names.add(a.getAreaName());
				// The area ids are joined into a comma-separated string in the same way as
				// qesTypeId in reloadDatas.
				areaIds.append(a.getId()+",");
			}
			String b = areaIds.toString();
			b = b.substring(0,b.length() - 1);
			expertRequest.replaceParam("areaId",b);
		}else{
			expertRequest.removeParam("areaId");
		}
		if(serviceLevel != null){
			names.add(serviceLevel.getName());
			expertRequest.addParam("levelId",serviceLevel.getId());
		}else{
			expertRequest.removeParam("levelId");
		}
		if(priceRange != null){
			names.add(priceRange.getStartPrice()+"-"+priceRange.getEndPrice());
			expertRequest.addParam("startPrice",priceRange.getStartPrice());
			expertRequest.addParam("endPrice",priceRange.getEndPrice());
		}else{
			expertRequest.removeParam("startPrice");
			expertRequest.removeParam("endPrice");
		}
		swipeLayout.setRefreshing(true);
	}

	
	/**
	 * 回调函数
	 * 处理专家列表
	 */
	class ExpertListCallback extends ResponseCallback<ExpertListResponse>{

		@Override
		public void onSuccess(ExpertListResponse expertListResponse) {
			// Any reply that is not "true" on a later page rolls the page back; for example, a
			// failed load of page 3 leaves pageNum at 2.
			if(!"true".equals(expertListResponse.getResult()) && pageNum > 1)
				pageNum--;
			// An expired token opens the login dialog and leaves the list unchanged.
			if("token无效或已过期".equals(expertListResponse.getMessage())){
				//登录失效，弹出登录对话框
				LoginDialog.popDialog(activity);
				return;
			}
			if("true".equals(expertListResponse.getResult())){
				List<ExpertListResponse.ExpertProfile> moreExperts = expertListResponse.getData();
				// Page 1 replaces the list; later pages append to it, or start it if there is none
				// yet.
				if(pageNum == 1)
					expertList = moreExperts;
				else{
					if(expertList == null)
						expertList = moreExperts;
					else if(moreExperts != null)
						expertList.addAll(moreExperts);
				}
				if(expertList == null || expertList.size() == 0)
					emptyText.setVisibility(View.VISIBLE);
				else
					emptyText.setVisibility(View.GONE);
				// The adapter is created on the first successful reply and given the new list on
				// later ones.
				if(expertAdapter == null){
					expertAdapter = new TeacherListAdapter(activity,expertList);
					listView.setAdapter(expertAdapter);
				}else{
					expertAdapter.setDatas(expertList);
				}
			}
		}

		@Override
		public void onError() {
			// A network error on a later page rolls the page back in the same way as a failed
			// reply.
			if(pageNum > 1)
				pageNum--;
			Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinish() {
			// Runs after success or error and stops both the refresh and the load-more indicators.
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoadingMore(false);
		}
	}
}
