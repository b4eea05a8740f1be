/*
 * Shows the version update prompt as soon as it is constructed: the constructor binds the views,
 * sizes them to the screen and passes the VersionResponse to initDatas, which fills them and calls
 * show. The first item of the response decides forced mode and supplies the download url, which is
 * stored in preferences under updateUrl. The update button calls the OnUpdateListener set with
 * setOnUpdateClickListener, and a click on either button records isNotifyUpdate. dismiss and
 * cancel do nothing once the owning activity is null or finishing.
 */
package com.example.zyh.sxymiaocai.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.entity.VersionResponse;
import com.example.zyh.sxymiaocai.ui.entity.VersionResponse.Data.VersionItem;
import com.example.zyh.sxymiaocai.utils.DensityUtils;

import java.util.List;

public class UpdateDialog extends Dialog implements View.OnClickListener {
	private ImageView top_imgv;
	private RelativeLayout rl_version;
	private ImageView cancle;
	private  Context context;
	private OnUpdateListener updateListener;
	private TextView version;
	private TextView notice_text;
	private TextView tv_go_gengxin_dialog;
	private TextView tv_advice;
	private Activity activity;
	
	private boolean forceUpdate;
	
	private boolean autoCheck;
	
	private PreferenceUtil preferenceUtil;
	
	public void setOnUpdateClickListener(OnUpdateListener listener){
		updateListener=  listener;
	}
	
	public UpdateDialog(Context context,VersionResponse response, boolean autoCheck) {
		super(context, R.style.dialog);
		this.context=context;
		this.autoCheck = autoCheck;
		this.preferenceUtil = new PreferenceUtil(this.context);
		// The context must be an Activity; it is kept so dismiss and cancel can check whether it
		// is finishing.
		this.activity = (Activity)context;
		initViews();
		initDatas(response);
	}
	
	private void initViews() {
		setContentView(R.layout.dialog_banbengengxin);
		top_imgv = (ImageView) findViewById(R.id.top_imgv);
		rl_version = (RelativeLayout) findViewById(R.id.rl_version);
		cancle = (ImageView) findViewById(R.id.cancle);
		version = (TextView) findViewById(R.id.version);
		notice_text = (TextView) findViewById(R.id.notice_text);
		tv_go_gengxin_dialog = (TextView) findViewById(R.id.tv_go_gengxin_dialog);
		tv_advice = (TextView) findViewById(R.id.tv_advice);
		
		cancle.setOnClickListener(this);
		tv_go_gengxin_dialog.setOnClickListener(this);
		
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		float displayWidth = dm.widthPixels;
		
		ViewGroup.LayoutParams layoutParams = rl_version.getLayoutParams();
		layoutParams.width = (int) (displayWidth - DensityUtils.dip2px(context, 80.0F));
		rl_version.setLayoutParams(layoutParams);
		
		// The card and the top image are both as wide as the screen minus 80 dp. The image height
		// keeps a 638:274 ratio, so a width of 1000 px gives a height of 429 px.
		ViewGroup.LayoutParams params = top_imgv.getLayoutParams();
		params.width = (int) (displayWidth - DensityUtils.dip2px(context, 80.0F));
		params.height = (int)((params.width * 274)/638f);
		top_imgv.setLayoutParams(params);
	}
	
	
	/**
	 * 初始化数据
	 * @param versionResponse
	 */
	public void initDatas(VersionResponse versionResponse) {
		
		List<VersionItem> list = versionResponse.getData().getPage();
		// Only the first version item is read, so an empty page list throws here.
		VersionItem versionItem = list.get(0);
		String pinstallurl = versionItem.getPinstallurl().trim();
		preferenceUtil.saveData("updateUrl",pinstallurl);
		
		
		// Boolean.parseBoolean is true only for the text true in any letter case, so any other
		// trimmed pforcetype leaves forced mode off.
		if (Boolean.parseBoolean(versionItem.getPforcetype().trim())){
			this.forceUpdate = true;
		}else{
			this.forceUpdate = false;
		}
		
		// An automatic check is shown the same way as a forced update: no close icon, plus the
		// required-update wording and artwork. Both branches block cancelling by back press or
		// outside touch, so the close icon and the update button are the only ways out.
		if(autoCheck || forceUpdate){
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			cancle.setVisibility(View.GONE);
			tv_advice.setText(R.string.have_to_update);
			version.setBackgroundResource(R.drawable.version_tv_shape_white);
			tv_go_gengxin_dialog.setBackgroundResource(R.drawable.yellow_shape_yuanjiao);
			top_imgv.setBackgroundResource(R.drawable.img_qiangzhi);
		}else{
			setCancelable(false);
			setCanceledOnTouchOutside(false);
			cancle.setVisibility(View.VISIBLE);
			tv_advice.setText(R.string.update_wifi);
			version.setBackgroundResource(R.drawable.version_tv_shape_yellow);
			tv_go_gengxin_dialog.setBackgroundResource(R.drawable.org_bg);
			top_imgv.setBackgroundResource(R.drawable.bg_gengxin);
		}
		
	    version.setText("V" + versionItem.getPversion().toString().trim());
		
		String pcontent = versionItem.getPcontent();
		if (pcontent != null) {
			// The pcontent pieces split on &&@ are trimmed and joined with CRLF, with no line
			// break after the last one; "a&&@ b" shows as a, a line break, then b.
			String[] split = pcontent.toString().trim().split("&&@");
			StringBuilder builder = new StringBuilder();
			for (int i = 0; i < split.length; i++) {
				if (i == split.length - 1) {
					builder.append(split[i].trim());
				}else{
					builder.append(split[i].trim() + "\r\n");
				}
			}
			notice_text.setText(builder.toString());
		}
		
		show();
	}
	
	public interface OnUpdateListener{
		public void onUpdate();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.cancle:
			cancel();
			break;
		case R.id.tv_go_gengxin_dialog:
			updateListener.onUpdate();
			cancel();
			break;
		default:
			break;
		}
		// Runs after either button. It stores true when the dialog was shown in automatic or
		// forced mode and false otherwise.
		if (autoCheck || forceUpdate){
			preferenceUtil.saveData("isNotifyUpdate","true");
		}else{
			preferenceUtil.saveData("isNotifyUpdate","false");
		}
	}
	
	@Override
	public void dismiss() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.dismiss();
	}

	@Override
	public void cancel() {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		super.cancel();
	}


}
