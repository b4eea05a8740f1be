/*
 * Runs a search screen whose behaviour depends on an integer "flag" extra read in initDatas and
 * kept in sourceType. That value picks the input hint, whether the hot-word tags are shown, and
 * which result activity startSearch opens. The input box, the hot-word tags and the history list
 * all feed startSearch, and startSearch also records the query through DownLoadManager.
 * initSearchHistory re-reads that history on start, on resume, after a single entry is deleted and
 * after a full clear, so the list and its empty-state views stay in step with storage.
 */
package com.example.zyh.sxymiaocai.ui.huanxin.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.ui.adapter.SearchHistoryAdapter;
import com.example.zyh.sxymiaocai.ui.entity.SearchHistory;
import com.example.zyh.sxymiaocai.ui.huanxin.entity.StringListResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class SearchExpertActivity extends SXYBaseActivity implements View.OnClickListener, SearchHistoryAdapter.OnHisItemDeleteListener {

    private LinearLayout llSearbackarActiBack;//搜索栏背景
    private ImageView imgvBackSearchActi, imgvClearSearch;//搜索页面退出按钮、搜索框清空按钮
    private TextView tvSearch, tvRemenActi, tvWuremenSearchActi, clearHisActi, tv_name_remen;
    private EditText edtSearchActi;
    private ListView lvSearchRemenActi;//搜索历史记录数据
    private LinearLayout layoutHistory;
    /**
     * Launch flag from the intent, -1 when absent; startSearch and the hot-word visibility both
     * branch on it.
     */
    private int sourceType;
    private SearchHistoryAdapter searchHisAdaper;// 历史搜索记录适配
    /**
     * Created lazily by initSearchHistory, which initDatas calls, so startSearch and the
     * clear-history click depend on that having run first.
     */
    private DownLoadManager downloadManager2;
    /**
     * Last history list read from storage; the history item click indexes into it by list
     * position, so it must be the same list the adapter shows.
     */
    private List<SearchHistory> data;//搜索历史记录
    private LayoutInflater layoutInflater2;
    private TagFlowLayout mFlowLayout;


    /**
     * Stays null until the hot-word request succeeds; the tag click listener indexes into it by
     * position.
     */
    private List<String> hotWords;
    private HttpRequest hotWordReques;


    @Override
    public void initViews() {


        llSearbackarActiBack = (LinearLayout) findViewById(R.id.ll_search_acti);
        imgvBackSearchActi = (ImageView) findViewById(R.id.imgv_back_search_acti);// 搜索页面退出按钮
        edtSearchActi = (EditText) findViewById(R.id.edt_search_acti);//搜索内容
        tvSearch = (TextView) findViewById(R.id.tv_search_acti);//搜索按钮
        imgvClearSearch = (ImageView) findViewById(R.id.imgv_clear_search);//搜索框清空按钮

        tv_name_remen = (TextView) findViewById(R.id.name_remen);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flow_layout);//热门搜索

        layoutHistory = (LinearLayout) findViewById(R.id.layout_history);//历史搜索
        tvRemenActi = (TextView) findViewById(R.id.tv_remen_acti);//热门搜索文本
        clearHisActi = (TextView) findViewById(R.id.clear_his_acti);//清除历史记录
        lvSearchRemenActi = (ListView) findViewById(R.id.lv_search_remen_acti);//搜索历史记录数据
        tvWuremenSearchActi = (TextView) findViewById(R.id.tv_wuremen_search_acti);//搜索历史记录为空的时候显示


        imgvBackSearchActi.setOnClickListener(this);
        imgvClearSearch.setOnClickListener(this);
        clearHisActi.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        // 输入超过30个字符时删除多出的字符
        edtSearchActi.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (edtSearchActi.getText().length() != 0) {
                    imgvClearSearch.setVisibility(View.VISIBLE);
                } else {
                    imgvClearSearch.setVisibility(View.INVISIBLE);
                }
                // Kept so afterTextChanged can test the length of the text just produced.
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                editStart = edtSearchActi.getSelectionStart();
                editEnd = edtSearchActi.getSelectionEnd();
                // Once the text exceeds 30 characters, the range from one before the selection
                // start to the selection end is removed. With a collapsed cursor that is the
                // character just typed, and the caret is then put back at the saved start.
                if (temp.length() > 30) {
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    edtSearchActi.setText(s);
                    edtSearchActi.setSelection(tempSelection);

                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();

        // Hint per flag: 100, 110 and 130 share one hint, and 120 and 140 share another; any other
        // value keeps the layout's hint.
        sourceType = getIntent().getIntExtra("flag", -1);

        layoutInflater2 = getLayoutInflater();

        // Flags 110, 120 and 140 hide the hot-word title and tags; all other values, including the
        // default -1, show them.
        if (sourceType == 120 || sourceType == 140 || sourceType == 110) {
            //热门搜索不可见
            tv_name_remen.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        } else {
            tv_name_remen.setVisibility(View.VISIBLE);
            mFlowLayout.setVisibility(View.VISIBLE);
        }

        switch (sourceType) {

            case 100:
                edtSearchActi.setHint("搜索您感兴趣的专家或问题类型");
                break;
            case 110://专家推荐搜索
                edtSearchActi.setHint("搜索您感兴趣的专家或问题类型");
                break;
            case 120:
                edtSearchActi.setHint("搜索专家名称或咨询问题名称");
                break;
            case 130:
                edtSearchActi.setHint("搜索您感兴趣的专家或问题类型");
                break;
            case 140:
                edtSearchActi.setHint("搜索专家名称或咨询问题名称");
                break;
            default:
                break;
        }

        // The tags fill in asynchronously when HotWordCallback succeeds; history loads right away
        // from local storage.
        hotWordReques = new HttpRequest(true, ApiUrls.HOT_SEARCH_WORDS, new HotWordCallback());
        hotWordReques.doNet();

        initSearchHistory();

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Tags come only from an adapter built on hotWords, so a tag click implies the
                // list is already set.
                String item = hotWords.get(position);
                edtSearchActi.setText(item);
                edtSearchActi.setSelection(item.length());
                imgvClearSearch.setVisibility(View.VISIBLE);
                startSearch(item);
                return false;
            }
        });

        // 历史搜索记录、item点击事件
        lvSearchRemenActi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parentView, View view,
                                    final int position, long id) {
                // Fills the box with the chosen entry and puts the caret at its end before
                // searching, so returning to this screen shows the query that was used.
                String text = data.get(position).getSearchName();
                edtSearchActi.setText(text);
                edtSearchActi.setSelection(text.length());
                imgvClearSearch.setVisibility(View.VISIBLE);
               startSearch(text);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded here because startSearch saves the query just before the result screen opens;
        // returning shows it at once.
        initSearchHistory();
        // The three result screens set these static flags to ask for an empty box. All three are
        // reset together so a flag raised once clears the box only once.
        if (ExpertSarchResultActivity.cleared || ConsultingSearchActivity.searchCleared || MyZixunSearchActivity.cleared) {
            edtSearchActi.setText("");
            imgvClearSearch.setVisibility(View.INVISIBLE);
            ExpertSarchResultActivity.cleared = false;
            ConsultingSearchActivity.searchCleared = false;
            MyZixunSearchActivity.cleared = false;
        }
    }

    //热门搜索数据
    class HotWordCallback extends ResponseCallback<StringListResponse> {

        @Override
        public void onSuccess(StringListResponse response) {
            if ("true".equals(response.getResult())) {
                hotWords = response.getData();
                if (hotWords != null) {

                    mFlowLayout.setAdapter(new TagAdapter<String>(hotWords) {
                        @Override
                        public View getView(FlowLayout parent, int position, String s) {
                            View view = layoutInflater2.inflate(R.layout.item_flowlayout_search, null);
                            TextView tv = (TextView) view.findViewById(R.id.search_name);
                            tv.setText(s);
                            return view;
                        }
                    });
                }
            }
        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError() {
            // Only the toast is shown; the tags stay empty because no adapter is set.
            Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Passes the query as "topName". isRecommend is 0 for flags 100 and 130 and 1 for 110, and
     * flags 120 and 140 send no isRecommend. Example: flag 110 with "tea" opens
     * ExpertSarchResultActivity with topName "tea" and isRecommend 1.
     */
    public void startSearch(String text) {

        Bundle b = new Bundle();
        b.putString("topName", text);


        switch (sourceType) {

            case 100:
                b.putInt("isRecommend", 0);

                startActvity(ExpertSarchResultActivity.class, b);
                break;
            case 110:
                b.putInt("isRecommend", 1);
                startActvity(ExpertSarchResultActivity.class, b);
                break;
            case 120:

                startActvity(ConsultingSearchActivity.class, b);
                break;
            case 130:
                b.putInt("isRecommend", 0);
                startActvity(ExpertSarchResultActivity.class, b);
                break;
            case 140:

                startActvity(MyZixunSearchActivity.class, b);
                break;
            // An unknown flag such as -1 opens nothing, yet the query is still saved to history
            // below.
            default:
                break;
        }
        downloadManager2.saveOrUpdateSearchHistory(text);

    }


    /**
     * 初始化搜索历史记录
     */
    public void initSearchHistory() {
        if (downloadManager2 == null) {
            downloadManager2 = new DownLoadManager();
        }
        data = downloadManager2.getRecentSearch();

        if (data != null && data.size() != 0) {
            layoutHistory.setVisibility(View.VISIBLE);
            tvWuremenSearchActi.setVisibility(View.GONE);
            clearHisActi.setTextColor(getResources().getColor(R.color.org));
            clearHisActi.setClickable(true);

        } else {
            tvWuremenSearchActi.setVisibility(View.VISIBLE);
            tvWuremenSearchActi.setText("亲，搜索记录为空哦~");
            layoutHistory.setVisibility(View.GONE);
            clearHisActi.setTextColor(Color.rgb(128, 128, 128));
            clearHisActi.setClickable(false);

        }

        if (searchHisAdaper == null) {
            searchHisAdaper = new SearchHistoryAdapter(activity, data);
            searchHisAdaper.setOnHisItemDeleteListener(this);
            lvSearchRemenActi.setAdapter(searchHisAdaper);
        } else {
            searchHisAdaper.setDatas(data);
        }
    }

    @Override
    public void onDelete() {
        initSearchHistory();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgv_back_search_acti://返回
                killSelf();
                break;
            case R.id.clear_his_acti://清除历史记录
                downloadManager2.clearSearchHistroy();
                // Re-read after clearing so the empty-state text shows and the clear link is
                // disabled.
                initSearchHistory();


                break;
            case R.id.tv_search_acti://搜索
                // Trimmed before the check, so input made only of spaces counts as empty and shows
                // the toast instead of searching.
                String text = edtSearchActi.getText().toString().trim();
                if (text.length() != 0) {
                    startSearch(text);
                } else {
                    Toast.makeText(activity, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.imgv_clear_search:
                // The text watcher then sees length 0 and hides this clear icon.
                edtSearchActi.setText("");
                break;

        }
    }


    @Override
    public int setRootView() {
        return R.layout.activity_new_search;
    }
}
