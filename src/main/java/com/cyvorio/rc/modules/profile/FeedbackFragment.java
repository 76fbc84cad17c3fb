/*
 * Collects free-text feedback and posts it to the feedback service. A text watcher keeps the
 * title-bar confirm item enabled only while the text is non-empty and shows how many of 500
 * characters remain. Confirming calls loadDefaultData(1), which onProcess turns into a POST. The
 * message goes out as a device-info JSON object, with token, transaction and message added, in one
 * "data" form field. On success a dialog thanks the user and its button closes the page; on
 * failure a toast appears and the content view returns.
 */
package com.cyvorio.rc.modules.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.bean.MenuItem;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.UMengUtils;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.DialogUtils;
import com.cyvorio.rc.modules.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedbackFragment extends BaseUIFragment<UIFragmentHelper> {
    /**
     * 剩余字符数
     */
    private TextView remainText;
    /**
     * 反馈内容
     */
    private EditText messageEdit;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Sets the host activity's window, not just this fragment, to resize when the soft
        // keyboard opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("意见反馈");
        View view = View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.layout_feedback, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        remainText = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.feedback_remain_text);
        messageEdit = (EditText) view.findViewById(com.cyvorio.rc.student.R.id.feedback_message_edt);
        messageEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the confirm item in step with the text, so it is disabled whenever the
                // field is cleared.
                if (!TextUtils.isEmpty(messageEdit.getText().toString())) {
                    updateTitleMoreEnable(true);
                } else {
                    updateTitleMoreEnable(false);
                }

                // Remaining count is 500 minus the current length; for example, 120 characters
                // shows 380.
                int count1 = 500 - s.toString().length();
                remainText.setText(count1 + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        // The field starts empty, so the confirm item starts disabled.
        getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(false);
    }

    @Override
    public List<MenuItem> getMenuItems() {
        List<MenuItem> menuItems = new ArrayList<>();
        // One confirm item with id 0; onMenuItemClick does not check the id.
        menuItems.add(new MenuItem(0, com.cyvorio.rc.student.R.drawable.title_bar_confirm, "确定"));
        return menuItems;
    }

    @Override
    public void onMenuItemClick(MenuItem item) {
        super.onMenuItemClick(item);
        // Whitespace-only text counts as content here, since hasContent only compares with "".
        if (hasContent()) {
            UMengUtils.onEvent("b_me_feedback_sumit");
            UIUtils.hideInputMethod(getActivity());
            // onProcess ignores the type argument, so this request always posts feedback.
            loadDefaultData(1);
        }
    }


    @Override
    public BaseObject onProcess(int type, int flag, Object... params) {
        // If building the JSON throws, the exception is dropped. A null object sends an empty
        // "data" value, and a partly filled one is sent as it stands.
        JSONObject requestObj = null;
        try {
            requestObj = OnlineServices.getDeviceInfoJson();
            requestObj.put("token", Utils.getLoginUserId());
            requestObj.put("transaction", "feedBack");
            requestObj.put("message", messageEdit.getText().toString());
        } catch (Exception e) {

        }

        DataAcquirer<BaseObject> dataAcquirer = new DataAcquirer<BaseObject>();
        ArrayList<KeyValuePair> postData = new ArrayList<>();
        postData.add(new KeyValuePair("data", requestObj != null ? requestObj.toString() : ""));
        String url = OnlineServices.getFeedbackUrl();
        return dataAcquirer.post(url, null, postData, new BaseObject());
    }

    @Override
    public void onGet(int type,int flag, BaseObject data) {
        super.onGet(type, flag, data);
		// The response can arrive after the fragment has left its activity, in which case no
		// dialog is shown.
		if (getActivity() == null) {
			return;
		}
        DialogUtils.getMessageDialog(getActivity(), "提示", "确认",
                "", "已收录您的宝贵意见，谢谢您的反馈！",
                new DialogUtils.OnDialogButtonClickListener() {

                    @Override
                    public void onItemClick(FrameDialog dialog, int type) {
                        // The dialog is dismissed only if still shown, and the page then finishes
                        // either way.
                        if (dialog.isShown()) {
                            dialog.dismiss();
						}
                        finish();
                    }
                }).show(this);
    }

    @Override
    public void onFail(int type,int flag, BaseObject errorObj) {
        super.onFail(type,flag, errorObj);
        // Brings back the editable content so the user can resend.
        showContent();
        Toast.makeText(getActivity(), "反馈失败", Toast.LENGTH_SHORT).show();
    }

    private boolean hasContent() {
        // Exact comparison with the empty string; see the whitespace note in onMenuItemClick.
        return !messageEdit.getText().toString().equals("");
    }

    private void updateTitleMoreEnable(boolean isEnable) {
        getUIFragmentHelper().getBoxTitleBar().setTitleMoreEnable(isEnable);
    }
}
