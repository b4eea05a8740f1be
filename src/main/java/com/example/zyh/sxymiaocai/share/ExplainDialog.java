/*
 * Shows a modal dialog whose body text comes from a server endpoint chosen by the caller. The
 * constructor inflates the layout, then compares the endpoint with two known URLs. The article
 * endpoint goes through loadDetail, which reads a content and title object. The withdraw notice
 * and any other endpoint go through loadNotice, which reads a plain string payload. For
 * unrecognised endpoints the title becomes a rule-description label and the stored uid is sent as
 * userId. Each loader keeps its request so show() can resend it while no text has arrived; errors
 * show a toast and close the dialog.
 */
package com.example.zyh.sxymiaocai.share;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.entity.ArticleResponse;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;

public class ExplainDialog extends Dialog {

	private Context context;
	private TextView contentView,confirmView,titleView;
	private String content;
	/**
	 * Every constructor branch runs a loader, so this is set before show() can use it.
	 */
	private HttpRequest request;
	/**
	 * Built from the application context, not the dialog's context, and read only for the uid in
	 * the fallback branch.
	 */
	private PreferenceUtil storage;
	/**
	 * Shared by both loaders; parameters are added only in the fallback branch.
	 */
	private RequestParams2 params;

	public ExplainDialog(@NonNull Context context, String interfaceName) {
		super(context,R.style.dialog);
		this.context = context;
		setContentView(R.layout.dialog_tixian_shuoming);
		contentView = (TextView) findViewById(R.id.tv_shuoming);
		confirmView = (TextView) findViewById(R.id.confirm);
		titleView = (TextView) findViewById(R.id.title_dia);

		//显示服务器返回的接口内容
		storage = new PreferenceUtil(SXYApplication.appContext2);
		params = new RequestParams2();
		// interfaceName must be non-null because equals is called on it; for example
		// ARTICLE_DETAIL_URL goes to loadDetail and any unrecognised URL goes to the third branch.
		if (interfaceName.equals(ApiUrls.WITHDRAW_NOTICE_URL)) {
			loadNotice(interfaceName);
		} else if (interfaceName.equals(ApiUrls.ARTICLE_DETAIL_URL)){
			loadDetail(interfaceName);
		}else {
			titleView.setText("规则说明");
			params.addParam("userId",storage.getData("uid"));
			loadNotice(interfaceName);
		}
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Back presses and outside touches are ignored, so the dialog closes only through the
		// confirm button or a loader's dismiss.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}
	/**
	 * Defaults to the withdraw notice endpoint, which takes the first branch.
	 */
	public ExplainDialog(Context context) {
		this(context,ApiUrls.WITHDRAW_NOTICE_URL);
	}

	public void setTvTitle(String title) {
		// Concatenating with an empty string turns a null title into the text "null" instead of
		// passing null.
		titleView.setText(""+title);
	}

	/**
	 * Sends the request at once. A "true" result fills both body and title from the data object;
	 * any other result, or a network error, closes the dialog.
	 */
	private void loadDetail(String uri) {
		request = new HttpRequest(true, uri, params, new ResponseCallback<ArticleResponse>() {
			@Override
			public void onSuccess(ArticleResponse response) {
				if ("true".equals(response.getResult())) {
					content = response.getData().getContent();
					contentView.setText(""+content);
					titleView.setText(""+response.getData().getTitle());
				} else {
					dismiss();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(context, "数据加载失败!", Toast.LENGTH_SHORT).show();
				dismiss();
			}

			@Override
			public void onFinish() {
			}
		});
		request.doNet();
	}

	/**
	 * Same flow as loadDetail, but the payload is a single string and the title is left as set by
	 * the constructor or setTvTitle.
	 */
	private void loadNotice(String uri) {
		request = new HttpRequest(true, uri, params, new ResponseCallback<BaseResponse>() {
			@Override
			public void onSuccess(BaseResponse response) {
				if ("true".equals(response.getResult())) {
					content = response.getData();
					contentView.setText(content);
				} else {
					dismiss();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(context, "数据加载失败!", Toast.LENGTH_SHORT).show();
				dismiss();
			}

			@Override
			public void onFinish() {
			}
		});
		request.doNet();
	}

	@Override
	public void show() {
		super.show();
		// content stays null until a successful reply, so calling show before the first reply also
		// sends the stored request again.
		if (content == null || "".equals(content)) {
			request.doNet();
		}
	}
}
