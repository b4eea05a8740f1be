/*
 * Lists the teachers the user follows; each row shows a star name, career, teacher name and
 * circular avatar, plus a button that opens a confirm dialog. Confirming posts an unfollow request
 * for that row's teacher id, using the user id stored in preferences. On success the record is
 * removed from the adapter's own data list, the empty view is shown once that list is empty, and
 * the list is redrawn. setData replaces that list field, and cancelFollow reads rows from it by
 * position.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.entity.MessageResult.PageInfo.ArticleRecord;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;

import java.util.List;

/**
 * 我的关注
 */

public class MyFollowAdapter extends BaseListAdapter {

	private Context context;
	private List<ArticleRecord> data;
	/**
	 * One Dialog serves every row; its content view is set again on each click before the dialog
	 * is shown.
	 */
	private Dialog dialog;
	/**
	 * cancelFollow makes this visible when the last record is removed; this adapter never hides it
	 * again.
	 */
	private LinearLayout emptyView;
	/**
	 * Supplies the uid sent with each unfollow request.
	 */
	private PreferenceUtil sharedData;

	public MyFollowAdapter(Context context, List<ArticleRecord> data, LinearLayout linearLayout) {
		super(context, data);
		this.context = context;
		this.data = data;
		dialog = new Dialog(context, R.style.dialog);
		this.emptyView = linearLayout;
		sharedData=new PreferenceUtil(context);
	}

	@Override
	protected BaseListAdapter.ViewHolder createViewHolder(View view) {
		return newViewHolder(view);
	}

	protected MyFollowHolder newViewHolder(View view) {
		return new MyFollowHolder(view);
	}

	@Override
	public int setRootLayout() {
		return R.layout.item_lv_myguanzhu_acti;
	}

	@Override
	public void setData(List mDatas) {
		// cancelFollow looks records up in this field by the bound position, so the list given
		// here must be the one the rows are drawn from.
		this.data = mDatas;
		notifyDataSetChanged();
	}

	@Override
	public void initViews(final int position, Object object, ViewHolder holder) {
		initViews(position, (ArticleRecord) object, (MyFollowHolder) holder);
	}

	public void initViews(final int position, final ArticleRecord itemData, MyFollowHolder holder) {
		holder.followButton.setTag(position);
		// The listener is attached again on every bind and captures that bind's position, which
		// the confirm button hands to cancelFollow.
		holder.followButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// findViewById below searches the content set here, so it has to run after
				// setContentView and show.
				dialog.setContentView(R.layout.dialog_cancle_guanzhu);
				dialog.show();
				TextView cancle = (TextView) dialog.findViewById(R.id.tv_cancle_dialog);
				TextView quxiao = (TextView) dialog.findViewById(R.id.tv_quxiao_dialog);
				// cancle dismisses the dialog and then starts the unfollow; quxiao only dismisses
				// it.
				cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						cancelFollow(position);
					}
				});

				quxiao.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});

		String content=itemData.getEduTeacherStar().getIsStarName();
		holder.starNameText.setText(content);
		// Each record must carry non-null teacher-star and teacher objects and a non-null career,
		// or binding throws; the career is trimmed before display.
		holder.careerText.setText(itemData.getEduTeacher().getCareer().trim());
		holder.teacherName.setText(itemData.getEduTeacher().getTeacherName());
		Glide.with(context).load(ApiUrls.IMAGE_BASE_URL + itemData.getEduTeacher().getPicPath()).placeholder(R.drawable.teacher_zhan).transform(new GlideCircleTransform(context)).into(holder.avatarImage);
	}

	private void cancelFollow(int position) {
		// The record is captured before the request so that the removal on success targets this
		// object even if indices have shifted by the time the response arrives.
		final ArticleRecord articleRecord = data.get(position);
		int teacherid = articleRecord.getTeacherid();
		RequestParams2 params = new RequestParams2();
		params.addParam("userid", sharedData.getData("uid"));
		params.addParam("teacherid", teacherid);
		params.addParam("type", 1);
		params.addParam("cancel", 0);
		new HttpRequest(true, ApiUrls.CANCEL_FOLLOW_URL, params, new ResponseCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse baseResponse) {
				// An expired-token message (token无效或已过期, token invalid or expired) opens the login
				// dialog and returns before any change to the list or redraw.
				if ("token无效或已过期".equals(baseResponse.getMessage())) {
					LoginDialog.popDialog(context);
					return;
				}

				// The result is compared with the string true; any other value, including null,
				// counts as a failure.
				if ("true".equals(baseResponse.getResult())) {
					data.remove(articleRecord);
					Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
					if (data.size() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
				}else{
					Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
				// The redraw runs on both the success and the failure paths.
				notifyDataSetChanged();
			}

			@Override
			public void onError() {
				// A network error shows a toast and leaves the list unchanged.
				Toast.makeText(context, R.string.netErr, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {

			}
		}).doNet();
	}

}
