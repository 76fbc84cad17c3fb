/*
 * Success screen shown after every card cell is answered correctly: it draws the card image passed
 * as img_url over a Lottie animation. After 3000 ms it broadcasts a living-card success action to
 * other fragments and finishes, unless it has already closed. Each finish call sets closed and
 * then calls the result listener's onResultClosed, which the card fragment uses to forward its
 * saved submit result. Destroying the fragment cancels the animation if it is still running.
 */
package com.cyvorio.rc.modules.playnative.living;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.action.IOHandlerService;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.modules.playnative.base.IPlayResultScene;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;
import com.cyvorio.rc.widgets.CardLayout;

public class PlayLivingCombinSuccessDialog extends BaseUIFragment<UIFragmentHelper> implements IPlayResultScene {

    private ResultListener resultListener;

    private String imageUrl;

    private CardLayout cardLayout;

    private LottieAnimationView lottieView;

    /**
     * Set in finish so the delayed task does nothing once the page has closed, which prevents a
     * second finish and a second onResultClosed call.
     */
    private boolean closed;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            imageUrl = arguments.getString("img_url");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle bundle) {
        return getActivity().getLayoutInflater().inflate(R.layout.dialog_combin_success, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle bundle) {
        super.onViewCreatedImpl(view, bundle);
        lottieView = (LottieAnimationView) view.findViewById(R.id.lottieAnimationView1);
        lottieView.setSpeed(1);
        cardLayout = (CardLayout) view.findViewById(R.id.image_combin_card);
        cardLayout.setBackGroundImageUrl(imageUrl);

        // Notify listeners and close the page after 3 seconds
        ((IOHandlerService) getSystemService("srv_io_handler")).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (closed) {
                    return;
                }
                Bundle bundle = new Bundle();
                // The broadcast is sent before finish, so other fragments are notified before the
                // listener callback runs.
                bundle.putString(ActionUtils.FRIEND_ACTION, "com.cyvorio.rc.action_living_card_answer_success");
                notifyFriendsDataChange(bundle);
                finish();
            }
        }, 3000);
    }

    @Override
    public BaseUIFragment getFragment() {
        return this;
    }

    @Override
    public void setResultListener(ResultListener resultListener1) {
        resultListener = resultListener1;
    }

    /**
     * The listener is called after super.finish, on every call, whether finish came from the timer
     * or from elsewhere.
     */
    @Override
    public void finish() {
        closed = true;
        super.finish();
        if (resultListener != null) {
            resultListener.onResultClosed();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }
    }
}
