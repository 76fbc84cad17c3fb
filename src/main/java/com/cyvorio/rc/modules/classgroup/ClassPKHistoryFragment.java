/*
 * Shows a class's PK record and lets the class president switch PK on or off or launch a match. A
 * child ClassPKHistoryListFragment gets the same arguments and reports the win count, match count
 * and president back through a listener. The title-bar menu button's selected state mirrors
 * whether PK is open. That single state decides the value sent by onProcess, the value saved in
 * anwerBlockSwitch and the toast text, and it is flipped only after a successful response.
 */
package com.cyvorio.rc.modules.classgroup;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.database.DataBaseManager;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.App;
import com.cyvorio.rc.base.bean.OnlineClassPKListInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.db.ClassInfoTable;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.AboutPresidentDialog;
import com.cyvorio.rc.modules.classgroup.dialog.DidnotOpenBlockHintDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.classgroup.dialog.LaunchBlockDialog;
import com.cyvorio.rc.modules.classgroup.dialog.TellPromoteDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.profile.VipCenterFragment;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import org.json.JSONObject;

/**
 * 我的口算PK赛记录
 */
public class ClassPKHistoryFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * Read from the "class_info" argument and may be null, which is why most click paths check it
     * before use.
     */
    private ClassInfoItem classInfo;

    /**
     * Selected means PK is currently open. The button is only assigned in onViewCreatedImpl, after
     * the menu listener that reads it is installed, so that listener relies on clicks arriving
     * after view creation.
     */
    private ImageView menuImageBtn;
    private TextView winCountText;
    private TextView allPkCountText;
    private TextView classBlockDesc;
    private ImageView presidentHeadImage;
    private TextView presidentNameText;
    private View startBlockBtn;
    private View aboutPresidentBtn;
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null && getArguments().containsKey("class_info")) {
            classInfo = (ClassInfoItem) getArguments().getSerializable("class_info");
        }
    }

    /**
     * The start button starts hidden; it becomes visible only once the child list has loaded and
     * the user is the president.
     */
    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_block_history, null);

        winCountText = (TextView) view.findViewById(R.id.win_count_text);
        allPkCountText = (TextView) view.findViewById(R.id.all_pk_count_text);
        classBlockDesc = (TextView)view.findViewById(R.id.class_block_desc);
        classBlockDesc.setOnClickListener(clickListener);
        // Underlined text; a tap goes through clickListener to open the rules page.
        classBlockDesc.setText(Html.fromHtml("<u>查看规则</u>"));

        presidentHeadImage = (ImageView) view.findViewById(R.id.president_head_image);
        presidentNameText = (TextView) view.findViewById(R.id.president_name_text);

        startBlockBtn = view.findViewById(R.id.start_block_btn);
        startBlockBtn.setOnClickListener(clickListener);
        startBlockBtn.setVisibility(View.GONE);

        aboutPresidentBtn = view.findViewById(R.id.about_president);
        aboutPresidentBtn.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getBoxTitleBar().setTitle("口算PK赛");

        // Below the App.maxRetries student count, a tip dialog is shown and nothing is sent. A
        // president triggers loadDefaultData(2), which runs onProcess to toggle the switch. Anyone
        // else gets a dialog telling them to ask the president, worded by whether PK is currently
        // on.
        getUIFragmentHelper().getBoxTitleBar().setMenuBtn(R.drawable.block_switch_btn_bg, "开关", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(classInfo != null && classInfo.studentCount < App.maxRetries){
                    TellPromoteDialog dialog = (TellPromoteDialog)FrameDialog.createDropDialog(getActivity(), TellPromoteDialog.class,
                            35);
                    dialog.setNameVisible(false);
                    dialog.setTipsText("班群达到"+ App.maxRetries +"人时可以参与口算PK赛");
                    dialog.show(ClassPKHistoryFragment.this);
                    return;
                } else {
                    if (classInfo != null && classInfo.isPresident.equals("1")) {
                        loadDefaultData(2);
                        // The event name is chosen from the selection before the response flips
                        // it, so a selected button logs the turn-off event.
                        UMengUtils.onEvent(menuImageBtn.isSelected() ? "b_class_fight_off" : "b_class_fight_on");
                    } else {
                        TellPromoteDialog dialog = (TellPromoteDialog) FrameDialog.createDropDialog(getActivity(),
                                TellPromoteDialog.class, 30);
                        dialog.bindClassInfo(classInfo);
                        dialog.setTipsText("口算PK赛能只有小队长可以" + (menuImageBtn.isSelected() ? "关闭" : "开启") + "，" +
                                "快去告诉你们班的小队长");
                        dialog.show(ClassPKHistoryFragment.this);
                    }
                }
            }
        });

        // 9 dp is converted to pixels so the menu icon gets the same padding on every screen
        // density.
        int padding = UIUtils.dip2px(9);
        menuImageBtn = getUIFragmentHelper().getBoxTitleBar().getMenuImageBtn();

        menuImageBtn.setPadding(padding, padding, padding, padding);
        // A null openClassPk leaves the button at its default selection.
        if(classInfo != null && classInfo.openClassPk != null) {
            menuImageBtn.setSelected(classInfo.openClassPk.equals("1"));
        }

        // Passing the same arguments lets the child read the same class_info as this fragment.
        ClassPKHistoryListFragment listFragment = (ClassPKHistoryListFragment) newFragment(getActivity(),
            ClassPKHistoryListFragment.class);
        listFragment.setArguments(getArguments());
        listFragment.setListener(new ClassPKHistoryListFragment.PKListFragmentListener() {
            @Override
            public void onListLoaded(OnlineClassPKListInfo data) {
                // Concatenating with an empty string hands setText text rather than a number.
                winCountText.setText("" + data.pkWinCount);
                allPkCountText.setText("已战斗" + data.pkCount + "次");

                //添加班长信息
                if(data.president != null){
                    OnlineClassPKListInfo.President president = data.president;
                    ImageFetcher.getImageFetcher().loadImage(president.headPhoto,
                            new RoundDisplayer(presidentHeadImage), cn.cyvorio.scanthing.R.drawable.default_student);
                    if(president.name != null && !president.name.isEmpty()){
                        presidentNameText.setText(president.name);
                    }else{
                        presidentNameText.setText("暂无");
                    }
                }

                if(classInfo != null && "1".equals(classInfo.isPresident)){
                    startBlockBtn.setVisibility(View.VISIBLE);
                    aboutPresidentBtn.setVisibility(View.GONE);
                }else{
                    startBlockBtn.setVisibility(View.GONE);
                    aboutPresidentBtn.setVisibility(View.VISIBLE);
                }

                // A per-user boolean preference, keyed by "isPure" plus the login user id, hides
                // the rules link and the about-president entry after the role-based visibility
                // above has been applied.
                if (AppPreferences.getBoolValue("isPure" + Utils.getLoginUserId(), false)) {
                    classBlockDesc.setVisibility(View.GONE);
                    aboutPresidentBtn.setVisibility(View.GONE);
                }
            }
        });
        FragmentTransaction trans = getChildFragmentManager().beginTransaction();
        trans.replace(com.cyvorio.chmodule.R.id.list_layout, listFragment);
        // commitAllowingStateLoss lets the child be attached even if the host state has already
        // been saved, instead of throwing.
        trans.commitAllowingStateLoss();
    }

    /**
     * Ignores loadType and id; every load on this fragment is the PK switch request. It sends the
     * opposite of the current selection. For example, a selected (open) button sends openClassPk
     * "0". It returns null if building or posting the request throws.
     */
    @Override
    public BaseObject onProcess(int loadType, int id, Object... objects) {
        String url = OnlineServices.getKclassPkSwitchUrl();
        JSONObject json;
        try {
            json = OnlineServices.getDeviceInfoJson();
            json.put("classId", classInfo.classId);
            json.put("openClassPk", menuImageBtn.isSelected() ? "0" : "1");
            return new DataAcquirer<BaseObject>().post(url, json.toString(), new BaseObject());
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Every successful load is treated as a switch response.
     */
    @Override
    public void onGet(int loadType, int id, BaseObject object) {
        super.onGet(loadType, id, object);
        anwerBlockSwitch(id, object);
    }

    /**
     * Runs before the selection is flipped, so it recomputes the same value onProcess sent. A
     * selected button saves "0" to the ClassInfoTable row matching classid, shows the closed
     * toast, and only then deselects. Flipping first would save and announce the opposite state.
     */
    private void anwerBlockSwitch(int id, BaseObject bean){

        //保存到数据库
        if (classInfo != null) {
            classInfo.openClassPk = menuImageBtn.isSelected() ? "0" : "1";
            DataBaseManager.getDataBaseManager().getTable(ClassInfoTable.class).update(classInfo, "classid = ?", new String[]{classInfo.classId});
        }

        if (menuImageBtn.isSelected()) {
            ToastUtils.showShortToast(getActivity(), "班级已关闭");
        } else {
            ToastUtils.showShortToast(getActivity(), "班级已开启");
        }

        menuImageBtn.setSelected(!menuImageBtn.isSelected());
    }

    /**
     * The selection is untouched here, so after a failed switch the button still shows the
     * server's last confirmed state.
     */
    @Override
    public void onFail(int loadType, int id, BaseObject object) {
        super.onFail(loadType, id, object);
        String errorMsg = ErrorManager.getErrorManager().getErrorHint(object.getRawResult(),
                object.getErrorDescription());
        ToastUtils.showShortToast(getActivity(), errorMsg);
    }

    /**
     * Shared by several views and dispatched on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.start_block_btn:
                    if(classInfo == null){
                        return;
                    }
                    UMengUtils.onEvent("b_class_fight_launch");
                    // Same threshold as the menu button: below App.maxRetries students only a tip
                    // is shown.
                    if(classInfo.studentCount < App.maxRetries){
                        TellPromoteDialog dialog = (TellPromoteDialog)FrameDialog.createDropDialog(getActivity(), TellPromoteDialog.class,
                                35);
                        dialog.setNameVisible(false);
                        dialog.setTipsText("班群达到"+ App.maxRetries +"人时可以参与口算PK赛");
                        dialog.show(ClassPKHistoryFragment.this);
                    } else {
                        if("1".equals(classInfo.isPresident)){
                            // With PK open, the president gets the launch dialog. With PK closed,
                            // a hint dialog appears instead, and its button 1 sends the same
                            // toggle request as the menu button.
                            if(menuImageBtn.isSelected()){
                                LaunchBlockDialog launchDialog = (LaunchBlockDialog)FrameDialog.createDialog(getActivity(),
                                        LaunchBlockDialog.class, 10);
                                if(launchDialog != null){
                                    launchDialog.setClassInfo(classInfo);
                                    launchDialog.show(ClassPKHistoryFragment.this);
                                }
                            } else {
                                DidnotOpenBlockHintDialog setDialog = (DidnotOpenBlockHintDialog)FrameDialog.createDropDialog(getActivity(),
                                        DidnotOpenBlockHintDialog.class, 35);
                                setDialog.setClickListener(new DidnotOpenBlockHintDialog.OnBtnClickListener() {
                                    @Override
                                    public void onButtonClick(int which) {
                                        if (which == 1) {
                                            loadDefaultData(2);
                                        }
                                    }
                                });
                                setDialog.show(ClassPKHistoryFragment.this);
                            }
                        } else {
                            TellPromoteDialog dialog = (TellPromoteDialog)FrameDialog.createDropDialog(getActivity(), TellPromoteDialog.class,
                                    35);
                            dialog.bindClassInfo(classInfo);
                            dialog.setTipsText("口算PK赛功能只有小队长可以发起，快去告诉你们班的小队长");
                            dialog.show(ClassPKHistoryFragment.this);
                        }
                    }
                    break;
                case R.id.president_name_text:
                    showFragment(newFragment(getActivity(), VipCenterFragment.class));
                    break;
                case R.id.about_president:
                    FrameDialog dialog = FrameDialog.createDropDialog(getActivity(), AboutPresidentDialog.class, 30);
                    dialog.show(ClassPKHistoryFragment.this);
                    break;
                // Opens the rule page in a web view, passing the title and URL in a Bundle.
                case R.id.class_block_desc:
                    Bundle b = new Bundle();
                    b.putString("title", "口算PK赛规则");
                    b.putString("weburl", OnlineServices.getClassPkRuleUrl());
                    getUIFragmentHelper().openWeb(b);
                    break;
            }
        }
    };
}
