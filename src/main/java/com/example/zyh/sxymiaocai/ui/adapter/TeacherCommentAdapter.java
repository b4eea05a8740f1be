/*
 * Binds comment rows through the shared list adapter base, showing the avatar, a masked mobile
 * number, the text, the time and a star rating.
 */
package com.example.zyh.sxymiaocai.ui.adapter;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.adapter.BaseListAdapter;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.entity.CommentListEntity;

import java.util.List;

public class TeacherCommentAdapter extends BaseListAdapter<CommentListEntity.CommentListData.CommentItem, BaseListAdapter.ViewHolder>{

	private Context context;

    @Override
    protected BaseViewHolder createViewHolder(View view) {
        return newViewHolder(view);
    }

    @Override
    public void initViews(int position, CommentListEntity.CommentListData.CommentItem t, ViewHolder holder) {
        initViews(position, t, (EvaluateViewHolder) holder);
    }

    public TeacherCommentAdapter(Context context, List<CommentListEntity.CommentListData.CommentItem> datas) {
        super(context, datas);
        this.context = context;
    }
    
    protected EvaluateViewHolder newViewHolder(View view){
		return new EvaluateViewHolder(view);
    }

    public void initViews(int position,CommentListEntity.CommentListData.CommentItem t, EvaluateViewHolder mHolder) {

            String headpic =t.getUserExpand().getAvatar();
            if (headpic != null) {
                headpic = headpic.trim();
            }
            if(headpic == null || headpic.length() == 0){
                Glide.with(context).load(R.drawable.head).into(mHolder.avatarView);
            }
            else
            {
                if(headpic.contains("http://") || headpic.contains("https://")){
                	Glide.with(context).load(headpic).placeholder(R.drawable.head).transform(new GlideCircleTransform(context)).into(mHolder.avatarView);
                }
                else
                {
                    String url = ApiUrls.imageBaseUrl + headpic;
                	Glide.with(context).load(url).placeholder(R.drawable.head).transform(new GlideCircleTransform(context)).into(mHolder.avatarView);
                }
            }

            // The mobile number is cut to its first three characters plus eight stars, e.g.
            // 13812345678 gives 138********. Three characters or fewer show a fixed 1 followed by
            // ten stars.
            String name = t.getSXYUserInfo().getMobile().toString().trim();
            if (name.length() <= 3) {
            	mHolder.nameView.setText("1**********");
            } else {
            	mHolder.nameView.setText(name.substring(0, 3) + "********");
            }

            mHolder.contentView.setText(t.getContent());
            mHolder.timeView.setText(t.getCreateTime());
            // Grades 2 to 5 give that many stars; any other grade, including 0 or 6, gives one
            // star.
            if(5 == t.getGrade()){
            	mHolder.ratingBar.setRating(5);
            }else if(4 == t.getGrade()){
            	mHolder.ratingBar.setRating(4);
            }else if(3 == t.getGrade()){
            	mHolder.ratingBar.setRating(3);
            }else if(2 == t.getGrade()){
            	mHolder.ratingBar.setRating(2);
            }else{
            	mHolder.ratingBar.setRating(1);
            }
    }


    

    @Override
    public int setRootLayout() {
        return R.layout.item_lv_pingjia;
    }


}
