/*
 * Builds a new map on every call, so a caller may change the returned map without affecting later
 * calls. Keys are case-sensitive scene names and values are fully qualified class names held as
 * strings, so nothing checks at compile time that a named class exists.
 */
package com.solsabex.ids;

import java.util.HashMap;

/**
 * The app's scenes: each @Scene name of the main module's fragments, with the fragment class it
 * names. The scenes of the arena, English and Chinese modules are in those modules' own lists.
 */
public class SceneIds {

    public static HashMap<String, String> getSceneClassMap() {
        HashMap<String, String> ids = new HashMap<String, String>();
        ids.put("StudyTaskFragment", "com.cyvorio.rc.modules.studytask.StudyTaskFragment");
        ids.put("baseWebViewFragment", "com.cyvorio.rc.modules.base.BaseWebViewFragment");
        ids.put("missionRankFragment", "com.cyvorio.rc.modules.blockade.MissionRankFragment");
        ids.put("studyCardDetailDialog", "com.cyvorio.rc.modules.blockade.PiecesDetailDialog");
        ids.put("rank", "com.cyvorio.rc.modules.blockade.rank.NewRankFragment");
        ids.put("joinClassFragment", "com.cyvorio.rc.modules.classgroup.JoinClassFragment");
        ids.put("PoetryWrongQuestionFragment", "com.cyvorio.rc.modules.homework.poetryExam.PoetryWrongQuestionFragment");
        // Several keys differ from the class they name, as here and for rank and
        // studyCardDetailDialog, so a key cannot be derived from the class name.
        ids.put("correctNotebookTotalFragment", "com.cyvorio.rc.modules.wrong.MainWrongFragment");
        ids.put("UrgeHomeworkFragment", "com.cyvorio.rc.modules.homework.urge.UrgeHomeworkFragment");
        ids.put("web", "com.cyvorio.rc.modules.main.WebFragment");
        ids.put("reward", "com.cyvorio.rc.modules.parentreward.RewardFragment");
        ids.put("mainPlayFragment", "com.cyvorio.rc.modules.play.MainPlayFragment");
        // mainPlay and mainPlayFragment name two classes with the same simple name in different
        // packages.
        ids.put("mainPlay", "com.cyvorio.rc.modules.playnative.MainPlayFragment");
        ids.put("vipCenter", "com.cyvorio.rc.modules.profile.VipCenterFragment");
        ids.put("TaskRewardDialog", "com.cyvorio.rc.modules.task.TaskRewardDialog");
        ids.put("tSelectMapFragment", "com.cyvorio.rc.modules.tranining.TSelectMapFragment");
        ids.put("tSelfStudyBlockadeFragment", "com.cyvorio.rc.modules.tranining.TSelfStudyBlockadeFragment");
        return ids;
    }
}
