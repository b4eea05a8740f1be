/*
 * Shows the user's messages and supports deleting several at once. Tick state is kept both as each
 * item's checked flag and in checkedPositions, keyed by row index. bindItem, checkAll and setShow
 * update both, and the row checkbox listener also rewrites the select-all label on XiaoxiActivity.
 * deleteChecked sends the ticked IDs to the server. On success it starts the activity's refresh,
 * hides the action bar, leaves select mode and lowers the stored unread count through
 * resetUnreadMsg.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.ui.activity.XiaoxiActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.XiaoxiEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 名称：MessageAdapter
 * 说明：消息适配器
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor replaces this list with the caller's own, which may be null; getCount then
	 * reports 0.
	 */
	private List<XiaoxiEntity.DataBean.PageBean> items = new ArrayList<XiaoxiEntity.DataBean.PageBean>();
	private boolean isShow = false;// 是否显示CheckBox
	private Map<Integer, Boolean> checkedPositions = new HashMap<Integer, Boolean>();// 被选中的条目集合
	/**
	 * Set by deleteChecked: true once a request is sent, false when nothing was ticked.
	 */
	public boolean deleting = false;// 是否有选中的消息待删除
	private PreferenceUtil prefs;


	public MessageAdapter(Context context, List<XiaoxiEntity.DataBean.PageBean> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		prefs = new PreferenceUtil(context);
	}

	@Override
	public int getCount() {
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public XiaoxiEntity.DataBean.PageBean getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_lv_xiaoxi_acti, parent, false);
			convertView.setTag(new ViewHolder(convertView));
		}
		bindItem(position, (ViewHolder) convertView.getTag());

		return convertView;
	}

	/**
	 * 绑定条目视图
	 * 
	 * @param position 位置
	 * @param holder 视图持有者
	 */
	private void bindItem(final int position, ViewHolder holder) {

		// Final so the checkbox listener can update this item's flag directly.
		final XiaoxiEntity.DataBean.PageBean item = getItem(position);

		// 设置条目CheckBox是否显示
		if (isShow) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
			// Outside select mode the flag is forced off, so the final setChecked below shows an
			// empty box.
			item.setChecked(false);
		}

		holder.checkBox.setTag(position);
		// A new listener replaces the old one on each bind, so a recycled box never writes to its
		// previous row's item.
		holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				CheckBox box = (CheckBox) buttonView;
				int pos = (Integer) box.getTag();
				item.setChecked(box.isChecked());
				if (isChecked) {
					checkedPositions.put(pos, isChecked);
				} else {
					checkedPositions.remove(pos);
				}

				box.setChecked(box.isChecked());

				// 判断全选按钮显示状态
				if (checkedPositions.size() == items.size()) {
					XiaoxiActivity.selectAllTv.setText("取消全选");
				} else {
					XiaoxiActivity.selectAllTv.setText("全选");
				}
			}
		});

		// 设置条目样式
		if (item.getStatus() == 0) {
			holder.titleView.setTextColor(Color.BLACK);
			holder.infoView.setTextColor(Color.rgb(78, 78, 78));
			holder.timeView.setTextColor(Color.rgb(128, 128, 128));

			// 判断标题样式
			if (item.getType() == 2) {// 课程消息样式
				Drawable drawable = context.getResources().getDrawable(R.drawable.msg_course_unread);
				// setCompoundDrawables draws nothing without bounds, so the icon's own minimum
				// size is set first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.titleView.setCompoundDrawables(drawable, null, null, null);
			} else {// 系统消息样式
				Drawable drawable = context.getResources().getDrawable(R.drawable.sysmsg);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.titleView.setCompoundDrawables(drawable, null, null, null);
			}
		} else {
			holder.titleView.setTextColor(Color.rgb(153, 153, 153));
			holder.infoView.setTextColor(Color.rgb(153, 153, 153));
			holder.timeView.setTextColor(Color.rgb(153, 153, 153));

			// 判断标题样式
			if (item.getType() == 2) {// 课程消息样式
				Drawable drawable = context.getResources().getDrawable(R.drawable.msg_course_read);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.titleView.setCompoundDrawables(drawable, null, null, null);
			} else {// 系统消息样式
				Drawable drawable = context.getResources().getDrawable(R.drawable.readsysmsg);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				holder.titleView.setCompoundDrawables(drawable, null, null, null);
			}
		}

		// 设置数据
		holder.titleView.setText(item.getTitle().trim());
		// Title, time and content must be non-null, since each is trimmed.
		holder.timeView.setText(item.getAddTime().trim());
		holder.infoView.setText(item.getContent().trim());

		// The listener is already attached here. If this call changes the box state, the listener
		// fires, records or removes this position in checkedPositions, and refreshes the
		// select-all label.
		holder.checkBox.setChecked(item.isChecked());
	}

	/**
	 * 条目视图持有者
	 */
	protected class ViewHolder {
		private TextView titleView;
		private TextView timeView;
		private TextView infoView;
		private CheckBox checkBox;

		public ViewHolder(View view) {
			checkBox = (CheckBox) view.findViewById(R.id.cb_check_xiaoxi_acti);
			titleView = (TextView) view.findViewById(R.id.tv_title_xiaoxi_acti);
			timeView = (TextView) view.findViewById(R.id.tv_time_xiaoxi_acti);
			infoView = (TextView) view.findViewById(R.id.tv_info_xiaoxi_acti);
		}
	}

	/**
	 * 设置是否显示CheckBox
	 * 
	 * @param isShow 是否显示
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;// 显示或隐藏CheckBox
		// The items' flags and the position map are cleared here. The refresh then rebinds every box unchecked.
		if (!isShow) {// 清空选中条目
			checkedPositions.clear();
			for (XiaoxiEntity.DataBean.PageBean pairs : items) {
				pairs.setChecked(false);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 设置数据
	 * 
	 * @param items 数据集
	 */
	public void setData(List<XiaoxiEntity.DataBean.PageBean> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}

	/**
	 * 全选或取消全选
	 * 
	 * @param select 是否全选
	 */
	public void checkAll(boolean select) {
		if (this.items == null) {
			return;
		}
		// Map keys are list indices, so select-all fills 0 to size minus 1 and deselect removes
		// the same keys.
		int index = 0;
		while (index < this.items.size()) {
			XiaoxiEntity.DataBean.PageBean pair = this.items.get(index);
			if (select) {// 全选
				pair.setChecked(true);
				checkedPositions.put(index, true);
			} else {// 取消全选
				pair.setChecked(false);
				checkedPositions.remove(index);
			}
			index++;
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 删除选中的消息
	 */
	public void deleteChecked() {
		if (this.items == null) {
			return;
		}
		int count = 0;
		// Each ticked item's ID is appended with a trailing comma, and count tracks how many were
		// added.
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < this.items.size()) {
			if (items.get(i).isChecked()) {
				count++;// 删除总数
				sb.append(items.get(i).getId() + ",");
			}
			i++;
		}
		String ids = sb.toString();
		// An empty string means no item is ticked, so only a prompt is shown.
		if ("".equals(ids)) {// 删除ID不存在
			deleting = false;
			Toast.makeText(context, "请选择要删除的消息", Toast.LENGTH_SHORT).show();
		} else {// 执行删除
			deleting = true;
			// Drops the last comma: IDs 5 and 9 give "5,9,", which becomes "5,9".
			ids = ids.substring(0, ids.length() - 1);

			// Final copy so the success callback can pass the count to resetUnreadMsg.
			final int deleteCount = count;

			RequestParams2 params = new RequestParams2();
			params.addParam("user_id", prefs.getData("uid"));
			params.addParam("id", ids);
			new HttpRequest(true, ApiUrls.DELETE_MESSAGE, params, new ResponseCallback<BaseResponse>() {

				@Override
				public void onSuccess(final BaseResponse response) {
					// A server message saying the token is invalid or expired opens the login
					// dialog instead of treating the reply as a result.
					if ("token无效或已过期".equals(response.getMessage())) {
						LoginDialog.popDialog(context);
					} else {
						// Only a result equal to the string true counts as a successful delete;
						// any other result does nothing.
						if ("true".equals(response.getResult())) {
							XiaoxiActivity.swipeLayout.setRefreshing(true);
							XiaoxiActivity.llVisibleBar.setVisibility(View.GONE);
							setShow(false);
							resetUnreadMsg(deleteCount);
						}
					}
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onError() {
					// A network failure shows the generic error toast.
					Toast.makeText(context, R.string.netErr, Toast.LENGTH_SHORT).show();
				}
			}).doNet();
		}
	}

	/**
	 * 删除消息后更新本地保存的未读消息数
	 * 
	 * @param deleteCount 删除的消息数
	 */
	public void resetUnreadMsg(int deleteCount) {
		// The unread count is stored as text. An empty value means none is stored, so nothing
		// changes.
		String isNotLookMsg = prefs.getData("isNotLookMsg");
		if ("".equals(isNotLookMsg)) {
			return;
		}
		// A value that fails to parse throws here and is swallowed, so neither the save nor the
		// event happens.
		try {
			// Example: a stored 3 with 5 deleted gives -2, which is clamped to 0 before saving.
			int msgCount = Integer.parseInt(isNotLookMsg) - deleteCount;
			if (msgCount < 0) {
				msgCount = 0;
			}
			prefs.saveData("isNotLookMsg", msgCount + "");
			// Listeners on the default EventBus receive a BindingEvent built with 31 after each
			// save.
			EventBus.getDefault().post(new BindingEvent(31));
		} catch (Exception e) {
		}
	}
}
