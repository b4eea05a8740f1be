/*
 * Shows uploaded files in a RecyclerView either as a grid of image thumbnails or as rows with a
 * type icon, name, size, upload time and uploader. The mode is fixed by the constructor flag:
 * onCreateViewHolder builds one holder type for every row, and onBindViewHolder branches on that
 * holder's class. Clicks on a thumbnail or a file row go to the OnItemClickListener with the
 * position and whether the image layout was used.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.UpFileEntity;

import java.util.List;

public class FileRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<UpFileEntity> files;
    /**
     * Chosen once at construction; every row uses the same layout because no separate view types
     * are declared.
     */
    private boolean imageMode;
    private OnItemClickListener listener;
    private LayoutInflater inflater;
    private PreferenceUtil prefs;
    /**
     * Screen width in pixels; image holders size their square container to a quarter of it.
     */
    private int screenWidth;

    public FileRecycleViewAdapter(Context context, List<UpFileEntity> files, boolean imageMode, OnItemClickListener listener) {
        this.context = context;
        this.files = files;
        this.imageMode = imageMode;
        this.listener = listener;
        prefs = new PreferenceUtil(context);
        inflater = LayoutInflater.from(context);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (imageMode) {
            View view = inflater.inflate(R.layout.item_gv_img_fragment,parent,false);
            holder = new ImageItemHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_lv_file_fragment,parent,false);
            holder = new FileItemHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // position is final so the click listeners below can capture it; they report the position
        // at bind time, which setDatas keeps current by redrawing the whole list.
        final UpFileEntity entity = files.get(position);
        if (holder instanceof ImageItemHolder) {
            ImageItemHolder imageHolder = (ImageItemHolder) holder;
            String url = files.get(position).getUrl();
            // Placeholder and error both show the generic picture icon.
            Glide.with(context).load(url).placeholder(R.drawable.icon_pic).error(R.drawable.icon_pic).into(imageHolder.imageView);
            imageHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLvItemClick(position,true);
                    }
                }
            });
        } else {
            FileItemHolder fileHolder = (FileItemHolder) holder;
            // Picks an icon from the type getFileType reports for the file name; a type with no
            // case here falls to the generic icon.
            int iconRes;
            String filename = entity.getFilename();
            switch (entity.getFileType(filename)) {
                case IMAGE:
                    iconRes = R.drawable.icon_pic;
                    break;
                case PPT:
                    iconRes = R.drawable.icon_ppt;
                    break;
                case PDF:
                    iconRes = R.drawable.icon_pdf;
                    break;
                case VIDEO:
                    iconRes = R.drawable.icon_video;
                    break;
                case TXT:
                    iconRes = R.drawable.icon_text;
                    break;
                case AUDIO:
                    iconRes = R.drawable.icon_voice;
                    break;
                case WORD:
                    iconRes = R.drawable.icon_word;
                    break;
                case XLS:
                    iconRes = R.drawable.icon_xle;
                    break;
                case ZIP:
                    iconRes = R.drawable.icon_zip;
                    break;
                default:
                    iconRes = R.drawable.icon_other;
                    break;
            }
            fileHolder.iconView.setImageResource(iconRes);
            fileHolder.nameView.setText(filename);
            fileHolder.sizeView.setText(entity.getFormatSize());
            fileHolder.timeView.setText("上传时间: "+ entity.getCreateTime());
            // Compares the stored user id with the creator id ignoring case: a match shows "我",
            // anything else "咨询师".
            if (prefs.getData("uid").equalsIgnoreCase(entity.getCreaterId())) {
                fileHolder.creatorView.setText("我");
            } else {
                fileHolder.creatorView.setText("咨询师");
            }
            // The listener is null-checked at click time, so a missing listener just ignores the
            // tap.
            fileHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onLvItemClick(position,false);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return files == null?0:files.size();
    }

    class FileItemHolder extends RecyclerView.ViewHolder {

        private View rootView;
        private ImageView iconView;
        private TextView nameView,creatorView,sizeView,timeView;
        private CheckBox checkBox;

        public FileItemHolder(View view) {
            super(view);
            rootView = view;
            iconView = (ImageView) view.findViewById(R.id.imgv_file_fragment);
            nameView = (TextView) view.findViewById(R.id.tv_filename_fragment);
            creatorView = (TextView) view.findViewById(R.id.tv_create_person);
            sizeView = (TextView) view.findViewById(R.id.tv_filesize_fragment);
            timeView = (TextView) view.findViewById(R.id.tv_create_time);
            checkBox = (CheckBox) view.findViewById(R.id.cb_itemselected);
        }
    }

    class ImageItemHolder extends RecyclerView.ViewHolder {

        private LinearLayout container;
        private ImageView imageView;

        public ImageItemHolder(View view) {
            super(view);
            container = (LinearLayout) view.findViewById(R.id.ll_gv_fujian_item);
            imageView = (ImageView) view.findViewById(R.id.imgv_gv_fragment);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // Example: on a 1080-pixel-wide screen each container is 270 by 270 pixels; the cast
            // truncates any fraction.
            layoutParams.width = (int) (screenWidth * 1.0f / 4);
            layoutParams.height = (int) (screenWidth * 1.0f / 4);
            container.setLayoutParams(layoutParams);
        }
    }

    /**
     * Replaces the list reference and redraws every row, so click positions captured by earlier
     * binds are renewed.
     */
    public void setDatas(List<UpFileEntity> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        /**
         * position is the adapter position at bind time; isImage is true for thumbnail clicks and
         * false for file-row clicks.
         */
        void onLvItemClick(int position, boolean isImage);
    }
}
