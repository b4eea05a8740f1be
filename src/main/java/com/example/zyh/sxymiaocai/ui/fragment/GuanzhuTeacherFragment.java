/*
 * Shows the teachers the current user follows as a single list with pull-to-refresh and no
 * load-more. initDatas builds one request and sends it at once, and onRefresh sends the same
 * request again. TeacherListCallback switches between the list, an empty-state layout and a
 * network-error text. Tapping a row opens that teacher's detail screen, and the empty-state link
 * opens the teacher list.
 */
package com.example.zyh.sxymiaocai.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.base.BaseFragment;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.TeacherDetailActivity;
import com.example.zyh.sxymiaocai.ui.activity.TeacherListActivity;
import com.example.zyh.sxymiaocai.ui.adapter.MyFollowAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.MessageResult;

import java.util.List;

/**
 * 我关注的老师
 *
 */

public class GuanzhuTeacherFragment extends BaseFragment implements View.OnClickListener,OnRefreshListener {

	private ListView listView;
	private MyFollowAdapter adapter;
	private LinearLayout emptyLayout;
	private TextView goFollowText;
	private SwipeToLoadLayout swipeLayout;
	/**
	 * Built in initDatas; onResume checks it for null so the refresh indicator is only shown once
	 * the request exists.
	 */
	private HttpRequest teacherRequest;
	private List<MessageResult.PageInfo.ArticleRecord> teacherList;
	private PreferenceUtil userStorage;
	private TextView netNoneText;
	@Override
	public int setRootView() {
		return R.layout.fragment_guanzhu_teacher;
	}

	@Override
	public void initViews() {
		listView= (ListView) rootView.findViewById(R.id.swipe_target);
		emptyLayout= (LinearLayout) rootView.findViewById(R.id.ll_wuguanzhu_acti);
		goFollowText= (TextView) rootView.findViewById(R.id.tv_goguanzhu_acti);
		swipeLayout= (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_flush_gz);
		netNoneText=(TextView)rootView.findViewById(R.id.netnone);
		goFollowText.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Rows can only be tapped after a successful load, but this guard returns early if
				// the list was never filled.
				if(teacherList==null) return;
				MessageResult.PageInfo.ArticleRecord record=teacherList.get(position);
				Bundle b=new Bundle();
				b.putInt("teacher_id", record.getTeacherid());
				startActvity(TeacherDetailActivity.class,b);
			}
		});
		swipeLayout.useDefaultHeaderAndFooter();
		swipeLayout.setOnRefreshListener(this);
		// The whole followed list arrives in one response and no page number is sent, so load-more
		// stays off.
		swipeLayout.setLoadMoreEnabled(false);
	}

	@Override
	public void initDatas() {
		userStorage=new PreferenceUtil(activity);
		RequestParams2 requestParams=new RequestParams2();
		requestParams.addParam("userid", userStorage.getData("uid"));
		// The user id is sent as "userid", read from the same stored uid preference.
		teacherRequest=new HttpRequest(true, ApiUrls.FOCUSED_TEACHER_LIST, requestParams, new TeacherListCallback());
		teacherRequest.doNet();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(teacherRequest!=null){
			swipeLayout.setRefreshing(true);
		}
	}
	@Override
	public void onRefresh() {
		teacherRequest.doNet();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goguanzhu_acti:
			startActivity(new Intent(activity,TeacherListActivity.class));
			break;

		default:
			break;
		}
	}
	private class TeacherListCallback extends ResponseCallback<MessageResult>{

		@Override
		public void onError() {
			// INVISIBLE keeps the list's layout space while the error text is shown; the empty
			// layout is hidden so the two states do not overlap.
			netNoneText.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
			listView.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onSuccess(MessageResult response) {
			// The error text is cleared first, so a successful retry hides it whatever the result
			// is.
			netNoneText.setVisibility(View.GONE);
			if("token无效或已过期".equals(response.getMessage())){
				LoginDialog.popDialog(activity);
			}else if("true".equals(response.getResult())){
				// Each successful refresh replaces the list and builds a new adapter; emptyLayout
				// is passed to that adapter along with the list.
				teacherList=response.getData().getPage();
				if(teacherList.size()!=0){
					emptyLayout.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					adapter=new MyFollowAdapter(activity,teacherList,emptyLayout);
					listView.setAdapter(adapter);
				}else{
					emptyLayout.setVisibility(View.VISIBLE);
					listView.setVisibility(View.INVISIBLE);
				}
			}
		}

		@Override
		public void onFinish() {
			// Stops the refresh indicator after both success and error.
			swipeLayout.setRefreshing(false);
		}
	}
}
