/*
 * Shows the experts the current user follows as a paged list with pull-to-refresh and load-more.
 * loadExperts builds one reusable request in initDatas, and onRefresh and onLoadMore only change
 * its pageNum and send it again, so that request must exist before either fires. Tapping an item
 * opens the expert's detail screen. A long press opens a bottom popup whose unfollow action calls
 * cancelFollow with the pressed position. Both response handlers toggle the same empty-state
 * views.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.adapter.ExpertAdapter2;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.ServiceListResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.ExpertDetailActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.FindTeacherActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultStatusResponse;

import java.util.ArrayList;
import java.util.List;

public class GuanzhuExpertFragment extends BaseFragment implements OnLoadMoreListener,OnRefreshListener {

	private SwipeToLoadLayout swipeLayout;
	private ListView listView;
	/**
	 * 1-based page index sent as pageNum: onRefresh resets it to 1, onLoadMore increments it, and
	 * a failed load steps it back.
	 */
	private int pageNum=1;
	private TextView emptyTextView,goFollowText;
	private View divider;
	private HttpRequest expertRequest;
	/**
	 * Page 1 replaces this list, which may then be null; later pages append to it. The adapter and
	 * both click handlers index into it by position.
	 */
	private List<ServiceListResponse.ServiceProfile> expertList;
	private ExpertAdapter2 adapter;
	private PreferenceUtil userStorage;
	private View popupView;
	private PopupWindow popupWindow;

	@Override
	public int setRootView() {
		return R.layout.fragment_guanzhu_expert;
	}

	@Override
	public void initViews() {
		swipeLayout= (SwipeToLoadLayout) rootView.findViewById(R.id.swip_layout);
		listView= (ListView) rootView.findViewById(R.id.swipe_target);
		emptyTextView= (TextView) rootView.findViewById(R.id.netnone);
		goFollowText= (TextView) rootView.findViewById(R.id.tv_goguanzhu_acti);
		divider=rootView.findViewById(R.id.line);
		swipeLayout.useDefaultHeaderAndFooter();
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
		// Inflated once and reused by every popup, which is why the long-press handler sets its
		// click listeners again on each press.
		popupView = LayoutInflater.from(activity).inflate(R.layout.pop_remove, null);
		/**
		 * 跳转到导师列表去关注导师
		 */
		goFollowText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActvity(FindTeacherActivity.class, null);
			}
		});
	}

	@Override
	public void initDatas() {
		userStorage=new PreferenceUtil(activity);
		loadExperts();
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A new PopupWindow is built on every long press around the shared popupView.
				popupWindow = new PopupWindow(popupView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				popupWindow.setFocusable(true);
				// 点击外边就消失
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.botton_popwindowAnimation);
				popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
				// Dims the window while the popup is shown; the dismiss listener below restores
				// alpha 1 on every close path (unfollow, cancel or outside tap).
				backgroundAlpha(0.5f);
				TextView cancleAttentiongu=(TextView) popupView.findViewById(R.id.cancle_attention);
				TextView cancelTextView=(TextView) popupView.findViewById(R.id.cancle);
				cancleAttentiongu.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// position is captured at long-press time, so a successful response
						// removes that index from expertList.
						cancelFollow(expertList.get(position).getId(), position);
						popupWindow.dismiss();
					}
				});
				cancelTextView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
				popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						backgroundAlpha(1f);
					}
				});
				// Returning true consumes the long press so the item click handler does not also
				// open the detail screen.
				return true;
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				int id2=expertList.get(position).getId();
				Bundle bundle=new Bundle();
				bundle.putInt("expertid", id2);
				startActvity(ExpertDetailActivity.class, bundle);
			}
		});
	}
	/**
	 * 取消关注
	 */
	private void cancelFollow(int id,final int position) {
		RequestParams2 requestParams=new RequestParams2();
		requestParams.addParam("id",id);
		// focusState 1 is sent with the expert id and the stored uid to the cancel-focus endpoint.
		requestParams.addParam("focusState", 1);
		requestParams.addParam("userId", userStorage.getData("uid"));
		HttpRequest httpRequest=new HttpRequest(true, ApiUrls.CANCEL_FOCUS_EXPERT,requestParams , new ResponseCallback<ConsultStatusResponse>() {

			@Override
			public void onError() {
				Toast.makeText(activity,"取消关注失败,请稍后重试",Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ConsultStatusResponse response) {
				// An expired-token message opens the login dialog instead of showing a toast.
				if("token无效或已过期".equals(response.getMessage())){
					LoginDialog.popDialog(activity);
				}else{
					String info=response.getMessage();
					Toast.makeText(activity,info,Toast.LENGTH_SHORT).show();
					// The row is removed only when the server reports "true"; any other result
					// only shows the server's message.
					if("true".equals(response.getResult())){
						expertList.remove(position);
						adapter.setDatas(expertList);
						// Removing the last row switches to the same empty-state views that
						// loadExperts uses.
						if(expertList.size()==0){
							emptyTextView.setVisibility(View.VISIBLE);
							emptyTextView.setText("亲,您还没有关注任何专家哦~");
							goFollowText.setVisibility(View.VISIBLE);
							divider.setVisibility(View.VISIBLE);
						}
					}
				}
			}

			@Override
			public void onFinish() {

			}
		});
		httpRequest.doNet();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Puts the swipe layout into its refreshing state each time the fragment resumes.
		swipeLayout.setRefreshing(true);
	}
	/**
	 * 我关注的专家列表请求数据
	 */
	private void loadExperts(){
		RequestParams2 requestParams=new RequestParams2();
		requestParams.addParam("userId", userStorage.getData("uid"));
		requestParams.addParam("pageNum", pageNum);
		expertRequest=new HttpRequest(true, ApiUrls.FOCUSED_EXPERT_LIST, requestParams, new ResponseCallback<ServiceListResponse>() {

			@Override
			public void onError() {
				// Undoes the increment from onLoadMore, e.g. a failed load of page 3 leaves
				// pageNum at 2, so the next load-more asks for page 3 again.
				if(pageNum>1){
					pageNum--;
				}
			}

			@Override
			public void onSuccess(ServiceListResponse response) {
				if("true".equals(response.getResult())) {
					if (pageNum == 1) {
						expertList = response.getData();
					} else {
						// A null page beyond the first is ignored, so the list already shown stays
						// as it was.
						if(response.getData()!=null){
							if(expertList==null){
								expertList=new ArrayList<ServiceListResponse.ServiceProfile>();
							}
							expertList.addAll(response.getData());
						}
					}
					if(expertList==null||expertList.size()==0){
						emptyTextView.setVisibility(View.VISIBLE);
						emptyTextView.setText("亲,您还没有关注任何专家哦~");
						goFollowText.setVisibility(View.VISIBLE);
						divider.setVisibility(View.VISIBLE);
					}else{
						emptyTextView.setVisibility(View.GONE);
						goFollowText.setVisibility(View.GONE);
						divider.setVisibility(View.GONE);
					}
					// The adapter is created on the first successful response and then only
					// receives the updated list through setDatas.
					if(adapter==null){
						adapter=new ExpertAdapter2(activity,expertList);
						listView.setAdapter(adapter);
					}else{
						adapter.setDatas(expertList);
					}
				}
			}

			@Override
			public void onFinish() {
				// Runs after success or error and stops both indicators, since this one request
				// serves both refresh and load-more.
				swipeLayout.setRefreshing(false);
				swipeLayout.setLoadingMore(false);
			}
		});
	}

	@Override
	public void onRefresh() {
		pageNum=1;
		// replaceParam changes the pageNum stored in the request built by loadExperts rather than
		// building a new request.
		expertRequest.replaceParam("pageNum",pageNum);
		expertRequest.doNet();
	}

	@Override
	public void onLoadMore() {
		pageNum++;
		expertRequest.replaceParam("pageNum",pageNum);
		expertRequest.doNet();
	}
	/*设置添加屏幕的背景透明度*/
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Window alpha runs from 0.0 (transparent) to 1.0 (opaque); the popup passes 0.5 to dim
		// and 1 to restore.
		lp.alpha = bgAlpha; //0.0-1.0
		activity.getWindow().setAttributes(lp);
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}
}
