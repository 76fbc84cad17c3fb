/*
 * Shows the logged-in user's head photo with an earned reward frame and asks whether to use it.
 * The frame name comes from the "frame" argument or, without arguments, from a stored preference.
 * frame_100 reveals a static frame image, while frame_1000 reveals and plays a Lottie animation,
 * each with its own caption. Either button reports the choice to an optional listener and closes
 * the dialog. The Lottie views are cancelled and dropped when the view or the fragment is
 * destroyed.
 */
package com.cyvorio.rc.modules.publicbenefit.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.AppPreferences;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.database.bean.UserItem;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

/**
 * 公益头像获得弹窗
 */
public class BenefitHeadPhotoDialog extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener{

    private LottieAnimationView glowAnim;
    private LottieAnimationView frame1000Anim;
    /**
     * Only "frame_100" and "frame_1000" change the view; any other value, including null, shows no
     * frame and keeps the layout's caption.
     */
    private String frameName;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        setTitleStyle(1);
        // Any argument Bundle wins: if it lacks "frame", frameName is null and the stored
        // preference is not consulted.
        if (getArguments() != null) {
            frameName = getArguments().getString("frame");
        } else {
            frameName = AppPreferences.getStringValue("key_welfare_head_frame");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_benefit_head_photo_reward, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        ImageView headPhoto = (ImageView) view.findViewById(R.id.head_photo);
        ImageView headPhoto100 = (ImageView) view.findViewById(R.id.head_photo_frame_100);
        frame1000Anim = (LottieAnimationView) view.findViewById(R.id.head_photo_frame_1000);
        glowAnim = (LottieAnimationView) view.findViewById(R.id.id_anmi_guang);
        // This id comes from the cn.cyvorio.scanthing R class, not this module's R.
        TextView desc = (TextView) view.findViewById(cn.cyvorio.scanthing.R.id.desc);
        view.findViewById(R.id.no_use).setOnClickListener(this);
        view.findViewById(R.id.use).setOnClickListener(this);
        // Without a logged-in user or a head photo URL, the layout's own image stays in place.
        UserItem userItem = Utils.getLoginUser();
        if (userItem != null && !TextUtils.isEmpty(userItem.headPhoto)) {
            ImageFetcher.getImageFetcher().loadImage(userItem.headPhoto, new RoundDisplayer(headPhoto), 0);
        }
        if(!TextUtils.isEmpty(frameName)){
            if (TextUtils.equals("frame_100", frameName)) {
                headPhoto100.setVisibility(View.VISIBLE);
                desc.setText("累计捐赠100颗公益星啦");
            } else if (TextUtils.equals("frame_1000", frameName)) {
                frame1000Anim.setVisibility(View.VISIBLE);
                // This is the only playAnimation call, so frame1000Anim animates only for
                // frame_1000; glowAnim is never started in this class.
                frame1000Anim.playAnimation();
                desc.setText("累计捐赠1000颗公益星啦");
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The listener is read at click time, so it may be set any time before a click; the dialog
        // finishes whether or not one is set.
        if (viewId == R.id.no_use) {
            if (useListener != null) {
                useListener.onPhotoFrameChosen(false);
            }
            finish();
        } else if (viewId == R.id.use) {
            if (useListener != null) {
                useListener.onPhotoFrameChosen(true);
            }
            finish();
        }
    }

    /**
     * Stores the listener that receives true for the use button and false for no_use.
     */
    public void setUseListener(UsePhotoFrameListener useListener) {
        this.useListener = useListener;
    }

    private UsePhotoFrameListener useListener;

    public interface UsePhotoFrameListener {
        void onPhotoFrameChosen(boolean use);
    }

    /**
     * Same release as onDestroyViewImpl. Nulling the fields makes whichever runs second skip them.
     * frame1000Anim is released only while visible and when isAnimating() returns true.
     */
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (glowAnim != null) {
            // Cancelling stops Lottie playback before the reference is dropped.
            glowAnim.cancelAnimation();
            glowAnim.destroyDrawingCache();
            glowAnim = null;
        }
        if (frame1000Anim != null && frame1000Anim.getVisibility() == View.VISIBLE) {
            if (frame1000Anim.isAnimating()) {
                frame1000Anim.cancelAnimation();
                frame1000Anim.destroyDrawingCache();
                frame1000Anim = null;
            }
        }
    }

    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        if (glowAnim != null) {
            glowAnim.cancelAnimation();
            glowAnim.destroyDrawingCache();
            glowAnim = null;
        }
        if (frame1000Anim != null && frame1000Anim.getVisibility() == View.VISIBLE) {
            if (frame1000Anim.isAnimating()) {
                frame1000Anim.cancelAnimation();
                frame1000Anim.destroyDrawingCache();
                frame1000Anim = null;
            }
        }
    }
}
