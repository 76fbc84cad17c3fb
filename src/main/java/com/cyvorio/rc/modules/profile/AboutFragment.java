/*
 * Shows the About screen: the app version, the locally stored template version, a support phone
 * number to dial, and links to the service and privacy agreements. onCreateImpl looks up the
 * update service. onCreateViewImpl builds the view, wires one shared click listener and registers
 * updateListener, and onDestroyViewImpl unregisters it, so the listener only writes to the
 * template text of a live view. Any update-state change simply re-reads the
 * "template_version_local" preference into that text.
 */
package com.cyvorio.rc.modules.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UiThreadHandler;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.update.UpdateListener;
import com.cyvorio.rc.commons.services.update.UpdateService;
import com.cyvorio.rc.modules.main.WebFragment;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

public class AboutFragment extends BaseUIFragment<UIFragmentHelper> {

    private TextView versionText;
    private View phoneView;

    private View templateVersionLayout;
    private TextView templateVersionText;
    private UpdateService updateService;
    private UpdateListener updateListener = new UpdateListener() {
        @Override
        public void onUpdateStateChanged(int state, int value, UpdateListener listener) {
            UiThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    templateVersionText.setText("V" + AppPreferences.getStringValue("template_version_local"));
                }
            });
        }
    };

    private int clickCount = 0;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves every clickable view and the id picks the action. Ids with no
            // case of their own, such as about_panel, fall to default and do nothing.
            switch (v.getId()) {
                case R.id.about_phone:
                    String phoneNum = getString(R.string.about_phone);
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
                    startActivity(intent);
                    break;
                case R.id.about_service_tip_text:
                    // Both agreement links open a WebFragment whose arguments carry the page URL
                    // under "weburl" and the title under "title"; here the title is the user
                    // service agreement.
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", OnlineServices.getServiceProtocolUrl());
                    bundle.putString("title", "用户服务协议");
                    WebFragment fragment = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment.setArguments(bundle);
                    showFragment(fragment);
                    break;
                case R.id.about_privacy_tip_text:
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("weburl", OnlineServices.getPrivacyProtocolUrl());
                    bundle1.putString("title", "用户隐私协议");
                    WebFragment fragment1 = (WebFragment) WebFragment.newFragment(getActivity(), WebFragment.class);
                    fragment1.setArguments(bundle1);
                    showFragment(fragment1);
                    break;
                case R.id.template_version_layout:
                    // When checkTemplateUpdate returns false, a short toast says the current
                    // template is the latest; a true result shows nothing here.
                    if (!Utils.checkTemplateUpdate(getActivity(), 2)) {
                        ToastUtils.showShortToast(getActivity(), "当前模板是最新的");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // Looked up by its service key. Both view callbacks call getObserver on it, so they depend
        // on this step having run first.
        updateService = (UpdateService) getSystemService("com.cyvorio.wb_update");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        getTitleBar().setTitle("关于");
        View partView = View.inflate(getActivity(), R.layout.layout_about, null);
        versionText = (TextView) partView.findViewById(R.id.about_version);
        // The label shows the installed version name with a V prefix, for example V3.2.0 for
        // versionName 3.2.0.
        versionText.setText("V" + VersionUtils.getVersionName(getActivity()));
        phoneView = partView.findViewById(R.id.about_phone);
        phoneView.setOnClickListener(clickListener);
        partView.findViewById(R.id.about_panel).setOnClickListener(clickListener);

        templateVersionLayout = partView.findViewById(R.id.template_version_layout);
        templateVersionLayout.setOnClickListener(clickListener);
        templateVersionText = (TextView) partView.findViewById(R.id.template_version);
        templateVersionText.setText("V" + AppPreferences.getStringValue("template_version_local"));
        // Registered each time the view is built and removed in onDestroyViewImpl, which keeps one
        // registration per live view.
        updateService.getObserver().addUpdateListener(updateListener);
        partView.findViewById(R.id.about_service_tip_text).setOnClickListener(clickListener);
        partView.findViewById(R.id.about_privacy_tip_text).setOnClickListener(clickListener);
        return partView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        updateService.getObserver().removeUpdateListener(updateListener);
    }
}
