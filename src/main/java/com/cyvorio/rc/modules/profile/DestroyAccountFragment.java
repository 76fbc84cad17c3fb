/*
 * Entry page for account cancellation: shows the logged-in user's round avatar and masked mobile
 * number. Its action button opens DestroyAccountAuthFragment only when a mobile number exists;
 * with no user or no mobile the button is disabled and has no listener.
 */
package com.cyvorio.rc.modules.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;

/**
 * 注销账号页面
 */
public class DestroyAccountFragment extends BaseUIFragment<UIFragmentHelper> {

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return View.inflate(getActivity(), com.cyvorio.rc.student.R.layout.fragment_account_destroy, null);
    }


    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        getUIFragmentHelper().getBoxTitleBar().setTitle("注销账号");
        TextView accountTv = (TextView) view.findViewById(com.cyvorio.rc.student.R.id.account);
        TextView actionTv = (TextView) view.findViewById(com.cyvorio.im.R.id.action);
        ImageView headImageIv = (ImageView) view.findViewById(com.cyvorio.rc.student.R.id.head_photo);
        UserItem userItem = Utils.getLoginUser();
        if (userItem != null) {
            // The avatar is drawn rounded, with a default student drawable as the placeholder.
            ImageFetcher.getInstance().loadImage(userItem.headPhoto, new RoundDisplayer(headImageIv), cn.cyvorio.scanthing.R.drawable.default_student);
            if (!TextUtils.isEmpty(userItem.mobile)) {
                // Same masking as the verification page: "13812345678" shows as "138****5678";
                // needs at least 7 characters.
                String loginPhone = userItem.mobile.substring(0, 3) + "****"
                        + userItem.mobile.substring(7, userItem.mobile.length());
                accountTv.setText("将" + loginPhone + "所绑定的账号注销后\n以下信息将被清空且无法找回");
                actionTv.setEnabled(true);

                actionTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves on to SMS verification; this page itself performs no cancellation.
                        showFragment(DestroyAccountAuthFragment.newFragment(getActivity(), DestroyAccountAuthFragment.class));
                    }
                });
            } else {
                // With an empty mobile number the SMS step cannot run, so the button stays
                // disabled.
                actionTv.setEnabled(false);
            }
        } else {
            actionTv.setEnabled(false);
        }
    }


}
