/*
 * Runs a keyword search screen in one of two modes, chosen by the "searchCourse" launch flag. In
 * course mode it fetches hot-search tags into a flow layout and sends queries to
 * SearchResultActivity; otherwise the tags are hidden and queries go to
 * RecommendSearchResultActivity. A query can come from the search button, a hot tag or a history
 * row, and each one passes through startSearch, which opens the result screen and saves the query
 * via DownLoadManager. initSearchHistory reloads the history list from that manager in initDatas,
 * onResume, after a row delete and after a full clear, and toggles the empty-state views. A
 * TextWatcher caps the query length and shows the clear icon only while there is text.
 */
package com.example.zyh.sxymiaocai.ui.activity;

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
import com.example.zyh.sxymiaocai.ui.entity.SubjectListResponse;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.List;

public class NewSearchActivity extends SXYBaseActivity implements View.OnClickListener, SearchHistoryAdapter.OnHisItemDeleteListener {

    private LinearLayout searchLayout;
    private ImageView backButton;
    private EditText searchEdit;
    private TextView searchButton;
    private ImageView clearButton;
    private TextView hotLabel;
    private TagFlowLayout hotTagLayout;
    private LinearLayout historyLayout;
    private TextView hotTitle;
    private TextView clearHistoryButton;
    private ListView historyListView;
    private TextView emptyHistoryText;
    /**
     * Created once by the first initSearchHistory call; later calls only swap in the new list
     * through setDatas.
     */
    private SearchHistoryAdapter historyAdapter;
    /**
     * Replaced on every history reload; row clicks index into it, so it must match what the
     * adapter currently shows.
     */
    private List<SearchHistory> recentSearches;
    /**
     * Created lazily in initSearchHistory; startSearch and the clear-history button both use it
     * without a null check, so initSearchHistory has to run first.
     */
    private DownLoadManager historyManager;
    private HttpRequest hotSearchRequest;
    /**
     * Stays null until the hot-search request succeeds; the tag click handler indexes into this
     * same list that backs the TagAdapter.
     */
    private List<SubjectListResponse.SubjectPage.SubjectItem> hotTags;
    private LayoutInflater inflater;
    private boolean isCourseSearch;

    @Override
    public void initViews() {
        searchLayout = (LinearLayout) findViewById(R.id.ll_search_acti);
        backButton = (ImageView) findViewById(R.id.imgv_back_search_acti);
        searchEdit = (EditText) findViewById(R.id.edt_search_acti);
        searchButton = (TextView) findViewById(R.id.tv_search_acti);
        clearButton = (ImageView) findViewById(R.id.imgv_clear_search);
        hotLabel = (TextView) findViewById(R.id.name_remen);
        hotTagLayout = (TagFlowLayout) findViewById(R.id.flow_layout);
        historyLayout = (LinearLayout) findViewById(R.id.layout_history);
        hotTitle = (TextView) findViewById(R.id.tv_remen_acti);
        clearHistoryButton = (TextView) findViewById(R.id.clear_his_acti);
        historyListView = (ListView) findViewById(R.id.lv_search_remen_acti);
        emptyHistoryText = (TextView) findViewById(R.id.tv_wuremen_search_acti);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        clearHistoryButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        searchEdit.addTextChangedListener(new TextWatcher() {
            // Holds the text from the latest onTextChanged so afterTextChanged can check its
            // length.
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon uses INVISIBLE rather than GONE when the box is empty, so it
                // keeps its space in the layout.
                if (searchEdit.getText().length() != 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.INVISIBLE);
                }
                temp = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = searchEdit.getSelectionStart();
                selectionEnd = searchEdit.getSelectionEnd();
                // keep the query at most 30 characters long
                if (temp.length() > 30) {
                    // Removes the character just before the cursor, which is normally the one just
                    // typed. Example: typing a 31st character at the end puts the cursor at 31, so
                    // range 30..31 is cut and 30 characters remain.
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
        inflater = getLayoutInflater();
        // Bundle.getBoolean defaults to false, so a launch without the flag gets the non-course
        // mode with no hot tags.
        isCourseSearch = getData().getBoolean("searchCourse");
        if (isCourseSearch) {
            // The hot-search request carries no parameters and is only sent in course mode; in the
            // other mode hotTags stays null, and the tag layout is GONE, so it cannot be tapped.
            hotSearchRequest = new HttpRequest(true, ApiUrls.hotSearchUrl, new HotSearchCallback());
            hotSearchRequest.doNet();
            searchEdit.setHint(R.string.edthint);
            hotLabel.setVisibility(View.VISIBLE);
            hotTagLayout.setVisibility(View.VISIBLE);
        } else {
            hotLabel.setVisibility(View.GONE);
            hotTagLayout.setVisibility(View.GONE);
            searchEdit.setHint(R.string.yuedu_hint);
        }
        // Besides filling the list, this call creates historyManager, which the click handlers
        // registered below depend on.
        initSearchHistory();
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                String searchName = hotTags.get(position).getSName();
                searchEdit.setText(searchName);
                searchEdit.setSelection(searchName.length());
                clearButton.setVisibility(View.VISIBLE);
                // The tag text is copied into the box with the cursor at its end before searching,
                // so the box shows the query on return.
                startSearch(searchName);
                return false;
            }
        });
        //history item click event
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto recentSearches because that list was passed to
                // the adapter in the most recent reload.
                String searchName = recentSearches.get(position).getSearchName();
                searchEdit.setText(searchName);
                searchEdit.setSelection(searchName.length());
                clearButton.setVisibility(View.VISIBLE);
                startSearch(searchName);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // startSearch saves the query only after launching the result screen, so the history shown
        // here catches up only when this reload runs on return.
        initSearchHistory();
        // Reads static flags on the two result screens; when either is set, the box is emptied.
        // Nothing here resets the flags.
        if (SearchResultActivity.clearRequested || RecommendSearchResultActivity.clearOnBack) {
            searchEdit.setText("");
            clearButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills the hot-tag flow layout from the response; it does nothing in onFinish.
     */
    class HotSearchCallback extends ResponseCallback<SubjectListResponse> {

        @Override
        public void onSuccess(SubjectListResponse object) {
            if ("true".equals(object.getResult())) {
                // The page list is stored before the null check because the tag click handler
                // reads it from this field.
                hotTags = object.getData().getPage();
                if (hotTags != null) {
                    hotTagLayout.setAdapter(new TagAdapter<SubjectListResponse.SubjectPage.SubjectItem>(hotTags) {
                        @Override
                        public View getView(FlowLayout parent, int position, SubjectListResponse.SubjectPage.SubjectItem search) {
                            // Each tag is inflated without a parent view and shows only the item's
                            // name.
                            View view = inflater.inflate(R.layout.item_flowlayout_search, null);
                            TextView text = (TextView) view.findViewById(R.id.search_name);
                            text.setText(search.getSName());
                            return view;
                        }
                    });
                }
            }
        }

        @Override
        public void onError() {
            Toast.makeText(activity, "网络错误!", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * Opens the result screen for the current mode with the query under "topName", then records
     * the query in search history.
     */
    public void startSearch(String topName) {
        Bundle searchResultBundle = new Bundle();
        searchResultBundle.putString("topName", topName);
        if (isCourseSearch) {
            startActvity(SearchResultActivity.class, searchResultBundle);
        } else {
            startActvity(RecommendSearchResultActivity.class, searchResultBundle);
        }
        historyManager.saveOrUpdateSearchHistory(topName);
    }

    @Override
    public int setRootView() {
        return R.layout.activity_new_search;
    }

    /**
     * Picks one of two states. An empty or null history shows the empty message, hides the list
     * section, and greys out the clear button while making it unclickable. Otherwise it shows the
     * list and gives the clear button the theme colour and clickability again.
     */
    public void initSearchHistory() {
        if (historyManager == null) {
            historyManager = new DownLoadManager();
        }
        recentSearches = historyManager.getRecentSearch();
        if (recentSearches == null || recentSearches.size() == 0) {
            emptyHistoryText.setVisibility(View.VISIBLE);
            emptyHistoryText.setText("亲，搜索记录为空哦~");
            historyLayout.setVisibility(View.GONE);
            // rgb(128, 128, 128) is a mid grey marking the clear button as disabled.
            clearHistoryButton.setTextColor(Color.rgb(128, 128, 128));
            clearHistoryButton.setClickable(false);
        } else {
            emptyHistoryText.setVisibility(View.GONE);
            historyLayout.setVisibility(View.VISIBLE);
            clearHistoryButton.setTextColor(getResources().getColor(R.color.org));
            clearHistoryButton.setClickable(true);
        }
        if (historyAdapter == null) {
            historyAdapter = new SearchHistoryAdapter(activity, recentSearches);
            historyAdapter.setOnHisItemDeleteListener(this);
            historyListView.setAdapter(historyAdapter);
        } else {
            historyAdapter.setDatas(recentSearches);
        }
    }

    /**
     * Called by the adapter after a row is deleted; the whole list is reloaded from historyManager
     * instead of being patched in place.
     */
    @Override
    public void onDelete() {
        initSearchHistory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_acti:
                // Trimming turns a whitespace-only query such as "   " into an empty string, which
                // is refused with a toast.
                String topName = searchEdit.getText().toString().trim();
                if (topName.length() == 0) {
                    Toast.makeText(activity, "搜索内容不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
                startSearch(topName);
                break;
            case R.id.clear_his_acti:
                // Reloading right after clearing takes the empty branch, which hides the list and
                // disables this button.
                historyManager.clearSearchHistroy();
                initSearchHistory();
                break;
            case R.id.imgv_back_search_acti:
                killSelf();
                break;
            case R.id.imgv_clear_search:
                // Emptying the box fires the TextWatcher, which hides the clear icon.
                searchEdit.setText("");
                break;
        }
    }
}
