/*
 * Shows a list of expert profiles. Each row has an avatar, a name cut to five characters, a level,
 * service areas, a consult count, a price or a free marker, a feedback percentage, and a tag flow
 * that can be collapsed. Whether a row's tags are expanded is stored on the profile object itself;
 * tapping the arrow flips it and redraws the whole list. The constructor builds one success dialog
 * that cannot be dismissed, which SubmitQuestionListener shows when a question submission reports
 * "true". The consult-now button opens QuestionActivity with the profile's id and price, and
 * consultNow and checkQuestion send requests through HttpRequest using the "uid" preference.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.RequestParams2;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.huanxin.dialog.ErrorDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.MessageResultEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionTypeResponse;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TeacherListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;

    /**
     * Built once per adapter in the constructor and shown again on each successful submission
     * instead of being recreated.
     */
    private final Dialog submitSuccessDialog;
    private List<ExpertListResponse.ExpertProfile> teacherList = new ArrayList<>();
    /**
     * Supplies the "uid" value that consultNow and checkQuestion send as userId.
     */
    private PreferenceUtil prefs;

    public TeacherListAdapter(Context context,List<ExpertListResponse.ExpertProfile> teacherList){
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.teacherList = teacherList;
        collapsedHeight = DensityUtils.dip2px(context,35);
        self = this;
        prefs = new PreferenceUtil(context);
        submitSuccessDialog = new Dialog(context, R.style.dialog);
        submitSuccessDialog.setContentView(R.layout.dialog_submit_success);
        TextView tv = (TextView) submitSuccessDialog.findViewById(R.id.tv_iknow);
        // The steps run in this order: open MyZiXunActivity, close the dialog, then post a sticky
        // BindingEvent(36). Because the event is sticky, EventBus keeps it for subscribers that
        // register afterwards.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyZiXunActivity.class);
                context.startActivity(intent);
                submitSuccessDialog.cancel();
                EventBus.getDefault().postSticky(new BindingEvent(36));

            }
        });
        // With both outside touches and back presses disabled, the tv_iknow button is the only way
        // to close the dialog.
        submitSuccessDialog.setCanceledOnTouchOutside(false);
        submitSuccessDialog.setCancelable(false);

    }

    /**
     * Keeps the caller's list reference and redraws at once. A null list shows no rows.
     */
    public void setDatas(List<ExpertListResponse.ExpertProfile> teacherList){
        this.teacherList = teacherList;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return teacherList==null?0:teacherList.size();
    }

    @Override
    public ExpertListResponse.ExpertProfile getItem(int i) {
        return teacherList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private TeacherListAdapter self;
    private final int collapsedHeight;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is cached in the tag so a recycled row can be rebound without new view
        // lookups.
        if (convertView==null){
            convertView = inflater.inflate(R.layout.item_lv_guanzhu_expert,null);
            TeacherViewHolder holder = new TeacherViewHolder(convertView);
            convertView.setTag(holder);
        }
        bindTeacher(getItem(position),(TeacherViewHolder)convertView.getTag());
        return convertView;
    }

    /**
     * 将数据和item布局绑定在一起
     * @param teacher
     * @param holder
     */
    private void bindTeacher(final ExpertListResponse.ExpertProfile teacher,
                             TeacherViewHolder holder) {
        final TeacherViewHolder tempHolder = holder;
        // A recycled row still holds the tag views of the profile it showed before, so they are
        // cleared before the new adapter fills the layout.
        tempHolder.tagLayout.removeAllViews();
        List<String> labels = new ArrayList<>();
        // Copies the labels into a new list, trimming each one and dropping the blank ones, so ["
        // a ", " ", "b"] becomes ["a", "b"]. Each element is cast to String.
        for (int i=0;i<teacher.getLabels().size();i++){
            String s = ((String) teacher.getLabels().get(i)).trim();
            if (!"".equals(s)){
                labels.add(s);
            }
        }

        // Both branches set the height and the arrow because a recycled row may carry the other
        // state. When expanded the height wraps all tags and the arrow turns 180 degrees. When
        // collapsed the height is fixed at DensityUtils.dip2px(context, 30) so overflowing tags
        // are clipped, and the arrow goes back to 0.
        if (teacher.isLabelShowAll()){
            //折叠按钮应该更改状态
            ViewGroup.LayoutParams params = holder.tagLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.tagLayout.setLayoutParams(params);
            holder.showMoreView.setRotation(180);
        }else {
            //展开按钮应该更改状态
            ViewGroup.LayoutParams params = holder.tagLayout.getLayoutParams();
            params.height = DensityUtils.dip2px(context,30);
            holder.tagLayout.setLayoutParams(params);
            holder.showMoreView.setRotation(0);
        }


        // A new TagAdapter is made on every bind, inflating one item_tag_tv_expert TextView for
        // each label that is kept.
        holder.tagLayout.setAdapter(new TagAdapter<String>(labels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_tag_tv_expert,null);
                tv.setText(s);
                return tv;
            }
        });

        //加载专家图片
        Glide.with(context)
                .load(teacher.getAvatar())
                .placeholder(R.drawable.head)
                .error(R.drawable.head)
                .transform(new GlideCircleTransform(context))
                .into(holder.headView);

        //名字过于长度，超出的用...表示
        String name = teacher.getUsername();
        // The text is cleared first so a null name does not leave the previous profile's name on a
        // recycled row.
        holder.nameView.setText("");
        if(name != null)
            if (name.length()>5){
                holder.nameView.setText(name.substring(0,5)+"...");
            }else {
                holder.nameView.setText(name);
            }
        //加载职称
        holder.titleView.setText(teacher.getLevel());
        //加载服务地区
        List<String> ls = teacher.getServiceRange();
        // Every non-blank area is added with a trailing space, so ["A", " ", "B"] gives "A B ".
        String areaString = "";
        StringBuilder builder = new StringBuilder();
        for (String area : ls){
            if (!"".equals(area.trim())){
                builder.append(area+" ");
            }
        }
        areaString = builder.toString();
        holder.areaView.setText(areaString);
        //咨询量
        holder.consultCountView.setText("咨询量："+teacher.getServiceNums()+"次");
        // Only an exact 0 counts as free. In that case the price and unit are INVISIBLE, so they
        // keep their space, and the free marker is shown. Otherwise the price is formatted with
        // two decimals in the default locale (12.5 becomes "12.50") and the free marker is GONE.
        double price = teacher.getTotalPrice();
        if(price == 0){
            holder.priceView.setVisibility(View.INVISIBLE);
            holder.companyView.setVisibility(View.INVISIBLE);
            holder.freePriceView.setVisibility(View.VISIBLE);

        }else{
            String te = String.format("%.2f", price);
            holder.priceView.setText(te);
            holder.companyView.setVisibility(View.VISIBLE);
            holder.priceView.setVisibility(View.VISIBLE);
            holder.freePriceView.setVisibility(View.GONE);
        }

        //满意分数
        holder.assessView.setText(teacher.getFeedbackPercent()+"%");

        //展开/收起按钮的监听
        holder.showMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (teacher.isLabelShowAll()){
                    teacher.setLabelShowAll(false);
                }else {
                    teacher.setLabelShowAll(true);
                }
                notifyDataSetChanged();
            }
        });
        //立即咨询按钮的监听
        holder.consultNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuestionActivity.class);
                intent.putExtra("serviceId",teacher.getId());
                intent.putExtra("serverPrice",teacher.getTotalPrice());
                context.startActivity(intent);
            }
        });
    }

    /**
     * Disables the button while the request runs so repeated taps cannot stack requests, and
     * onFinish enables it again. It opens QuestionActivity unless the result is "false" or the
     * code is -1, in which case it shows an ErrorDialog with the server message. onError shows
     * nothing.
     */
    private void consultNow(final ExpertListResponse.ExpertProfile teacher,
                            final TextView button) {
        button.setClickable(false);
        button.setEnabled(false);
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", prefs.getData("uid"));
        params.addParam("spId",teacher.getId());
        new HttpRequest(true,
                ApiUrls.CHECK_CONSULT,
                params,
                new ResponseCallback<MessageResultEntity>() {
                    @Override
                    public void onSuccess(MessageResultEntity responseBean) {
                        if (!"false".equals(responseBean.getResult())&&responseBean.getCode()!=-1){
                            Intent intent = new Intent(context, QuestionActivity.class);
                            intent.putExtra("serviceId",teacher.getId());
                            intent.putExtra("serverPrice",teacher.getTotalPrice());
                            context.startActivity(intent);
                        }else {
                            ErrorDialog dialog = new ErrorDialog(context,responseBean.getMessage());
                            dialog.show();
                        }
                    }

                    @Override
                    public void onError() {}

                    @Override
                    public void onFinish() {
                        button.setClickable(true);
                        button.setEnabled(true);
                    }
                }).doNet();
    }

    /**
     * Handles the SUBMIT_QUESTION reply. A result of exactly "true" shows the shared success
     * dialog, any other result shows the server message in a toast, and a network error shows
     * R.string.netErr.
     */
    class SubmitQuestionListener extends ResponseCallback<QuestionTypeResponse> {
        @Override
        public void onSuccess(QuestionTypeResponse response) {
            if ("true".equals(response.getResult())){
                submitSuccessDialog.show();

            }else  {
                Toast.makeText(context,response.getMessage(),Toast.LENGTH_SHORT).show();
                System.out.println("SubmitQuestionListener.onSuccess--------"+response.getMessage());
            }
        }
        @Override
        public void onError() {
            Toast.makeText(context, R.string.netErr, Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onFinish() {

        }
    }

    /**
     * Sends the expert id, question id and stored uid to SUBMIT_QUESTION, and the result is
     * handled by a new SubmitQuestionListener.
     */
    private void checkQuestion(int spId, int qId){
        RequestParams2 params = new RequestParams2();
        params.addParam("spId",spId);
        params.addParam("qId", qId);
        params.addParam("userId", prefs.getData("uid"));
        new HttpRequest(true, ApiUrls.SUBMIT_QUESTION, params, new SubmitQuestionListener()).doNet();
    }

    /**
     * Caches one row's child views from item_lv_guanzhu_expert so bindTeacher can fill them
     * without looking them up again.
     */
    protected class TeacherViewHolder{
        private RelativeLayout itemLayout;
        private RelativeLayout leftLayout;
        private ImageView headView;
        private TextView nameView;
        private TextView titleView;
        private TextView areaView;
        private TextView assessView;
        private TextView consultCountView;

        private RelativeLayout rightLayout;
        private TextView priceView;
        private TextView consultNowView;

        private RelativeLayout bottomLayout;
        private TagFlowLayout tagLayout;
        private ImageView showMoreView;
        private TextView companyView;
        private TextView freePriceView;

        /**
         * Each id must exist in item_lv_guanzhu_expert, otherwise findViewById returns null for
         * that field.
         */
        public TeacherViewHolder(View convertView){
            itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            leftLayout = (RelativeLayout) convertView.findViewById(R.id.left);
            headView = (ImageView) convertView.findViewById(R.id.teacher_head);
            nameView = (TextView) convertView.findViewById(R.id.teacher_name);
            titleView = (TextView) convertView.findViewById(R.id.teacher_title);
            areaView = (TextView) convertView.findViewById(R.id.teacher_quyu_value);
            assessView = (TextView) convertView.findViewById(R.id.teacher_asses_value);
            consultCountView = (TextView) convertView.findViewById(R.id.teacher_consult_count);
            rightLayout = (RelativeLayout) convertView.findViewById(R.id.right);
            priceView = (TextView) convertView.findViewById(R.id.teacher_price_value);
            consultNowView = (TextView) convertView.findViewById(R.id.consult_now);
            bottomLayout = (RelativeLayout) convertView.findViewById(R.id.bottom);
            tagLayout = (TagFlowLayout) convertView.findViewById(R.id.gridlayout);
            showMoreView = (ImageView) convertView.findViewById(R.id.show_more);
            companyView = (TextView) convertView.findViewById(R.id.teacher_company);
            freePriceView = (TextView) convertView.findViewById(R.id.teacher_price_free);
        }
    }

}
