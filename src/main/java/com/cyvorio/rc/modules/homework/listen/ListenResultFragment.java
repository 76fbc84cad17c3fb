/*
 * Shows the dictation result page and sends the user either to the photo page or back to the
 * prepare page. onCreateImpl reads the homework id, audio-end value and homework info from the
 * arguments, and both navigation methods pass them on. On view creation it pauses background audio
 * and reports the audio end to the helper. The retrying flag, set only by the retry path, decides
 * in onDestroyImpl whether background audio resumes.
 */
package com.cyvorio.rc.modules.homework.listen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.commons.bean.OnlineHomeworkInfo;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

/**
 * 听写结果页
 *
 */

public class ListenResultFragment extends BaseUIFragment<UIFragmentHelper> {

    /**
     * Argument keys for the homework id and the audio-end value; the homework info itself travels
     * under the literal key "homeworkInfo", both when read here and when passed on.
     */
    public static String intentHomeworkId = "intent_homework_id";
    public static String intentAudioEnd = "intent_audio_end";

    private String homeworkId;
    private String audioEnd;
    private TextView gotoPhotoView, tryAgainView;
    /**
     * Stays false unless openPrepareFragment runs; onDestroyImpl reads it to keep background audio
     * paused when the user goes back to retry.
     */
    private boolean retrying;
    protected OnlineHomeworkInfo.HomeworkInfo homeworkInfo;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.listen_goto_photo:
                    openPhotoFragment();
                    break;
                case R.id.listen_tryagain:
                    openPrepareFragment();
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // With no arguments, all three fields stay null and both navigation methods pass those
        // nulls on.
        if (getArguments() != null) {
            homeworkId = getArguments().getString(intentHomeworkId);
            audioEnd = getArguments().getString(intentAudioEnd);
            homeworkInfo = (OnlineHomeworkInfo.HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.layout_listen_result_fragment, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setBackgroundColor(
                getResources().getColor(cn.cyvorio.scanthing.R.color.white));
        getUIFragmentHelper().getBoxTitleBar().setTitle("听写");
        getUIFragmentHelper().getBoxTitleBar().setTitleColor(
                getResources().getColor(R.color.color_002332));
        getUIFragmentHelper().getBoxTitleBar().setBackBtnResource(com.cyvorio.enmodule.R.drawable.title_bar_back_dark);
        gotoPhotoView = (TextView) view.findViewById(R.id.listen_goto_photo);
        tryAgainView = (TextView) view.findViewById(R.id.listen_tryagain);
        gotoPhotoView.setOnClickListener(clickListener);
        tryAgainView.setOnClickListener(clickListener);
        // Paused before the audio-end call; onDestroyImpl resumes it unless the page is being left
        // for a retry.
        getUIFragmentHelper().pauseBackgroundAudio();
        getUIFragmentHelper().onListenAudioEnd(audioEnd);
    }

    private void openPhotoFragment() {
        CnShootFragment cnShootFragment = (CnShootFragment) newFragment(
                getActivity(), CnShootFragment.class);
        getActivity().getApplicationContext();
        cnShootFragment.setAnimationType(AnimType.ANIM_NONE);
        Bundle bundle = new Bundle();
        // The id is stored under the prepare fragment's key, so the shoot page reads it with the
        // same key.
        bundle.putString(ListenPrepareFragment.homeworkInfoIdArg, homeworkId);
        bundle.putSerializable("homeworkInfo", homeworkInfo);
        cnShootFragment.setArguments(bundle);
        showFragment(cnShootFragment);
        // retrying stays false on this path, so onDestroyImpl resumes background audio after the
        // page goes to the photo screen.
        finish();
    }

    private void openPrepareFragment() {
        BaseUIFragment fragment = newFragment(getContext(), ListenPrepareFragment.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("homeworkInfo", homeworkInfo);
        bundle.putString(ListenPrepareFragment.homeworkInfoIdArg, homeworkId);
        // homeworkInfo must be non-null here, because homeworkMode is read from it directly.
        bundle.putInt(ListenPrepareFragment.intentListenMode, homeworkInfo.homeworkMode);
        fragment.setArguments(bundle);
        showFragment(fragment);
        // Set before finish(), so the flag already holds true if finish() destroys this page at
        // once and onDestroyImpl runs.
        retrying = true;
        finish();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Audio is stopped on every exit; only resuming background audio depends on retrying.
        getUIFragmentHelper().stopAudio();
        if (!retrying) {
            getUIFragmentHelper().resumeBackgroundAudio();
        }
    }
}
