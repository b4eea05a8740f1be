/*
 * Binds a list of expert profiles into ListView rows. Each row shows the avatar, name, level,
 * service areas, consult count, price, feedback percent and a collapsible flow of labels. getView
 * reuses inflated rows through ExpertViewHolder and hands each profile to bindView, which rewrites
 * every view it fills so a recycled row keeps nothing from the expert it showed before. The label
 * expand flag is stored on the profile, so toggling it and calling notifyDataSetChanged redraws
 * the row at its new height. checkConsultAvailable and submitQuestion share the adapter's
 * activity, preferences and dialogs: the first makes opening QuestionActivity depend on a server
 * check, the second shows a progress dialog until SubmitQuestionListener turns the reply into the
 * success dialog or a toast.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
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
import com.example.zyh.sxymiaocai.ui.huanxin.dialog.ErrorDialog;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.ExpertListResponse;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.MessageResultEntity;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.QuestionTypeResponse;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.event.BindingEvent;
import com.example.zyh.sxymiaocai.glide.GlideCircleTransform;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.MyZiXunActivity;
import com.example.zyh.sxymiaocai.ui.huanxin.activity.QuestionActivity;
import com.example.zyh.sxymiaocai.utils.DensityUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExpertListAdapter2 extends BaseAdapter {

    /**
     * Backing list. setDatas replaces the whole list and the constructor may store null; getCount
     * reports a null list as zero rows.
     */
    private List<ExpertListResponse.ExpertProfile> experts = new ArrayList<>();
    private Activity activity;
    private LayoutInflater inflater;
    private final int minHeight;

    private ExpertListAdapter2 selfAdapter;
    /**
     * Supplies the stored "uid" value sent as userId by both network requests.
     */
    private PreferenceUtil preferences;
    /**
     * Created on the first submitQuestion call and reused after that.
     * SubmitQuestionListener.onFinish cancels it when the request ends.
     */
    private ProgressDialog progressDialog;
    /**
     * Built once in the constructor. It is shown only when a question submission returns a result
     * of "true".
     */
    private final Dialog successDialog;

    public ExpertListAdapter2(Activity act, List<ExpertListResponse.ExpertProfile> expers) {
        activity = act;
        inflater = LayoutInflater.from(act);
        experts = expers;
        preferences = new PreferenceUtil(act);
        minHeight = DensityUtils.dip2px(activity, 35);
        selfAdapter = this;
        successDialog = new Dialog(act, R.style.dialog);
        successDialog.setContentView(R.layout.dialog_submit_success);
        // The back key and outside touches cannot dismiss the dialog, so its button is the only
        // way out. The button opens MyZiXunActivity, cancels the dialog and posts a sticky
        // BindingEvent, which a subscriber that registers later still receives.
        TextView button = (TextView) successDialog.findViewById(R.id.tv_iknow);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, MyZiXunActivity.class);
                act.startActivity(intent);
                successDialog.cancel();
                EventBus.getDefault().postSticky(new BindingEvent(36));
            }
        });
        successDialog.setCanceledOnTouchOutside(false);
        successDialog.setCancelable(false);
    }


    /**
     * Keeps a reference to the caller's list rather than a copy, then asks the ListView to rebind
     * every visible row.
     */
    public void setDatas(List<ExpertListResponse.ExpertProfile> expets) {
        this.experts = expets;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return experts == null ? 0 : experts.size();
    }

    @Override
    public ExpertListResponse.ExpertProfile getItem(int position) {
        return experts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and gets its holder in the view tag. A recycled convertView
        // already carries its holder, so views are looked up once per inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_guanzhu_expert, null);
            convertView.setTag(new ExpertViewHolder(convertView));
        }

        final ExpertViewHolder holder = (ExpertViewHolder) convertView.getTag();
        final ExpertListResponse.ExpertProfile ep = getItem(position);

        bindView(ep, holder);
        return convertView;
    }

    private void bindView(final ExpertListResponse.ExpertProfile ep, final ExpertViewHolder holder) {

        // The flow layout is cleared before the new tag adapter is set, so tags from the profile
        // this recycled row showed before do not remain.
        holder.tagLayout.removeAllViews();

        // Labels are trimmed and blank ones are dropped. For example, [" a ", "", "  "] gives
        // ["a"].
        final List<String> tags = new ArrayList<>();
        for (int i = 0; i < ep.getLabels().size(); i++) {
            String s = ep.getLabels().get(i).trim();
            if (!"".equals(s)) {
                tags.add(s);
            }
        }

        // An expanded row lets the flow wrap every label and turns the arrow 180 degrees. A
        // collapsed row clips the flow to 30dp and resets the arrow, so the height is set
        // explicitly in both cases for recycled rows.
        if (ep.isLabelShowAll()) {
            ViewGroup.LayoutParams params = holder.tagLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.tagLayout.setLayoutParams(params);
            holder.showMoreButton.setRotation(180);
        } else {
            ViewGroup.LayoutParams params = holder.tagLayout.getLayoutParams();
            params.height = DensityUtils.dip2px(activity, 30);
            holder.tagLayout.setLayoutParams(params);
            holder.showMoreButton.setRotation(0);
        }

        holder.tagLayout.setAdapter(new TagAdapter<String>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_tag_tv_expert, null);
                tv.setText(s);
                return tv;
            }
        });

        Glide.with(activity).load(ep.getAvatar()).placeholder(R.drawable.head).error(R.drawable.head).transform(new GlideCircleTransform(activity)).into(holder.teacherHead);
        String name = ep.getUsername();
        // Names longer than five characters are cut and marked: "abcdefgh" shows "abcde...". A
        // null name shows as empty text.
        if (null != name) {
            if (name.length() > 5) {
                holder.teacherName.setText(name.substring(0, 5) + "...");
            } else {
                holder.teacherName.setText(name);
            }
        } else {
            holder.teacherName.setText("");
        }

        holder.teacherTitle.setText(ep.getLevel());


        // Blank areas are skipped and every kept area is followed by a space. For example,
        // ["North", " ", "South"] shows "North South ".
        List<String> areas = ep.getServiceRange();
        StringBuilder areaValue = new StringBuilder();
        for (String area : areas) {
            if (!"".equals(area.trim())) {
                areaValue.append(area + " ");
            }
        }
        holder.areaText.setText(areaValue.toString());

        holder.consultCountText.setText("咨询量：" + ep.getServiceNums() + "次");

        double price = ep.getTotalPrice();

        // Only an exact price of 0 counts as free: the price and its unit are hidden and the free
        // label is shown. Any other price is printed with two decimals, so 12.5 shows "12.50", and
        // the free label is removed from the layout.
        if (price == 0) {
            holder.priceText.setVisibility(View.INVISIBLE);
            holder.companyText.setVisibility(View.INVISIBLE);
            holder.freePriceText.setVisibility(View.VISIBLE);
        } else {
            holder.priceText.setText(String.format("%.2f", price));
            holder.companyText.setVisibility(View.VISIBLE);
            holder.priceText.setVisibility(View.VISIBLE);
            holder.freePriceText.setVisibility(View.GONE);
        }

        holder.assessText.setText(ep.getFeedbackPercent() + "%");
        // Flips the expand flag on this profile and rebinds the list. On the next pass bindView
        // reads the flag to choose the flow height and the arrow rotation.
        holder.showMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ep.isLabelShowAll()) {
                    ep.setLabelShowAll(false);
                } else {
                    ep.setLabelShowAll(true);
                }
                notifyDataSetChanged();
            }
        });

        // Opens QuestionActivity directly with the expert id and price. The server check in
        // checkConsultAvailable is not run here.
        holder.consultNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, QuestionActivity.class);
                intent.putExtra("serviceId", ep.getId());
                intent.putExtra("serverPrice", ep.getTotalPrice());
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Disables the button while the check runs so repeated taps do not stack requests; onFinish
     * enables it again. A reply with result "false" or code -1 shows the server message in an
     * ErrorDialog. Any other reply opens QuestionActivity with the same extras the consult button
     * sends.
     */
    private void checkConsultAvailable(final ExpertListResponse.ExpertProfile ep, final TextView consultButton) {
        consultButton.setEnabled(false);
        consultButton.setClickable(false);
        RequestParams2 params = new RequestParams2();
        params.addParam("userId", preferences.getData("uid"));
        params.addParam("spId", ep.getId());
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.CHECK_CONSULT_URL, params, new ResponseCallback<MessageResultEntity>() {
            @Override
            public void onFinish() {
                consultButton.setEnabled(true);
                consultButton.setClickable(true);
            }

            @Override
            public void onSuccess(MessageResultEntity response) {
                if ("false".equals(response.getResult()) || response.getCode() == -1) {
                    new ErrorDialog(activity, response.getMessage()).show();
                } else {
                    Intent intent = new Intent(activity, QuestionActivity.class);
                    intent.putExtra("serviceId", ep.getId());
                    intent.putExtra("serverPrice", ep.getTotalPrice());
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onError() {

            }
        });
        httpRequest.doNet();
    }

    /**
     * Holds every row view found once at inflation, so bindView can refill recycled rows without
     * calling findViewById again.
     */
    protected class ExpertViewHolder {
        private RelativeLayout itemLayout;

        private RelativeLayout leftLayout;

        private ImageView teacherHead;
        private TextView teacherName, teacherTitle;

        private TextView areaText, assessText, consultCountText;

        private RelativeLayout rightLayout;
        private TextView priceText, consultNowButton, companyText, freePriceText;

        private RelativeLayout bottomLayout;
        private TagFlowLayout tagLayout;
        private ImageView showMoreButton;

        public ExpertViewHolder(View view) {
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
            leftLayout = (RelativeLayout) view.findViewById(R.id.left);
            teacherHead = (ImageView) view.findViewById(R.id.teacher_head);
            teacherName = (TextView) view.findViewById(R.id.teacher_name);
            teacherTitle = (TextView) view.findViewById(R.id.teacher_title);
            areaText = (TextView) view.findViewById(R.id.teacher_quyu_value);
            assessText = (TextView) view.findViewById(R.id.teacher_asses_value);
            consultCountText = (TextView) view.findViewById(R.id.teacher_consult_count);

            rightLayout = (RelativeLayout) view.findViewById(R.id.right);
            priceText = (TextView) view.findViewById(R.id.teacher_price_value);
            consultNowButton = (TextView) view.findViewById(R.id.consult_now);

            bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom);
            tagLayout = (TagFlowLayout) view.findViewById(R.id.gridlayout);
            showMoreButton = (ImageView) view.findViewById(R.id.show_more);
            companyText = (TextView) view.findViewById(R.id.teacher_company);
            freePriceText = (TextView) view.findViewById(R.id.teacher_price_free);
        }
    }

    /**
     * Posts the expert id, the question id and the stored uid to the submit endpoint. The progress
     * dialog cannot be cancelled by the user, so it stays on screen until
     * SubmitQuestionListener.onFinish closes it.
     */
    private void submitQuestion(int spId, int qId) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();
        RequestParams2 params1 = new RequestParams2();
        params1.addParam("spId", spId);
        params1.addParam("qId", qId);
        params1.addParam("userId", preferences.getData("uid"));
        HttpRequest httpRequest = new HttpRequest(true, ApiUrls.SUBMIT_QUESTION_URL, params1, new SubmitQuestionListener());
        httpRequest.doNet();
    }

    /**
     * Only a result of exactly "true" counts as success and shows successDialog. Any other result
     * shows the server message in a toast and also prints it to stdout when ApiUrls.DEBUG is set.
     * A network error shows the netErr string.
     */
    class SubmitQuestionListener extends ResponseCallback<QuestionTypeResponse> {
        @Override
        public void onFinish() {
            progressDialog.cancel();
        }

        @Override
        public void onSuccess(QuestionTypeResponse response) {
            if ("true".equals(response.getResult())) {
                successDialog.show();
            } else {
                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
                if (ApiUrls.DEBUG)
                    System.out.println("SubmitQuestionListener.onSuccess-------------" + response.getMessage());
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, R.string.netErr, Toast.LENGTH_SHORT).show();
        }
    }
}
