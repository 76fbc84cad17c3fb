package com.cyvorio.enmodule;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyvorio.rc.modules.homework.HWDetailUnDoneFragment;
import com.cyvorio.rc.student.R;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An English homework (subject 2) started from its page, as the homework list opens a homework not
 * yet done: played in the English play host, the answer that the play stage hands in from the
 * player's choice view is scored by the stand-in, and the homework's result follows.
 */
@RunWith(RobolectricTestRunner.class)
public class EnPlayJobTest extends SubjectPlayJobTest {

    @Test
    public void homeworkAnswerIsHandedInAndItsResultShown() throws Exception {
        // as MainHomeworkFragment opens a homework not yet done
        Bundle bundle = new Bundle();
        bundle.putSerializable("bundle.key.homework.id", "9006");
        bundle.putString("bundle_args_question_type", "02");
        bundle.putInt("bundle.key.subject", 2);
        HostFragment host = showHost();
        // the class's rank on a result is shown unless the pure switch hides it (the online config
        // sets it when the main screen starts; this host starts without it)
        AppPreferences.setStringValue("homework_rank_list", "1");
        host.showFragment((BaseUIFragment<?>) Fragment.instantiate(host.getActivity(), HWDetailUnDoneFragment.class.getName(), bundle));
        View start = waitFor("开始答题");
        while (!start.hasOnClickListeners()) {
            start = (View) start.getParent();
        }
        start.performClick();
        // Which one is a fruit?
        waitFor("B. apple").performClick();
        host.getActivity().findViewById(cn.cyvorio.scanthing.R.id.tv_play_common_next).performClick();
        // the result as the stand-in scored it: full marks, first of the class, the one question right
        waitFor("满分，你真棒！");
        String shown = texts(host.getActivity().findViewById(R.id.lv_homework));
        assertTrue(shown, shown.contains("|第1名|") && shown.contains("|满分，你真棒！|") && shown.contains("|1 |/ 1 道正确|"));
    }
}
