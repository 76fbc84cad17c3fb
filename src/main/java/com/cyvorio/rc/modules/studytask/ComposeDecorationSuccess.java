/*
 * Dialog shown after a decoration is composed, offering to wear it right away. The caller supplies
 * order id, decoration type, title, icon URL and page index through setComposeData before the view
 * is built. onViewCreatedImpl then starts a looping Lottie animation and loads the images. Tapping
 * the use button logs an analytics event and starts a load that onProcess and onGet handle:
 * onProcess posts the dress request, and onGet notifies the linked screens, shows a toast and
 * closes. The other button just closes the dialog.
 */
package com.cyvorio.rc.modules.studytask;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.solsabex.framework.imageloader.base.displayer.RoundDisplayer;
import com.solsabex.framework.utils.ImageFetcher;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.base.bean.DressDecoretionResultInfo;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.widgets.RoundedBitmapDisplayer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.CommonSceneIds;
import com.cyvorio.rc.commons.xutils.Utils;
import com.cyvorio.rc.modules.blockade.rank.NewCountryRankFragment;
import com.cyvorio.rc.modules.blockade.rank.NewSchoolRankFragment;
import com.cyvorio.rc.modules.classgroup.dialog.FrameDialog;
import com.cyvorio.rc.modules.main.NewMainProfileFragment;
import com.cyvorio.rc.modules.task.HonorListFragment;
import com.cyvorio.rc.modules.utils.ActionUtils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ComposeDecorationSuccess extends FrameDialog implements View.OnClickListener{

    private TextView titleText;
    private TextView noUseButton;
    private TextView toUseButton;
    private LottieAnimationView lottieView;
    private ImageView userIconView, headFrameView;

    private int orderId;
    private int decorationType;
    private String titleMessage;
    private String iconUrl;
    private int pageIndex;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

    }

    @Override
    public View createView() {
        return View.inflate(getActivityIn(), R.layout.decoration_compose_success, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        titleText = view.findViewById(com.cyvorio.im.R.id.title);
        noUseButton = view.findViewById(R.id.no_use);
        toUseButton = view.findViewById(R.id.to_use);
        lottieView = view.findViewById(R.id.lottie_view);
        userIconView = view.findViewById(R.id.user_icon);
        headFrameView = view.findViewById(R.id.head_frame);

        titleText.setText(titleMessage);
        // Both paths are relative to the app's assets, and image references in the JSON resolve
        // inside the given folder.
        lottieView.setImageAssetsFolder("task/compose/images");
        lottieView.setAnimation("task/compose/data.json");
        // The animation repeats for as long as the dialog is shown.
        lottieView.loop(true);
        lottieView.playAnimation();

        toUseButton.setOnClickListener(this);
        noUseButton.setOnClickListener(this);
        // Type 1 is drawn as a head frame over the current user's own photo, with both images made
        // round. Any other type shows the icon alone in the avatar slot, with corners rounded by
        // 15dp converted to pixels.
        if(decorationType == 1){
            ImageFetcher.getInstance().loadImage(iconUrl, new RoundDisplayer(headFrameView), 0);
            ImageFetcher.getInstance().loadImage(Utils.getCurrentUser().headPhoto, new RoundDisplayer(userIconView), 0);
        }else{
            ImageFetcher.getInstance().loadImage(iconUrl, new RoundedBitmapDisplayer(userIconView, UIUtils.dip2px(15.0F)), 0);
        }
    }

    /**
     * Ignores action, type and objects and always posts the stored order id and decoration type as
     * decimal strings. For example, orderId 42 and type 1 send id=42 and type=1. The response is
     * parsed into a DressDecoretionResultInfo.
     */
    @Override
    public BaseObject onProcess(int action, int type, Object... objects) {
        super.onProcess(action, type, objects);
        DataAcquirer dataAcquirer = new DataAcquirer();
        ArrayList<KeyValuePair> params = new ArrayList<>();
        params.add(new KeyValuePair("id", orderId + ""));
        params.add(new KeyValuePair("type", decorationType + ""));
        return dataAcquirer.post(OnlineServices.dressDecorationUrl(), params, new DressDecoretionResultInfo());
    }

    @Override
    public void onGet(int action, int type, BaseObject baseObject, Object... objects) {
        // Reads nothing from baseObject, so reaching this method always broadcasts the finished
        // dress action, shows the toast and closes the dialog.
        super.onGet(action, type, baseObject, objects);
        Bundle bundle = new Bundle();
        bundle.putString(ActionUtils.FRIEND_ACTION, ActionUtils.ACTION_DRESS_FINISH);
        notifyFriendsDataChange(bundle);
        ToastUtils.showShortToast(getActivityIn(), "已装扮");
        dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.no_use:
                dismiss();
                break;
            case R.id.to_use:
                // The event records page, type and order id, all as strings, before the request
                // starts.
                HashMap<String, String> eventArgs = new HashMap<>();
                eventArgs.put("page", pageIndex + "");
                eventArgs.put("type", decorationType + "");
                eventArgs.put("orderid", orderId + "");
                BoxLogUtils.logEvent("dailytask17", eventArgs, false);
                // Passes 2, but onProcess builds the same request whatever the action is.
                loadDefaultData(2);
                break;
        }
    }

    /**
     * Must run before the view is created, because onViewCreatedImpl reads the title, type and
     * icon URL. Type 1 selects the head-frame display.
     */
    public void setComposeData(int orderId, int type, String title, String iconUrl, int page){
        this.orderId = orderId;
        this.decorationType = type;
        this.titleMessage = title;
        this.iconUrl = iconUrl;
        this.pageIndex = page;
    }

    /**
     * Returns one scene id, the same one CreditTaskFragmnet returns.
     */
    @Override
    public String[] getFriendIds(Bundle bundle) {
        return new String[]{CommonSceneIds.mainTeachingFragment};
    }

    /**
     * Java cannot create a generic array directly, so a Class<?>[] is built and cast; the
     * unchecked warning comes from that cast.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle bundle) {
        return (Class<? extends BaseUIFragment<?>>[]) new Class<?>[]{HonorListFragment.class, NewMainProfileFragment.class,
                NewCountryRankFragment.class, NewSchoolRankFragment.class};
    }
}
