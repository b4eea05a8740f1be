/*
 * Shows the signed-in user's messages in a paged list with pull-to-refresh and load-more. The user
 * can open a message, mark one or all as read, and select and delete messages in an edit mode. One
 * list request object is kept and re-sent with a changed "start" page, and its callback either
 * replaces or extends msgList, which feeds both the adapter and the hasUnread flag. A popup menu
 * holds mark-all-read and the edit toggle, and its enabled state is worked out again from
 * hasUnread and editMode each time it opens. Read-status changes go to the server and are applied
 * to msgList straight away, without waiting for the reply.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.adapter.MessageAdapter;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.XiaoxiEntity;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class XiaoxiActivity extends SXYBaseActivity implements View.OnClickListener,
		OnRefreshListener, OnLoadMoreListener {
	private ImageView backIv;
	private TextView titleTv;
	private ListView listView;

	/**
	 * Page number sent as "start". Page 1 is a fresh load that replaces the list, and any higher
	 * page is added to it. onRefresh resets it, onLoadMore raises it, and a failed load-more
	 * lowers it again.
	 */
	private int pageIndex = 1;
	private MessageAdapter adapter;
	private List<XiaoxiEntity.DataBean.PageBean> msgList;

	/**
	 * These three views are public static, so they are shared across instances. onDestroy clears
	 * them only while they still hold this instance's views.
	 */
	public static SwipeToLoadLayout swipeLayout;
	public static TextView selectAllTv;
	private TextView deleteTv;
	public static LinearLayout llVisibleBar;
	private TextView emptyTv;

	private ImageView menuIv;
	private PopupWindow popupWindow;
	private TextView allReadTv, editTv;
	/**
	 * hasUnread and editMode together decide whether mark-all-read can be tapped; see resetPopTv.
	 */
	private boolean hasUnread = false, editMode = false;
	/**
	 * Filled from prefs on each onResume; the read-status calls send this value.
	 */
	private String uid;
	private HttpRequest msgRequest, statusRequest;
	/**
	 * Number of activities in this task, taken once in initDatas; back() uses it to decide whether
	 * MainActivity must be started.
	 */
	private int activityCount;

	@Override
	public int setRootView() {
		return R.layout.activity_xiaoxi;
	}

	@Override
	public void initViews() {
		swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipe_msg);
		backIv = (ImageView) findViewById(R.id.imgv_back_title_layout);
		titleTv = (TextView) findViewById(R.id.tv_name_title_layout);
		listView = (ListView) findViewById(R.id.swipe_target);
		llVisibleBar = (LinearLayout) findViewById(R.id.ll_visible_xiaoxi_acti);
		selectAllTv = (TextView) findViewById(R.id.tv_allselect_xiaoxi_acti);
		deleteTv = (TextView) findViewById(R.id.tv_delete_xiaoxi_acti);
		emptyTv = (TextView) findViewById(R.id.ll_wuxiaoxi);
		menuIv = (ImageView) findViewById(R.id.imgv_menu_xiaoxi_acti);

		titleTv.setText("消息");
		backIv.setOnClickListener(this);
		selectAllTv.setOnClickListener(this);
		deleteTv.setOnClickListener(this);
		menuIv.setOnClickListener(this);
		swipeLayout.useDefaultHeaderAndFooter();
		swipeLayout.setOnRefreshListener(this);
		swipeLayout.setOnLoadMoreListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
		// getRunningTasks(1) returns the current task, so this counts the activities stacked in
		// it, including this one.
		activityCount = activityManager.getRunningTasks(1).get(0).numActivities;

		// 弹出菜单
		View pop = getLayoutInflater().inflate(R.layout.msg_pop_menu, null);
		// The final true makes the popup focusable, so it takes focus while shown.
		popupWindow = new PopupWindow(pop, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		// 点击周围隐退
		popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
		allReadTv = (TextView) pop.findViewById(R.id.allread);
		editTv = (TextView) pop.findViewById(R.id.bianji);

		allReadTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Id 0 with isNotRead true asks the server to mark every message read. The local
				// list is updated inside the call, so refreshing the adapter right after already
				// shows the change.
				changeStausForMsg(0, uid, true);
				// 取消弹出框
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (null != adapter) {
					// 刷新数据
					adapter.notifyDataSetChanged();
				}
			}
		});

		// 编辑按钮点击
		editTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item's label holds the mode. "编辑" means edit mode is off, so a tap turns it
				// on and relabels the item "取消". The bottom bar and the adapter's checkboxes
				// follow the same switch.
				if ("编辑".equals(editTv.getText().toString())) {
					editMode = true;
					editTv.setText("取消");
					llVisibleBar.setVisibility(View.VISIBLE);
					if (null != adapter)
						adapter.setShow(true);
				} else {
					editMode = false;
					editTv.setText("编辑");
					llVisibleBar.setVisibility(View.GONE);
					if (null != adapter)
						adapter.setShow(false);
				}

				// 取消弹出框
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				if (null != adapter) {
					// 刷新数据
					adapter.notifyDataSetChanged();
				}
			}
		});

		// 获取列表
		RequestParams2 requestParams = new RequestParams2();
		// The uid field is set in onResume, so this first request reads the id straight from
		// prefs.
		requestParams.addParam("user_id", prefs.getData("uid"));
		requestParams.addParam("start", pageIndex);
		// Kept in a field, so onRefresh and onLoadMore re-send this same request with only "start"
		// replaced.
		msgRequest = new HttpRequest(true, ApiUrls.messageList, requestParams, new XiaoxiListCallback());
		msgRequest.doNet();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes msgList directly, so the adapter must show the same list in the
				// same order.
				XiaoxiEntity.DataBean.PageBean pageBean = msgList.get(position);
				// Status is read before the detail page opens; only an unread (0) message triggers
				// the mark-read call.
				int status = pageBean.getStatus();
				Bundle bundle = new Bundle();
				bundle.putSerializable("pageBean", pageBean);
				startActvity(MsgDetailActivity.class, bundle);

				// 如果为未读状态,修改为已读状态
				if (status == 0) {
					int id2 = pageBean.getId();
					changeStausForMsg(id2, uid, false);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Puts the swipe layout into its refreshing state on every return to the page; the list
		// callback's onFinish clears it.
		swipeLayout.setRefreshing(true);
		uid = prefs.getData("uid");
	}

	@Override
	public void onRefresh() {
		pageIndex = 1;
		// Resetting to 1 makes the callback replace msgList instead of adding to it.
		msgRequest.replaceParam("start", pageIndex);
		msgRequest.doNet();
	}

	@Override
	public void onLoadMore() {
		// Raised before the request; the callback's onError steps it back if this page fails.
		pageIndex++;
		msgRequest.replaceParam("start", pageIndex);
		msgRequest.doNet();
	}

	class XiaoxiListCallback extends ResponseCallback<XiaoxiEntity> {
		@Override
		public void onSuccess(XiaoxiEntity response) {
			// token无效或已过期
			if ("token无效或已过期".equals(response.getMessage())) {
				LoginDialog.popDialog(activity);
				return;
			}
			if ("true".equals(response.getResult())) {
				List<XiaoxiEntity.DataBean.PageBean> list = response.getData().getPage();
				// On page 1 even a null list replaces msgList, and shownotices then shows the
				// empty state. On later pages a null list is ignored.
				if (pageIndex == 1) { // 首次进入或刷新
					msgList = list;
				} else { // 上拉加载获取
					if (null != list) {
						if (null == msgList)
							msgList = list;
						else
							msgList.addAll(list);
					}
				}
				shownotices(msgList);

				// 设置Adapter
				if (null == adapter) {
					// The adapter is created once and afterwards handed msgList again, so it shows
					// the list built here.
					adapter = new MessageAdapter(activity, msgList);
					listView.setAdapter(adapter);
				} else
					adapter.setData(msgList);
			}
		}

		@Override
		public void onError() {
			// A failed load-more only steps the page back; the messages shown stay.
			if (pageIndex > 1) {
				pageIndex--;
				return;
			}
			// Only a failed first page gets here: the list and menu are hidden and the empty view
			// shows the no-network text.
			emptyTv.setText(R.string.wuwangluo);
			listView.setVisibility(View.GONE);
			emptyTv.setVisibility(View.VISIBLE);
			menuIv.setVisibility(View.GONE);
		}

		@Override
		public void onFinish() {
			// The static swipeLayout is nulled in onDestroy, so a reply that arrives after this
			// page is destroyed stops here. Both spinners are stopped because one callback serves
			// both refresh and load-more.
			if (swipeLayout == null)
				return;
			swipeLayout.setRefreshing(false);
			swipeLayout.setLoadingMore(false);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imgv_back_title_layout:
				back();
				break;
			case R.id.imgv_menu_xiaoxi_acti: // 顶部右边 三个点
				// 设置 全部已读按钮的颜色
				resetPopTv(allReadTv);
				// Shifts the popup up by 10dp, so it overlaps the bottom edge of the menu icon
				// instead of hanging below it.
				int yOffset = DensityUtils.dip2px(activity, 10.0F);
				popupWindow.showAsDropDown(menuIv, 0, -yOffset);
				break;
			case R.id.tv_allselect_xiaoxi_acti: // 底部 全选
				// The label holds the select state. "全选" means not all are selected, so the tap
				// checks every item and switches the label to "取消全选".
				if ("全选".equals(selectAllTv.getText().toString())) {
					selectAllTv.setText("取消全选");
					if (null != adapter)
						adapter.checkAll(true);
				} else {
					selectAllTv.setText("全选");
					if (null != adapter)
						adapter.checkAll(false);
				}
				break;
			case R.id.tv_delete_xiaoxi_acti: // 底部 删除
				if (null != adapter) {
					// After deleteChecked, adapter.deleting sets the edit label. True leaves edit
					// mode with "编辑"; false keeps edit mode with "取消".
					adapter.deleteChecked();
					if (adapter.deleting) {
						editMode = false;
						editTv.setText("编辑");
					} else {
						editMode = true;
						editTv.setText("取消");
					}
				}
				break;
		}
	}

	/**
	 * 设置popupWindow文本为黑色或灰色
	 *
	 * @param popTv
	 */
	public void resetPopTv(TextView popTv) {
		if (null == popTv)
			return;
		// The item can be tapped only when some message is unread and edit mode is off. Usable
		// items are dark grey (78,78,78); otherwise the item is light grey (153,153,153) and
		// ignores taps.
		if (hasUnread && !editMode) { // 有未读消息且当前为非编辑模式
			popTv.setTextColor(Color.rgb(78, 78, 78));
			popTv.setClickable(true);
			popTv.setEnabled(true);
		} else {
			popTv.setTextColor(Color.rgb(153, 153, 153));
			popTv.setClickable(false);
			popTv.setEnabled(false);
		}
	}

	/**
	 * 显示消息列表 || 暂无消息
	 *
	 * @param list
	 */
	public void shownotices(List<XiaoxiEntity.DataBean.PageBean> list) {
		// 显示暂无消息
		if ((null == list || 0 == list.size())) {
			emptyTv.setText(R.string.wuxiaoxi);
			listView.setVisibility(View.GONE);
			emptyTv.setVisibility(View.VISIBLE);
			menuIv.setVisibility(View.GONE);
		} else {
			emptyTv.setVisibility(View.GONE);
			menuIv.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);

			// Any message with status 0 sets hasUnread, which lets mark-all-read be tapped in the
			// menu.
			for (XiaoxiEntity.DataBean.PageBean pageBean : msgList) {
				if (0 == pageBean.getStatus()) {
					hasUnread = true;
				}
			}
		}
	}

	/**
	 * 将消息的状态置为已读/全部已读状态
	 *
	 * @param id        消息ID
	 * @param userID    用户ID
	 * @param isNotRead 是否全部置为已读
	 */
	public void changeStausForMsg(int id, String userID, final boolean isNotRead) {
		RequestParams2 requestParams2 = new RequestParams2();
		requestParams2.addParam("id", id);
		requestParams2.addParam("user_id", userID);
		requestParams2.addParam("isNotRead", isNotRead);
		// Each call builds a new request and stores it in statusRequest. Its callback only updates
		// the stored unread count and posts an event.
		statusRequest = new HttpRequest(true, ApiUrls.changeMsgStatus, requestParams2,
				new ResponseCallback<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse response) {
						if ("true".equals(response.getResult())) {
							// 更新未读消息标记
							if (isNotRead) { // 全部已读
								prefs.saveData("isNotLookMsg", "0");
							} else { // 单条已读
								try {
									// A single read lowers the stored unread count by one, never
									// below zero: "3" becomes "2", and "0" gives -1, which is
									// clamped to "0". A missing or non-numeric value is left
									// unchanged because the parse exception is swallowed.
									int isNotLookMsg =
											Integer.parseInt(prefs.getData("isNotLookMsg"));
									isNotLookMsg--;
									if (isNotLookMsg < 0)
										isNotLookMsg = 0;
									prefs.saveData("isNotLookMsg", isNotLookMsg + "");
								} catch (Exception e) {
								}
							}

							// Posted only after a "true" reply, after isNotLookMsg has been
							// updated.
							EventBus.getDefault().post(new BindingEvent(31));
						}
					}

					@Override
					public void onError() {
					}

					@Override
					public void onFinish() {
					}
				});
		statusRequest.doNet();

		// 更新本地标记
		if (isNotRead) { // 全部已读,将msgList中所有消息置为已读
			if (null != msgList) {
				for (XiaoxiEntity.DataBean.PageBean pageBean : msgList) {
					pageBean.setStatus(1);
				}
			}
			hasUnread = false;
		} else { // 单条已读
			if (null != msgList) {
				// hasUnread is worked out again from the whole list: it stays true only if some
				// message still has status 0 after this one is marked.
				boolean hasOtherNot = false;
				for (XiaoxiEntity.DataBean.PageBean pageBean : msgList) {
					if (id == pageBean.getId()) {
						pageBean.setStatus(1);
					}
					if (0 == pageBean.getStatus()) {
						hasOtherNot = true;
					}
				}
				if (hasOtherNot) {
					hasUnread = true;
				} else {
					hasUnread = false;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	protected void onDestroy() {
		// Another instance may have replaced the static views since this one started. They are
		// cleared only while they still hold this activity's layout, so a newer instance keeps its
		// own.
		if (swipeLayout == findViewById(R.id.swipe_msg)) {
			swipeLayout = null;
			selectAllTv = null;
			llVisibleBar = null;
		}
		super.onDestroy();
	}

	/**
	 * 按返回按钮时调用
	 */
	public void back() {
		// With fewer than two activities in the task this page is the only one, so MainActivity is
		// started with "tuichu" set to "yes" before this page finishes.
		if (activityCount < 2) {
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtra("tuichu", "yes");
			startActivity(intent);
		}
		killSelf();
	}
}
