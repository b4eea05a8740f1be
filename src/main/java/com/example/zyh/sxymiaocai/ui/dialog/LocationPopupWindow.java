/*
 * Full-screen city picker popup. It shows a sticky-header list of every city parsed from the
 * province_data.xml asset, sorted and indexed by a letter side bar, with a header holding the
 * current city and a grid of hot cities. A search box swaps that list for a filtered result list.
 * The constructor inflates the layout, wires every listener in initViews and then fills data in
 * loadCityData, so listeners read the cities and hotCities fields that are assigned only after
 * they are registered. A tap on any city shows its name in a Toast.
 */
package com.example.zyh.sxymiaocai.ui.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.zyh.sxymiaocai.R;
import com.example.zyh.sxymiaocai.ui.adapter.CityAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.CityGridAdapter;
import com.example.zyh.sxymiaocai.ui.adapter.CityStickyAdapter;
import com.example.zyh.sxymiaocai.ui.entity.City;
import com.example.zyh.sxymiaocai.ui.views.MeasureGridView;
import com.example.zyh.sxymiaocai.ui.views.SideBar;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.Province;
import com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.parser.ProvinceXmlHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 文件描述：城市选择
 */
public class LocationPopupWindow extends PopupWindow {

    /**
     * 顶部布局
     */
    private RelativeLayout topLayout;

    /**
     * Clicking it dismisses the popup.
     */
    private ImageView cancelImage;

    /**
     * 搜索框
     */
    private EditText searchInput;

    /**
     * 当前城市
     */
    private TextView currentCityText;

    /**
     * Grid inside the list header; a grid position maps directly to an index in hotCities.
     */
    private MeasureGridView hotCityGrid;

    /**
     * 城市内容
     */
    private StickyListHeadersListView cityListView;

    /**
     * 右边字母
     */
    private SideBar sideBar;

    /**
     * Shown in place of cityListView and sideBar while the trimmed search text is non-empty.
     */
    private ListView searchListView;

    /**
     * Created on the first non-empty search and reused afterwards, with each refresh going through
     * setDatas.
     */
    private CityAdapter searchAdapter;

    /**
     * Every parsed city, sorted; index i here is row i + 1 of cityListView because the header view
     * occupies row 0.
     */
    private ArrayList<City> cities;

    /**
     * Nine generated names, 城市0 to 城市8, filled in by loadCityData.
     */
    private List<String> hotCities;

    /**
     * One list instance is cleared and refilled on every search, and that same instance is handed
     * to the adapter.
     */
    private List<City> searchResults = new ArrayList<>();

    private Context context;
    
    private LayoutInflater inflater;

    public LocationPopupWindow(Context context) {
        // MATCH_PARENT for both width and height makes the popup cover the whole window.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.context = context;
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_pop_location, null);
        setContentView(view);

        // 设置弹窗样式
        // 设置popwindow进场出场动画
        setAnimationStyle(R.style.botton_popwindowAnimation);
        // 设置弹出窗体可点击
        setOutsideTouchable(true);
        setTouchable(true);
        setFocusable(true);
        // A non-null background is set alongside setOutsideTouchable and setFocusable so the popup
        // can react to touches outside its content.
        setBackgroundDrawable(new BitmapDrawable());

        // Views must be bound before loadCityData, which sets adapters on hotCityGrid and
        // cityListView.
        initViews(view);

        loadCityData();
    }

    private void initViews(View mainView) {
        // The header is inflated on its own and added to cityListView, so it scrolls with the list
        // as row 0.
        View headerView = inflater.inflate(R.layout.layout_location_pop_header, null);

        topLayout = (RelativeLayout) mainView.findViewById(R.id.top_layout);
        cancelImage = (ImageView) mainView.findViewById(R.id.imgv_cancle);
        searchInput = (EditText) mainView.findViewById(R.id.edt_input_location);

        currentCityText = (TextView) headerView.findViewById(R.id.current_city);
        hotCityGrid = (MeasureGridView) headerView.findViewById(R.id.gridlayout_hot_city);

        cityListView = (StickyListHeadersListView) mainView.findViewById(R.id.list);
        sideBar = (SideBar) mainView.findViewById(R.id.side_bar);
        searchListView = (ListView) mainView.findViewById(R.id.lv_location_search);

        // This header shifts every city row down by one, which the side bar (+1) and the item
        // click handler (-1) compensate for.
        cityListView.addHeaderView(headerView);

        sideBar.setOnStrSelectCallBack(new SideBar.OnStrSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // Linear scan for the first city whose first letter matches case-insensitively;
                // for example, if the first matching city is at index 3, setSelection(4) skips the
                // header row. When no city matches, the list stays where it is.
                for (int i = 0; i < cities.size(); i++) {
                    if (selectStr.equalsIgnoreCase(cities.get(i)
                            .getFirstLetter())) {
                        cityListView.setSelection(i + 1);
                        return;
                    }
                }
            }
        });

        //搜索输入框的事件
        searchInput.addTextChangedListener(new TextWatcher() {
            //输入之后
            @Override
            public void afterTextChanged(Editable s) {
                // Reads the EditText itself rather than s; trimming makes whitespace-only input
                // count as empty.
                String searchString = searchInput.getText().toString().trim();
                //如果一个输入都没有，那么显示城市列表
                if (searchString == null || "".equals(searchString)) {
                    //将城市列表归位
                    cityListView.setSelection(0);

                    sideBar.setVisibility(View.VISIBLE);
                    cityListView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.INVISIBLE);
                } else {//否则显示搜索列表
                    sideBar.setVisibility(View.INVISIBLE);
                    cityListView.setVisibility(View.INVISIBLE);
                    searchListView.setVisibility(View.VISIBLE);
                    //每次都需要重新搜索
                    searchResults.clear();
                    // Case-sensitive substring match on the full name; for example, typing 州 keeps
                    // every city whose name contains that character.
                    for (City city : cities) {
                        if (city.getName().contains(searchString)) {
                            searchResults.add(city);
                        }
                    }
                    //第一次加载
                    if (searchAdapter == null) {
                        searchAdapter = new CityAdapter(context, searchResults);
                        searchListView.setAdapter(searchAdapter);
                    } else {//搜索完毕的刷新
                        // Later searches hand the same searchResults instance back to setDatas.
                        searchAdapter.setDatas(searchResults);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position counts the header as 0, so tapping the first city gives position 1 and
            // reads cities.get(0).
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0行是头部布局
                Toast.makeText(context,cities.get(position-1).getName(),Toast.LENGTH_SHORT).show();
            }
        });
        // hotCities is assigned in loadCityData, which runs in the constructor after this listener
        // is registered but before any tap can arrive.
        hotCityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Toast.makeText(context,hotCities.get(position),Toast.LENGTH_SHORT).show();

            }
        });

        currentCityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context,currentCityText.getText().toString(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fills hotCities and the grid first, then parses the asset with ProvinceXmlHandler and
     * flattens every province's city list into cities, skipping null provinces, empty city lists,
     * null cities and cities without a name.
     */
    private void loadCityData(){
        hotCities = new ArrayList<>();
        for (int i=0;i<9;i++){
            hotCities.add("城市"+i);
        }
        hotCityGrid.setAdapter(new CityGridAdapter(context,hotCities));
        this.cities = new ArrayList<>();
        AssetManager assetManager=context.getAssets();

        // Any Throwable from opening or parsing is printed and swallowed, so cities keeps whatever
        // was added before the failure (possibly nothing) and the adapter is still set below.
        try {
            InputStream inputStream = assetManager.open("province_data.xml");
            //创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();

            //解析xml
            SAXParser parser = spf.newSAXParser();

            com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.parser.ProvinceXmlHandler xmlHandler = new ProvinceXmlHandler();

            parser.parse(inputStream, xmlHandler);
            inputStream.close();
            List<Province> list = xmlHandler.getDataList();
            if (list!=null&&!list.isEmpty()){
                for (Province province:list){
                    if (province!=null){
                        // This fully qualified City is the parser's model type; the imported
                        // ui.entity.City wraps only its name for the adapters.
                        List<com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.City> cityList = province.getCityList();
                        if (cityList!=null&&!cityList.isEmpty()){
                            for (com.example.zyh.sxymiaocai.ui.views.wheelviewliandong.model.City city:cityList){
                                if (city!=null&&city.getName()!=null){
                                    cities.add(new City(city.getName()));
                                }
                            }
                        }
                    }
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
        // Sorting uses City's natural ordering and happens before the adapter is built, because
        // the side bar lookup and the item click handler both index cities by position.
        Collections.sort(cities);

        CityStickyAdapter adapter = new CityStickyAdapter(context, cities);
        cityListView.setAdapter(adapter);
    }
}
