/*
 * Finds an opponent class and lets the user launch a challenge against it. When the view is
 * created, loadData(1, 0) asks for a match for classInfo.classId. onGet stores the result in
 * oppositeClassInfo, shows the remaining count, and then shows either the opponent card or the
 * empty state, each of which rebinds actionText. The card's action sends request 2 with the class
 * id, the joined student ids and the opponent's id. On success the returned pkId goes into
 * oppositeClassInfo.count, the dialog closes, and the listener receives the info. The empty
 * state's action repeats request 1, and a failure whose raw result is "20036" also switches to the
 * empty state with a count of 0.
 */
package com.cyvorio.rc.modules.classgroup.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.error.ErrorManager;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.bean.OnlineAttachResult;
import com.cyvorio.rc.base.bean.OnlineOppositeClassInfo;
import com.cyvorio.rc.base.bean.OnlineStudentInfo;
import com.cyvorio.rc.base.db.ClassInfoItem;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.student.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchOppsiteDialog extends FrameDialog {

    private TextView remainCountText, oppositeClassNameText, oppositeSchoolText, actionText;
    private View emptyHintView;
    private ImageView oppositeHeadImg;

    /**
     * Its student ids are joined into a comma list for request 2; a null or empty list sends no
     * students.
     */
    private List<OnlineStudentInfo.StudentInfoItem> studentList;
    private ClassInfoItem classInfo;
    /**
     * Replaced by every successful match (type 1), read by request 2, and passed to pkListener
     * after a challenge starts.
     */
    private OnlineOppositeClassInfo oppositeClassInfo;

    private StartClassPkListener pkListener;

    public void setClassInfo(ClassInfoItem classInfo) {
        this.classInfo = classInfo;
    }

    public void setStudentList(List<OnlineStudentInfo.StudentInfoItem> studentList) {
        this.studentList = studentList;
    }

    @Override
    public View createView() {
        FrameLayout dialogRoot = (FrameLayout) View.inflate(getActivityIn(), R.layout.dialog_layout_seach_opposite, null);
        dialogRoot.findViewById(R.id.dialog_search_oppsite_close).setOnClickListener(closeClickListener);
        remainCountText = (TextView) dialogRoot.findViewById(R.id.remain_count_text);
        oppositeHeadImg = (ImageView) dialogRoot.findViewById(R.id.opposite_class_headphoto_img);
        oppositeClassNameText = (TextView) dialogRoot.findViewById(R.id.opposite_class_name_text);
        oppositeSchoolText = (TextView) dialogRoot.findViewById(R.id.opposite_school_text);
        actionText = (TextView) dialogRoot.findViewById(R.id.block_opposite_or_search_again);
        emptyHintView = dialogRoot.findViewById(R.id.empty_hint_text);
        return dialogRoot;
    }

    @Override
    public void onViewCreatedImpl(View v, Bundle savedInstanceState) {
        super.onViewCreatedImpl(v, savedInstanceState);
        // 加载数据
        loadData(1, 0);
    }

    /**
     * 不为空情况
     */
    private void reportError() {
        if (oppositeClassInfo.headPhoto != null) {
            ImageFetcher.getInstance().loadImage(oppositeClassInfo.headPhoto, new RoundDisplayer(oppositeHeadImg), R.drawable.default_class_headphoto);
        }
        emptyHintView.setVisibility(View.GONE);
        oppositeClassNameText.setVisibility(View.VISIBLE);
        if (oppositeClassInfo.className != null) {
            oppositeClassNameText.setText(oppositeClassInfo.className);
        }
        oppositeSchoolText.setVisibility(View.VISIBLE);
        if (oppositeClassInfo.schoolName != null) {
            oppositeSchoolText.setText(oppositeClassInfo.schoolName);
        }
        actionText.setText("挑战对手");
        // Each state sets a new listener, so the action button always follows the state shown most
        // recently.
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengUtils.onEvent("b_class_fight_launch_start");
                loadData(2, 0);
            }
        });
    }

    /**
     * 为空情况
     */
    private void showEmptyState() {
        // The empty-state icon replaces the head image, and the name and school rows are hidden.
        oppositeHeadImg.setImageResource(R.drawable.search_opposite_empty);
        oppositeClassNameText.setVisibility(View.GONE);
        oppositeSchoolText.setVisibility(View.GONE);
        emptyHintView.setVisibility(View.VISIBLE);
        actionText.setText("重新匹配对手");
        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMengUtils.onEvent("b_class_fight_launch_change");
                loadData(1, 0);
            }
        });
    }

    @Override
    public BaseObject onProcess(int type, int What, Object... param) {
        // A type 1 request without classInfo falls through to the superclass.
        if (type == 1 && classInfo != null) {
            String url = OnlineServices.getMatchClassUrl(classInfo.classId);
            DataAcquirer<OnlineOppositeClassInfo> dataAcquirer = new DataAcquirer<>();
            return dataAcquirer.get(url, new OnlineOppositeClassInfo());
        } else if (type == 2) {
            String students = null;
            if (studentList != null && !studentList.isEmpty()) {
                // For example, ids "a", null and "b" build "a,b,", and cutting at the last comma
                // gives "a,b".
                StringBuffer sb = new StringBuffer();
                for (OnlineStudentInfo.StudentInfoItem studentInfoItem : studentList) {
                    if (studentInfoItem.studentId != null) {
                        sb.append(studentInfoItem.studentId).append(",");
                    }
                }
                // If no item has an id, sb stays empty and students stays null.
                if (sb.length() > 0) {
                    students = sb.subSequence(0, sb.lastIndexOf(",")).toString();
                }
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = OnlineServices.getDeviceInfoJson();
                jsonObject.put("classId", classInfo.classId);
                // org.json removes a key when it is put with a null value, so a null students
                // omits the field entirely.
                jsonObject.put("students", students);
                jsonObject.put("pkClassId", oppositeClassInfo.classId);

                DataAcquirer<OnlineAttachResult> dataAcquirer = new DataAcquirer<>();
                BaseObject baseObject = dataAcquirer.post(OnlineServices.getInitiateChallengeUrl(), jsonObject.toString(), new OnlineAttachResult());

                return baseObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return super.onProcess(type, What, param);
    }

    @Override
    public void onGet(int type, int what, final BaseObject result) {
        super.onGet(type, what, result);
        if (type == 1) {
            oppositeClassInfo = (OnlineOppositeClassInfo) result;
            remainCountText.setText("" + oppositeClassInfo.leftTimes);

            // An empty classId in the match result means no opponent was found.
            if (!TextUtils.isEmpty(oppositeClassInfo.classId)) {
                reportError();
            } else {
                showEmptyState();
            }

        }
        if (type == 2) {
            OnlineAttachResult onlineAttachResult = (OnlineAttachResult) result;
            // The pkId is stored before the listener call, so the receiver gets it in count.
            oppositeClassInfo.count = onlineAttachResult.pkId;
            ToastUtils.showShortToast(getActivity(), "战斗的号角已经吹响，同学们赶快去挑战吧！");
            dismiss();
            if (pkListener != null) {
                pkListener.onPkStart(oppositeClassInfo);
            }
        }
    }

    public void setPkListener(StartClassPkListener pkListener) {
        this.pkListener = pkListener;
    }

    /**
     * 发起对战后的回调
     */
    public interface StartClassPkListener {
        void onPkStart(OnlineOppositeClassInfo oppositeClassInfo);
    }

    @Override
    public void onFail(int type, int What, BaseObject result) {
        super.onFail(type, What, result);
        showContent();
        // The empty state and zero count are set before the toast, and every failure shows the
        // toast.
        if(result.getRawResult().equals("20036")) {
            remainCountText.setText("0");
            showEmptyState();
        }
        String message = ErrorManager.getErrorManager().getErrorHint(result.getRawResult(), result.getErrorDescription());
        ToastUtils.showShortToast(getActivity(), message);
    }

    /**
     * Only the close button uses this listener; other ids do nothing.
     */
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_search_oppsite_close:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };
}
