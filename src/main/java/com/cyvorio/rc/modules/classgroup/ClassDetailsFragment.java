/*
 * Shows the details of the class group passed in the arguments and lets the student leave that
 * group. onCreateImpl reads a ClassInfoItem from the "class_info" argument, and onViewCreatedImpl
 * copies its fields into the bound text views. The exit item opens a confirmation dialog whose
 * confirming choice calls loadData(1, 0). The framework then runs onProcess with loadType 1 to
 * post the exit request. On success onGet shows a toast, broadcasts a class info change and closes
 * the fragment; on failure onFail shows an error hint instead.
 */
package com.cyvorio.rc.modules.classgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.modules.blockade.rank.AbilityRankItemFragment;
import com.cyvorio.rc.modules.classgroup.dialog.CommonDialog;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.homework.HWGatherDetailFragment;
import com.cyvorio.rc.modules.main.MainClassGroupFragment;
import com.cyvorio.rc.modules.main.MainHomeworkFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.student.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class ClassDetailsFragment extends BaseUIFragment<UIFragmentHelper> {
    @AttachViewId(R.id.teacher_name_text)
    private TextView teacherNameText;
    @AttachViewId(R.id.school_name_text)
    private TextView schoolNameText;
    @AttachViewId(R.id.class_name_text)
    private TextView classNameText;
    @AttachViewId(R.id.class_code_text)
    private TextView classCodeText;
    @AttachViewId(R.id.create_time_text)
    private TextView createTimeText;
    @AttachViewId(R.id.block_switch_text)
    private TextView blockSwitchText;

    /**
     * Kept in a field so that opening the dialog again first dismisses the earlier instance before
     * a new one is built.
     */
    private CommonDialog exitDialog;

    /**
     * Stays null when the argument is missing. In that case onViewCreatedImpl returns before
     * filling any text or attaching the exit click listener, so the exit request, which reads
     * classInfo.classId, can't be triggered.
     */
    private ClassInfoItem classInfo;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        if (getArguments() != null && getArguments().containsKey("class_info")) {
            classInfo = (ClassInfoItem) getArguments().getSerializable("class_info");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_class_detail_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setBackBtnVisible(true);
        getUIFragmentHelper().getBoxTitleBar().setTitle("班群信息");
        if (classInfo == null) {
            return;
        }

        // A null field leaves that view with whatever text the layout inflated.
        if (classInfo.teacherName != null) {
            teacherNameText.setText(classInfo.teacherName);
        }
        if (classInfo.schoolName != null) {
            schoolNameText.setText(classInfo.schoolName);
        }
        if (classInfo.className != null) {
            classNameText.setText(classInfo.className);
        }
        if (classInfo.classCode != null) {
            classCodeText.setText(classInfo.classCode);
        }

        // createTime is in seconds. Multiplying by the long literal 1000L does the arithmetic in
        // long, so 1500000000 becomes 1500000000000 ms with no int overflow before it reaches
        // Date.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
        String date = dateFormat.format(new Date(classInfo.createTime * 1000L));
        if (date != null) {
            createTimeText.setText(date);
        }

        // Only the exact string "1" counts as open; null or any other value shows the closed
        // label.
        blockSwitchText.setText("1".equals(classInfo.openClassPk) ? "小队长已开启" : "小队长关闭");

        view.findViewById(R.id.classdetail_item_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitConfirmDialog();
            }
        });
    }

    /**
     * Rebuilds the confirmation dialog on every call rather than reusing it. A previously shown
     * instance is dismissed first, so two exit dialogs never stack.
     */
    private void showExitConfirmDialog() {
        if (exitDialog != null && exitDialog.isInited()) {
            exitDialog.dismiss();
        }
        String title = "提示";
        exitDialog = DialogUtils.getMessageDialog(getActivity(), title, "确定", "取消", "确认要退出该班群吗？",
                new DialogUtils.OnDialogButtonClickListener() {
                    @Override
                    public void onItemClick(FrameDialog dialog, int index) {
                        // Only index 0 starts the exit request; any index, including 0, then
                        // dismisses the dialog.
                        if (index == 0) {
                            loadData(1, 0);
                        }
                        if (dialog != null && dialog.isShown()) {
                            dialog.dismiss();
                        }
                    }
                });
        if (exitDialog != null && !exitDialog.isShown()) {
            exitDialog.show(this);
        }
    }

    /**
     * Handles only loadType 1, posting the device info JSON with classID added. If building or
     * sending the request throws, control falls through to the superclass result, as it does for
     * every other load type.
     */
    @Override
    public BaseObject onProcess(int loadType, int id, Object... objects) {
        if (loadType == 1) {
            String url = OnlineServices.getExitClassUrl();
            JSONObject json;
            try {
                json = OnlineServices.getDeviceInfoJson();
                json.put("classID", classInfo.classId);
                return new DataAcquirer<BaseObject>().post(url, json.toString(), new BaseObject());
            } catch (Exception e) {

            }
        }
        return super.onProcess(loadType, id, objects);
    }

    /**
     * The superclass runs first. The exit-specific toast, the change notification and finish()
     * happen only for loadType 1, so other load types get only the base behaviour.
     */
    @Override
    public void onGet(int loadType, int id, BaseObject object) {
        super.onGet(loadType, id, object);
        if (loadType == 1) {
            ToastUtils.showShortToast(getActivity(), "退出班群成功！");
            ActionUtils.notifyClassInfoChange(this);
            finish();
        }
    }

    /**
     * Not filtered by loadType. showContent restores the content view before the toast, and the
     * hint is built from the raw server result plus its error description.
     */
    @Override
    public void onFail(int loadType, int id, BaseObject object) {
        super.onFail(loadType, id, object);
        showContent();
        String errorMsg = ErrorManager.getErrorManager().getErrorHint(object.getRawResult(), object.getErrorDescription());
        ToastUtils.showShortToast(getActivity(), errorMsg);
    }

    /**
     * Four fragment classes are returned; the trailing comma inside the array initializer adds no
     * extra element.
     */
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle args) {
        return new Class[] { AbilityRankItemFragment.class, HWGatherDetailFragment.class,
                MainClassGroupFragment.class, MainHomeworkFragment.class, };
    }

    @Override
    public String[] getFriendIds(Bundle args) {
        return new String[] { "arenaRankItemFragment" };
    }
}
