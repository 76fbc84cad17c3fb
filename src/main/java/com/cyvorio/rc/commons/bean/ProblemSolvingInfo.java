package com.cyvorio.rc.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A question solved step by step: its steps, the questions of each step by index, the stage
 * names, how many ways it can be solved and how far the user came.
 */
public class ProblemSolvingInfo implements Serializable {

    public List<StepQuestionInfo> stepList = new ArrayList<StepQuestionInfo>();
    public List<String> steps = new ArrayList<String>();
    public HashMap<Integer, StepQuestionInfo> questions = new HashMap<Integer, StepQuestionInfo>();
    public int firstQuestionIndex;
    public int solutionCount;
    public int passedStage;
}
