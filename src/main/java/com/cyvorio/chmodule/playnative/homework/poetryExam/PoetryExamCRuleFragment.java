/*
 * Shows the match rules together with the user's masked phone number. The next button opens
 * PoetryExamRouterCFragment with the same arguments and then closes this screen. The mobile and
 * hide values come from the arguments in onCreateImpl; when hide is true the next button is
 * removed and a second background image is used, which leaves back as the only way out.
 */
package com.cyvorio.chmodule.playnative.homework.poetryExam;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.annotation.Scene;
import com.cyvorio.chmodule.ChBaseUIFragment;
import com.cyvorio.chmodule.R;

@Scene("PoetryExamCRuleFragment")
public class PoetryExamCRuleFragment extends ChBaseUIFragment {
    private String mobile;
    private boolean hide;
    private TextView mMobile;
    private ImageView imageView;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        setTitleStyle(1);
        mobile = getArguments().getString("mobile");
        hide = getArguments().getBoolean("hide");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_poetry_d_rule, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        view.findViewById(R.id.tv_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFragment(PoetryExamRouterCFragment.class, getArguments());
                finish();
            }
        });
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = (ImageView) view.findViewById(R.id.iv_bg);
        mMobile = (TextView) view.findViewById(R.id.tv_mobile);
        // Cleared first so that the field stays empty if masking throws.
        mMobile.setText("");
        // Keeps the first three characters and everything from index 7 on, so "12345678901"
        // becomes "123****8901"; a null value or one shorter than seven characters throws, is
        // caught and logged, and the tip stays empty.
        try {
            // 隐藏手机号第 4 到第 7 位
            String maskedMobile = mobile.substring(0, 3) + "****" + mobile.substring(7);
            mMobile.setText("tips：你的小盒手机号是" + maskedMobile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hide) {
            view.findViewById(R.id.tv_next).setVisibility(View.GONE);
            imageView.setBackgroundResource(R.drawable.bg_poetry_rule_2);
        }
    }
}
