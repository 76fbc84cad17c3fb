package com.cyvorio.rc.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question solved step by step: its steps, the questions of each step, how many ways it can be
 * solved and how far the user came.
 */
public class ProblemSolvingInfo implements Serializable {

    public List<StepQuestionInfo> stepList = new ArrayList<StepQuestionInfo>();
    public List<StepQuestionInfo> steps = stepList;
    public List<StepQuestionInfo> questions = new ArrayList<StepQuestionInfo>();
    public int firstQuestionIndex;
    public int solutionCount;
    public int passedStage;
}
