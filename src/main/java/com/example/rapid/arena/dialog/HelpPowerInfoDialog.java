/*
 * Shows the player's current and maximum study energy from ManualService in a normal or a low
 * indicator, plus a button that asks a parent for help. Services are looked up by string key in
 * onCreateView. The config listener registered there is removed again in onDestroyViewImpl, so the
 * two calls must stay paired. Help works as in HelpPencilDialog but with type "1": load type 1
 * fetches GetHelpInfo and disables the button when helpStatus is 1. Any other type posts the
 * request, opens the returned jumpUrl and finishes. Config changes post updateVipVisibility to the
 * UI thread.
 */
package com.example.rapid.arena.dialog;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.Util.Utils;
import com.example.rapid.arena.bean.GetHelpInfo;
import com.example.rapid.arena.widgets.HelpPowerIndicatorView;
import com.example.rapid.arena.widgets.LowHelpPowerIndicatorView;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.MathUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.cyvorio.base.utils.UIUtils;
import com.cyvorio.rc.commons.dialog.PowerInfoDialog;
import com.cyvorio.rc.commons.services.CardService;
import com.cyvorio.rc.commons.services.Manual.ManualService;
import com.cyvorio.rc.commons.services.UmengService;
import com.cyvorio.rc.commons.services.config.OnlineConfigChangeListener;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.services.config.OnlinePowerCardInfo;
import com.cyvorio.rc.commons.services.module.ModuleManager;
import com.cyvorio.rc.commons.widgets.line.VLineView;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;

public class HelpPowerInfoDialog extends FrameDialog {

    private HelpPowerIndicatorView normalIndicator;
    private LowHelpPowerIndicatorView lowIndicator;
    private View withCardPanel;
    private View noCardPanel;
    private VLineView withCardLine;
    private VLineView noCardLine;
    private TextView cardCountText;
    private TextView helpText;
    private ManualService manualService;
    private UmengService umengService;
    private OnlineConfigService configService;
    private TextView vipHintView;
    private GetHelpInfo helpInfo;
    private CardService cardService;
    private ModuleManager moduleManager;
    private OnlinePowerCardInfo cardInfo;

    /**
     * Split point for refreshIndicators: a cardInfo.manualValue of 5 or more shows the normal
     * indicator, 4 or less shows the low one.
     */
    private int powerThreshold = 5;
    private boolean lowPowerMode = false;

    @Override
    public View onCreateView() {
        BoxLogUtils.logEvent("hzxx1277");
        // Each service is fetched from the host activity by its string key; moduleManager goes
        // through the dialog's own getSystemService instead.
        manualService = (ManualService)getActivityIn().getSystemService("com.cyvorio.wb_manual");
        cardService = (CardService) getActivityIn().getSystemService("com.cyvorio.card");
        umengService = (UmengService)getActivityIn().getSystemService("service_umeng");
        configService = (OnlineConfigService) getActivityIn().getSystemService("service_config");
        // Paired with the removal in onDestroyViewImpl; without it the config observer would keep
        // calling into this dialog after its view is gone.
        configService.getObserver().addListener(configListener);
        moduleManager = (ModuleManager)getSystemService("com.cyvorio.module_manager");

        View rootView = View.inflate(getActivityIn(), R.layout.dialog_help_power_info, null);

        // Panel width is the screen minus 35dp on each side, and height keeps a 528:429 ratio with
        // integer division. Example: screen 1080px, dip2px(35) = 105 gives width 870 and height
        // 870*429/528 = 706.
        int padding = UIUtils.dip2px(35);
        int width = UIUtils.getScreenWidth(getActivityIn()) - padding * 2;
        int height = width * 429 / 528;
        // The cast assumes the panel's parent is a LinearLayout; the params object is changed in
        // place.
        LinearLayout.LayoutParams mPanelParams = (LinearLayout.LayoutParams) rootView.findViewById(R.id.power_info_panel).getLayoutParams();
        mPanelParams.height = height;
        mPanelParams.width = width;
        normalIndicator = (HelpPowerIndicatorView) rootView.findViewById(R.id.power_info_indicator);
        lowIndicator = (LowHelpPowerIndicatorView) rootView.findViewById(R.id.power_info_indicator_low);
        withCardPanel = rootView.findViewById(R.id.power_info_withcard);
        noCardPanel = rootView.findViewById(R.id.power_info_nocard);
        withCardLine = (VLineView) rootView.findViewById(R.id.power_info_withcard_line);
        noCardLine = (VLineView) rootView.findViewById(R.id.power_info_nocard_line);
        // Both lines use a yellow-orange tone: the with-card line is fully opaque (alpha 0xFF) and
        // the no-card line translucent (alpha 0x66).
        withCardLine.setLineColor(0xFFF9B236);
        noCardLine.setLineColor(0x66FEC447);
        cardCountText = (TextView) rootView.findViewById(R.id.power_info_cardcnt);
        helpText = (TextView) rootView.findViewById(R.id.tv_help);

        rootView.findViewById(R.id.tv_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoxLogUtils.logEvent("hzxx1278");
                // Load type 2 reaches the send branch, which posts help type "1".
                loadDefaultData(2);
            }
        });
        // The no-card panel only shows a toast saying no energy cards are available.
        noCardPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.showToast(getActivityIn(), "没有体力卡可用");
            }
        });
        TextView hintView = (TextView) rootView.findViewById(R.id.power_info_hint);
        // Html.fromHtml renders the <b> tag so the recovered amount shows in bold.
        hintView.setText(Html.fromHtml("每5分钟恢复 <b>1</b> 点学习精力"));
        TextView textView = (TextView) rootView.findViewById(R.id.tv_desc);
        textView.setText(Html.fromHtml("爸妈在 <u>云朵助手</u> 助力，每天多得20精力"));
        // Runs only after both indicators are found, because refreshIndicators dereferences them
        // and manualService.
        refreshIndicators();

        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        return rootView;
    }

    /**
     * Shows exactly one of the two indicators. refreshIndicators can override the choice when
     * cardInfo is set.
     */
    public void setLowPowerMode(boolean isLowPower) {
        lowPowerMode = isLowPower;
        if (isLowPower) {
            lowIndicator.setVisibility(View.VISIBLE);
            normalIndicator.setVisibility(View.GONE);
        } else {
            lowIndicator.setVisibility(View.GONE);
            normalIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onConfigChanged does no view work itself; it posts updateVipVisibility through
     * UiThreadHandler so views are changed on the UI thread.
     */
    private OnlineConfigChangeListener configListener = new OnlineConfigChangeListener() {
        @Override
        public void onConfigChanged() {
            LogUtil.log(PowerInfoDialog.class.getName(), "config change");
            //更新ui
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateVipVisibility();
                }
            });
        }
    };

    /**
     * With cardInfo null, the visibility is left as the layout or setLowPowerMode set it, and only
     * the energy values are pushed. Example: manualValue 4 is below the threshold of 5, so the low
     * indicator shows and the normal one is gone.
     */
    private void refreshIndicators() {
        if (cardInfo != null) {
            if (cardInfo.manualValue >= powerThreshold) {
                lowIndicator.setVisibility(View.GONE);
                normalIndicator.setVisibility(View.VISIBLE);
            } else {
                lowIndicator.setVisibility(View.VISIBLE);
                normalIndicator.setVisibility(View.GONE);
            }
        }
        // Both indicators get the same values, so switching which one is visible needs no further
        // refresh.
        normalIndicator.setPower(manualService.getManual(), manualService.getMaxManual());
        lowIndicator.setPower(manualService.getManual(), manualService.getMaxManual());
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void onDestroyViewImpl() {
        // Unregisters the listener added in onCreateView before the base teardown runs.
        configService.getObserver().removeListener(configListener);
        super.onDestroyViewImpl();
    }

    @Override
    public void onPreAction(int loadType, int pageId) {
        super.onPreAction(loadType, pageId);
    }

    @Override
    public BaseObject onProcess(int loadType, int pageId, Object... data) {
        // loadType 1 fetches the help info, any other type sends the help request
        if (loadType == 1) {
            String url = OnlineServices.getHelpInfoUrl("1");
            return new DataAcquirer<GetHelpInfo>().get(url, new GetHelpInfo());
        } else {
            String url = OnlineServices.getSendHelpUrl();
            ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
            parameters.add(new KeyValuePair("type", "1"));
            return new DataAcquirer<BaseObject>().post(url, parameters, new BaseObject());
        }
    }

    /**
     * Only ever disables the help text; a helpStatus other than 1 leaves the current text and
     * enabled state unchanged.
     */
    public void bindHelpInfo(GetHelpInfo helpInfo) {
        this.helpInfo = helpInfo;
        if (this.helpInfo.helpStatus == 1) {
            helpText.setText("明天再找爸妈帮忙吧");
            helpText.setEnabled(false);
        }
    }

    @Override
    public void onGet(int loadType, int pageId, BaseObject result) {
        super.onGet(loadType, pageId, result);
        // Repeats the helpStatus check from bindHelpInfo inline, after keeping the result for the
        // send branch.
        if (loadType == 1) {
            helpInfo = (GetHelpInfo) result;
            if (helpInfo.helpStatus == 1) {
                helpText.setText("明天再找爸妈帮忙吧");
                helpText.setEnabled(false);
            }
        } else {
            // jumpUrl comes from the helpInfo kept by the earlier fetch or by bindHelpInfo.
            Utils.openUrl(this, helpInfo.jumpUrl);
            finish();
        }

    }

    /**
     * After the base failure handling, showContent puts the dialog's content back on screen.
     */
    @Override
    public void onFail(int loadType, int pageId, BaseObject result) {
        super.onFail(loadType, pageId, result);
        showContent();
    }

    /**
     * Does nothing while vipHintView is null. Otherwise the hint is hidden only when config is
     * loaded and the stored vipStatus parses above 0. Example: "2" hides it, while "0", an empty
     * value or missing config show it. A true pure-mode flag for the current user hides it in
     * every case.
     */
    private void updateVipVisibility() {
        if (vipHintView == null) {
            return;
        }
        LogUtil.log(PowerInfoDialog.class.getName(), "get Vip");
        if (configService.hasConfig()) {
            if (!TextUtils.isEmpty(AppPreferences.getStringValue("vipStatus"))) {
                int vipStatus = MathUtils.parseInt(AppPreferences.getStringValue("vipStatus"));
                LogUtil.log(PowerInfoDialog.class.getName(), vipStatus + "");
                if(vipStatus > 0){
                    vipHintView.setVisibility(View.GONE);
                } else {
                    vipHintView.setVisibility(View.VISIBLE);
                }
            } else {
                vipHintView.setVisibility(View.VISIBLE);
            }
        } else {
            vipHintView.setVisibility(View.VISIBLE);
        }
        // Key is per user, e.g. userId 42 reads "isPure42" with default false. Checked last so it
        // overrides the vipStatus result.
        boolean pureMode = AppPreferences.getBoolValue("isPure" + BaseApp.getUserInfo().userId, false);
        if(pureMode){
            vipHintView.setVisibility(View.GONE);
        }
    }
}
