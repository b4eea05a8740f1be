/*
 * Backs the saved-articles list, with a selectable edit mode and a delete action.
 * selectedPositions maps chosen list positions to true and is kept alongside each item's own
 * checked flag. The row checkbox and setSelectAll update both. deleSelected joins the selected
 * items' fid values into a comma-separated string, posts it to the delete endpoint, and on a
 * "true" result removes the checked items and leaves edit mode. The adapter also writes straight
 * into static views on ShoucangYueduFragment and MyshoucanActivity, so those need to be set when
 * these paths run.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.activity.MyshoucanActivity;
import com.example.zyh.sxymiaocai.ui.entity.ArticleListResponse;
import com.example.zyh.sxymiaocai.ui.entity.BaseResponse;
import com.example.zyh.sxymiaocai.ui.fragment.ShoucangYueduFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoriteReadAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<ArticleListResponse.ArticleListData.ArticleItem> items = new ArrayList<>();
    /**
     * Screen width in pixels, read once in the constructor. FavoriteHolder sizes the cover from
     * it.
     */
    private float screenWidth;

    /**
     * Keys are list positions, not ids, so they only name the right items while the list order is
     * unchanged.
     */
    private Map<Integer, Boolean> selectedPositions = new HashMap<>();
    /**
     * When true, bindItem shows each row's checkbox.
     */
    private boolean editMode;

    public FavoriteReadAdapter(Context context,List<ArticleListResponse.ArticleListData.ArticleItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }


    public void setDatas(List<ArticleListResponse.ArticleListData.ArticleItem> items) {
        this.items = items;
        // The selection is cleared because old positions no longer name the same articles in the
        // new list.
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public void setCBshow(boolean editable){
        this.editMode = editable;
        // Leaving edit mode unchecks everything through setSelectAll(false), so rows come back
        // unchecked the next time edit mode is turned on.
        if(!editMode)
           setSelectAll(false);
        notifyDataSetChanged();

    }

    public void setSelectAll(boolean isSelectAll){
        // With no list there is nothing to mark, and the map is left as it is.
        if(items==null)
            return;
        for(int i=0;i<items.size();i++){
            items.get(i).setChecked(isSelectAll);
        }
        // With 3 items this puts keys 0, 1 and 2, so the map size equals items.size(). The row
        // checkbox uses the same test to switch the select-all label.
        if(isSelectAll){
            for(int i=0;i<items.size();i++){
                selectedPositions.put(i,true);
            }
        }else {
            selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public void deleSelected(){
        // With nothing selected only a prompt is shown, and no request is sent.
        if(selectedPositions.size()==0){
            Toast.makeText(context,"请选择要删除的阅读",Toast.LENGTH_SHORT).show();
            return;
        }
        StringBuffer idBuffer = new StringBuffer();
        // Each selected position contributes one fid, in the HashMap's iteration order.
        final Set<Integer> selItems = selectedPositions.keySet();
        for(Integer key:selItems){
            ArticleListResponse.ArticleListData.ArticleItem  item = items.get(key);
            idBuffer.append(item.getFid()+",");
        }
        // Drops the trailing comma: fids 5 and 9 give "5,9," and then "5,9". The map is non-empty
        // here, so the buffer always has at least one entry.
        String result = idBuffer.substring(0,idBuffer.length() - 1);
        RequestParams2 params = new RequestParams2();
        params.addParam("ids",result);
        HttpRequest request = new HttpRequest(true , ApiUrls.deleteFavoriteUrl, params, new ResponseCallback<BaseResponse>() {
            @Override
            public void onError() {
                Toast.makeText(context,R.string.netErr,Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(BaseResponse response) {
                // The server message is shown whatever the result. Only a "true" result string
                // changes local data.
                Toast.makeText(context,response.getMessage(),Toast.LENGTH_SHORT).show();
                if("true".equals(response.getResult())){
                    //删除成功
                    Iterator<ArticleListResponse.ArticleListData.ArticleItem> iterator = items.iterator();
                    // Removal goes by each item's checked flag. The iterator is used so that
                    // removing inside the loop does not throw ConcurrentModificationException.
                    while(iterator.hasNext()){
                        ArticleListResponse.ArticleListData.ArticleItem item = iterator.next();
                        if(item.isChecked()){
                            iterator.remove();
                        }
                    }
                    // An emptied list switches the fragment to its empty-state text.
                    if(items.size()==0){
                        ShoucangYueduFragment.emptyText.setText(R.string.wushoucangread);
                        ShoucangYueduFragment.emptyText.setVisibility(View.VISIBLE);
                    }
                    // Resets the activity title, hides the fragment's edit bar and leaves edit
                    // mode, so the screen returns to browsing.
                    MyshoucanActivity.setBianjiTitle("编辑");
                    ShoucangYueduFragment.editBar.setVisibility(View.GONE);
                    setCBshow(false);
                    selectedPositions.clear();
                    notifyDataSetChanged();

                }

            }

            @Override
            public void onFinish() {

            }
        });
        // Only starts the request. Local data changes later, inside onSuccess.
        request.doNet();
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ArticleListResponse.ArticleListData.ArticleItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is given. Its holder goes into the tag so
        // reused rows skip the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shoucang_yuedu_frag, null);
            convertView.setTag(new FavoriteHolder(convertView));
        }
        // The position is passed along so the checkbox listener knows which map key to change.
        bindItem(getItem(position),(FavoriteHolder) convertView.getTag(),position);
        return convertView;
    }

    private void bindItem(final ArticleListResponse.ArticleListData.ArticleItem item, FavoriteHolder holder, final int position) {
        // The checkbox state is restored from the item's flag because a recycled row may still
        // show a previous item's tick.
        if(editMode){
            //是编辑模式
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(item.isChecked());
        }else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Status 0 or 2 draws the title grey (153,153,153) and shows the status view. Any other
        // status uses the darker (78,78,78) and hides it.
        if(item.getStatus() == 2||item.getStatus()==0){
            holder.titleView.setTextColor(Color.rgb(153,153,153));
            holder.statusView.setVisibility(View.VISIBLE);
        }else {
            holder.titleView.setTextColor(Color.rgb(78,78,78));
            holder.statusView.setVisibility(View.GONE);
        }
        holder.titleView.setText(item.getTitle().toString().trim());
        // The URL is imageBaseUrl followed by the item's picture path. The logo shows while
        // loading, and load_failed shows on error.
        Glide.with(context)
                .load(ApiUrls.imageBaseUrl+item.getPicUrl())
                .placeholder(R.drawable.img_logo)
                .error(R.drawable.load_failed)
                .into(holder.coverImage);
        // The position is written into the tag and a new listener is set on every bind, so a
        // recycled checkbox reports the row it shows now.
        holder.checkBox.setTag(position);
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                int pos = (int) cb.getTag();
                boolean isChecked = cb.isChecked();
                if(isChecked){
                    selectedPositions.put(pos,true);
                }else {
                    selectedPositions.remove(pos);
                }
                item.setChecked(isChecked);
                // When every row is checked, for example 4 of 4, the fragment's label becomes the
                // cancel-all text. Otherwise it reads select-all.
                if(selectedPositions.size()==items.size()){
                    ShoucangYueduFragment.selectAllText.setText("取消全选");
                }else {
                    ShoucangYueduFragment.selectAllText.setText("全选");
                }

            }
        });


    }

    protected class FavoriteHolder {
        private CheckBox checkBox;
        private ImageView coverImage;
        private TextView titleView;
        private TextView statusView;

        public FavoriteHolder(View parent) {
            checkBox = (CheckBox) parent.findViewById(R.id.cb_lv_shoucang_yuedu);
            coverImage = (ImageView) parent.findViewById(R.id.imgv_yuedu_shoucang_acti);
            titleView = (TextView) parent.findViewById(R.id.tv_yuedu_name_shoucang_acti);
            statusView = (TextView) parent.findViewById(R.id.tv_yuedu_shoucang_acti);
            //对头部图片设置尺寸
            ViewGroup.LayoutParams lp = coverImage.getLayoutParams();
            // On a 1080px-wide screen the cover is 360 wide and 240 high. The status view gets the
            // same params, so it takes the same size.
            float imgWidth = screenWidth/3;
            lp.width = (int) imgWidth;
            lp.height = (int) (imgWidth*2/3);
            coverImage.setLayoutParams(lp);
            statusView.setLayoutParams(lp);

        }

    }



}
