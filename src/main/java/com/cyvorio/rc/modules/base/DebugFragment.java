/*
 * A debug screen for choosing which API environment the app talks to. Every choice goes through
 * switchApiEnv, which saves the environment's integer code under ENV_MODE and passes the
 * environment to OnlineServices.setEnv. Picking the custom radio button shows four address rows
 * and refills them from preferences. Each row's confirm button saves its non-empty text under its
 * own key and switches to custom mode. onViewCreatedImpl attaches radioCheckListener before
 * restoreRadioSelection checks the button for OnlineServices.getEnv(), so when that check changes
 * the selection it runs through the listener, which also sets the rows' visibility.
 */
package com.cyvorio.rc.modules.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.CommonOnlineServices;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

public class DebugFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Preference keys. The four address keys hold the text saved by each confirm button, and
     * ENV_MODE holds the code written by switchApiEnv.
     */
    private static final String LOCATION_FE = "user_http_location_fe";
    private static final String LOCATION_SERVER_NEW = "user_http_location_server_new";
    private static final String LOCATION_SHARK = "user_http_location_shark";
    private static final String LOCATION_PAY = "user_http_location_pay";
    private static final String ENV_MODE = "debug_env_mode";

    /**
     * onViewCreatedImpl uses these annotated fields right after its super call and never looks
     * them up itself.
     */
    @AttachViewId(R.id.debug_radio_group)
    private RadioGroup radioGroup; //带环境切换的RadioGroup

    /**
     * Each of the four address rows (FE, server, shark, pay) has a container that is visible only
     * for custom mode, a text field and a confirm button.
     */
    @AttachViewId(R.id.debug_user_layout_fe)
    private View feLayout;

    @AttachViewId(R.id.debug_user_text_fe)
    private EditText feText;

    @AttachViewId(R.id.debug_user_confirm_fe)
    private Button feConfirmButton;

    @AttachViewId(R.id.debug_user_layout_server_new)
    private View serverNewLayout;

    @AttachViewId(R.id.debug_user_text_server_new)
    private EditText serverNewText;

    @AttachViewId(R.id.debug_user_confirm_server_new)
    private Button serverNewConfirmButton;

    @AttachViewId(R.id.debug_user_layout_shark)
    private View sharkLayout;

    @AttachViewId(R.id.debug_user_text_shark)
    private EditText sharkText;

    @AttachViewId(R.id.debug_user_confirm_shark)
    private Button sharkConfirmButton;

    @AttachViewId(R.id.debug_user_layout_pay)
    private View payLayout;

    @AttachViewId(R.id.debug_user_text_pay)
    private EditText payText;

    @AttachViewId(R.id.debug_user_confirm_pay)
    private Button payConfirmButton;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The title is set on the shared title bar before the layout is inflated, with no parent.
        getUIFragmentHelper().getBoxTitleBar().setTitle("Debug模式");
        return View.inflate(getActivity(), R.layout.layout_debug, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The listener must be attached before restoreRadioSelection so that restoring the checked
        // button updates row visibility the same way a user tap does.
        radioGroup.setOnCheckedChangeListener(radioCheckListener);
        restoreRadioSelection();
        //确定FE地址
        feConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for null or zero-length text, so an empty field is
                // rejected with a prompt, while whitespace-only text still passes and is saved.
                if (TextUtils.isEmpty(feText.getText())) {
                    ToastUtils.showMessage(getContext(), "填写地址");
                    return;
                }
                // The raw text is stored untrimmed under the FE key; restoreSavedLocations later
                // writes it back into this field.
                AppPreferences.setStringValue(LOCATION_FE, feText.getText().toString());
                // Confirming always switches to custom mode, even if another radio button is
                // checked; only the stored mode and OnlineServices change, not the radio
                // selection.
                switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_custom);//直接确认后，环境设置为自定义
                ToastUtils.showMessage(getContext(), "保存成功");
            }
        });
        //确定server地址
        serverNewConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(serverNewText.getText())) {
                    ToastUtils.showMessage(getContext(), "填写地址");
                    return;
                }
                AppPreferences.setStringValue(LOCATION_SERVER_NEW, serverNewText.getText().toString());
                switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_custom);//直接确认后，环境设置为自定义
                ToastUtils.showMessage(getContext(), "保存成功");
            }
        });
        //确定鲨鱼地址
        sharkConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(sharkText.getText())) {
                    ToastUtils.showMessage(getContext(), "填写地址");
                    return;
                }
                AppPreferences.setStringValue(LOCATION_SHARK, sharkText.getText().toString());
                switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_custom);//直接确认后，环境设置为自定义
                ToastUtils.showMessage(getContext(), "保存成功");
            }
        });
        //确定支付地址
        payConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(payText.getText())) {
                    ToastUtils.showMessage(getContext(), "填写地址");
                    return;
                }
                AppPreferences.setStringValue(LOCATION_PAY, payText.getText().toString());
                switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_custom);//直接确认后，环境设置为自定义
                ToastUtils.showMessage(getContext(), "保存成功");
            }
        });
    }

    /**
     * Checks the radio button that matches the environment currently held by OnlineServices. For
     * example, mode_tk_debug checks debug_radio_group_tiku_debug.
     */
    private void restoreRadioSelection() {
        CommonOnlineServices.OnlineApiEnv previousEnv = OnlineServices.getEnv();//获取上次选择的环境
        switch (previousEnv) {
            case mode_develop:
                radioGroup.check(R.id.debug_radio_group_develop);
                break;
            case mode_online:
                radioGroup.check(R.id.debug_radio_group_online);
                break;
            case mode_preview:
                radioGroup.check(R.id.debug_radio_group_preview);
                break;
            case mode_debug:
                radioGroup.check(R.id.debug_radio_group_debug);
                break;
            case mode_tk_debug:
                radioGroup.check(R.id.debug_radio_group_tiku_debug);
                break;
            case mode_tk_preview:
                radioGroup.check(R.id.debug_radio_group_tiku_preview);
                break;
            // Custom mode also refills the address fields here. The listener does the same if this
            // check changes the selection, which does no harm.
            case mode_custom:
                radioGroup.check(R.id.debug_radio_group_user);
                restoreSavedLocations();
                break;
        }
    }

    /**
     * A stored value overwrites its field only when it is non-empty. A key with nothing saved
     * leaves whatever the field already shows.
     */
    private void restoreSavedLocations() {
        if(!TextUtils.isEmpty(AppPreferences.getStringValue(LOCATION_FE))) {
            feText.setText(AppPreferences.getStringValue(LOCATION_FE));
        }
        if(!TextUtils.isEmpty(AppPreferences.getStringValue(LOCATION_SERVER_NEW))) {
            serverNewText.setText(AppPreferences.getStringValue(LOCATION_SERVER_NEW));
        }
        if(!TextUtils.isEmpty(AppPreferences.getStringValue(LOCATION_SHARK))) {
            sharkText.setText(AppPreferences.getStringValue(LOCATION_SHARK));
        }
        if(!TextUtils.isEmpty(AppPreferences.getStringValue(LOCATION_PAY))) {
            payText.setText(AppPreferences.getStringValue(LOCATION_PAY));
        }
    }

    //是否显示EditText
    private void setUserFieldsVisible(boolean visible) {
        // GONE removes the rows from layout entirely rather than only hiding them.
        if(visible) {
            feLayout.setVisibility(View.VISIBLE);
            serverNewLayout.setVisibility(View.VISIBLE);
            sharkLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
        } else {
            feLayout.setVisibility(View.GONE);
            serverNewLayout.setVisibility(View.GONE);
            sharkLayout.setVisibility(View.GONE);
            payLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used by every radio choice and every confirm button. The code is persisted first, then the
     * in-memory environment is set.
     */
    private void switchApiEnv(CommonOnlineServices.OnlineApiEnv env) {
        AppPreferences.setIntValue(ENV_MODE, env.getCode());
        OnlineServices.setEnv(env);
    }

    //radio点击回调
    private RadioGroup.OnCheckedChangeListener radioCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // The group id is checked so that the switch below only reacts to the environment
            // radio group.
            if (group.getId() == R.id.debug_radio_group) {
                // Each preset hides the address rows and switches to its matching environment.
                switch (checkedId) {
                    case R.id.debug_radio_group_online: // 线上环境
                        setUserFieldsVisible(false);
                        switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_online);
                        break;
                    case R.id.debug_radio_group_preview:
                        setUserFieldsVisible(false);
                        switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_preview);
                        break;
                    case R.id.debug_radio_group_debug:
                        setUserFieldsVisible(false);
                        switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_debug);
                        break;
                    case R.id.debug_radio_group_develop: // 开发环境
                        setUserFieldsVisible(false);
                        switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_develop);
                        break;
                    case R.id.debug_radio_group_tiku_debug: // 题库debug环境
                        setUserFieldsVisible(false);
                        switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_tk_debug);
                        break;
                    case R.id.debug_radio_group_tiku_preview:
                        setUserFieldsVisible(false);
                        switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_tk_preview);
                        break;
                    // Custom mode shows the rows, switches the environment, then refills the
                    // fields from saved preferences.
                    case R.id.debug_radio_group_user:
                        setUserFieldsVisible(true);
                        switchApiEnv(CommonOnlineServices.OnlineApiEnv.mode_custom);
                        restoreSavedLocations();//自定义选中，恢复之前保存的FE地址等
                        break;
                }
            }
        }
    };
}
