/*
 * Feeds a ListView with one row per file picked for upload, showing its name, formatted size, type
 * icon, upload status and a remove button. getView inflates item_lv_upfile only when no recycled
 * view is given and keeps an AttachmentHolder in its tag. It then hands the position to bindItem,
 * which reads the UpFileEntity at that index and fills each view. Removal is not done here: the
 * remove button only reports the row position to the OnFileItemRemoveListener.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.UpFileEntity;
import com.example.zyh.sxymiaocai.utils.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

public class AttachmentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list, kept by reference; a null
     * list is allowed and getCount then reports no rows.
     */
    private List<UpFileEntity> items = new ArrayList<>();
    private OnFileItemRemoveListener listener;

    public AttachmentAdapter(Context context, List<UpFileEntity> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    public void setOnFileItemRemoveListener(OnFileItemRemoveListener listener) {
        this.listener = listener;
    }

    public void setDatas(List<UpFileEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean hasStableIds() {
        return super.hasStableIds();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public UpFileEntity getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id, so ids shift when a file is removed from the middle of
        // the list.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.item_lv_upfile, null);
            AttachmentHolder holder = new AttachmentHolder(view);
            view.setTag(holder);
        }
        AttachmentHolder holder = (AttachmentHolder) view.getTag();
        bindItem(position, holder);
        return view;
    }

    private void bindItem(final int position, AttachmentHolder holder) {
        UpFileEntity file = getItem(position);
        holder.nameView.setText(file.getFilename());
        holder.sizeView.setText("(" + SizeFormatter.format(file.getFileLength()) + ")");
        // Only the five listed file types get an icon; any other type leaves resId at 0 when it
        // reaches the ImageView.
        int resId = 0;
        switch (file.getFileType(file.getFilename())) {

            case IMAGE:
                resId = R.drawable.icon_pic;
                break;
            case TXT:
                resId = R.drawable.icon_text;
                break;
            case WORD:
                resId = R.drawable.icon_word;
                break;
            case XLS:
                resId = R.drawable.icon_xle;
                break;
            case PDF:
                resId = R.drawable.icon_pdf;
                break;
        }
        holder.fileIconView.setImageResource(resId);

        // A new listener is set on every bind so that a recycled row reports the position it shows
        // now, not the one it was first built for.
        holder.removeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFileItemRemoved(position);
                }

            }
        });
        // The upload field is read as a percentage, with -1 for failure: 37 shows "已上传 37%", 0 the
        // waiting text and 100 the finished text. Any other value leaves the text the view already
        // had.
        int uploaded = file.getUpLoaded();
        if (uploaded > 0 && uploaded < 100) {
            holder.statusView.setText("已上传 " + uploaded + "%");
        } else if (uploaded == 0) {
            holder.statusView.setText("准备上传");
        } else if (uploaded == 100) {
            holder.statusView.setText("上传完成");
        } else if (uploaded == -1) {
            holder.statusView.setText("上传失败");
        }
    }


    /**
     * Caches the row's child views once per inflated layout so that binding does not repeat
     * findViewById.
     */
    public class AttachmentHolder {
        private ImageView fileIconView;
        private TextView nameView;
        private TextView sizeView;
        private ImageView removeView;
        public TextView statusView;

        public AttachmentHolder(View rootView) {
            this.fileIconView = (ImageView) rootView.findViewById(R.id.img_file);
            this.nameView = (TextView) rootView.findViewById(R.id.name_file);
            this.sizeView = (TextView) rootView.findViewById(R.id.size_file);
            this.removeView = (ImageView) rootView.findViewById(R.id.remove_file);
            this.statusView = (TextView) rootView.findViewById(R.id.uploaded);
        }
    }

    /**
     * Implemented by the screen that owns the list, which receives the index of the row whose
     * remove button was tapped.
     */
    public interface OnFileItemRemoveListener {
        void onFileItemRemoved(int position);
    }

}
