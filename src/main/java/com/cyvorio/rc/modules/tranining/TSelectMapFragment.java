/*
 * Shows the list of online maps and opens the one the user taps. The map list comes from a single
 * request with no paging. Tapping a map requests its detail. If the detail names a cartoon archive
 * that is not yet on disk, the archive is downloaded and unpacked into the cartoon directory, then
 * GameMapFragment is pushed with the detail. onPreAction, onProcess and onGet tell the two
 * requests apart by the action code, and the list reloads when onFriendsDataChange reports a
 * successful training result.
 */
package com.cyvorio.rc.modules.tranining;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.solsabex.framework.annotation.Scene;
import com.solsabex.framework.app.adapter.SingleTypeAdapter;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.ListFragment;
import com.solsabex.framework.app.widget.LoadMoreListView;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.HttpHelper;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.rc.base.bean.OnlineMapDetailInfo;
import com.cyvorio.rc.base.bean.OnlineMapListInfo;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CartoonUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.tranining.adapter.TSelectMapAdapter;
import com.cyvorio.rc.modules.tranining.map.fragment.GameMapFragment;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;

@Scene("tSelectMapFragment")
public class TSelectMapFragment extends ListFragment<UIFragmentHelper, OnlineMapListInfo.OnlineMapInfo> {
    /**
     * Action code for the map detail request; onPreAction and onProcess treat every other action
     * as the map list request.
     */
    private static final int ACTION_GET_MAP_DETAIL_INFO = 1073741823;
    /**
     * The key is built when this fragment is created, with the login user id of that moment, so
     * the boot flag is kept per user.
     */
    public final String FIRST_SHOW_SELECT_MAP_BOOT = "first_show_select_map_boot" + Utils.getLoginUserId();

    /**
     * Created in onCreateViewImpl; buildListAdapter returns whatever this field holds, so it is
     * null if asked before then.
     */
    private TSelectMapAdapter mAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getUIFragmentHelper().setBackgroundAudio("music/select_map.mp3", true);

        // Only a parsed value of 1 selects the unlock label below; any other value selects the buy
        // label.
        int ISSTUDYCARD = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser"));
        boolean isStudyCard = false;
        if (ISSTUDYCARD == 1) {
            isStudyCard = true;
        }
        getUIFragmentHelper().getBoxTitleBar().setTitle("学霸计划");

        getUIFragmentHelper().getBoxTitleBar().setMenuText(isStudyCard ? "解锁地图包" : "购买地图包", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The whole map list arrives in one response (convertData2List returns mapList as is), so
        // there is no next page to load.
        disableLoadMore();
        // Created before the superclass builds the view, so buildListAdapter has an adapter to
        // return.
        mAdapter = new TSelectMapAdapter(getActivity());
        return super.onCreateViewImpl(savedInstanceState);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        BoxLogUtils.logEvent("xbjh", null, false);

        mSrlPanel.setColorSchemeColors(getResources().getColor(cn.cyvorio.scanthing.R.color.color_main));
        mLvListView.setPadding(0, UIUtils.dip2px(15), 0, UIUtils.dip2px(10));
        mLvListView.setOnItemClickListener(mItemClickListener);

        // Starts the map list request; the guide check below does not wait for it.
        refresh();
        // The flag defaults to true, so a user who has never closed the guide sees it each time
        // this screen opens.
        if (AppPreferences.getBoolValue(FIRST_SHOW_SELECT_MAP_BOOT, true)) {
            UiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment can be detached during the 500 ms delay, and showBoot needs its
                    // activity and content view.
                    if (isAdded()) {
                        showBoot();
                    }
                }
            }, 500);
        }
    }

    /**
     * Shows the first-run guide as a full-screen, focusable popup over the content view; only the
     * close button writes the flag that stops it from showing again.
     */
    private void showBoot() {
        View rootView = View.inflate(getActivity(), R.layout.popup_layout_select_map_boot, null);
        View closeView = rootView.findViewById(R.id.close_btn);
        final PopupWindow pp = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT, true);
        pp.showAtLocation(getContentView(), Gravity.NO_GRAVITY, 0, 17);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written only when a visible popup is closed by the button.
                if (pp.isShowing()) {
                    pp.dismiss();
                    AppPreferences.setBoolValue(FIRST_SHOW_SELECT_MAP_BOOT, false);
                }
            }
        });
    }

    @Override
    protected SingleTypeAdapter<OnlineMapListInfo.OnlineMapInfo> buildListAdapter() {
        return mAdapter;
    }

    @Override
    public void onPreAction(int action, int taskType) {
        super.onPreAction(action, taskType);
        // The detail request shows its own loading message, and all other requests show the
        // default one.
        if (action == ACTION_GET_MAP_DETAIL_INFO) {
            getLoadingView().showLoading("初始化地图中...");
        } else {
            // With items already in the list, the loading view's background is set to 0
            // (transparent), so the list stays visible behind the spinner.
            if (mAdapter != null && mAdapter.getCount() > 0) {
                getLoadingView().setBackgroundColor(0);
            }
            getLoadingView().showLoading();
        }
    }

    @Override
    public BaseObject onProcess(int action, int taskType, Object... params) {
        super.onProcess(action, taskType, params);
        getLoadingView().showLoading();
        if (action == ACTION_GET_MAP_DETAIL_INFO) {
            // params[0] is the mapId that the item click passes to loadData.
            String url = OnlineServices.getMapLevelsUrl((String) params[0]);
            DataAcquirer<OnlineMapDetailInfo> dataAcquirer = new DataAcquirer<>();
            OnlineMapDetailInfo detailInfo = dataAcquirer.get(url, new OnlineMapDetailInfo());
            // A detail that is not available is returned as is, not as null, so onGet still
            // receives it.
            if (!detailInfo.isAvailable()) {
                ToastUtils.showToast(getActivity(), "地图初始化失败!");
                return detailInfo;
            }

            String cartoonUrl = detailInfo.mapInfo.cartoonUrl;
            // Without a cartoon URL there is no archive to fetch, so the detail is returned
            // straight away.
            if (TextUtils.isEmpty(cartoonUrl)) {
                return detailInfo;
            }
            // Files are named by the MD5 of the URL. An existing .bkc file skips both the download
            // and the unzip, so a .bkc that fails to unzip is deleted.
            File cartoonZipFile = new File(DirContext.getCartoonDir(),
                    MD5Util.getMD5(cartoonUrl) + ".bkc");
            // If the .bkc file already exists, it is taken as downloaded and unpacked, and both
            // steps are skipped.
            if (!cartoonZipFile.exists()){
                // The download goes to a .tmp file that is renamed only on success, so a partial
                // download never appears under the .bkc name; a leftover .tmp is removed first.
                File cartoonZipTmpFile = new File(DirContext.getCartoonDir(),
                        MD5Util.getMD5(cartoonUrl) + ".tmp");
                if (cartoonZipTmpFile.exists()) {
                    cartoonZipTmpFile.delete();
                }
                // Returning null on failure makes onGet hide the loading view and stay on the
                // list.
                if (!HttpHelper.download(cartoonUrl, cartoonZipTmpFile.getAbsolutePath(), null)) {
                    ToastUtils.showToast(getActivity(), "地图初始化失败!");
                    showContent();
                    return null;
                }
                cartoonZipTmpFile.renameTo(cartoonZipFile);

                // Unpacking writes into a directory named by the MD5 of the URL, next to the .bkc
                // file.
                if (!parseCartoon(cartoonZipFile, cartoonUrl)) {
                    cartoonZipFile.delete();
                    ToastUtils.showToast(getActivity(), "地图解压失败!");
                    showContent();
                    return null;
                }
            }
            return detailInfo;
        } else {
            String url = OnlineServices.getMapListUrl();
            DataAcquirer<OnlineMapListInfo> dataAcquirer = new DataAcquirer<OnlineMapListInfo>();
            return dataAcquirer.get(url, new OnlineMapListInfo());
        }
    }

    @Override
    public void onGet(int action, int taskType, BaseObject result, Object... param) {
        // A null result comes from the download or unpack failure paths above; nothing opens.
        if (result == null) {
            showContent();
            return;
        }

        if (action == ACTION_GET_MAP_DETAIL_INFO) {
            showContent();
            showMapDetailPage((OnlineMapDetailInfo) result);
        } else {
            // List results are passed to ListFragment's own handling, which fills the adapter.
            super.onGet(action, taskType, result, param);
        }
    }

    @Override
    public List<OnlineMapListInfo.OnlineMapInfo> convertData2List(BaseObject bean) {
        List<OnlineMapListInfo.OnlineMapInfo> list = ((OnlineMapListInfo) bean).mapList;
        return list;
    }

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item's mapId is logged as the "click" value, then sent as the detail request's
            // only parameter with task type 2.
            OnlineMapListInfo.OnlineMapInfo combo = mAdapter.getItem(position);
            HashMap<String, String> umengParam = new HashMap<>();
            umengParam.put("click", combo.mapId);
            UMengUtils.onEvent("b_aoshu_grade", umengParam);
            loadData(ACTION_GET_MAP_DETAIL_INFO, 2, combo.mapId);
        }
    };

    /**
     * Wraps the detail in a Bundle under "args_mapDetailInfo" and pushes a new GameMapFragment
     * with it.
     */
    private void showMapDetailPage(OnlineMapDetailInfo detailInfo) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("args_mapDetailInfo", detailInfo);
        GameMapFragment fragment = BaseUIFragment.newFragment(getActivity(),
                GameMapFragment.class);
        fragment.setArguments(bundle);
        showPushFragment(fragment);
    }

    /**
     * Returns CartoonUtils.unpack's result; on false, the caller deletes the .bkc so the next tap
     * downloads it again.
     */
    private boolean parseCartoon(File cartoonZipFile, String cartoonUrl) {
        File parentFile = new File(DirContext.getCartoonDir(), MD5Util.getMD5(cartoonUrl));
        return CartoonUtils.unpack(cartoonZipFile, parentFile);
    }

    @Override
    public void onFriendsDataChange(Intent extras) {
        super.onFriendsDataChange(extras);
        // A missing extra counts as false, so only an explicit success result reloads the map
        // list.
        boolean isSuccess = extras.getBooleanExtra("tranining_result", false);
        if (isSuccess) {
            refresh();
        }
    }

    @Override
    protected LoadMoreListView newLoadMoreListView() {
        // Turns off both fading edges on the list that the superclass creates.
        LoadMoreListView listView = super.newLoadMoreListView();
        listView.setHorizontalFadingEdgeEnabled(false);
        listView.setVerticalFadingEdgeEnabled(false);
        return listView;
    }
}
