/*
 * Dialog that shows up to three classmates' head photos, each with a frame that is either a Lottie
 * animation or a still image, plus a button into the honor house screen. After the views are
 * bound, onViewCreatedImpl calls loadDefaultData(1); onProcess posts to the classmate head-photo
 * service and returns the parsed object, and onGet fills the slots from it. Closing, by the close
 * button or otherwise, goes through dismiss, which then notifies the optional listener.
 */
package com.cyvorio.rc.modules.task;

import android.os.Bundle;
import android.text.TextUtils;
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
import com.cyvorio.rc.base.bean.TaskFirstRewardHeadPhoto;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.modules.studytask.HonorHouseFragment;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;

public class TaskFirstRewardDialog extends FrameDialog {

    private ImageView closeButton;
    private TextView getButton;
    /**
     * Optional; when null, dismiss only closes the dialog.
     */
    private DialogDismissListenr dismissListener;

    private ImageView headPhoto1;
    private LottieAnimationView headFrame1;

    private ImageView headPhoto2;
    private LottieAnimationView headFrame2;

    private ImageView headPhoto3;
    private LottieAnimationView headFrame3;

    @Override
    public View onCreateView() {
        return View.inflate(getActivityIn(), R.layout.task_first_reward_dialog, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Colors the whole root view behind the dialog content, using a color from another
        // package's R class.
        getRootView().setBackgroundColor(getActivityIn().getResources().getColor(cn.cyvorio.scanthing.R.color.color_black_80));

        // The three slot pairs are bound by fixed ids; onGet fills slot n from list entry n-1.
        headPhoto1 = view.findViewById(R.id.head_photo);
        headFrame1 = view.findViewById(R.id.head_frame);

        headPhoto2 = view.findViewById(R.id.head_photo2);
        headFrame2 = view.findViewById(R.id.head_frame2);

        headPhoto3 = view.findViewById(R.id.head_photo3);
        headFrame3 = view.findViewById(R.id.head_frame3);

        closeButton = view.findViewById(R.id.close_btn);
        getButton = view.findViewById(R.id.btn_get);

        getButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes come-from code 3 to HonorHouseFragment; the dialog itself is not
                // dismissed when that screen opens.
                bundle.putInt("bundle_args_honor_house_come_from", 3);

                HonorHouseFragment honorHouseFragment = (HonorHouseFragment) BaseUIFragment.newFragment(getContext(), HonorHouseFragment.class);
                honorHouseFragment.setGuideEnabled(true);
                honorHouseFragment.setArguments(bundle);
                showFragment(honorHouseFragment);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Request id 1; onProcess and onGet ignore both id and type.
        loadDefaultData(1);

    }

    @Override
    public BaseObject onProcess(int id, int type, Object... objects) {
        // No form fields are sent with the request.
        ArrayList<KeyValuePair> params = new ArrayList<>();
        TaskFirstRewardHeadPhoto taskFirstRewardHeadPhoto = new TaskFirstRewardHeadPhoto();
        DataAcquirer<TaskFirstRewardHeadPhoto> dataAcquirer = new DataAcquirer<>();
        // The empty bean is the target the response is parsed into; onGet casts its BaseObject
        // back to TaskFirstRewardHeadPhoto.
        BaseObject baseObject = dataAcquirer.post(OnlineServices.getClassmateHeadPhotoUrl(), params, taskFirstRewardHeadPhoto);

        return baseObject;
    }

    @Override
    public void onGet(int id, int type, BaseObject baseObject, Object... objects) {
        super.onGet(id, type, baseObject, objects);
        TaskFirstRewardHeadPhoto taskFirstRewardHeadPhoto = (TaskFirstRewardHeadPhoto) baseObject;
        // A null result or an empty list leaves all three slots as laid out; with two entries only
        // slots 1 and 2 are filled.
        if (taskFirstRewardHeadPhoto != null && taskFirstRewardHeadPhoto.headPhotos != null && taskFirstRewardHeadPhoto.headPhotos.size() > 0) {
            ImageFetcher.getImageFetcher().displayImage(taskFirstRewardHeadPhoto.headPhotos.get(0).headPhotoUrl, new RoundDisplayer(headPhoto1), R.drawable.default_user_icon);

            // A non-empty animation URL wins over frameUrl; loadAnimation loops and plays it, or
            // only queues its download if it is not unpacked yet, leaving the frame view
            // unchanged.
            if (!TextUtils.isEmpty(taskFirstRewardHeadPhoto.headPhotos.get(0).frameAnimationUrl)) {
                LottieDownloadManager.loadAnimation(getContext(), headFrame1, taskFirstRewardHeadPhoto.headPhotos.get(0).frameAnimationUrl);
            } else {
                // frameUrl is loaded as a still image into the same LottieAnimationView, with 0 as
                // the placeholder argument.
                ImageFetcher.getImageFetcher().loadImage(taskFirstRewardHeadPhoto.headPhotos.get(0).frameUrl, headFrame1, 0);
            }

            if (taskFirstRewardHeadPhoto.headPhotos.size() > 1) {
                ImageFetcher.getImageFetcher().displayImage(taskFirstRewardHeadPhoto.headPhotos.get(1).headPhotoUrl, new RoundDisplayer(headPhoto2), R.drawable.default_user_icon);

                if (!TextUtils.isEmpty(taskFirstRewardHeadPhoto.headPhotos.get(1).frameAnimationUrl)) {
                    LottieDownloadManager.loadAnimation(getContext(), headFrame2, taskFirstRewardHeadPhoto.headPhotos.get(1).frameAnimationUrl);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(taskFirstRewardHeadPhoto.headPhotos.get(1).frameUrl, headFrame2, 0);
                }
            }

            if (taskFirstRewardHeadPhoto.headPhotos.size() > 2) {
                ImageFetcher.getImageFetcher().displayImage(taskFirstRewardHeadPhoto.headPhotos.get(2).headPhotoUrl, new RoundDisplayer(headPhoto3), R.drawable.default_user_icon);

                if (!TextUtils.isEmpty(taskFirstRewardHeadPhoto.headPhotos.get(2).frameAnimationUrl)) {
                    LottieDownloadManager.loadAnimation(getContext(), headFrame3, taskFirstRewardHeadPhoto.headPhotos.get(2).frameAnimationUrl);
                } else {
                    ImageFetcher.getImageFetcher().loadImage(taskFirstRewardHeadPhoto.headPhotos.get(2).frameUrl, headFrame3, 0);
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // The listener runs after the dialog is dismissed.
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public void setDismissListener(DialogDismissListenr dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Separate from the same-named interface in TaskListRewardDialog; the two are not
     * interchangeable.
     */
    public interface DialogDismissListenr {
        void onDismiss();
    }

}
