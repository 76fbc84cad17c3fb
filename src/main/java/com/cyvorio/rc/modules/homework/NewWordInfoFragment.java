/*
 * Shows the new-character reading preview. A NewWordView pages through the word list passed in the
 * arguments, starting at "word_index", while a label shows the current word's position within the
 * question sequence. Audio playback is stopped through the "player_bus" service when the fragment
 * is destroyed.
 */
package com.cyvorio.rc.modules.homework;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.commons.bean.PreviewNewWordInfo;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.widgets.NewWordView;
import com.cyvorio.rc.commons.xutils.TypefaceUtils;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 认读生字预览页
 */
public class NewWordInfoFragment extends BaseUIFragment<UIFragmentHelper> {
    private int wordIndex;
    private List<VoiceQuestionView.VoiceQuestionInfo> wordList;
    private int questionIndex;
    private NewWordView wordView;
    private TextView wordIndexText;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // All three arguments are read without a null check, so the fragment must be created with
        // arguments.
        wordIndex = getArguments().getInt("word_index");
        wordList = (List<VoiceQuestionView.VoiceQuestionInfo>) getArguments().getSerializable("word_list");
        questionIndex = getArguments().getInt("question_index");
        TypefaceUtils.init();
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_newword_info, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("认读生字");
        // The view id comes from the cn.cyvorio.scanthing R class, so the layout must use that id.
        wordView = (NewWordView) view.findViewById(cn.cyvorio.scanthing.R.id.word_view);
        wordIndexText = (TextView) view.findViewById(R.id.word_index);
        // Registered before setWordList so the listener is already in place when the list and
        // start index are applied.
        wordView.setOnWordChangedListener(new NewWordView.OnWordChangedListener() {
            @Override
            public void onWordChanged(int index, PreviewNewWordInfo info) {
                // The label is offset so the starting word shows questionIndex + 1. With
                // questionIndex 5 and wordIndex 2, index 2 shows 6 and index 3 shows 7.
                wordIndexText.setText("" + (index + 1 + questionIndex - wordIndex));
            }
        });
        wordView.setWordList(wordList, wordIndex);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        releaseAudio();
    }

    private void releaseAudio() {
        PlayerBusService playerBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService(
                "player_bus");
        // Failures while stopping are caught and printed so teardown carries on.
        try {
            playerBusService.stopPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
