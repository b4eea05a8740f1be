/*
 * Lists the attachments of one question, fetched by type from the server, and downloads and opens
 * a file when it is tapped. initDatas reads the question id from the "qid" extra, sets up a
 * vertical list with a divider, then requests the full attachment list and the per-type counts
 * shown on the four tabs. Tapping a tab restyles the tabs and calls loadFiles, which reuses a
 * single HttpRequest with a different fileType. FileListCallback copies each response into
 * fileEntities, and showItem either keeps the current adapter or switches between the list and a
 * 4-column grid, with flag recording which one is installed.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.FileDownloader;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.ui.dialog.LoginDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.adapter.FileRecycleViewAdapter;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.AttachmentListResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ConsultCountResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.UpFileEntity;
import com.example.zyh.sxymiaocai.ui.views.RecyclerViewDivider;
import com.example.zyh.sxymiaocai.utils.FileOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileActivity extends SXYBaseActivity implements View.OnClickListener,
        FileRecycleViewAdapter.OnItemClickListener {

    private ImageView backTitle;
    private TextView nameTitle;
    private RecyclerView recyclerView;
    private TextView img, allShow, docShow, otherShow;
    private List<UpFileEntity> fileEntities;
    /**
     * Replaced by showItem whenever the layout switches, because list and grid modes use separate
     * adapter instances.
     */
    private FileRecycleViewAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private RecyclerViewDivider divider;
    private TextView tvNodata;
    
    private String questionId;
    private HttpRequest request;
    /**
     * The selected tab; FileListCallback reads it to choose the empty-state message and between
     * the grid and list layouts.
     */
    private int fileType;	//0-全部 1-图片 2-文档 3-其他
	private List<AttachmentListResponse.AttachmentItem> files;

    /**
     * True while the grid layout and grid adapter are installed; starts false to match the list
     * set up in initDatas.
     */
    private boolean flag = false;

    @Override
    public void initViews() {
        backTitle = (ImageView) findViewById(R.id.imgv_back_title_layout);
        nameTitle = (TextView) findViewById(R.id.tv_name_title_layout);
        allShow = (TextView) findViewById(R.id.all_show);
        img = (TextView) findViewById(R.id.img_show);
        docShow = (TextView) findViewById(R.id.docu_show);
        otherShow = (TextView) findViewById(R.id.other_show);
        recyclerView = (RecyclerView) findViewById(R.id.recycleview_file);
        tvNodata = (TextView) findViewById(R.id.tvnodata);

        nameTitle.setText("查看附件");

        backTitle.setOnClickListener(this);
        allShow.setOnClickListener(this);
        img.setOnClickListener(this);
        docShow.setOnClickListener(this);
        otherShow.setOnClickListener(this);
    }

    @Override
    public void initDatas() {
    	super.initDatas();
        questionId = getIntent().getStringExtra("qid");
        fileEntities = new ArrayList<>();


		linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		//分隔线
		divider = new RecyclerViewDivider(activity, LinearLayoutManager.VERTICAL, 2,
				Color.rgb(245, 245, 245));
		recyclerView.addItemDecoration(divider);
		recyclerView.setLayoutManager(linearLayoutManager);

		// false builds the list-style adapter, matching the linear layout manager and flag being
		// false.
		adapter = new FileRecycleViewAdapter(this, fileEntities, false, this);
		recyclerView.setAdapter(adapter);

		// These are two independent requests, so the counts may arrive before or after the list.
		loadFiles(0);
		confirmExit();
    }

	/**请求附件的数量*/
	private void confirmExit() {
		// Built fresh and not kept; on an error or a result other than "true", the tab labels keep
		// their layout text.
		RequestParams2 params = new RequestParams2();
		params.addParam("questionId", questionId);
		new HttpRequest(true, ApiUrls.ATTACHMENT_COUNT_URL, params, new ResponseCallback<ConsultCountResponse>(){

			@Override
			public void onSuccess(ConsultCountResponse response) {
				if ("true".equals(response.getResult())) {
					ConsultCountResponse.ConsultCountData result = response.getData();
					if (result != null) {
						allShow.setText("全部(" + result.getAllNum() + ")");
						img.setText("图片(" + result.getImgNum() + ")");
						docShow.setText("文档(" + result.getDocNum() + ")");
						otherShow.setText("其它(" + result.getOtherNum() + ")");
					}
				}
			}

			@Override
			public void onError() {
				
			}

			@Override
			public void onFinish() {
				
			}}).doNet();
	}

	/**请求附件的回调接口*/
	class FileListCallback extends ResponseCallback<AttachmentListResponse> {

		@Override
		public void onSuccess(AttachmentListResponse response) {
			// The expired-token message is checked before the result flag, so the login dialog is
			// shown and everything else is skipped even when result is "true".
			if ("token无效或已过期".equals(response.getMessage())) {
				LoginDialog.popDialog(activity);
				return;
			}
			if ("true".equals(response.getResult())) {

				files = response.getData();
				// fileEntities is not cleared here; the list is hidden and the message depends on
				// fileType, with no text set for values outside 0 to 3.
				if (files == null || files.size() == 0) {
					tvNodata.setVisibility(View.VISIBLE);
					recyclerView.setVisibility(View.GONE);
					switch (fileType) {
					case 0:
						tvNodata.setText("亲，暂无上传文件~");
						break;
					case 1:
						tvNodata.setText("亲，暂无上传图片哦~");
						break;
					case 2:
						tvNodata.setText("亲，暂无上传文档哦~");
						break;
					case 3:
						tvNodata.setText("亲，暂无上传其它附件哦~");
						break;
					}
				} else {
					tvNodata.setVisibility(View.GONE);
					recyclerView.setVisibility(View.VISIBLE);
					// Cleared and refilled in place, so the list object already passed to the
					// adapters stays the one in use.
					fileEntities.clear();
					for(AttachmentListResponse.AttachmentItem item : files) {
						UpFileEntity entity = new UpFileEntity();
						entity.setFileId(item.getId());
						entity.setUrl(item.getFileUrl());
						entity.setFileLength(item.getFileSize());
						entity.setFilename(item.getFileName());
						entity.setCreateTime(item.getCreateTime());
						entity.setFormatSize(item.getAttachmentVoSize());
						entity.setCreaterId(item.getUserId() + "");
						fileEntities.add(entity);
					}
					// Only the image tab (fileType 1) uses the grid; every other type uses the
					// list.
					if(fileType == 1) {
						showItem(true);
					} else {
						showItem(false);
					}
				}
			}
		}

		@Override
		public void onError() {
			tvNodata.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);
			tvNodata.setText("您的网络出错了");
		}

		@Override
		public void onFinish() {
			
		}
		
	}
    
	/**请求服务器*/
    private void loadFiles(int fileType) {
    	// Stored before the request so the callback sees the type it was made for; a newer tab tap
    	// overwrites it.
    	this.fileType = fileType;
    	// The first call creates the request with qesId and fileType; later calls only replace
    	// fileType, so the question id is set once.
    	if(request == null) {
			RequestParams2 params = new RequestParams2();
			params.addParam("qesId", questionId);
			params.addParam("fileType", fileType);
			request = new HttpRequest(true, ApiUrls.ATTACHMENT_LIST_URL, params, new FileListCallback());
		} else {
			request.replaceParam("fileType", fileType);
		}
		// Type 0 (all files) is sent with no fileType parameter, removed after it was added or
		// replaced above.
		if(fileType == 0) {
			request.removeParam("fileType");
		}
		request.doNet();
		
	}
    
    public void showItem(boolean isGrid){
    	
    	// flag is the current mode and isGrid the wanted one; when they agree, only the data in
    	// the current adapter is refreshed.
    	if ((flag && isGrid) || (!flag && !isGrid)) {
            adapter.setDatas(fileEntities);
        } else if (flag && !isGrid) {
        	if (linearLayoutManager == null) {
				linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
			}
        	recyclerView.setLayoutManager(linearLayoutManager);
            // Returning to the list restores the divider that the grid branch removed and installs
            // a new list adapter.
            recyclerView.addItemDecoration(divider);
            adapter = new FileRecycleViewAdapter(this, fileEntities, false, this);
            recyclerView.setAdapter(adapter);
            flag = false;
        } else if (!flag && isGrid) {
        	if (gridLayoutManager == null) {
				// Example: the first image-tab response arrives with flag false and isGrid true,
				// so this branch installs a 4-column grid, removes the divider and sets flag to
				// true; a following all-files response then takes the branch above.
				gridLayoutManager = new GridLayoutManager(activity, 4);
			}
        	recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.removeItemDecoration(divider);
            adapter = new FileRecycleViewAdapter(this, fileEntities, true, this);
            recyclerView.setAdapter(adapter);
            flag = true;
        }
    	
    }

    @Override
    public int setRootView() {
        return R.layout.activity_file;
    }

    @Override
    public void onClick(View v) {
		// setCompoundDrawables draws with the drawable's bounds, so they are set from its minimum
		// size first; this one drawable marks the selected tab.
		final Drawable drawable = getResources().getDrawable(R.drawable.gang);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
        switch (v.getId()) {
            case R.id.imgv_back_title_layout:
                this.killSelf();
                break;
            case R.id.all_show:


                // Each tab case highlights its own label, puts the marker under it, clears the
                // other three, then loads its type: all is 0, images 1, documents 2, other 3.
                allShow.setTextColor(Color.rgb(255, 130, 86));
                img.setTextColor(Color.rgb(78, 78, 78));
                docShow.setTextColor(Color.rgb(78, 78, 78));
                otherShow.setTextColor(Color.rgb(78, 78, 78));

                allShow.setCompoundDrawables(null, null, null, drawable);
                img.setCompoundDrawables(null, null, null, null);
                docShow.setCompoundDrawables(null, null, null, null);
                otherShow.setCompoundDrawables(null, null, null, null);



                loadFiles(0);
                break;
            case R.id.img_show:

                allShow.setTextColor(Color.rgb(78, 78, 78));
                img.setTextColor(Color.rgb(255, 130, 86));
                docShow.setTextColor(Color.rgb(78, 78, 78));
                otherShow.setTextColor(Color.rgb(78, 78, 78));

                img.setCompoundDrawables(null, null, null, drawable);
                allShow.setCompoundDrawables(null, null, null, null);
                docShow.setCompoundDrawables(null, null, null, null);
                otherShow.setCompoundDrawables(null, null, null, null);


                loadFiles(1);
                break;

            case R.id.docu_show:


                allShow.setTextColor(Color.rgb(78, 78, 78));
                img.setTextColor(Color.rgb(78, 78, 78));
                docShow.setTextColor(Color.rgb(255, 130, 86));
                otherShow.setTextColor(Color.rgb(78, 78, 78));

                docShow.setCompoundDrawables(null, null, null, drawable);
                allShow.setCompoundDrawables(null, null, null, null);
                img.setCompoundDrawables(null, null, null, null);
                otherShow.setCompoundDrawables(null, null, null, null);



                loadFiles(2);
                break;
            case R.id.other_show:


                allShow.setTextColor(Color.rgb(78, 78, 78));
                img.setTextColor(Color.rgb(78, 78, 78));
                docShow.setTextColor(Color.rgb(78, 78, 78));
                otherShow.setTextColor(Color.rgb(255, 130, 86));

                otherShow.setCompoundDrawables(null, null, null, drawable);
                allShow.setCompoundDrawables(null, null, null, null);
                docShow.setCompoundDrawables(null, null, null, null);
                img.setCompoundDrawables(null, null, null, null);



                loadFiles(3);
                break;
        }
    }

    @Override
    public void onLvItemClick(final int position, boolean isFile) {
        // A horizontal dialog with a range of 0 to 100, so download progress values can be set on
        // it directly.
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.setMessage("文件加载中...");
        dialog.show();
        // Taken before downloading because a tab change can clear and refill fileEntities while
        // the download runs, after which position could point at a different file.
        final UpFileEntity tappedEntity = fileEntities.get(position);
        String url = tappedEntity.getUrl();
        // Files are saved under the "fujian/" folder of SXYApplication.miaoCaiDir; dialog updates
        // in the callbacks go through runOnUiThread because views may only be changed on the UI
        // thread.
        FileDownloader.get().download(url, SXYApplication.miaoCaiDir + "fujian/", new FileDownloader.DownloadCallback() {
            @Override
            public void onDownloadSuccess(String absolutePath) {
            	runOnUiThread(new Runnable(){
                    @Override
					public void run() {
                        // Set to 100 before cancelling so the bar ends full.
                        dialog.setProgress(100);
                        dialog.cancel();
                    }
            	});
            	// Saves the local path on the entity captured when the item was tapped.
            	tappedEntity.setFilepath(absolutePath);
                FileOpener fileOpener = new FileOpener();
                File file = new File(absolutePath);
                fileOpener.openFile(activity, file);
            }

            @Override
            public void onDownloading(final int progress) {
            	runOnUiThread(new Runnable(){
                    @Override
					public void run() {
                        dialog.setProgress(progress);
                    }
            	});
            }
            @Override
            public void onDownloadFailed() {
            	runOnUiThread(new Runnable(){
                    @Override
					public void run() {
                        dialog.cancel();
                        Toast.makeText(activity, "文件下载失败!", Toast.LENGTH_SHORT).show();
                    }
            	});
            }
        });
    }
}
