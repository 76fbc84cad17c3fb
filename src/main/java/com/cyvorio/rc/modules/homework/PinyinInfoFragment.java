/*
 * Shows the pinyin reading preview. A PinYinView pages through the pinyin list from the arguments,
 * starting at "pinyin_index", and a label shows the current item's position. Audio playback is
 * stopped through the "player_bus" service when the fragment is destroyed.
 */
package com.cyvorio.rc.modules.homework;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.audio.PlayerBusService;
import com.solsabex.framework.utils.BaseApp;
import com.cyvorio.rc.base.bean.PreviewPinYinInfo;
import com.cyvorio.rc.modules.homework.overview.PinYinView;
import com.cyvorio.rc.modules.main.base.UIFragmentHelper;
import com.cyvorio.rc.student.R;

import java.util.List;

/**
 * 认读拼音预览页
 */

public class PinyinInfoFragment extends BaseUIFragment<UIFragmentHelper> {
    private int pinyinIndex;
    private List<PreviewPinYinInfo> pinyinList;
    private int questionIndex;
    private PinYinView pinyinView;
    private TextView wordIndexText;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
        // All three arguments are read without a null check, so the fragment must be created with
        // arguments.
        pinyinIndex = getArguments().getInt("pinyin_index");
        pinyinList = (List<PreviewPinYinInfo>) getArguments().getSerializable("pinyin_list");
        questionIndex = getArguments().getInt("question_index");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_pinyin_info, null);
    }

    @Override
    @SuppressLint("WrongViewCast")
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("认读拼音");
        // The view id comes from the cn.cyvorio.scanthing R class, so the layout must use that id.
        pinyinView = (PinYinView) view.findViewById(cn.cyvorio.scanthing.R.id.word_view);
        wordIndexText = (TextView) view.findViewById(R.id.word_index);
        // Registered before setWordList so the listener is already in place when the list and
        // start index are applied.
        pinyinView.setOnPinyinChangedListener(new PinYinView.OnPinyinChangedListener() {
            @Override
            public void onPinyinChanged(int index, PreviewPinYinInfo info) {
                // A questionIndex of -1 shows the plain 1-based position, so index 0 shows 1.
                // Otherwise the label is offset so the starting item shows questionIndex + 1: with
                // questionIndex 3 and pinyinIndex 1, index 1 shows 4.
                if (questionIndex == -1) {
                    wordIndexText.setText("" + (index + 1));
                } else {
                    wordIndexText.setText("" + (index + 1 + questionIndex - pinyinIndex));
                }
            }
        });
        pinyinView.setWordList(pinyinList, pinyinIndex);
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        releaseAudio();
    }

    private void releaseAudio() {
        PlayerBusService playerBusService = (PlayerBusService) BaseApp.getAppContext().getSystemService("player_bus");
        try {
            // Failures while stopping are caught and printed so teardown carries on.
            playerBusService.stopPlay();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
