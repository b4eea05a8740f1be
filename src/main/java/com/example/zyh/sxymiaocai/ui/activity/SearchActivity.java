/*
 * Search entry screen that works in one of two modes, chosen by the "searchCourse" value read in
 * initDatas. In course mode it fetches a hot-search list over the network, and
 * CourseSearchCallback puts it into the shared hotListView. In the other mode the same list shows
 * recent searches read through a DownLoadManager, and initSearchHistory reloads them on every
 * onResume. Typing and pressing the search button, or tapping a list row, both lead to
 * startSearch, which opens the matching result screen and records the query only in the non-course
 * mode. On return, onResume checks static flags set by the result screens to decide whether to
 * empty the input.
 */
package com.example.zyh.sxymiaocai.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxylibrary.net.HttpRequest;
import com.example.zyh.sxylibrary.net.ResponseCallback;
import com.example.zyh.sxymiaocai.ApiUrls;
import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.SXYBaseActivity;
import com.example.zyh.sxymiaocai.download.DownLoadManager;
import com.example.zyh.sxymiaocai.ui.adapter.SearchHotAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.SearchResultAdapter;
import com.example.zyh.sxymiaocai.ui.entity.SearchHistory;
import com.example.zyh.sxymiaocai.ui.entity.SubjectListResponse;

import java.util.List;

/**
 * 搜索界面：按课程搜索时显示网络请求到的热门搜索，按微课搜索时显示最近的搜索记录。
 * 课程搜索跳转到SearchResultActivity，微课搜索跳转到RecommendSearchResultActivity。
 */
public class SearchActivity extends SXYBaseActivity implements View.OnClickListener {
    private EditText searchEdit;
    private ImageView clearInputButton, backButton;
    private TextView searchButton, emptyTip, hotLabel, clearHistoryButton;
    private ListView hotListView;    // 热门搜索或搜索记录列表
    /**
     * Set once in initDatas and read by every later branch: what the list shows, the reload in
     * onResume, which screen startSearch opens and whether the query is saved.
     */
    private boolean searchCourse = false;            // 标记是课程搜索还是微课搜索
    private SearchHotAdapter historyAdapter;        // 最近搜索记录
    private SearchResultAdapter courseAdapter;        // 网络请求结果
    private HttpRequest courseRequest;
    /**
     * Created only in initSearchHistory, so it stays null in course mode. In that mode the
     * clear-history button is hidden and startSearch takes the branch that does not touch it.
     */
    private DownLoadManager searchHistory;// 搜索记录的读取与保存
    private List<SearchHistory> recentSearches;//历史搜索记录


    @Override
    public int setRootView() {
        return R.layout.activity_search;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.imgv_back_search_acti);
        searchEdit = (EditText) findViewById(R.id.edt_search_acti);
        searchButton = (TextView) findViewById(R.id.tv_search_acti);
        hotListView = (ListView) findViewById(R.id.lv_search_remen_acti);
        clearInputButton = (ImageView) findViewById(R.id.imgv_clear_search);
        emptyTip = (TextView) findViewById(R.id.tv_wuremen_search_acti);
        hotLabel = (TextView) findViewById(R.id.tv_remen_acti);
        clearHistoryButton = (TextView) findViewById(R.id.clear_his_acti);

        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        clearInputButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        // Keeps the clear icon in step with whether the box has text, and caps the input at 30
        // characters.
        searchEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s,
                                          int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,
                                      int start, int before, int count) {
                // The icon is visible only while there is at least one character, so tapping it
                // always has something to clear.
                if (searchEdit.getText().length() != 0) {
                    clearInputButton.setVisibility(View.VISIBLE);
                } else {
                    clearInputButton
                            .setVisibility(View.INVISIBLE);
                }
                // Snapshot of the new text, which afterTextChanged uses for the length check.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = searchEdit.getSelectionStart();
                selectionEnd = searchEdit.getSelectionEnd();
                // When an edit pushes the text past 30 characters, the range from one before the
                // cursor to the selection end is deleted. For example, typing a 31st character at
                // the end with the cursor at 31 deletes range 30..31, which removes that
                // character.
                if (temp.length() > 30) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    searchEdit.setText(s);
                    searchEdit.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void initDatas() {
        super.initDatas();
        // Fixes the mode for the activity's lifetime; every mode-dependent branch below and in
        // onResume reads this field.
        searchCourse = getData().getBoolean("searchCourse");
        if (searchCourse) {
            // Course mode fills the list asynchronously through CourseSearchCallback. The
            // clear-history button is hidden because this mode has no local history.
            courseRequest = new HttpRequest(true, ApiUrls.HOT_SEARCH_COURSE, new CourseSearchCallback());
            courseRequest.doNet();
            hotLabel.setText(R.string.remensearch);
            clearHistoryButton.setVisibility(View.INVISIBLE);
            searchEdit.setHint(R.string.edthint);
        } else {
            hotLabel.setText(R.string.search_history);
            clearHistoryButton.setVisibility(View.VISIBLE);
            searchEdit.setHint(R.string.yuedu_hint);
            // History mode loads synchronously here and again in onResume, so a query saved before
            // opening a result screen is listed when the user comes back.
            initSearchHistory();
        }

        // Shared by both modes. Each row view is cast to a TextView, its text is copied into the
        // box with the cursor at the end, and the trimmed text is searched straight away.
        hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) view;
                searchEdit.setText(textView.getText());
                searchEdit.setSelection(textView.getText().length());
                clearInputButton.setVisibility(View.VISIBLE);
                startSearch(textView.getText().toString().trim());
            }
        });
    }

    /**
     * Reloads recent searches and restyles the screen. A null or empty list shows the empty tip
     * and greys out and disables clear-history; a non-empty list hides the tip and re-enables the
     * button. The adapter is created on the first call and only given new data afterwards, so
     * repeated calls from onResume and after clearing keep the same adapter.
     */
    public void initSearchHistory() {
        searchHistory = new DownLoadManager();
        recentSearches = searchHistory.getRecentSearch();
        if (recentSearches == null || recentSearches.size() == 0) {
            emptyTip.setVisibility(View.VISIBLE);
            emptyTip.setText("亲，搜索记录为空哦~");
            clearHistoryButton.setTextColor(Color.rgb(128, 128, 128));
            clearHistoryButton.setClickable(false);
        } else {
            emptyTip.setVisibility(View.GONE);
            clearHistoryButton.setTextColor(Color.rgb(80, 134, 222));
            clearHistoryButton.setClickable(true);
        }
        if (historyAdapter == null) {
            historyAdapter = new SearchHotAdapter(activity, recentSearches);
            hotListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.setData(recentSearches);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rereads the history on each return so that entries saved by startSearch appear.
        if (!searchCourse) {
            initSearchHistory();
        }
        // 当从搜索结果页面回来的时候，若标志为true，则清除输入框文字
        if (SearchResultActivity.clearRequested || RecommendSearchResultActivity.clearOnBack) {
            searchEdit.setText("");
            clearInputButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 启动搜索结果页面；微课搜索时同时保存搜索内容
     */
    public void startSearch(String topName) {
        // The query is passed under the key "topName", which SearchResultActivity reads back in
        // its initDatas.
        Bundle bundle = new Bundle();
        bundle.putString("topName", topName);
        if (searchCourse) {
            startActvity(SearchResultActivity.class, bundle);
        } else {
            // Only this non-course branch records the query, after the result screen has been
            // started.
            startActvity(RecommendSearchResultActivity.class, bundle);
            // 保存搜索记录
            searchHistory.saveOrUpdateSearchHistory(topName);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_back_search_acti:
                killSelf();
                break;
            case R.id.tv_search_acti:
                // The text is trimmed before the empty check, so input made only of spaces gets
                // the toast and opens no result screen.
                String edt_info = searchEdit.getText().toString().trim();
                if (edt_info.length() == 0) {
                    Toast.makeText(activity, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                startSearch(edt_info);
                break;
            case R.id.imgv_clear_search:
                searchEdit.setText("");
                clearInputButton.setVisibility(View.INVISIBLE);
                break;
            case R.id.clear_his_acti:
                // After storage is cleared, initSearchHistory reloads the now-empty list so the
                // tip appears and the button greys out.
                searchHistory.clearSearchHistroy();
                initSearchHistory();
                break;
            default:
                break;
        }
    }

    //课程搜索时热门搜索请求的回调
    class CourseSearchCallback extends ResponseCallback<SubjectListResponse> {

        @Override
        public void onFinish() {
        }

        @Override
        public void onError() {
            // A failed request leaves the list as it was and only shows the tip with a network
            // message.
            emptyTip.setText("您的网络开小差了，请检查网络");
            emptyTip.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSuccess(SubjectListResponse response) {
            // Only the exact string "true" counts as success. Any other result shows the server's
            // trimmed message in the tip instead.
            if ("true".equals(response.getResult())) {
                emptyTip.setVisibility(View.GONE);
                // The adapter is reused across responses, as in initSearchHistory.
                if (courseAdapter == null) {
                    courseAdapter = new SearchResultAdapter(activity, response.getData().getPage());
                    hotListView.setAdapter(courseAdapter);
                } else {
                    courseAdapter.setData(response.getData().getPage());
                }
            } else {
                emptyTip.setText(response.getMessage().trim());
                emptyTip.setVisibility(View.VISIBLE);
            }
        }
    }
}
