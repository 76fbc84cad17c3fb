/*
 * Lets the user pick a school in one of two ways: stepping down through province, city, county and
 * school lists, or running a keyword search. It then hands the chosen school and the last selected
 * region to an OnPageFinishListener. In onProcess id 0, the region tree is read from a cached city
 * JSON file or a bundled asset, sorted and grouped by first letter with header rows, and shown in
 * one pinned-header list whose data is swapped at each level. Schools for the chosen district come
 * from id 1 and keyword matches from id 2; onGet and onFail then decide which of the three lists,
 * or the empty layout, is visible. The string currentLevel is the shared state that the
 * item-click, tab-click and search-clear handlers read and advance, and a district must be chosen
 * before schools are requested. A customer service number can be dialled through a dialog guarded
 * by the CALL_PHONE permission, and a reverse-geocoding helper can turn a location fix into the
 * district id that scopes searches.
 */
package com.cyvorio.rc.modules.profile.newsearchschool;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.CityItem;
import com.cyvorio.rc.base.bean.OnlineNewSearchSchoolInfo;
import com.cyvorio.rc.base.bean.OnlineSchoolInfo;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.permission.PermissionRequestListener;
import com.cyvorio.rc.commons.services.permission.PermissionService;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.pinned.PinnedHeaderAdapter;
import com.cyvorio.rc.widgets.pinned.PinnedHeaderListView;
import com.cyvorio.rc.widgets.pinned.ProvincePinnedHeaderAdapter;
import com.cyvorio.rc.widgets.pinned.SchoolPinnedHeaderAdapter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses UIFragmentHelper for its title bar, which onViewCreatedImpl styles.
 */
public class SelectSchoolNewFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * 当前显示等级：province、city、county、school
     */
    private String currentLevel = "province";
    /**
     * Breadcrumb tabs: each one shows either a prompt or the picked name followed by " > ", and
     * the tab for the current level is coloured #019afa while the others are #313851.
     */
    private TextView provinceNameView, cityNameView, countryNameView, schoolNameView, servicePhoneView;
    private EditText searchEdit;
    private ImageView clearButton;
    /**
     * Serves province, city and county levels alike; its adapter data is swapped by updateData
     * instead of being rebuilt, except when provinces are reloaded.
     */
    private PinnedHeaderListView provinceList;//省市区使用
    private PinnedHeaderListView schoolListView;//学校使用
    private PinnedHeaderAdapter provinceAdapter, schoolAdapter;
    private RelativeLayout emptyLayout;
    private LinearLayout selectedAddressLayout;
    //所有的省份数据
    private List<CityItem> provinces = new ArrayList<CityItem>();
    /**
     * Positions of the letter header rows inside provinces, written by groupCities; for example,
     * first letters A, A, B give the list [A-header, a1, a2, B-header, b1] and indexes [0, 3].
     */
    private List<Integer> provinceIndexes = new ArrayList<>();
    //cities所包含的市数据
    private List<CityItem> cities = new ArrayList<>();
    /**
     * Header positions for cities, rebuilt whenever a province is picked or the city tab is
     * tapped.
     */
    private List<Integer> cityIndexes = new ArrayList<>();
    //counties所包含的区县数据
    private List<CityItem> counties = new ArrayList<>();
    /**
     * Header positions for counties, rebuilt whenever a city with sub-items is picked or the
     * county tab is tapped.
     */
    private List<Integer> countyIndexes = new ArrayList<>();
    /**
     * Schools from the latest keyword search (id 2); replaced by each successful response and may
     * be null.
     */
    private List<OnlineNewSearchSchoolInfo.SearchSchoolItem> searchResults;

    //记录用户当前选中的数据
    private CityItem selectedProvince, selectedCity, selectedDistrict;
    /**
     * Set through setOnPageFinishListener; while it is null, picking a school only finishes the
     * page.
     */
    private OnPageFinishListener pageFinishListener;
    /**
     * Holds a district id, not a name: findSchoolRegion returns CityItem.id, and the id 2 request
     * sends this as the region of the match URL. It stays "" until a location fix resolves.
     */
    private String currentCity = "";
    private RecyclerView searchSchoolList;
    /**
     * Adapter for keyword results; it is given both the result list and the keyword in onGet id 2.
     */
    private SearchSchoolByWordsAdapter searchAdapter;
    private PermissionService permissionService;
    /**
     * Built on first use in callCustomerService and then reused, so the dialog's message keeps the
     * phone text read at that first call.
     */
    private CommonDialog callDialog;
    /**
     * Registers permissionListener so that CALL_PHONE and location grant results come back to this
     * fragment; onDestroyViewImpl unregisters it.
     */
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        permissionService = (PermissionService) getSystemService("service_permission");
        permissionService.getPermissionObserver().addPermissionRequestListener(permissionListener);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // Inflated with a null parent; the framework attaches the returned view.
        return View.inflate(getActivity(), R.layout.fragment_select_school_new, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Light title bar: white background, a dark title colour and the dark back icon.
        getUIFragmentHelper().getBoxTitleBar().setTitle("设置学校");
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(0xFF57546C);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.enmodule.R.drawable.title_bar_back_dark);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        provinceList = (PinnedHeaderListView) view.findViewById(R.id.province_list);
        // One click listener drives all region levels and branches on currentLevel.
        provinceList.setOnItemClickListener(levelItemClickListener);
        schoolListView = (PinnedHeaderListView) view.findViewById(R.id.school_list);
        // School rows go through selectSchool, which ignores letter header rows.
        schoolListView.setOnItemClickListener(schoolItemClickListener);
        provinceNameView = (TextView) view.findViewById(R.id.province_name);
        // All four tabs share tabClickListener, which switches on the view id.
        provinceNameView.setOnClickListener(tabClickListener);
        //选择省这一层是没有返回的
        provinceNameView.setEnabled(false);
        cityNameView = (TextView) view.findViewById(R.id.city_name);
        cityNameView.setOnClickListener(tabClickListener);
        countryNameView = (TextView) view.findViewById(R.id.country_name);
        countryNameView.setOnClickListener(tabClickListener);
        schoolNameView = (TextView) view.findViewById(R.id.school_name);
        schoolNameView.setOnClickListener(tabClickListener);
        //默认选中选择省份这一层
        provinceNameView.setText("选择省份");

        searchEdit = (EditText) view.findViewById(R.id.edit_text_edt);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query only reveals the clear button; searching itself waits for the
                // keyboard's search action.
                if (!TextUtils.isEmpty(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    //清空数据后，相应的界面应该置为切换选择省市时的样子
                    clearButton.setVisibility(View.GONE);
                    searchSchoolList.setVisibility(View.GONE);
                    selectedAddressLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    // Restores whichever browsing list matches the level the user had reached
                    // before searching.
                    if (currentLevel.equals("school")) {
                        schoolListView.setVisibility(View.VISIBLE);
                    } else {
                        provinceList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key starts a query. Returning true consumes it, and any other
                // action returns false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();
                    // Hides the breadcrumb while results are shown; clearing the text shows it
                    // again.
                    selectedAddressLayout.setVisibility(View.GONE);
                    // Starts the id 2 branch, which reads the current text and currentCity when
                    // the request URL is built.
                    loadData(2, 2);
                    return true;
                }
                return false;
            }
        });
        clearButton = (ImageView) view.findViewById(R.id.edit_text_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setText("") also fires afterTextChanged with empty text, which additionally
                // hides the clear button and the empty layout; the lines below restore the same
                // lists.
                searchEdit.setText("");
                searchSchoolList.setVisibility(View.GONE);
                selectedAddressLayout.setVisibility(View.VISIBLE);
                if (currentLevel.equals("school")) {
                    schoolListView.setVisibility(View.VISIBLE);
                } else {
                    provinceList.setVisibility(View.VISIBLE);
                }
            }
        });
        selectedAddressLayout = (LinearLayout) view.findViewById(R.id.selected_address);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_layout);
        // The dialled number is read from this view's text, so the layout text must be a dialable
        // number, with dashes and spaces allowed.
        servicePhoneView = (TextView) view.findViewById(R.id.customer_service_phone);
        servicePhoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callCustomerService();
            }
        });
        searchSchoolList = (RecyclerView) view.findViewById(R.id.search_school_list);
        // A vertical, non-reversed list for keyword results.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        searchSchoolList.setLayoutManager(layoutManager);
        searchAdapter = new SearchSchoolByWordsAdapter(getActivity());
        searchAdapter.setOnItemClickListener(searchItemClickListener);
        searchSchoolList.setAdapter(searchAdapter);

        // Initial load of the region tree through the id 0 branch of onProcess, which then shows
        // provinces.
        loadData(0, 1);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (permissionService != null) {
            // Guarded because onCreateImpl may not have set permissionService.
            permissionService.getPermissionObserver().removePermissionRequestListener(permissionListener);
        }
    }

    @Override
    public BaseObject onProcess(int id, int sessionID, Object... params) {
        // Id 0 builds the province tree and reports to the UI by posting a Runnable, not through a
        // return value; it always returns null.
        if (id == 0) {
            InputStream inputStream = null;
            try {
                // A downloaded copy of the city file takes priority over the "city.json" asset
                // bundled in the APK.
                if (DirContext.getCityJsonFile().exists()) {
                    inputStream = new FileInputStream(DirContext.getCityJsonFile());
                } else {
                    inputStream = getActivity().getAssets().open("city.json");
                }
                // Reads the whole stream in 1024-byte chunks. baos.toString() decodes with the
                // platform default charset, so the file must use that encoding.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inputStream.read(buffer, 0, buffer.length)) != -1) {
                    baos.write(buffer, 0, len);
                }
                JSONArray jsonArray = new JSONArray(baos.toString());
                List<CityItem> cityList = new ArrayList<CityItem>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for array elements that are not objects, so those
                    // entries are skipped rather than failing the parse.
                    JSONObject itemObj = jsonArray.optJSONObject(i);
                    if (itemObj != null) {
                        CityItem item = new CityItem();
                        item.parse(itemObj);
                        cityList.add(item);
                    }
                }

                // Case-insensitive sort on firstLetter, so "a" and "A" fall in the same run.
                // groupCities needs this order to give each letter a single header.
                Collections.sort(cityList, new Comparator<CityItem>() {
                    @Override
                    public int compare(CityItem lhs, CityItem rhs) {
                        return lhs.firstLetter.compareToIgnoreCase(rhs.firstLetter);
                    }
                });
                // Rebuilds provinces and provinceIndexes in place; both lists are cleared first,
                // so reloading never duplicates rows.
                groupCities(cityList, provinces, provinceIndexes);

                // When provinces are reloaded from the province tab, this restores the selected
                // flag by matching names, because the reparse creates fresh CityItem objects.
                if (selectedProvince != null) {
                    for (int i = 0; i < provinces.size(); i++) {
                        if (selectedProvince.name.equals(provinces.get(i).name)) {
                            provinces.get(i).selected = true;
                        } else {
                            provinces.get(i).selected = false;
                        }
                    }
                }

                // Building the adapter and touching views happen inside this posted Runnable
                // rather than directly in onProcess.
                UiThreadHandler.post((new Runnable() {
                    @Override
                    public void run() {
                        showProvinces(provinces, provinceIndexes);
                        startLocating();
                    }
                }));

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Closes whichever stream was opened, file or asset, even after a failure.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (id == 1) {
            //加载学校数据
            String url = OnlineServices.getSchoolListUrl(selectedDistrict.id);
            // Needs selectedDistrict to be set; the level handlers assign it just before calling
            // loadData(1, 2).
            return new DataAcquirer<OnlineSchoolInfo>().get(url, new OnlineSchoolInfo());
        } else if (id == 2) {
            //搜索时加载数据
            String url = OnlineServices.getMatchSchoolUrl(currentCity, searchEdit.getText().toString());
            // Sends the district id in currentCity (possibly "") together with the typed keyword.
            return new DataAcquirer<OnlineNewSearchSchoolInfo>().get(url, new OnlineNewSearchSchoolInfo());
        }
        // Id 0 and any unknown id end here.
        return null;
    }

    @Override
    public void onGet(int id, int sessionID, BaseObject result) {
        super.onGet(id, sessionID, result);
        // Id 1: schools of the selected district.
        if (id == 1) {
            if (result != null && result instanceof OnlineSchoolInfo) {
                //加载学校数据
                List<OnlineSchoolInfo.SchoolItem> schools = ((OnlineSchoolInfo) result).items;
                // An empty result changes nothing, so the region list stays visible and no message
                // is shown.
                if (!schools.isEmpty()) {
                    provinceList.setVisibility(View.GONE);
                    schoolListView.setVisibility(View.VISIBLE);
                    List<OnlineSchoolInfo.SchoolItem> newschools = new ArrayList<OnlineSchoolInfo.SchoolItem>();
                    ArrayList<Integer> schoolIndexes = new ArrayList<>();

                    // Orders schools by the first character of firstLetter; for example, "B"
                    // against "A" gives 'B' - 'A' = 1, so B sorts after A.
                    Collections.sort(schools, new Comparator<OnlineSchoolInfo.SchoolItem>() {
                        @Override
                        public int compare(OnlineSchoolInfo.SchoolItem lhs, OnlineSchoolInfo.SchoolItem rhs) {
                            if (lhs.firstLetter != null && rhs.firstLetter != null) {
                                char l = lhs.firstLetter.toCharArray()[0];
                                char r = rhs.firstLetter.toCharArray()[0];
                                return l - r;
                            }
                            return -1;
                        }
                    });
                    // Same grouping as groupCities, but each header is a SchoolItem whose schoolId
                    // is "" and whose name and letter are the group letter. The empty schoolId is
                    // what lets the click handlers skip headers.
                    String pygroup = "";
                    for (OnlineSchoolInfo.SchoolItem schoolItem : schools) {
                        String s = schoolItem.firstLetter;
                        if (!pygroup.equals(s)) {
                            OnlineSchoolInfo.SchoolItem temp = new OnlineSchoolInfo.SchoolItem();
                            temp.schoolId = "";
                            temp.schoolName = s;
                            temp.firstLetter = s;

                            newschools.add(temp);
                            newschools.add(schoolItem);
                            // Records the header's position in newschools; for example, schools
                            // a1, b1, b2 give [A, a1, B, b1, b2] and indexes [0, 2].
                            int tempindex = newschools.indexOf(temp);
                            schoolIndexes.add(tempindex);
                            pygroup = s;
                        } else {
                            newschools.add(schoolItem);
                        }
                    }
                    // Builds a new school adapter over the grouped list each time a district's
                    // schools arrive.
                    showSchools(newschools, schoolIndexes);
                }
            }
        } else if (id == 2) {
            //搜索，数据加载回来后配置
            if (result != null && result instanceof OnlineNewSearchSchoolInfo) {
                // Id 2: keyword results. A non-empty list replaces every other list on screen.
                searchResults = ((OnlineNewSearchSchoolInfo) result).schools;
                if (searchResults != null && searchResults.size() > 0) {
                    searchSchoolList.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                    provinceList.setVisibility(View.GONE);
                    schoolListView.setVisibility(View.GONE);
                    // The adapter is given the keyword read from the field at response time, along
                    // with the rows.
                    searchAdapter.setKeyword(searchEdit.getText().toString());
                    searchAdapter.setItems(searchResults);
                    searchAdapter.notifyDataSetChanged();
                } else {
                    // No matches shows the empty layout, which carries the customer service
                    // number.
                    emptyLayout.setVisibility(View.VISIBLE);
                    provinceList.setVisibility(View.GONE);
                    schoolListView.setVisibility(View.GONE);
                    searchSchoolList.setVisibility(View.GONE);

                }
            } else {
                // A null result or one of the wrong type is treated the same as no matches.
                emptyLayout.setVisibility(View.VISIBLE);
                provinceList.setVisibility(View.GONE);
                schoolListView.setVisibility(View.GONE);
                searchSchoolList.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onFail(int id, int sessionID, BaseObject result) {
        // Runs for every failure id before the id-specific handling.
        showContent();
        if (id == 1) {
            super.onFail(id, sessionID, result);
            // Builds a readable hint from the raw result and the error description, then shows it
            // as a toast.
            String errormsg = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(),
                    result.getErrorDescription());
            ToastUtils.showToast(getActivity(), errormsg);
        } else if (id ==2) {
            // A failed search looks the same to the user as a search with no matches.
            emptyLayout.setVisibility(View.VISIBLE);
            provinceList.setVisibility(View.GONE);
            schoolListView.setVisibility(View.GONE);
            searchSchoolList.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the search row into an OnlineSchoolInfo.SchoolItem with only the id and name
     * copied, so both selection paths hand the listener the same type.
     */
    private SearchSchoolByWordsAdapter.OnItemClickListener searchItemClickListener = new SearchSchoolByWordsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, OnlineNewSearchSchoolInfo.SearchSchoolItem searchSchoolItem) {
            // Rows without a schoolId are ignored, so nothing finishes.
            if (searchSchoolItem != null && !TextUtils.isEmpty(searchSchoolItem.schoolId)) {
                OnlineSchoolInfo.SchoolItem item = new OnlineSchoolInfo.SchoolItem();
                item.schoolId = searchSchoolItem.schoolId;
                item.schoolName = searchSchoolItem.schoolName;
                // finish() runs before the callback. The region passed is whatever browsing last
                // set in selectedDistrict, or null if the user searched without picking a
                // district.
                finish();
                if (pageFinishListener != null) {
                    pageFinishListener.onPageFinish(selectedDistrict, item);
                }
            }
        }
    };

    /**
     * Does nothing for a null or empty list, which leaves provinceAdapter unset. The tab and level
     * handlers cast and use provinceAdapter, so they rely on this having run once with data.
     */
    private void showProvinces(List<CityItem> provinces, List<Integer> indexes) {
        if (provinces != null && provinces.size() > 0) {
            provinceAdapter = new ProvincePinnedHeaderAdapter(getActivity(), provinces, indexes);
            provinceList.setAdapter(provinceAdapter);
            LayoutInflater container = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View header = container.inflate(R.layout.pinned_choose_school_section_row_view, provinceList, false);
            float density = getActivity().getResources().getDisplayMetrics().density;
            // The pinned header height is 23 dp converted to pixels; for example, density 2.0
            // gives 46 px.
            AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (23 * density));
            header.setLayoutParams(headerParams);
            provinceList.setPinnedHeaderView(header);
            // The adapter also acts as the scroll listener, which keeps the pinned header in step
            // with the visible section.
            provinceList.setOnScrollListener(provinceAdapter);
        }
    }

    /**
     * Same setup as showProvinces but for schools; an empty list leaves the previous school
     * adapter in place.
     */
    private void showSchools(List<OnlineSchoolInfo.SchoolItem> students, ArrayList<Integer> indexes) {

        if (students != null && students.size() > 0) {
            schoolAdapter = new SchoolPinnedHeaderAdapter(getActivity(), students, indexes);
            schoolListView.setAdapter(schoolAdapter);
            LayoutInflater container = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View header = container.inflate(R.layout.pinned_choose_school_section_row_view, schoolListView, false);
            float density = getActivity().getResources().getDisplayMetrics().density;
            AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (23 * density));
            header.setLayoutParams(headerParams);
            schoolListView.setPinnedHeaderView(header);
            schoolListView.setOnScrollListener(schoolAdapter);
        }
    }

    /**
     * 将根据拼音排好序的相应等级的区域分组
     */
    private void groupCities(List<CityItem> cityList, List<CityItem> result, List<Integer> indexes) {
        // Clears the target lists, because provinces, cities and counties are shared fields reused
        // at every level.
        result.clear();
        indexes.clear();
        String pygroup = "";
        for (CityItem cityItem : cityList) {
            String cygroup = cityItem.firstLetter;
            // A change of letter starts a new group; the header is a bare CityItem with only
            // firstLetter set.
            if (!pygroup.equals(cygroup)) {
                CityItem temp = new CityItem();
                temp.firstLetter = cygroup;
                result.add(temp);
                result.add(cityItem);
                // Stores the header's position in result for the pinned-header adapter; for
                // example, with letters A, A, B the second header lands at index 3.
                indexes.add(result.indexOf(temp));
                pygroup = cygroup;
            } else {
                result.add(cityItem);
            }
        }
    }

    /**
     * Advances province to city to county to school. Position indexes the grouped list that the
     * adapter currently shows, headers included.
     */
    private AdapterView.OnItemClickListener levelItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (currentLevel.equals("province")) {
                // Marks exactly one province as selected, by position, so the adapter can
                // highlight it.
                for (int i = 0; i < provinces.size(); i++) {
                    if (position == i) {
                        provinces.get(i).selected = true;
                    } else {
                        provinces.get(i).selected = false;
                    }
                }
                selectedProvince = provinces.get(position);
                provinceNameView.setText(selectedProvince.name + " > ");
                provinceNameView.setTextColor(Color.parseColor("#313851"));
                // These four province-level names list districts directly, so the next prompt asks
                // for a district or county instead of a city.
                if (selectedProvince.name.equals("北京") || selectedProvince.name.equals("天津") || selectedProvince.name.equals("上海") || selectedProvince.name.equals("重庆")) {
                    cityNameView.setText("选择区/县");
                } else {
                    cityNameView.setText("选择市");
                }
                cityNameView.setTextColor(Color.parseColor("#019afa"));
                countryNameView.setText("");
                schoolNameView.setText("");
                // The level only advances when the province has children; otherwise the list keeps
                // showing provinces.
                if (selectedProvince.subItems != null && !selectedProvince.subItems.isEmpty()) {
                    currentLevel = "city";
                    groupCities(selectedProvince.subItems, cities, cityIndexes);
                    ((ProvincePinnedHeaderAdapter) provinceAdapter).updateCities(cities);
                    // Swaps the shared adapter to the grouped cities in place instead of building
                    // a new adapter.
                    provinceAdapter.updateData(cities, cityIndexes);
                }
                // Enabled only once a province is picked, so the province tab can take the user
                // back.
                provinceNameView.setEnabled(true);

            } else if (currentLevel.equals("city")) {
                for (int i = 0; i < cities.size(); i++) {
                    if (position == i) {
                        cities.get(i).selected = true;
                    } else {
                        cities.get(i).selected = false;
                    }
                }
                selectedCity = cities.get(position);
                cityNameView.setText(selectedCity.name + " > ");
                cityNameView.setTextColor(Color.parseColor("#313851"));
                // A city with districts moves to the county level; a city without them goes
                // straight to schools.
                if (selectedCity.subItems != null && !selectedCity.subItems.isEmpty()) {
                    countryNameView.setVisibility(View.VISIBLE);
                    countryNameView.setText("选择区/县");
                    countryNameView.setTextColor(Color.parseColor("#019afa"));
                    schoolNameView.setText("");
                    currentLevel = "county";
                    groupCities(selectedCity.subItems, counties, countyIndexes);
                    ((ProvincePinnedHeaderAdapter) provinceAdapter).updateCities(counties);
                    provinceAdapter.updateData(counties, countyIndexes);

                } else {
                    //没有区县的地级市，跳过区县直接选择学校
                    currentLevel = "school";
                    // The city itself serves as the district whose id the school request uses.
                    selectedDistrict = selectedCity;
                    countryNameView.setVisibility(View.GONE);
                    schoolNameView.setText("选择学校");
                    schoolNameView.setTextColor(Color.parseColor("#019afa"));
                    // Fetches schools for selectedDistrict through the id 1 branch; the school
                    // list appears only if results come back.
                    loadData(1, 2);
                }
            } else if (currentLevel.equals("county")) {
                // Set before the request, so clearing a search while it is pending restores the
                // school list.
                currentLevel = "school";
                for (int i = 0; i < counties.size(); i++) {
                    if (position == i) {
                        counties.get(i).selected = true;
                    } else {
                        counties.get(i).selected = false;
                    }
                }
                // Chosen from the grouped counties list by the clicked position.
                selectedDistrict = counties.get(position);
                countryNameView.setVisibility(View.VISIBLE);
                countryNameView.setText(selectedDistrict.name + " > ");
                countryNameView.setTextColor(Color.parseColor("#313851"));
                schoolNameView.setText("选择学校");
                schoolNameView.setTextColor(Color.parseColor("#019afa"));
                // Fetches the chosen county's schools through the id 1 branch.
                loadData(1, 2);

            }


        }
    };

    private AdapterView.OnItemClickListener schoolItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions here index the grouped school list, header rows included.
            selectSchool(position);
        }
    };

    protected void selectSchool(int position) {
        OnlineSchoolInfo.SchoolItem schoolItem = (OnlineSchoolInfo.SchoolItem) schoolAdapter.getItem(position);
        // Header rows carry an empty schoolId and are skipped; a real school finishes the page and
        // reports the current district.
        if (schoolItem != null && !TextUtils.isEmpty(schoolItem.schoolId)) {
            finish();
            if (pageFinishListener != null) {
                pageFinishListener.onPageFinish(selectedDistrict, schoolItem);
            }
        }
    }

    /**
     * Each tab click repaints the tab colours and reloads the list data for that tab's level.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Going back to provinces triggers a full reload of the JSON through the id 0
                // branch, which restores the selected flag and builds a new province adapter.
                case R.id.province_name:
                    //点击省级将显示所有的省份
                    currentLevel = "province";
                    provinceNameView.setTextColor(Color.parseColor("#019afa"));
                    cityNameView.setTextColor(Color.parseColor("#313851"));
                    countryNameView.setTextColor(Color.parseColor("#313851"));
                    schoolNameView.setTextColor(Color.parseColor("#313851"));
                    provinceList.setVisibility(View.VISIBLE);
                    schoolListView.setVisibility(View.GONE);
                    ((ProvincePinnedHeaderAdapter) provinceAdapter).updateCities(provinces);
                    provinceAdapter.updateData(provinces, provinceIndexes);
                    loadData(0, 2);
                    break;
                case R.id.city_name:
                    //点击市级将显示选中省份的所有市
                    currentLevel = "city";
                    provinceNameView.setTextColor(Color.parseColor("#313851"));
                    cityNameView.setTextColor(Color.parseColor("#019afa"));
                    countryNameView.setTextColor(Color.parseColor("#313851"));
                    schoolNameView.setTextColor(Color.parseColor("#313851"));
                    provinceList.setVisibility(View.VISIBLE);
                    schoolListView.setVisibility(View.GONE);
                    // A province without children regroups an empty list, which leaves the city
                    // level empty.
                    groupCities(selectedProvince.subItems != null ? selectedProvince.subItems : new ArrayList<CityItem>(), cities, cityIndexes);
                    ((ProvincePinnedHeaderAdapter) provinceAdapter).updateCities(cities);
                    provinceAdapter.updateData(cities, cityIndexes);
                    break;
                case R.id.country_name:
                    //点击区县将显示选中市的所有区县
                    currentLevel = "county";
                    provinceNameView.setTextColor(Color.parseColor("#313851"));
                    cityNameView.setTextColor(Color.parseColor("#313851"));
                    countryNameView.setTextColor(Color.parseColor("#019afa"));
                    schoolNameView.setTextColor(Color.parseColor("#313851"));
                    provinceList.setVisibility(View.VISIBLE);
                    schoolListView.setVisibility(View.GONE);
                    // Regroups from selectedCity, so this tab relies on a city having been picked.
                    groupCities(selectedCity.subItems, counties, countyIndexes);
                    ((ProvincePinnedHeaderAdapter) provinceAdapter).updateCities(counties);
                    provinceAdapter.updateData(counties, countyIndexes);
                    break;
                // Only switches visibility back to the existing school list; no data is reloaded.
                case R.id.school_name:
                    provinceNameView.setTextColor(Color.parseColor("#313851"));
                    cityNameView.setTextColor(Color.parseColor("#313851"));
                    countryNameView.setTextColor(Color.parseColor("#313851"));
                    schoolNameView.setTextColor(Color.parseColor("#019afa"));
                    provinceList.setVisibility(View.GONE);
                    schoolListView.setVisibility(View.VISIBLE);
                    //当前选择到学校了
                    currentLevel = "school";
            }
        }
    };


    /**
     * Only the first non-null fix is used: the flag blocks later fixes, and location updates are
     * removed after it.
     */
    private void handleLocation(Location location) {
        if (location == null) {
            return;
        }

        if(!locationResolved){
            locationResolved = true;
            // currentCity receives a district id, or "" when geocoding finds no match.
            currentCity = findSchoolRegion(location);
            locationManager.removeUpdates(locationListener);
        }
    }
    /**
     * Reverse-geocodes one address, then matches its admin area, locality and sub-locality against
     * the loaded tree by containment in either direction, and returns the id of the matched
     * district or "".
     */
    private String findSchoolRegion(Location location){
        String ret = "";
        Geocoder geocoder = new Geocoder(getActivity());
        // When no geocoder is present, the result stays "".
        if (Geocoder.isPresent()) {
            List<Address> addressList;
            try {
                // Requests at most one address for the fix's latitude and longitude.
                addressList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (addressList.size() > 0) {
                    Address address = addressList.get(0);
                    String prov = address.getAdminArea();
                    // Drops the final character when the name contains 市 or 省; for example, "广东省"
                    // becomes "广东", which the containment test can then match against the tree's
                    // names.
                    if (!TextUtils.isEmpty(prov) && (prov.contains("市") || prov.contains("省"))) {
                        prov = prov.substring(0, prov.length() - 1);
                    }
                    String city = address.getLocality();
                    if (!TextUtils.isEmpty(city) && city.contains("市")) {
                        city = city.substring(0, city.length() - 1);
                    }
                    String dist = address.getSubLocality();
                    CityItem provItem = null;
                    CityItem cityItem = null;
                    CityItem distItem = null;
                    if (!TextUtils.isEmpty(prov)) {
                        for (int i = 0; i < provinces.size(); i++) {
                            // A match in either direction is accepted, and the first such province
                            // wins.
                            if (!TextUtils.isEmpty(provinces.get(i).name) && (prov.contains(provinces.get(i).name)
                                    || provinces.get(i).name.contains(prov))) {
                                provItem = provinces.get(i);
                                break;
                            }
                        }
                    }

                    if (provItem != null && provItem.subItems != null) {
                        if (!TextUtils.isEmpty(city)) {
                            for (int i = 0; i < provItem.subItems.size(); i++) {
                                if (!TextUtils.isEmpty(provItem.subItems.get(i).name)
                                        && (city.contains(provItem.subItems.get(i).name) || provItem.subItems.get(i).name.contains(city))) {
                                    cityItem = provItem.subItems.get(i);
                                    break;

                                }
                            }
                        }
                    }

                    // With no city match, districts are looked for directly among the province's
                    // children, which covers provinces whose children are districts.
                    if (cityItem == null) {
                        if (!TextUtils.isEmpty(dist) && provItem != null && provItem.subItems != null) {
                            for (int i = 0; i < provItem.subItems.size(); i++) {
                                if (!TextUtils.isEmpty(provItem.subItems.get(i).name)
                                        && (dist.contains(provItem.subItems.get(i).name)
                                        || provItem.subItems.get(i).name.contains(dist))) {
                                    distItem = provItem.subItems.get(i);
                                    break;
                                }
                            }

                        }
                    } else {
                        // Otherwise, districts are searched among the matched city's children.
                        if (!TextUtils.isEmpty(dist) && cityItem.subItems != null) {
                            for (int i = 0; i < cityItem.subItems.size(); i++) {
                                if (!TextUtils.isEmpty(cityItem.subItems.get(i).name)
                                        && (dist.contains(cityItem.subItems.get(i).name)
                                        || cityItem.subItems.get(i).name.contains(dist))) {
                                    distItem = cityItem.subItems.get(i);
                                    break;
                                }
                            }
                        }
                    }
                    // Only a district match yields an id; a match that stops at province or city
                    // level still returns "".
                    if (distItem != null)
                        ret = distItem.id;
                }
            } catch (IOException e) {
            }

        }
        // Also "" when geocoding throws an IOException, which is swallowed.
        return ret;
    }
    /**
     * Stays true once the first fix is handled, so currentCity is resolved only once.
     */
    private boolean locationResolved = false;
    /**
     * Forwards each fix to handleLocation; the status and provider callbacks are no-ops.
     */
    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handleLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
    private LocationManager locationManager;

    //当前未启用定位
    private void startLocating() {
    }

    /**
     * Hides the soft keyboard using the search field's window token.
     */
    void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    /**
     * The listener receives the region and the school; it may be replaced or left null.
     */
    public void setOnPageFinishListener(OnPageFinishListener listener) {
        this.pageFinishListener = listener;
    }

    public interface OnPageFinishListener {
        void onPageFinish(CityItem province, OnlineSchoolInfo.SchoolItem item);
    }

    /**
     * The dialog's message is the service phone text. Button 0 either dials, when CALL_PHONE is
     * already granted, or requests the permission, and permissionListener dials once it is
     * granted.
     */
    private void callCustomerService() {
        if (callDialog == null) {
            callDialog = DialogUtils.createCommonDialog(getActivity(), "客服电话", "拨打", "取消", servicePhoneView.getText().toString(), new DialogUtils.OnDialogButtonClickListener() {
                @Override
                public void onButtonClick(FrameDialog dialog, int which) {
                    if (which == 0) {
                        if(permissionService.hasPermission(SelectSchoolNewFragment.this, Manifest.permission.CALL_PHONE)){
                            // Removes dashes and spaces before building the tel: URI; for example,
                            // "12-34 56" becomes "123456".
                            String phoneNumber = servicePhoneView.getText().toString().replace("-","").replace(" ","");
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            getActivity().startActivity(intent);

                        }else {
                            // The call is not placed here; onPermissionGranted handles it if the
                            // user grants.
                            permissionService.requestPermissions(SelectSchoolNewFragment.this, new String[]{Manifest.permission.CALL_PHONE});
                        }
                    }
                    // Every button dismisses the dialog, whether or not a call was started.
                    dialog.dismiss();
                }
            });
        }
        // Avoids showing the shared dialog a second time while it is already up.
        if (!callDialog.isShown()) {
            callDialog.show(this);
        }
    }
    /**
     * Shared with the permission service. A CALL_PHONE grant finishes a call that was waiting on
     * it, and a location grant calls startLocating.
     */
    private PermissionRequestListener permissionListener = new PermissionRequestListener() {
        @Override
        public void onPermissionDisabled(String permission) {

        }

        @Override
        public void onPermissionGranted(String permission) {
            if(permission.equals(Manifest.permission.CALL_PHONE)){
                // Rebuilds the number from the view text in the same way as the dialog's dial
                // button.
                String phoneNumber = servicePhoneView.getText().toString().replace("-","").replace(" ","");
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                getActivity().startActivity(intent);
            } else if(TextUtils.equals(permission,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                startLocating();
            }
        }

        @Override
        public void onPermissionDenied(String permission) {
            if(TextUtils.equals(permission,Manifest.permission.CALL_PHONE)){
                // Only a CALL_PHONE denial is handed to the permission service; other denials are
                // ignored.
                permissionService.handlePermissionDenied(SelectSchoolNewFragment.this);
            }
        }
    };

}
