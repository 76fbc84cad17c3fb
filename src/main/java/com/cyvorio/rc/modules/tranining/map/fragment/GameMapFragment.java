/*
 * Hosts an animated game map for one map, whose detail data arrives in the arguments under
 * "args_mapDetailInfo", and turns taps on levels, bags and badges into analytics events, dialogs,
 * pushed fragments or network loads. Loads are keyed by a type code: onProcess builds the request
 * (1 opens a bag, 2 unlocks a level with a key, 3 opens levels with study cards, anything else
 * fetches the map's levels) and onGet applies the result of the same type to the scene, the card
 * service and the views. A preference read in onCreateImpl fixes study-card mode or key mode for
 * the whole instance, and that choice drives visibility, tap handling and data binding. mapScene,
 * mapDetailInfo and cartoonPaths are set in onViewCreatedImpl and read by every later callback.
 * The thread pool from getExecutor is shut down with the view and made again before the next view
 * is built.
 */
package com.cyvorio.rc.modules.tranining.map.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.animation.EngineConfig;
import com.solsabex.framework.animation.RenderView;
import com.solsabex.framework.animation.sprite.CNode;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.GameFragment;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.OnlineGameMapPrizeInfo;
import com.cyvorio.rc.base.bean.OnlineMapDetailInfo;
import com.cyvorio.rc.base.utils.DirContext;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardDetailDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseConfirmDialog;
import com.cyvorio.rc.commons.dialog.studyCard.StudyCardUseSuccessDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.card.CardInfo;
import com.cyvorio.rc.commons.services.card.CardInfoUpdateListener;
import com.cyvorio.rc.commons.xutils.ActionUtils;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CartoonUtils;
import com.cyvorio.rc.commons.xutils.CommonDialogUtils;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.tranining.TVideoExplainFragment;
import com.cyvorio.rc.modules.tranining.map.dialog.DeblockingByKeyDialog;
import com.cyvorio.rc.modules.tranining.map.dialog.MapLockedDialog;
import com.cyvorio.rc.modules.tranining.map.dialog.PropDialog;
import com.cyvorio.rc.modules.tranining.map.madel.MedalCleverBabyFragment;
import com.cyvorio.rc.modules.tranining.map.madel.MedalFuturemanFragment;
import com.cyvorio.rc.modules.tranining.map.madel.MedalLongWarriorFragment;
import com.cyvorio.rc.modules.tranining.map.madel.MedalSeaWarriorFragment;
import com.cyvorio.rc.modules.tranining.map.madel.MedalSnowKingFragment;
import com.cyvorio.rc.modules.tranining.map.madel.MedalSpacemanFragment;
import com.cyvorio.rc.modules.tranining.map.scene.GameMapScene;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameMapFragment extends GameFragment<UIFragmentHelper> {
    /**
     * Built when this fragment is created, with the user id of that moment. The map id is
     * appended later to give a first-visit flag per user and map.
     */
    public final String firstBootKeyPrefix = "key_is_first_map_boot_" + Utils.getLoginUserId();

    /** 地图对应path */
    private static HashMap<String, String> mapPaths = new HashMap<String, String>();
    /** 地图对应勋章Fragment */
    private static HashMap<String, Class> medalFragments = new HashMap<String, Class>();
    static {
        // Map ids are the strings "1" to "6", and each has both a scene file and a medal fragment
        // class. Unknown ids fall back to the map "1" scene file in onViewCreatedImpl, while
        // medalFragments is read directly by id when a badge is tapped.
        mapPaths.put("1", "map/starcrossing/starcrossing.xml");
        mapPaths.put("2", "map/rainforest/rainforest.xml");
        mapPaths.put("3", "map/maze/maze.xml");
        mapPaths.put("4", "map/underwater/underwater.xml");
        mapPaths.put("5", "map/iceworld/iceworld.xml");
        mapPaths.put("6", "map/futureworld/futureworld.xml");
        medalFragments.put("1", MedalFuturemanFragment.class);
        medalFragments.put("2", MedalCleverBabyFragment.class);
        medalFragments.put("3", MedalLongWarriorFragment.class);
        medalFragments.put("4", MedalSeaWarriorFragment.class);
        medalFragments.put("5", MedalSnowKingFragment.class);
        medalFragments.put("6", MedalSpacemanFragment.class);
    }

    private View backView;
    private View cartoonView;
    private View keyPanelView;
    private View buyView;
    /**
     * Set through the AttachViewId annotation rather than a findViewById call in this class;
     * onViewCreatedImpl uses it only after its super call.
     */
    @AttachViewId(R.id.study_card_num_tv)
    private TextView studyCardNumView;
    private View keysView;
    private TextView keyCountView;
    private GameMapScene mapScene = null;
    /**
     * Read once in onCreateImpl and then copied to the scene; it decides between the card count
     * label and the key panel, and how taps on locked levels are handled.
     */
    private boolean isStudyCardUser = false;
    /**当前地图详情数据**/
    private OnlineMapDetailInfo mapDetailInfo;
    /**地图漫画**/
    private ArrayList<String> cartoonPaths;
    /**学习卡服务*/
    protected CardService cardService;
    /**
     * Cards charged per level, copied from cardCostPerLevel in bindMapInfo in card mode;
     * showCardUseConfirm multiplies it by the number of levels.
     */
    private int unitCardCost = 0;
    /**
     * Number of levels to open with cards; read by the type 3 request, by the confirm dialog shown
     * after a payment, and by the success dialog.
     */
    private int selectedCount = 0;
    /**
     * The single listener registered with the card service observer; refreshStudyCard replaces it
     * and onDestroyViewImpl removes it.
     */
    protected CardInfoUpdateListener cardInfoListener;
    /**统计学服务*/
    private UmengService umengService;

    private GameMapScene.GameMapClickListener mapClickListener = new GameMapScene.GameMapClickListener() {

        @Override
        public void onLevelClick(OnlineMapDetailInfo.OnlineLevelInfo levelInfo, CNode node) {
            // Status 1 levels ignore taps, status 2 opens the level's explanation video fragment
            // with map id, level id, knowledge point and video URL, status 0 is handled as locked,
            // and any other status does nothing.
            if (levelInfo.status == 1) return;
            switch (levelInfo.status) {
                case 2: {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("click", mapDetailInfo.mapInfo.mapId);
                    params.put("level", levelInfo.levelId);
                    UMengUtils.onEvent("b_aoshu_grade_level", params);

                    Bundle args = new Bundle();
                    args.putString("map_id", mapDetailInfo.mapInfo.mapId);
                    args.putString("section_id", levelInfo.levelId);
                    args.putString("KnowledgePoint", levelInfo.knowledgePoint);
                    args.putString("video_url", levelInfo.videoUrl);
                    TVideoExplainFragment fragment = (TVideoExplainFragment) Fragment
                            .instantiate(getActivity(), TVideoExplainFragment.class.getName(), args);
                    showFragment(fragment);
                    break;
                }
                case 0:
                    // In card mode a locked level always shows the locked dialog, with the map id
                    // as its message, and never offers a key.
                    if (isStudyCardUser) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("click", mapDetailInfo.mapInfo.mapId);
                        params.put("level", levelInfo.levelId);
                        UMengUtils.onEvent("b_aoshu_grade_lock", params);
                        MapLockedDialog dialog = (MapLockedDialog) MapLockedDialog.createDropDialog(getActivity(), MapLockedDialog.class, 20);
                        dialog.message = mapDetailInfo.mapInfo.mapId;
                        dialog.show(GameMapFragment.this);

                        return;
                    }

                    // A key unlock is offered only with at least one key and when the tapped
                    // levelIndex equals the scene's key-unlock level turned into a string, e.g.
                    // key level 4 matches "4" but not "04"; otherwise the locked dialog is shown.
                    if (mapScene.getKeyCount() <= 0 || !levelInfo.levelIndex.equals(mapScene.getKeyUnlockLevel() + "")) {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("click", mapDetailInfo.mapInfo.mapId);
                        params.put("level", levelInfo.levelId);
                        UMengUtils.onEvent("b_aoshu_grade_lock", params);
                        MapLockedDialog dialog = (MapLockedDialog) MapLockedDialog.createDropDialog(getActivity(), MapLockedDialog.class, 20);
                        dialog.message = mapDetailInfo.mapInfo.mapId;
                        dialog.show(GameMapFragment.this);
                    } else {
                        final DeblockingByKeyDialog dialog = (DeblockingByKeyDialog) FrameDialog.createDropDialog(getActivity(), DeblockingByKeyDialog.class, 20);
                        dialog.setConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Request type 2 maps to the unlock URL for the current map in
                                // onProcess; on success onGet shows a toast and asks for a reload.
                                loadData(2, 1);
                                dialog.dismiss();
                            }
                        });
                        dialog.show(GameMapFragment.this);
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onBagClick(OnlineMapDetailInfo.OnlineBagInfo bagInfo, CNode clickNode) {
            // Only bags with status 1 react; the bag is passed as the load parameter, so onProcess
            // and onGet both read it from params[0].
            if (bagInfo.status != 1) return;
            if (bagInfo != null) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("click", mapDetailInfo.mapInfo.mapId);
                params.put("bagid", bagInfo.bagId);
                UMengUtils.onEvent("b_aoshu_box", params);
                loadData(1, 2, bagInfo);
            }
        }

        @Override
        public void onBadgeClick(OnlineMapDetailInfo mapInfo, OnlineMapDetailInfo.OnlineBagInfo bagInfo) {
            // Status 2 opens the medal fragment chosen by the current map id and records the
            // cartoon count on the mapInfo passed in; status 0 pushes MapBootFragment with boot
            // type 2 and the map info; other statuses do nothing.
            if (bagInfo.status == 2) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("click", mapDetailInfo.mapInfo.mapId);
                UMengUtils.onEvent("b_aoshu_badge", params);
                BaseUIFragment uiFragment = null;
                Bundle args = null;
                // With no cartoons args stays null, so the medal fragment is created with no
                // arguments; otherwise it gets the last cartoon path.
                if (cartoonPaths != null && !cartoonPaths.isEmpty()) {
                    mapInfo.mapInfo.cartoonCount = cartoonPaths.size();
                    String cartoonPath = cartoonPaths.get(cartoonPaths.size() - 1);
                    args = new Bundle();
                    args.putString("key_cartoon_uri", cartoonPath);
                }
                uiFragment = (BaseUIFragment) Fragment.instantiate(getActivity(), medalFragments.get(mapDetailInfo.mapInfo.mapId)
                        .getName(), args);
                GameMapFragment.this.showPushFragment(uiFragment);
            } else if (bagInfo.status == 0) {
                Bundle args = new Bundle();
                args.putInt("key_boot_type", 2);
                args.putSerializable("key_map_info", mapDetailInfo.mapInfo);
                MapBootFragment fragment = (MapBootFragment) Fragment
                        .instantiate(getActivity(), MapBootFragment.class.getName(), args);
                GameMapFragment.this.showPushFragment(fragment);
            }

        }
    };

    private View.OnClickListener toolbarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_game_map_back:
                    finish();
                    break;
                case R.id.study_card_num_tv:
                    showStudyCardDetail();
                    break;
                case R.id.iv_game_map_cartoon:
                    UMengUtils.onEvent("b_aoshu_cartoon");
                    // cartoonPaths is set in onViewCreatedImpl; both null and empty lead to the
                    // toast and an early return.
                    if (cartoonPaths == null || cartoonPaths.isEmpty()) {
                        ToastUtils.showToast(getActivity(), "没有漫画");
                        return;
                    }
                    break;
            }
        }
    };

    /**
     * Eight worker threads handed to the base class through getExecutor. The pool is shut down
     * with the view and made again when the view is rebuilt.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(8);

    @Override
    @SuppressLint("WrongConstant")
    public void onCreateImpl(Bundle savedInstanceState) {
        // Runs before any view exists: it sets the engine to 20 frames per second, turns engine
        // debug off, and fetches the card and analytics services that later methods call without
        // further checks.
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        getEngine().setFps(20);
        EngineConfig.debug = false;
        cardService = (CardService)getActivity().getSystemService("com.cyvorio.card");
        // The stored string is parsed to a number and only a value of exactly 1 selects card mode.
        isStudyCardUser = MathUtils.parseInt(AppPreferences.getStringValue("isStudyCardUser")) == 1;
        umengService = (UmengService)getSystemService("service_umeng");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // A pool that has been shut down rejects new tasks, so the replacement must exist before
        // any load is queued through getExecutor.
        if (executorService.isShutdown()) {
            executorService = Executors.newFixedThreadPool(8);
        }
        getUIFragmentHelper().setBackgroundAudio("music/map.mp3", true);
        // The map detail comes only from the arguments; if it or its mapInfo is null,
        // onViewCreatedImpl returns before wiring views or building the scene.
        mapDetailInfo = (OnlineMapDetailInfo) getArguments().getSerializable("args_mapDetailInfo");
        View view = View.inflate(getActivity(), R.layout.layout_game_map, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Every view field and the scene below stay null when this returns early, and later
        // callbacks read them without checks.
        if (mapDetailInfo == null || mapDetailInfo.mapInfo == null) return;
        backView = view.findViewById(R.id.iv_game_map_back);
        backView.setOnClickListener(toolbarClickListener);

        cartoonView = view.findViewById(R.id.iv_game_map_cartoon);
        cartoonView.setOnClickListener(toolbarClickListener);

        buyView = view.findViewById(R.id.tv_game_map_buy);
        buyView.setOnClickListener(toolbarClickListener);

        keyPanelView = view.findViewById(R.id.rl_game_map_key_panel);
        keyPanelView.setOnClickListener(toolbarClickListener);

        studyCardNumView.setOnClickListener(toolbarClickListener);
        keysView = view.findViewById(R.id.iv_game_map_keys);
        keyCountView = (TextView) view.findViewById(R.id.tv_game_map_key_cnt);
        //显示学习卡用户/非学习卡用户界面
        if (isStudyCardUser) {
            keyPanelView.setVisibility(View.GONE);
            studyCardNumView.setVisibility(View.VISIBLE);
        } else {
            keyPanelView.setVisibility(View.VISIBLE);
            studyCardNumView.setVisibility(View.GONE);
        }
        // The render view is set before the scene is built and attached, and the window size is
        // handed to loadMap together with the scene file path.
        setRenderView((RenderView) view.findViewById(R.id.rv_game));
        // 获取屏幕信息
        int width = UIUtils.getWindowWidth(getActivity());
        int height = UIUtils.getWindowHeight(getActivity());
        mapScene = new GameMapScene(this, getEngine());
        mapScene.isStudyCardUser = isStudyCardUser;
        setScene(mapScene);
        mapScene.setGameMapClickListener(mapClickListener);
        // 加载地图，开始渲染
        String path = mapPaths.get(mapDetailInfo.mapInfo.mapId);
        // Ids without an entry load the first map, e.g. id "7" loads starcrossing.xml.
        if (TextUtils.isEmpty(path)) path = mapPaths.get("1");
        LogUtil.error("GameMapFragment", "load map, path: " + path);
        mapScene.loadMap(path, width, height);
        // Runs after the scene exists, so bindMapInfo's non-null branch passes the detail data to
        // the scene before the key panel reads its key count.
        bindMapInfo(mapDetailInfo);

        //get map cartoon
        cartoonPaths = CartoonUtils.getCartoonList("cartoon_", new File(DirContext.getCartoonDir(), MD5Util.getMD5(mapDetailInfo.mapInfo.cartoonUrl)));
        //首次进入地图提示
        String firstBootKey = firstBootKeyPrefix + mapDetailInfo.mapInfo.mapId;
        // The flag defaults to true, so the first view of each map for this user pushes
        // MapBootFragment with boot type 1 and the first cartoon path; it is cleared before the
        // push, so later visits skip it.
        if (AppPreferences.getBoolean(firstBootKey, true)) {
            AppPreferences.setBoolean(firstBootKey, false);
            Bundle args = new Bundle();
            args.putInt("key_boot_type", 1);
            args.putSerializable("key_map_info", mapDetailInfo.mapInfo);
            if (cartoonPaths != null && !cartoonPaths.isEmpty()) {
                args.putString("key_cartoon_uri", cartoonPaths.get(0));
            }
            MapBootFragment fragment = (MapBootFragment) Fragment
                    .instantiate(getActivity(), MapBootFragment.class.getName(), args);
            showPushFragment(fragment);
        }
        if (isStudyCardUser) {
            // Card users log stat action 1 each time the view is built.
            logStat(1);
        }
    }

    private void bindMapInfo(OnlineMapDetailInfo mapInfo) {
        // Applies detail data from the arguments or from a map-levels load: buyStatus 1 hides the
        // buy view and any other value shows it.
        if (mapInfo.mapInfo.buyStatus == 1) {
            buyView.setVisibility(View.GONE);
        } else {
            buyView.setVisibility(View.VISIBLE);
        }
        if (mapScene != null) {
            mapScene.setMapDetailInfo(mapInfo);
        }

        // Card mode writes the server's card count into the service and then shows the service's
        // value; key mode only refreshes the key panel.
        if (isStudyCardUser) {
            cardService.setStudyCard(mapInfo.cardCount);
            unitCardCost = mapInfo.cardCostPerLevel;
            refreshStudyCard(false);
        } else {
            updateKeyPanel();
        }
    }

    @Override
    public void setVisibleToUser(boolean visibleToUser) {
        super.setVisibleToUser(visibleToUser);
        if (!isInited()) return;
        // Each time the fragment becomes visible after setup, card users with the per-user
        // is_buy_study_card preference set to true get the card dialog; the user id is read at
        // this call.
        if (visibleToUser && AppPreferences.getBoolean("is_buy_study_card" + Utils.getLoginUserId(), false) && isStudyCardUser) {
            CommonDialogUtils.showStudyCardDialog(this, cardService);
        }
    }

    @Override
    public void onFriendsDataChange(Intent intent){
        super.onFriendsDataChange(intent);
        if(intent!=null){
            String reason=intent.getStringExtra("reason");
            // Any of these three reasons asks for a fresh load of the map data.
            if("nextLevel".equals(reason) || "unlock_map".equals(reason)
                    || "refresh_star_num".equals(reason)){
                loadDefaultData(2);
            }
            // 购买后返回到本页面，显示使用流程
            String fromAction = intent.getStringExtra(ActionUtils.EXTRA_ACTION);
            // A return from payment with source value 37 reopens the card-use confirm for the
            // current selectedCount.
            if (ActionUtils.ACTION_PAYMENT.equals(fromAction) &&
                    intent.getIntExtra("payment_come_from", -1) == 37) {
                showCardUseConfirm(selectedCount);
            }
        }

    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Unregisters the card listener so the observer stops writing to the destroyed label;
        // shutdown lets queued tasks finish but accepts no new ones.
        cardService.getObserver().removeCardInfoListener(cardInfoListener);
        if (executorService != null) {
            executorService.shutdown();
        }
        if (mapDetailInfo != null) {
            ignorePath(mapDetailInfo.mapInfo.cartoonUrl);
        }
        LruCache cache = getEngine().getBitmapCache();
        // Empties the engine's bitmap cache, and only when it holds entries.
        if (cache.size() > 0) {
            cache.evictAll();
        }
    }

    @Override
    protected Executor getExecutor() {
        return executorService;
    }

    /**
     * 更新钥匙面板
     */
    private void updateKeyPanel() {
        // Key mode only: the panel, key icon and count appear when the scene reports at least one
        // key, e.g. 3 keys shows "3", and all hide at 0 or fewer.
        int gd = mapScene.getKeyCount();
        keyPanelView.setVisibility(gd > 0 ? View.VISIBLE : View.GONE);
        if (mapScene != null) {
            if (mapScene.getKeyCount() <= 0) {
                keysView.setVisibility(View.GONE);
                keyCountView.setVisibility(View.GONE);
            } else {
                keysView.setVisibility(View.VISIBLE);
                keyCountView.setVisibility(View.VISIBLE);
                keyCountView.setText("" + mapScene.getKeyCount());
            }
        }
    }

    /**
     * 刷新学习卡
     * @param refreshInService 是否通过服务刷新
     */
    private void refreshStudyCard(boolean refreshInService) {
        // With refreshInService the service fetches new card info and the label waits for the
        // listener; otherwise the label shows the cached count, with negatives shown as "0".
        if (refreshInService) {
            cardService.fetchCardInfo();
        } else {
            int num = cardService.getStudyCard();
            if (studyCardNumView != null)
                studyCardNumView.setText(num < 0? "0" : String.valueOf(num));
        }
        // Keeps the label in step with later card-count changes, in place of the previous listener.
        cardService.getObserver().removeCardInfoListener(cardInfoListener);
        cardInfoListener = new CardInfoUpdateListener() {
            @Override
            public void onCardInfoUpdate() {
                int num = cardService.getStudyCard();
                if (studyCardNumView != null)
                    studyCardNumView.setText(num < 0? "0" : String.valueOf(num));
            }
        };
        cardService.getObserver().addCardInfoListener(cardInfoListener);
    }

    /**
     * 显示学习卡详情
     */
    private void showStudyCardDetail() {
        StudyCardDetailDialog dialog = com.cyvorio.rc.commons.xutils.FrameDialog
                .createCenterDialog(getActivity(), StudyCardDetailDialog.class, 0);
        // The dialog gets source type 1005 and product id "8" as fixed values.
        dialog.setFromType(1005);
        dialog.setProductId("8");
        dialog.show(this);
    }

    /**
     * 使用学习卡开通关卡确认
     * @param selectCount 要开通的关卡数量
     */
    private void showCardUseConfirm(final int selectCount) {
        // Cost is the per-level cost times the level count, e.g. 3 cards per level and 2 levels
        // give 6; showing the dialog logs action 3, and confirming dismisses it, sends request
        // type 3 and logs action 4.
        final int costCardNum = unitCardCost * selectCount;
        final StudyCardUseConfirmDialog dialog = com.cyvorio.rc.commons.xutils.FrameDialog
                .createCenterDialog(getActivity(), StudyCardUseConfirmDialog.class, 0);
        dialog.setData(costCardNum, "开通" + mapDetailInfo.mapInfo.mapName + selectCount + "个关卡",
                new StudyCardUseConfirmDialog.OnViewClickListener() {

            @Override
            public void onViewClick() {
                dialog.dismiss();
                loadData(3, 2);
                logStat(4, selectCount);
            }
        });
        dialog.show(this);
        logStat(3, selectCount);
    }

    private void showCardUseSuccess(int selectCount) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                "已经开通了\n" + mapDetailInfo.mapInfo.mapName + selectCount + "个关卡");
        // The coloured span covers only the count digits: start is the length of the text through
        // the map name, including the line break, and end adds the count, e.g. a prefix of 10
        // characters and count 12 give span 10 to 12.
        int startUnitIdx = new String("已经开通了\n" + mapDetailInfo.mapInfo.mapName).length();
        int endUnitIdx = new String("已经开通了\n" + mapDetailInfo.mapInfo.mapName + selectCount).length();
        ForegroundColorSpan unitSpan = new ForegroundColorSpan(BaseApp.getAppContext().getResources().getColor(R.color.color_f2b746));
        ssb.setSpan(unitSpan, startUnitIdx, endUnitIdx, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        final StudyCardUseSuccessDialog dialog = com.cyvorio.rc.commons.xutils.FrameDialog
                .createCenterDialog(getActivity(), StudyCardUseSuccessDialog.class, 0);
        dialog.setData(ssb, new StudyCardUseSuccessDialog.OnViewClickListener() {

            @Override
            public void onViewClick() {
                dialog.dismiss();
                // Closing the success dialog asks for a reload so the scene gets new level states.
                loadDefaultData(2);
            }
        });
        dialog.show(this);
        logStat(5, selectCount);
    }

    @Override
    public BaseObject onProcess(int type, int subType, Object... params) {
        // The type code picks the request: 1 opens the bag in params[0], 2 unlocks a level of the
        // current map, 3 opens selectedCount levels, and any other type fetches the map's level
        // list; onGet handles the same codes.
        if (type == 1) {
            OnlineMapDetailInfo.OnlineBagInfo bagInfo = (OnlineMapDetailInfo.OnlineBagInfo) params[0];
            String url = OnlineServices.getOpenBagUrl(bagInfo.bagId, bagInfo.levelId);
            DataAcquirer<OnlineGameMapPrizeInfo> dataAcquirer = new DataAcquirer<OnlineGameMapPrizeInfo>();
            return dataAcquirer.get(url, new OnlineGameMapPrizeInfo());
        } else if (type == 2) {
            String url = OnlineServices.getUnlockLevelUrl(mapDetailInfo.mapInfo.mapId);
            DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
            return dataAcquirer.get(url, new BaseObject());
        } else if (type == 3) {
            String url = OnlineServices.getOpenLevelsUrl(mapDetailInfo.mapInfo.mapId, "" + selectedCount);
            DataAcquirer<CardInfo> dataAcquirer = new DataAcquirer<CardInfo>();
            return dataAcquirer.get(url, new CardInfo());
        }

        String url = OnlineServices.getMapLevelsUrl(mapDetailInfo.mapInfo.mapId);
        DataAcquirer<OnlineMapDetailInfo> dataAcquirer = new DataAcquirer<OnlineMapDetailInfo>();
        return (BaseObject) dataAcquirer.get(url, new OnlineMapDetailInfo());
    }

    @Override
    public void onGet(int type, int status, BaseObject baseObject, Object... params) {
        super.onGet(type, status, baseObject, params);
        // A bag result updates local state with no reload: the scene's bag state, a key animation
        // only if the scene already holds a key, and status 2 on both the bag and the scene's
        // current level.
        if (type == 1) {
            if (mapScene != null) {
                boolean showKeyAni = mapScene.getKeyCount() > 0;
                mapScene.updateBagState(true, showKeyAni);
            }
            OnlineMapDetailInfo.OnlineBagInfo bagInfo = (OnlineMapDetailInfo.OnlineBagInfo) params[0];
            bagInfo.status = 2;
            OnlineMapDetailInfo.OnlineLevelInfo levelInfo = mapScene.getCurrentLevelInfo();
            if (levelInfo != null) {
                levelInfo.status = 2;
            }
            OnlineGameMapPrizeInfo prizeInfo = (OnlineGameMapPrizeInfo) baseObject;

            PropDialog dialog = (PropDialog) PropDialog.createDropDialog(getActivity(), PropDialog.class, 20);
            dialog.updatePropView(bagInfo.propType);
            dialog.setDescText(prizeInfo.cardDesc);
            if (cartoonPaths != null && !cartoonPaths.isEmpty()) {
                // cartoonIndex picks the cartoon shown in the prize dialog, e.g. index 2 needs at
                // least three cartoon files in the list.
                dialog.setCartoonUri(cartoonPaths.get(bagInfo.cartoonIndex));
            }
            dialog.show(this);
            return;
        } else if (type == 2) { //解锁关卡
            ToastUtils.showShortToast(getActivity(), "当前关卡解锁成功");
            loadDefaultData(2);
            return;
        } else if (type == 3) {
            // The returned card info goes into the service first, so the label refresh and the
            // success dialog show the new balance.
            CardInfo cardInfo = (CardInfo) baseObject;
            cardService.applyCardInfo(cardInfo);
            refreshStudyCard(false);
            showCardUseSuccess(selectedCount);
            return;
        }
        // Any other type is treated as a map detail result and rebound to the views and the scene.
        bindMapInfo((OnlineMapDetailInfo) baseObject);
    }

    /**
     * Sends one event per action code 1 to 5; codes 2 to 5 read params[0] as an int, so callers
     * must pass an Integer, and code 1 also sends a named analytics event through the service.
     */
    private void logStat(int action, Object... params) {
        HashMap<String, String> statMap = new HashMap<String, String>();
        switch (action) {
            case 1:
                umengService.onEvent("b_study_pay_card_ver_barrier_load");
                BoxLogUtils.logEvent("cp4i", statMap, false);
                break;
            case 2:
                statMap.clear();
                statMap.put("sku", "" + (int)params[0]);
                statMap.put("status", "4");
                BoxLogUtils.logEvent("cp45", statMap, false);
                break;
            case 3:
                statMap.clear();
                statMap.put("sku", "" + (int) params[0]);
                BoxLogUtils.logEvent("cp47", statMap, false);
                break;
            case 4:
                statMap.clear();
                statMap.put("sku", "" + (int) params[0]);
                BoxLogUtils.logEvent("cp48", statMap, false);
                break;
            case 5:
                statMap.clear();
                statMap.put("sku", "" + (int) params[0]);
                BoxLogUtils.logEvent("cp49", statMap, false);
                break;
        }
    }

    private void ignorePath(String str){

    }

}
