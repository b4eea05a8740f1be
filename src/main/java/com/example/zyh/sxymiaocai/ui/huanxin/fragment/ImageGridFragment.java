/*
 * Lists the device's videos in a grid whose first cell is a record-video tile, and returns the
 * picked video's path and duration to the host activity. onCreate reads every video from the media
 * store into videos and sets up a thumbnail fetcher with a cache. onCreateView wires the grid,
 * pauses the fetcher during flings on older platforms, and sizes the cells once the grid has its
 * width. Tapping a video finishes the activity with its path and dur; tapping the first cell
 * starts the recorder for a result, and onActivityResult looks up the recorded clip and finishes
 * the same way. Because of the leading tile, every grid position is shifted by one against videos.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.bean.VideoItem;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.RecorderVideoActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.videoutils.ImageCache;
import com.example.zyh.sxymiaocai.ui.huanxin.videoutils.VersionUtils;
import com.example.zyh.sxymiaocai.ui.huanxin.videoutils.VideoImageFetcher;
import com.example.zyh.sxymiaocai.ui.widget.RecyclingImageView;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.EMLog;
import com.hyphenate.util.TextFormater;

import java.util.ArrayList;
import java.util.List;

/**
 * local video list
 * 
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener{
	private static final String TAG = "ImageGridFragment";
	/**
	 * Filled once in onCreate and ordered by display name. Grid position p shows videos.get(p -
	 * 1).
	 */
	List<VideoItem> videos;
	private VideoGridAdapter adapter;
	private VideoImageFetcher imageLoader;
	private int thumbnailSpacing;
	//缩略图大小
	private int thumbnailSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 通过size设置获得缩略图的大小
		thumbnailSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		thumbnailSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
		videos = new ArrayList<VideoItem>();
		// Videos are read before the adapter exists, so the first getCount already sees the full
		// list.
		loadVideos();
		//视频图片加载适配器
		adapter = new VideoGridAdapter(getActivity());
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams();
		//缓存大小
		cacheParams.setMemCacheSizePercent(0.25f);
		// The fetcher starts with thumbnailSize as its image size; setItemHeight later replaces it
		// with the measured column width.
		imageLoader = new VideoImageFetcher(getActivity(), thumbnailSize);
		imageLoader.setLoadingImage(R.drawable.em_empty_photo);
		imageLoader.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.em_image_grid_fragment, container, false);
		final GridView gridView = (GridView) view.findViewById(R.id.gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Only pre-Honeycomb devices pause thumbnail work while flinging. Any other scroll
				// state, including idle, lets the work resume.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (!VersionUtils.hasHoneycomb()) {
						imageLoader.setPauseWork(true);
					}
				} else {
					imageLoader.setPauseWork(false);
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// This listener is used to get the final width of the GridView and then calculate the
		// number of columns and the width of each column. The column width is used to set the height
		// of each view.
		gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
					@Override
					public void onGlobalLayout() {
							// Worked example: a 1080 px grid with 200 px thumbnails and 10 px
							// spacing gives 1080 / 210 = 5 columns. Each cell is then 1080 / 5 -
							// 10 = 206 px high.
							final int numColumns = (int) Math.floor(gridView.getWidth() / (thumbnailSize + thumbnailSpacing));
							// Zero columns means the grid has not been given a usable width yet.
							// In that case the listener stays registered and tries again on the
							// next layout pass.
							if (numColumns > 0) {
								final int columnWidth = (gridView.getWidth() / numColumns) - thumbnailSpacing;
								adapter.setItemHeight(columnWidth);
								// removeOnGlobalLayoutListener exists only from Jelly Bean onward;
								// older platforms need the deprecated
								// removeGlobalOnLayoutListener.
								if (VersionUtils.hasJellyBean()) {
									gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
								} else {
									gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
								}
							}
					}
				});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Lets the fetcher run its tasks again when the fragment comes back, and redraws the cells
		// so their thumbnails are requested again.
		imageLoader.setExitTasksEarly(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.closeCache();
		//清空缓存
		imageLoader.clearCache();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
		// Thumbnail work is paused because this tap either leaves for the recorder or finishes the
		// activity.
		imageLoader.setPauseWork(true);
		if(position == 0) {//打开录制视频的页面
			Intent intent = new Intent();
			intent.setClass(getActivity(), RecorderVideoActivity.class);
			// Request code 100 is the one that onActivityResult checks for.
			startActivityForResult(intent, 100);
		}else {
			VideoItem video = videos.get(position - 1);
			// The result is written onto the activity's own launch intent, as the extras path and
			// dur, and sent back with RESULT_OK.
			Intent intent = getActivity().getIntent();
			intent.putExtra("path", video.path);
			intent.putExtra("dur", video.duration);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
    }
	
	private class VideoGridAdapter extends BaseAdapter{
		private final Context context;
		/**
		 * Starts at 0 so that the first setItemHeight call with a real width always applies. Until
		 * then, layoutParams is MATCH_PARENT in both directions.
		 */
		private int itemHeight = 0;
		private RelativeLayout.LayoutParams layoutParams;

		public VideoGridAdapter(Context context) {
			this.context = context;
			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		}

		@Override
		public int getCount() {
			// One extra cell is counted for the record tile at position 0, so with no videos the
			// grid still shows that one tile.
			return videos.size() + 1;
		}

		@Override
		public Object getItem(int position) {
			return position == 0?null:videos.get(position - 1);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup container) {
			ViewHolder holder;
			View view;
			if (convertView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.em_choose_griditem, container,false);
				holder.thumbnail = (RecyclingImageView) view.findViewById(R.id.imageView);
				holder.videoIcon = (ImageView) view.findViewById(R.id.video_icon);
				holder.durationView = (TextView) view.findViewById(R.id.chatting_length_iv);
				holder.sizeView = (TextView) view.findViewById(R.id.chatting_size_iv);
				holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// New views take the shared layoutParams, whose height follows itemHeight once
				// setItemHeight has run.
				holder.thumbnail.setLayoutParams(layoutParams);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
				view = convertView;
			}

			// Recycled views built before a height change still carry the old params. Swapping in
			// the current shared params brings them to the new cell height.
			if (holder.thumbnail.getLayoutParams().height != itemHeight) {
				holder.thumbnail.setLayoutParams(layoutParams);
			}
			String viewLength = getResources().getString(R.string.Video_footage);
			// Position 0 is the record tile: it shows the camera icon and the footage label in the
			// size slot, with no duration or video icon.
			if(position == 0){
				holder.videoIcon.setVisibility(View.GONE);
				holder.durationView.setVisibility(View.GONE);
				holder.sizeView.setText(viewLength);
				holder.thumbnail.setImageResource(R.drawable.em_actionbar_camera_icon);
			}else {
				holder.videoIcon.setVisibility(View.VISIBLE);
				VideoItem video = videos.get(position - 1);
				holder.durationView.setVisibility(View.VISIBLE);
				holder.durationView.setText(DateUtils.toTime(video.duration));
				holder.sizeView.setText(TextFormater.getDataSize(video.size));
				// Clears the image first so a recycled cell does not show the previous video's
				// thumbnail while the new one loads.
				holder.thumbnail.setImageResource(R.drawable.em_empty_photo);
				imageLoader.loadImage(video.path,holder.thumbnail);
			}

			return view;
		}
		
		  /**
         * Sets the item height. Useful for when we know the column width so the height can be set
         * to match.
         */
        public void setItemHeight(int height) {
            // Returning early for an unchanged height avoids rebuilding the params and redrawing
            // the grid for the same height.
            if (height == itemHeight) {
                return;
            }
            itemHeight = height;
            // All cells share this one params object. A new object is built instead of changing
            // the height in place, so getView's height check can spot views that still hold the
            // old object.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,itemHeight);
            imageLoader.setImageSize(height);
            notifyDataSetChanged();
        }
		
		class ViewHolder {
			RecyclingImageView thumbnail;//视频缩略图
			TextView durationView;
			TextView sizeView;
			ImageView videoIcon;//视频的类型图标
		}
	}

	/**
	 * load video list
	 */
	private void loadVideos() {
	//	视频所在的图库
		Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				null, null, null, MediaStore.Video.Media.DISPLAY_NAME);
		// No cursor or no rows leaves videos empty, so only the record tile is shown. A cursor
		// that does exist is closed before returning.
		if(cursor == null || !cursor.moveToFirst()) {
		    if (cursor != null) {
                cursor.close();
            }
            return;
		}
		do {
			int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
			String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
			String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
			int duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
			// SIZE is read as a long and narrowed to int for VideoItem.size.
			int size = (int) cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
			VideoItem info = new VideoItem();
			info.id = id;
			info.title = title;
			info.path = path;
			info.duration = duration;
			info.size = size;
			videos.add(info);
		} while (cursor.moveToNext());
		if(cursor != null) {
		    cursor.close();
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 100) {
			    // The recorder returns the clip's content Uri in the "uri" extra, and only its
			    // DATA and DURATION columns are queried.
			    Uri uri = data.getParcelableExtra("uri");
			    String path = null;
                int duration = 0;
                String[] parameters = new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION};
                Cursor cursor =  getActivity().getContentResolver().query(uri, parameters, null,
                        null , null);
                    // If the query finds no row, path stays null and duration stays 0, and those
                    // values are still returned to the caller.
                    if (cursor != null && cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        EMLog.d(TAG, "duration:"+ duration);
                    }
				if(cursor != null) {
				    cursor .close();
                }
					Intent intent = getActivity().getIntent();
					intent.putExtra("path", path);
					intent.putExtra("dur", duration);
				getActivity().setResult(Activity.RESULT_OK, intent);
				getActivity().finish();
			}
		}
	}
}
