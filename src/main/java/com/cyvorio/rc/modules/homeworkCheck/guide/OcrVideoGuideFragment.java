/*
 * Runs a guided demo of the homework check on a sample page shown over a 3x3 grid. Tapping the
 * take button plays a progress animation, parses a fixed JSON result into a PhotoCheckResult, and
 * sweeps a "checking" image down the screen. When the sweep ends, the sample picture is swapped
 * for a ScanCheckView that draws the parsed points on a bundled guide drawable. Tapping a point
 * opens OcrCheckResultDialogFragment, whose point changes are written back into the view. Either
 * shoot label replaces this screen with ShootFragment, and the back key is consumed.
 */
package com.cyvorio.rc.modules.homeworkCheck.guide;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;
import cn.cyvorio.scanthing.newalbum.beans.PhotoCheckResult;
import cn.cyvorio.scanthing.widget.ScanCheckView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseUIFragmentHelper;
import com.solsabex.framework.utils.AppPreferences;
import com.cyvorio.library.camera.Grid;
import com.cyvorio.library.camera.GridLinesLayout;
import com.cyvorio.rc.commons.bean.Point;
import com.cyvorio.rc.commons.services.AudioServiceGraded;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.homeworkCheck.OcrCheckResultDialogFragment;
import com.cyvorio.rc.modules.homeworkCheck.ShootFragment;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页
 */
public class OcrVideoGuideFragment extends BaseUIFragment<BaseUIFragmentHelper> implements View.OnClickListener {

    private ImageView takeButton;// 拍照按钮
    private LottieAnimationView tipsAnimation;// 拍题提示动画
    private ImageView picImage;// 背景图片
    private LinearLayout bottomProgressLayout;// 下部进度布局
    private LottieAnimationView progressAnimation;// 下部进度动画
    private RelativeLayout bottomPanel;// 拍照上传布局
    private ImageView checkingImage;// 检查中效果
    private ScanCheckView scanCheckView;
    private LinearLayout scanCheckLayout;// 预览布局
    private View shootText;// 拍照文案
    private TextView coinCountText;
    private View shootWithCoinView;// 带奖励文案的拍照文案
    private GridLinesLayout gridLinesLayout;// 预览辅助九宫格

    /**
     * Rebuilt on every call to startCheckAnimation. Its end listener removes itself and cancels
     * the set, so each set finishes at most once through that listener.
     */
    private AnimatorSet animatorSet;// 检查中动画组
    /**
     * Replaced with a fresh instance on each take tap and filled by parse in the same click
     * handler. Its points are read only when the checking animation ends.
     */
    private PhotoCheckResult checkResult;
    /**
     * Assigned in onCreateImpl and read only by the take-button branch of onClick, which parses it
     * again on every tap.
     */
    private String photoResultJson;

    private AudioServiceGraded audioService;
    private boolean audioEnabled;
    private boolean pendingStart = true;
    /**
     * Guards the point-click listener so a second dialog cannot be stacked. It becomes true after
     * show() and becomes false only in the dialog's onFinish callback, so point clicks are ignored
     * until that callback fires.
     */
    private boolean dialogShowing = false;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getContext(), R.layout.fragment_ocr_video_guide, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The audio service is looked up from the hosting activity by a string name and cast to
        // AudioServiceGraded. Its enabled state is read once, here, at view creation.
        audioService = (AudioServiceGraded) getActivity().getSystemService("srv_bg_audio_graded");
        audioEnabled = audioService.isEnabled();
        takeButton = (ImageView) view.findViewById(R.id.iv_take);
        tipsAnimation = (LottieAnimationView) view.findViewById(R.id.lottie_ic_tips);

        picImage = (ImageView) view.findViewById(R.id.img_pic);


        // These IDs come from the scanthing and chmodule R classes rather than this app's R. The
        // views they name must therefore be part of the fragment_ocr_video_guide layout for the
        // lookups to find them.
        bottomProgressLayout = (LinearLayout) view.findViewById(cn.cyvorio.scanthing.R.id.id_bottom_progress_ll);
        progressAnimation = (LottieAnimationView) view.findViewById(cn.cyvorio.scanthing.R.id.id_bottom_progress_im);

        bottomPanel = (RelativeLayout) view.findViewById(com.cyvorio.chmodule.R.id.rl_bottom_panel);
        checkingImage = (ImageView) view.findViewById(cn.cyvorio.scanthing.R.id.id_checking_ani);
        scanCheckView = (ScanCheckView) view.findViewById(R.id.scan_check_view);
        scanCheckLayout = (LinearLayout) view.findViewById(R.id.layout_scancheckview);
        shootText = view.findViewById(R.id.txt_paizhao);
        coinCountText = (TextView) view.findViewById(R.id.id_coin_count);
        shootWithCoinView = view.findViewById(R.id.id_shoot_with_coin);

        gridLinesLayout = (GridLinesLayout) view.findViewById(R.id.grid_lines_layout);
        // Draws the 3x3 helper grid over the sample picture. It stays visible until the checking
        // animation ends.
        gridLinesLayout.setGridMode(Grid.DRAW_3X3);

        // Sets the starting state: take button, tips animation, sample picture, bottom panel and
        // grid are visible. The progress layout and the scan view are revealed later by onClick
        // and the animation end listener.
        takeButton.setVisibility(View.VISIBLE);
        tipsAnimation.setVisibility(View.VISIBLE);
        picImage.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        gridLinesLayout.setVisibility(View.VISIBLE);

        scanCheckView.setFrom(1);
        // Receives the full point list plus the index of the tapped point. Both are handed to the
        // result dialog through its arguments Bundle.
        scanCheckView.setOnPointClipListener(new ScanCheckView.OnPointClipListener() {
            @Override
            public void onPointsClipped(ArrayList<OcrCheckResultPointInfo> questionPointList, int position) {
                // Returns early while a dialog from an earlier click is still open, so repeated
                // taps on points do nothing.
                if (dialogShowing) {// 防止dialog重复show
                    return;
                }
                BoxLogUtils.logEvent("ocr116");
                Bundle bundle = new Bundle();
                // The list is stored as Serializable under the key the dialog reads, together with
                // the tapped position and an origin marker of 1.
                bundle.putSerializable("OCR_QUESTION_POINT_LIST", questionPointList);
                bundle.putInt("OCR_QUESTION_POINT_LIST_POSITION", position);
                bundle.putInt("fragment_come_from", 1);
                // Arguments are attached after newInstance and before show(), so the dialog has
                // the point data when it is displayed.
                final OcrCheckResultDialogFragment dialogFragment = OcrCheckResultDialogFragment.newInstance(getActivity());
                dialogFragment.setArguments(bundle);
                dialogFragment.setOnKeyEventListener(new OcrCheckResultDialogFragment.OnKeyEventListener() {
                    @Override
                    public void onFinish() {
                        // 恢复默认状态
                        dialogShowing = false;
                    }

                    @Override
                    public void onPointChanged(Point point) {
                        // Copies the dialog's change of a point back into the scan view, so the
                        // marker on the guide image matches what the dialog shows.
                        scanCheckView.updatePointState(point);
                    }
                });
                dialogFragment.show(OcrVideoGuideFragment.this);
                // Set after show(). If onFinish is never delivered, the guard above keeps blocking
                // every later point click.
                dialogShowing = true;
            }
        });

        // All three click targets share this fragment's onClick, which tells them apart by view
        // id.
        takeButton.setOnClickListener(this);
        shootText.setOnClickListener(this);
        shootWithCoinView.setOnClickListener(this);

        // Logs the guide being opened, with a "source" value of "0".
        HashMap<String, String> sourceMap = new HashMap<>();
        sourceMap.put("source", "0");
        BoxLogUtils.logEvent("ocr111", sourceMap, false);
    }

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        // A fixed JSON object with a single "data" string field. onClick hands it to
        // PhotoCheckResult.parse instead of sending a real photo.
        photoResultJson = "{\"data\": \"wp0HmeOIqBXZqMgc532aF46gTlmz5X68AR90GK+D1HyX0Rsx8pawm6ze/lqvH/FquYM13P+BzkEa7enY81Y0QaIx0Whrx7xNUjPFbx4at8UI7zeED08q/yzJANIIUF0JPtEHKzxaGUAFC6yXpnErzt94kp6N7MiRR71smLZJPiceOc9EmQQuBRRIm5c/H0QXNlKZxbgwkEXGA5u63IzJccEkTCwje1oineqDfua4DhyWrO37nDxNaekRK85IGkrbnlRUVYdkArckIy4sjDYZGerib7sfZCTuHvPkjt2TObrzTwrDQKdhKmzvRet5JAn3UXLZq2iA3JUhZd++hCxtazoVjUsiWi3tXi01rRR1jUlpEC1vXyI7G/RJ2djsM+Uo9DwAZHt8cTLsTthMcMMYOMZ+jllB6QS1wI4k8PP2pGGg/hpUv9D6Jlll7mlqtpF9qoA1ewg08rFVFmO+UvulwPm7ebEGpsPVPdFucp5WlxJ2FXZ2+gs/V7CvoOjo4IXPtP4TKmTlkZj72GNLp/jshWy2HOs1xJnU9rj29dX8UMKaxnECoGTL7Q7lBD7qmGJffuRTaPElFBIJhNarPLk6VFVUBh21eKSgB/0o4jAIuGqfD8NB+Bk57ZCBf35VF37uiwiusE3gz7HqzWCgn3Kvm66AI0h1TCV/p0lnDI8FflpJBo0H1tkopp3rzcquq0K9A2BVUvf3mswuzInmks0cNFFhWTdVFDGp47Nh0o9ljWawNaSAGEth5ro4KBPZgFobPdFucp5WlxJ2FXZ2+gs/V7CvoOjo4IXPaSDBSotsa1bYLTppk6uJBKPAz8LSmkiedeciVae+JNEFsUYQ/9XTMVT4viCPBRI5+U81I/hBBLHxFBIuaNpr28aXRqlYLiwuXophl4IsW9duS0ARJXUiTs/mXWpYn3Dt9Cb1XERgc9vrQ49xt+FqDfkyWN8Fnye+oP4aVL/Q+iYeYv5TCBxyV2DliJosJ5um2cb9Q9rOwqsvSr+y7JgRPfXin74I4V1jHmfBrfMsf72s3MZei28u4iSSUtoG2hay+lsZj4W2HQwG7c3UEqYYL1mdkyQ/hVpJBYWKQ4soP1U4KJdS/yl8PaaLxy50c1BUiI/+eFsFcqCjWs8juHUJ7dCyh0XJVgHc2CT6YCWALCgWlpsdGXIYIB3Qft5fPi7ONxttRwYIc02aNrrPaENsSR/FoEg2CU3UoN46kH/Y18d9DJAiejoGIJjlUW9L54MJa4XvUhDeaK+zPCLnCdRyARt0REC8jW0iXhubsUEw/conUwn4MevChE5GrnwcwcEjkWhP0ID5F+D1WtYqekPoxZRWy2oJeJxNoJMvwBGV5t+6Ju8apsnjfY3BijCbnJLHr87Hgu3lEszfEpLBkeR29TzuBi1zQwPn3lEfaX4MtcdUVezLc2Sle3grULmTU7hcShya6MfWJCybealEv6R3aE7c3z6mXewknfKguZ8cmvnD/i32ELLPTEHUGp8l+CJc3+pFhn6dNpPUsc5V+oAfOdwj3XuU4V4/DOaEwDOFqwQkkhqH4/VzhrGel0amZ3ah59dB+xObGAGosiN+7qyoGtCyh0XJVgHcPBi5GNn21SHI1tv+cWX5v5XgFPpSUiD5fNk5DXGEGMK1bYgV0bWY+psWHw8UnNZAYLWcWiuiwibOB/zZa4WnuZ7AxH8O/qS5Y4Y4onstj1fFZzUW7pnXMey/IBMrjPBCArr7OO8c92gNPJGpidHAi1t6fuxn8Ok+CuxEs/juZhsRtl1Tsx0jLR/FoEg2CU3Uu9j+ipShd1AQY3kMN/OEBVeI6Cz+nT7syO/mar/93nsKctfC0wEoMzEFdChYaaAIo29eyyPMIAL6pA1EHWKGZSowI9U7/WdVRln/UmaOeFIywW+YPFeeL975gcENMbcF7XfguhpFTwohWwc/jlnYE/kos1Uu+9Xe76UmJrpSeYMTN1bvrOiUpIg/uELHbbekzEwVEvmmDMtjiwAUlsyztpo2vSpIu5EoKywenllA3xya98dbU7jF/+c1FzTmGOGtB5+VAORBWIuHiNe7VSEwwD/qqB7lTgJEG+nf9TJdvnXJGF69iPPMZk0QOOvHhcaZhINmtNjskcCV4kb+LyjbNq1g8tU/OozBdl2k5Kjmup9YfU7HWm8/BvNWmBgVfZkrYfyz5/xk9bvF3Xri549NFVVk7vZLomV70vkTieDtteGh9m1mcMX0sq8mM/BqJ7QShwTErT8qYDViv2TxrC+6HNVlrCOaUg7RnaOYgmEuuyJCKulVSbPWPm8FncplsXoVJCMuLIw2GRlK1uKIOu3T6//39Z050ut/NYopefDvQye0Jfj16ka6/CUjul5dOq/5rUgF3ljoaGclRgZ9/f2OrGYHtMU0IGV0Ai3sOV+Q9x/sru4gKb5vHDJqED8omfF+Ebhms+zs6Ruqc4MLbY5qnF9jKvgXa9UzC5LuAapgU2dHtJMuz3uNb/Xin74I4V1jNwyR3UTy/aKs3MZei28u4iSSUtoG2hayy/0RUOG5TAmHsztYhIk+pJa3cbiO1GvkPCQT8/sTxeeqLinX2eacpWSBqYuWWAQlylKHaTqGNYgJZpg8IT/Qax1C/PPbV77kXophl4IsW9duS0ARJXUiTs/mXWpYn3Dt9Cb1XERgc9vrQ49xt+FqDVfcNPBhMYmHllrUO3xZG8bQaJFi9nKak1tgb+d7nl+6VEDqnBuGPeU6dncG/zwD25cFYxO4ZKImYx4EfNRDjxTDplYFJyfMbCpK1BodGRhaLcu8MvhO9qAYEInzBBPDnGZc8BEklIA1ZG97irJK9zlcUbWLmYA4b55UVFWHZAK3JCMuLIw2GRnq4m+7H2Qk7mCDRtKUMCndcYPLlazNCikAva2TWjEbxel5sMuf0ueT+4TPcFO0MjfQsodFyVYB3Gn5NMB3a/82eoE0wskVqWGWsmfUkA17/PXGSzRIWI1zLsyJ5pLNHDQhxox+pK1MLWePTAt0dUOIul3CxPpTi1v0EkSySCivUfXin74I4V1jNwyR3UTy/aKs3MZei28u4iSSUtoG2hayjT+bh/Yp6BP+7ydjRJEeA6aLxy50c1BUv9D4Ir0ucsed1KTYa4O5jvCj2MFiaiOoRcl0ojYLvevLik+nzSjpDSFl376ELG1rOhWNSyJaLe1eLTWtFHWNSWkQLW9fIjsb9EnZ2Owz5Sj0PABke3xxMuxO2Exwwxg4eI+bZcTsok5ScylqBcyHioP3NHbbp5SYXUoLQxUe97/v4BdYNO6PIaD+GlS/0PomWWXuaWq2kX2AXmkZawO/+PpFStiatLBLQMvSSnCe1j890W5ynlaXEnYVdnb6Cz9XsK+g6Ojghc/HT8mrEhNWt9AagBtni/hYnlRUVYdkArckIy4sjDYZGerib7sfZCTuHvPkjt2TObrzTwrDQKdhKmzvRet5JAn3nXtcizouBIEhZd++hCxtazoVjUsiWi3tXi01rRR1jUlpEC1vXyI7G/RJ2djsM+Uo9DwAZHt8cTKbFhtlHoCHzbN5o1uPPXN9h1/XANokvYIJlAOAW2ZZrVGvaFPJzRkZ9eKfvgjhXWM3DJHdRPL9oqzcxl6Lby7iJJJS2gbaFrJYDhGSTe++ElH1j8MbQ/CsnaOYgmEuuyJCKulVSbPWPm8FncplsXoVJCMuLIw2GRlK1uKIOu3T64Z3fnz8RnXrB/0o4jAIuGqfD8NB+Bk57ZCBf35VF37uiwiusE3gz7HqzWCgn3Kvm2msWxILgDFjs8X/E4pebQ6L1T/3AxG55lz5b3kyAkIZR78UFZ5b6dxyYopAQlRuKxtpovhBMWi+pgMZzV5RGwv1ZsBIgwNaWvrErkoxCmD+6QOYO9SndbC4Pdvz+d0gyGggvIsBhWglYf6db8NgMybGMx7x8wOpybU+WedcgEFViI/+eFsFcqCQge38Ls4byWEFYEVgLbxA1e3OLNtbWQCV2bcKUAm6opy5lRrHEkDfAFDncRhXGvRWhqsYv3wizmx68KBCbqEwOQuKmlQQHRbhi4ES37qlgoqbbd6dRB7TAjab+rqxxCsIWPWlmBR0gMYDm7rcjMlxwSRMLCN7WiKd6oN+5rgOHIz9Ti13BPTDgVbm95xord9sthzrNcSZ1Pa49vXV/FDCmsZxAqBky+0O5QQ+6phiX37kU2jxJRQS5jgBbx6gIVU1iil58O9DJ7Ql+PXqRrr8JSO6Xl06r/mtSAXeWOhoZyVGBn39/Y6sZge0xTQgZXSFP4Ph7QlDzqpzgwttjmqcp50s2CtKSAKQXur/pYyqqDyM+wtBlliWCp6OWfCWqjdHdWIa4Iz5pogC9ebAjfD2pbKRnXdmqwtxWniJS1DbheoyQTDUjvJBgo9NkqHq7M7+7ydjRJEeA6aLxy50c1BUv9D4Ir0ucscaMw0U7Wwo2V9lvnNpA1mdbO9F63kkCfdnnQXKdlysTiFl376ELG1rOhWNSyJaLe1eLTWtFHWNSWkQLW9fIjsb9EnZ2Owz5Sj0PABke3xxMpsWG2UegIfNs3mjW489c32fUlp5tl4Dd9Y7ojx3XfG+DKPpS+4GMTUKno5Z8JaqN0d1YhrgjPmmiAL15sCN8PalspGdd2arC8nHowFUVeTi6fZtxZDeDNNIuDZXVjjugmggvIsBhWglYf6db8NgMybGMx7x8wOpybU+WedcgEFViI/+eFsFcqD2a3mceYzVLtCyh0XJVgHcvHPyi0PTMjgS3z2l9Kirfxh8JZOeLCSsyRhevYjzzGZNEDjrx4XGma2N6UGN8iDoBLtWZGnOhEnnQgdCcPZ2Fn37V5LIDYp5ENDhxyotNOedVuMDsv+KG4YUqRfAzrAD6bFGPOhvNFVxVy3jPVBOkMJ74z3Iv/3tG2mi+EExaL6mAxnNXlEbC/VmwEiDA1pa4vSlmt91b6XvsF6Op7aSwWy2HOs1xJnU9rj29dX8UMKaxnECoGTL7WaUzV14giWkdnmlcXgjhirbYEJQORC+jhuwvGyz7Pf2Xophl4IsW9duS0ARJXUiTs/mXWpYn3Dt9Cb1XERgc9vrQ49xt+FqDca17q4z6Sex7JkEsF0pJpAbMG5H2lGXBzd2ZoCmDvi2nt2VHotTAwRYfU7HWm8/BmidCoVIYFDkI15z5IZaLo5UmXYTD4sPYBnmr5UEhyxtPdFucp5WlxJ2FXZ2+gs/V7CvoOjo4IXPo+Xk55xk0kY7IGs2Dnlvg/onmrxGFDf9BA4WgRcleA5A6JAiT6+jLHRWi7GfPbwEtotVX9T2OmHPdiraPcsIMLf9bFcvo7t/zSI68/xd6miTRoXXezZNkue4Cxa71dBUHqcHv8SrRPboXo1GGRe/ystoiyqTGUZagpFBLBFIg6qWt3G4jtRr5DwkE/P7E8Xnqi4p19nmnKWZyIizhqUKNECdoiX2rgj9kOijdPNDX2IhZd++hCxtazoVjUsiWi3tXi01rRR1jUlpEC1vXyI7G/RJ2djsM+Uo9DwAZHt8cTKbFhtlHoCHzRdFdJzz1vewpOS3MLbpq0D6AGLEuX7mcyhDjwYaL2gC54WIyUy/880ty7wy+E72oBgQifMEE8OcZlzwESSUgDVuqmIsgpNDDiFbBz+OWdgTHrCXuCCkXp5Zj0FssQ/d4lorRNxfqgMJxKkVhsYGP98uYUOGGOZ4ZFPAIUryERPI4l21AMN4lSbrPCuOzenjvkWATcUG0HtOEj0acDisCcPYe81XQUgtW94lqaiQ8tiFWZ2TJD+FWkkFhYpDiyg/VTgol1L/KXw92FNaZG4BXW5K1uKIOu3T64Z3fnz8RnXrB/0o4jAIuGqfD8NB+Bk57ZCBf35VF37uiwiusE3gz7HqzWCgn3Kvm2msWxILgDFjs8X/E4pebQ7YHsa1+sYzLaYL7vRrYAC2EGQwTF1V6KUQyvHTkCWxC8YDm7rcjMlxwSRMLCN7WiKd6oN+5rgOHGiRMkEnIPJHPRA61LAULFD+7ydjRJEeA6aLxy50c1BUv9D4Ir0ucsed1KTYa4O5jvCj2MFiaiOoRcl0ojYLvesDyQvyPmIzQyFl376ELG1rOhWNSyJaLe1eLTWtFHWNSWkQLW9fIjsb9EnZ2Owz5Sj0PABke3xxMuxO2Exwwxg4xn6OWUHpBLXAjiTw8/akYaD+GlS/0PomFzyPnqUPAW2rqOXL3jGlrnFrVz5+VY+mEqG9/LNp74o90W5ynlaXEnYVdnb6Cz9XsK+g6Ojghc/yLwrH9fk5o4TEVUKxtfc1PERcwZ/91kpoILyLAYVoJWH+nW/DYDMmxjMe8fMDqcl15yJVp74k0bWo0HvkNIWQKDwpx1DsQ7d2lv5V6p1QKtXtzizbW1kAldm3ClAJuqKcuZUaxxJA3wBQ53EYVxr0VoarGL98Is7xwATNc2IrF6B/njJiwrb72fH625pAnquXlm392lUpIjkLippUEB0WO2bVNPicSnoO6/EF+8WcGk8oBf3bmjZdqhEqYC7tUpbCgNg8z62rjpq1glUy03991FcaJ3bo7pdM4/YDCIyE0Hg4qwhvGai2/u8nY0SRHgOmi8cudHNQVL/Q+CK9LnLHndSk2GuDuY7wo9jBYmojqEXJdKI2C73r9acW7IfpKYYhZd++hCxtazoVjUsiWi3tXi01rRR1jUlpEC1vXyI7G/RJ2djsM+Uo9DwAZHt8cTLc0/NzoqQU4/ljV2oBssJOLsyJ5pLNHDRjMTvB2D51ogVizVrZlHNX5c4rvGEPI+yBucVkTy4zEMYDm7rcjMlxwSRMLCN7WiKd6oN+5rgOHA9jjOPAPGwt4mdDRO9laeWBeVWYQ6HWQZ2jmIJhLrsiQirpVUmz1j5vBZ3KZbF6FSQjLiyMNhkZStbiiDrt0+thFAjk/is0mTWKKXnw70MntCX49epGuvwlI7peXTqv+a1IBd5Y6GhnJUYGff39jqxmB7TFNCBldPZIx5aBM6Db5dQ8jcmyevMKqZvDY223Pi7MieaSzRw0ouwpffZlACPvgG6keWKvf33krDDTdvVpKLQz3GzW0yX14p++COFdYzcMkd1E8v2irNzGXotvLuIkklLaBtoWskboO9zMJDDLRkg5cB5oRa1ZnZMkP4VaSQWFikOLKD9VOCiXUv8pfD2mi8cudHNQVIiP/nhbBXKgtUUZQTvfP4/QsodFyVYB3Lxz8otD0zI4Et89pfSoq38YfCWTniwkrMkYXr2I88xmTRA468eFxpmEg2a02OyRwPM+P7VduDamjVVipKuaBaaqc4MLbY5qnOPdp/DH0wZOXmT1pgz1/1l4XSFGUS+iCCpZVRdcmkftwoDYPM+tq46atYJVMtN/fdRXGid26O6XMIgdphi+2ETDLUV3Tp818Wy2HOs1xJnU9rj29dX8UMKaxnECoGTL7Q7lBD7qmGJffuRTaPElFBIJhNarPLk6VE3uuwEbNhK7B/0o4jAIuGqfD8NB+Bk57ZCBf35VF37uiwiusE3gz7HqzWCgn3Kvm66AI0h1TCV/3BP3nHgsFYD3M6qOxaXbHcj7F0L+x5fYs8X/E4pebQ7NhTEueXFskb+vUvghirTQYqp4NBAG+8LMRlSshuUWH8KA2DzPrauOmrWCVTLTf33UVxondujulzAmwmGAHZzJWuu4rY6eQenI46tp7VHgPHzZOQ1xhBjCjXJS6v7JJ23T7I44Ur1K/iFbBz+OWdgTeu7FjJUzfC1SVuKand52scTRqeLeawM83iWpqJDy2IVZnZMkP4VaSQWFikOLKD9VOCiXUv8pfD3YU1pkbgFdbkrW4og67dPrhnd+fPxGdesH/SjiMAi4ap8Pw0H4GTntkIF/flUXfu6LCK6wTeDPserNYKCfcq+baaxbEguAMWOzxf8Til5tDpof84J1uwlxy052q8ZGVVpuvjqm/rsaiP03R4p7j/NK9eKfvgjhXWM3DJHdRPL9oqzcxl6Lby7iJJJS2gbaFrJSi39lyrHdeRuVLclmnzjAIVsHP45Z2BPofelprrgIoxuVLclmnzjAIVsHP45Z2BM5Ee2LjDbeDqz1iPNgAdumf7Moj4FYFwna3JZKiQN/b3XnIlWnviTRBbFGEP/V0zFU+L4gjwUSOZaZFTqBK7XPRcl0ojYLvet2lv5V6p1QKtXtzizbW1kAldm3ClAJuqKcuZUaxxJA3wBQ53EYVxr0VoarGL98Is5sevCgQm6hMDkLippUEB0WhXbjo09u8fBEz6Msmy0m2KpdOSJNSRBTJpushWH8RVLGA5u63IzJccEkTCwje1oineqDfua4DhwNsIT+wiZk/IOGTgGxlK/GWx7vqOz2/Cp82TkNcYQYwmK7+Txa/zW4ZAgWC7FiqrQYJGs63MzQLZorEwm88G5aRf3vVaYnJF4ew53BJIBpNsTRqeLeawM8DqmllH8kJC4YJGs63MzQLZorEwm88G5ac5jmyrfAIlmdo5iCYS67IkIq6VVJs9Y+bwWdymWxehXGzLVZvfnQFPEUEi5o2mvbxpdGqVguLC5eimGXgixb125LQBEldSJOz+ZdalifcO30JvVcRGBz2+tDj3G34WoN+TJY3wWfJ75Ca4v9YyCe/w==\"}";

    }

    @Override
    public void onClick(View v) {
        // The take button runs the demo check in place. The two shoot labels leave this screen.
        if (v.getId() == R.id.iv_take) {
            // The Lottie asset, image folder, looping and 0.5 scale are applied only while
            // getAnimation() returns null. After that, each tap only calls playAnimation.
            if (progressAnimation.getAnimation() == null) {
                progressAnimation.setAnimation("ocr/paizhao.json");
                progressAnimation.setImageAssetsFolder("ocr/images/");
                progressAnimation.loop(true);
                progressAnimation.setScale(0.5f);
            }
            progressAnimation.playAnimation();

            // The checking image is made INVISIBLE, not GONE, so it keeps its laid-out height.
            // startCheckAnimation needs that height to compute its start and end offsets.
            takeButton.setVisibility(View.GONE);
            tipsAnimation.setVisibility(View.GONE);
            bottomProgressLayout.setVisibility(View.VISIBLE);
            checkingImage.setVisibility(View.INVISIBLE);
            BoxLogUtils.logEvent("ocr114", null, false);
            // Each tap starts from an empty result. A second tap therefore discards the points
            // from the first.
            checkResult = new PhotoCheckResult();

            // Posting defers the animation until the current click handling returns. The parse
            // below then finishes first, and the checking image has been laid out so getHeight()
            // is valid.
            checkingImage.post(new Runnable() {
                @Override
                public void run() {
                    startCheckAnimation();
                }
            });
            // A malformed JSON only prints a stack trace. The animation still runs, and its end
            // listener still reads checkResult.points from whatever parse left.
            try {
                checkResult.parse(new JSONObject(photoResultJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.txt_paizhao
                || v.getId() == R.id.id_shoot_with_coin) {
            // Both the plain label and the reward label lead to the same real shooting screen.
            openShootFragment();
        }
    }

    /**
     * Opens ShootFragment with an empty Bundle, then finishes this guide so it does not stay
     * behind the shooting screen.
     */
    private void openShootFragment() {
        BoxLogUtils.logEvent("ocr119", null, false);
        showFragment(ShootFragment.class, new Bundle());
        finish();
    }

    /**
     * Builds three animators on the checking image and plays them together: a 1000 ms fade-in, a
     * 2500 ms linear slide and a 340 ms fade-out delayed by 2500 ms. The set therefore ends at
     * about 2840 ms. The slide starts one image-height above the top and stops above the bottom
     * panel and title bar. For example, with a screen height of 1920, an image of 200, a panel of
     * 300 and a title bar of 150, it runs from -200 to 1920-200-300-150 = 1270.
     */
    private void startCheckAnimation() {
        animatorSet = new AnimatorSet();
        /** 检查中图片的透明度变化动画*/
        ObjectAnimator alphaInAnimator = ObjectAnimator.ofFloat(checkingImage, "alpha", 0f, 1f);
        alphaInAnimator.setDuration(1000);

        // A negative start places the image just above its own top edge, so it slides into view
        // instead of appearing abruptly.
        float fromPosition = -checkingImage.getHeight();
        // 不要上下边框和底部面板的区域
        float endPosition = getResources().getDisplayMetrics().heightPixels - checkingImage.getHeight()
                - bottomPanel.getHeight() - getUIFragmentHelper().getTitleBarHeight();
        /** 检查中图片位移动画*/
        final ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(checkingImage, "translationY", fromPosition, endPosition);
        translationYAnimator.setDuration(2500);
        translationYAnimator.setInterpolator(new LinearInterpolator());

        /** 检查中图片的透明度变化动画*/
        ObjectAnimator alphaOutAnimator = ObjectAnimator.ofFloat(checkingImage, "alpha", 1f, 0f);
        // The delay equals the slide duration, so the fade-out begins only once the image has
        // reached its end position.
        alphaOutAnimator.setStartDelay(2500);
        alphaOutAnimator.setDuration(340);

        // playTogether starts all three at once. The fade-out's start delay alone is what
        // sequences it after the slide.
        animatorSet.playTogether(alphaInAnimator, translationYAnimator, alphaOutAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Reveals the preview layout, then picks which shoot label to show from per-user
                // preferences.
                scanCheckLayout.setVisibility(View.VISIBLE);

                // A reward label is shown only when the per-user gray flag is 1; its default of 0
                // shows the plain label. Inside that, a first-status of 0 uses the first-time coin
                // count. Otherwise a complete-status of 0 uses the daily coin count. Both statuses
                // default to 1, meaning no reward. For example, gray=1, first=1, complete=0 and
                // daily=5 shows "5积分".
                if (AppPreferences.getIntValue("ocr_reward_gray" + Utils.getLoginUserId(), 0) == 1) {
                    if (AppPreferences.getIntValue("ocr_first_status" + Utils.getLoginUserId(), 1) == 0) {
                        int rewardCount = AppPreferences.getIntValue("ocr_reward_first_coin_count" + Utils.getLoginUserId(), 0);
                        shootText.setVisibility(View.GONE);
                        shootWithCoinView.setVisibility(View.VISIBLE);
                        coinCountText.setVisibility(View.VISIBLE);
                        coinCountText.setText(rewardCount + "积分");
                    } else if (AppPreferences.getIntValue("ocr_complete_status" + Utils.getLoginUserId(), 1) == 0) {
                        int rewardCount = AppPreferences.getIntValue("ocr_reward_daily_coin_count" + Utils.getLoginUserId(), 0);
                        shootText.setVisibility(View.GONE);
                        shootWithCoinView.setVisibility(View.VISIBLE);
                        coinCountText.setVisibility(View.VISIBLE);
                        coinCountText.setText(rewardCount + "积分");
                    } else {
                        // The reward flag is on, but both statuses are already nonzero, so the
                        // plain label is used.
                        shootText.setVisibility(View.VISIBLE);
                        shootWithCoinView.setVisibility(View.GONE);
                    }
                } else {
                    shootText.setVisibility(View.VISIBLE);
                    shootWithCoinView.setVisibility(View.GONE);
                }
                // The checking image is hidden once the sweep is over, before the sample picture
                // is replaced.
                checkingImage.setVisibility(View.GONE);
                // Listeners are removed before cancel(), so cancelling cannot deliver another end
                // callback to this listener.
                animatorSet.removeAllListeners();
                animatorSet.cancel();
                // The sample picture, grid and progress layout are hidden. The scan view then
                // takes their place, drawing the bundled guide drawable with the points parsed
                // from the fixed JSON.
                picImage.setVisibility(View.GONE);
                gridLinesLayout.setVisibility(View.GONE);
                bottomProgressLayout.setVisibility(View.GONE);
                scanCheckView.setVisibility(View.VISIBLE);
                scanCheckView.showImageResource(R.drawable.pic_ocr_guide, checkResult.points, true);
                BoxLogUtils.logEvent("ocr115", null, false);
            }
        });

        // The image becomes visible just before start(), while the fade-in begins at alpha 0, so
        // it does not flash at full opacity.
        checkingImage.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key. The only way out shown here is the shoot labels,
        // which finish this fragment.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            // Every other key falls through to the base class handling.
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Only delegates to the base class. Neither the running animator set nor the Lottie animation
     * is paused here.
     */
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
    }

    /**
     * Only delegates to the base class. Nothing is restarted or re-parsed on resume.
     */
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
    }

}
