/*
 * Picks the question view class for a numeric question type code and returns a new instance bound
 * to the given context. Several codes share one view class, and the second argument matters only
 * for code 43, where it chooses between two poetry views. Codes with no case yield null, so
 * callers must check the result before using it. Every call builds a fresh view; nothing is cached
 * or shared between calls.
 */
package com.cyvorio.rc.modules.utils;

import android.content.Context;

import com.cyvorio.rc.commons.player.question.homework.HWArrangeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWChoiceQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWCnDictationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWConnectWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWDegenerateCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWDictationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnAudioQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnSelectSentenceBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnglishEssayBlankQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWEnglishReadQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWJudgeQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWListenTextQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWMatchQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWNewWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWPoetryQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWPoetryReadQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSelectWordQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWSortQuestionView;
import com.cyvorio.rc.commons.player.question.homework.HWVerticalCalculationQuestionView;
import com.cyvorio.rc.commons.player.question.homework.IHWQuestionView;
import com.cyvorio.rc.modules.homework.overview.HWRiddlesQuestionView;
import com.cyvorio.rc.modules.playnative.ch.HWLiteraryKnowledgeQuestionView;

/**
 * 根据题型创建对应的题目视图
 */
public class QuestionViewFactory {

    public static IHWQuestionView createQuestionView(Context context, int questionType, int type) {
        // Left unassigned until a case sets it; the default case returns early, so the compiler
        // sees it assigned on every path that reaches the final return.
        IHWQuestionView questionView;
        // Grouped labels fall through to one constructor. A code may appear in only one case,
        // since Java rejects duplicate labels, so moving a code to another view means removing it
        // from its current group.
        switch (questionType) {
            case 1:
            case 7:
            case 24:
            case 63:
                // No question data is passed here, only the context.
                questionView = new HWChoiceQuestionView(context);
                break;
            case 0:
            case 8:
            case 23:
                // Codes 0, 8 and 23 share the blank view; 0 is a valid code here, not a missing
                // value.
                questionView = new HWBlankQuestionView(context);
                break;
            case 2:
            case 28:
            case 64:
                questionView = new HWSelectWordQuestionView(context);
                break;
            case 5:
            case 27:
                questionView = new HWJudgeQuestionView(context);
                break;
            case 3:
                questionView = new HWConnectWordQuestionView(context);
                break;
            case 4:
            case 6:
                questionView = new HWAudioQuestionView(context);
                break;
            case 11:
            case 26:
                questionView = new HWMatchQuestionView(context);
                break;
            case 12:
                questionView = new HWArrangeQuestionView(context);
                break;
            case 18:
            case 19:
            case 20:
            case 50:
            case 51:
            case 52:
            case 53:
                // The largest group: seven codes, 18 to 20 and 50 to 53, all render with
                // HWEnAudioQuestionView, while codes 4 and 6 use the separate HWAudioQuestionView.
                questionView = new HWEnAudioQuestionView(context);
                break;
            case 17:
            case 30:
                questionView = new HWEnglishReadQuestionView(context);
                break;
            case 15:
                questionView = new HWVerticalCalculationQuestionView(context);
                break;
            case 16:
            case 25:
                questionView = new HWSortQuestionView(context);
                break;
            case 21:
                questionView = new HWListenTextQuestionView(context);
                break;
            case 22:
                questionView = new HWNewWordQuestionView(context);
                break;
            case 29:
                questionView = new HWDegenerateCalculationQuestionView(context);
                break;
            case 43: // type 3 使用朗读视图
                if (type == 3){
                    questionView = new HWPoetryReadQuestionView(context);
                }else {
                    // Any type other than 3 gets the same poetry view that codes 48, 49 and 67
                    // always get.
                    questionView = new HWPoetryQuestionView(context);
                }
                break;
            case 48:
            case 49:
            case 67:
                questionView = new HWPoetryQuestionView(context);
                break;
            case 65:
                questionView = new HWDictationQuestionView(context);
                break;
            case 60:
                questionView = new HWEnglishEssayBlankQuestionView(context);
                break;
            case 61:
                questionView = new HWEnSelectSentenceBlankQuestionView(context);
                break;
            case 68:
                questionView = new HWLiteraryKnowledgeQuestionView(context);
                break;
            case 47:
                questionView = new HWCnDictationQuestionView(context);
                break;
            case 34:
                // This view comes from the homework overview package, and the code 68 view from
                // the playnative package; the rest come from the shared homework player package.
                questionView = new HWRiddlesQuestionView(context);
                break;
            // Returning here skips the shared return below, so null is the only result not built
            // by a case.
            default:
                return null;
        }
        return questionView;
    }
}
