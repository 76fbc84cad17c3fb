/*
 * Grades multi-step arithmetic answers: buildAnswerStatuses marks each user step right or wrong,
 * and calculateScore turns those marks into 0, 50 or 100. For value checks, each step goes first
 * to normalizeExpression, which uses buildFormula to rewrite #{...}# JSON markers into bracketed
 * division terms, and then to DegenerationCalculator for evaluation. isNumericString decides
 * whether a marker value can be written bare or must be bracketed.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import com.cyvorio.rc.commons.player.question.DegenerationQuestionView.DegenerateAnswerStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class DegenerateUtils {

    public static List<DegenerateAnswerStatus> buildAnswerStatuses(List<String> userAnswers, List<String> steps, String cacLastStep, String step) {
        List<DegenerateAnswerStatus> tempList = new ArrayList<>();
        // Null or empty inputs give an empty list, which calculateScore scores 0.
        if (userAnswers == null || userAnswers.size() <= 0 || steps == null || steps.size() <= 0) {
            return tempList;
        }

        // A single answer is always marked wrong, so its score is 0.
        if (userAnswers.size() < 2) {
            for (int i = 0; i < userAnswers.size(); i++) {
                DegenerateAnswerStatus status = new DegenerateAnswerStatus();
                status.answer = userAnswers.get(i);
                status.isRight = false;
                tempList.add(status);
            }
            return tempList;
        }

        // Once set, rightFlag marks every later answer wrong; it is raised by an answer equal to
        // cacLastStep or by a first answer with none of + - × ÷, e.g. a first answer "11" makes
        // all answers wrong, since later checks only clear marks.
        boolean rightFlag = false;
        for (int i = 0; i < userAnswers.size(); i++) {
            DegenerateAnswerStatus status = new DegenerateAnswerStatus();
            status.answer = userAnswers.get(i);

            if (rightFlag) {
                status.isRight = false;
            } else {
                if (status.answer.equals(cacLastStep)) {
                    status.isRight = false;
                    rightFlag = true;
                } else {
                    status.isRight = true;
                }

                if (i == 0 && !status.answer.contains("+") && !status.answer.contains("-") && !status.answer.contains("×") && !status.answer.contains("÷")) {
                    status.isRight = false;
                    rightFlag = true;
                }
            }
            tempList.add(status);
        }

        // Any answer that reappears later is wrong; after the first repeat is found, every later
        // index except the last is also marked wrong, e.g. ["3+8","3+8","11"] marks the first two
        // wrong.
        boolean duplicateFlag = false;
        for (int i = 0; i < tempList.size() - 1; i++) {
            String keyStep = tempList.get(i).answer;
            for (int j = i + 1; j < tempList.size(); j++) {
                if (duplicateFlag) {
                    tempList.get(i).isRight = false;
                    continue;
                }
                if (TextUtils.equals(keyStep, tempList.get(j).answer)) {
                    tempList.get(i).isRight = false;
                    duplicateFlag = true;
                }
            }
        }

        // Every answer must evaluate to the same result string as the last expected step, after
        // both are normalised.
        String stepAnswer = steps.get(steps.size() - 1);
        for (int i = 0; i < tempList.size(); i++) {
            String mainStep1 = DegenerationCalculator.calculate(DegenerateUtils.normalizeExpression(tempList.get(i).answer));
            String mainStep2 = DegenerationCalculator.calculate(DegenerateUtils.normalizeExpression(stepAnswer));
            if (!TextUtils.equals(mainStep1, mainStep2)) {
                tempList.get(i).isRight = false;
            }
        }
        //处理最后一个输入框
        if (DegenerationCalculator.isInvalid(step)) {
            tempList.get(tempList.size() - 1).isRight = false;
        }
        return tempList;
    }

    public static int calculateScore(List<DegenerateAnswerStatus> degenerateAnswerStatusList) {
        // All statuses but the last must be right, else 0; then the last gives 100 if right and 50
        // if wrong, except that a lone wrong status gives 0, e.g. [right, right, wrong] scores 50.
        if (degenerateAnswerStatusList != null && degenerateAnswerStatusList.size() > 0) {
            boolean allRight = true;
            for (int index = 0; index < degenerateAnswerStatusList.size() - 1; index++) {
                if (!degenerateAnswerStatusList.get(index).isRight) {
                    allRight = false;
                }
            }
            if (!allRight) {
                return 0;
            } else if (allRight && !degenerateAnswerStatusList.get(degenerateAnswerStatusList.size() - 1).isRight) {
                if (degenerateAnswerStatusList.size() > 1) {
                    return 50;
                } else {
                    return 0;
                }
            } else if (allRight && degenerateAnswerStatusList.get(degenerateAnswerStatusList.size() - 1).isRight) {
                return 100;
            }
        }
        return 0;
    }

    /**
     * 规范题目表达式，将#{...}#标记转换为带括号的算式
     */
    public static String normalizeExpression(String step) {

        String result = "";
        // Null or empty input yields an empty string.
        if (TextUtils.isEmpty(step)) {
            return "";
        }

        // Escaped \# becomes a plain # before markers are searched.
        while (step.contains("\\#")) {
            step = step.replace("\\#", "#");
        }

        while (!TextUtils.isEmpty(step)) {
            // Text after the last complete marker, or text with no marker, is copied unchanged.
            if (!step.contains("#{") || !step.contains("}#")) {
                result += step;
                break;
            }
            int pos = step.indexOf("#{");

            if (pos == 0) {
                // A leading marker is converted up to the first }# in the remaining text.
                result += buildFormula(step.substring(0, step.indexOf("}#") + 2));
                step = step.substring(step.indexOf("}#") + 2, step.length());
            } else {
                boolean flag2 = false;
                result += step.substring(0, pos);
                char ch = result.charAt(result.length()-1);
                // Digits right before a marker are read as a whole part, e.g. 2 followed by a
                // marker for 1 over 3 becomes (2+(1/3)).
                if(ch >= '0' && ch <= '9'){
                    flag2 = true;
                    String num = "";
                    for(int i = result.length() - 1; i >= 0; i--){
                        char tch = result.charAt(i);
                        if(tch >= '0' && tch <= '9'){
                            num = num + tch;
                        }else{
                            break;
                        }
                    }
                    num = new StringBuffer(num).reverse().toString();
                    // The trailing digit run sits at the end of result, so lastIndexOf finds
                    // exactly those digits and only they are replaced by the opening bracket and
                    // plus sign.
                    int p = result.lastIndexOf(num);
                    if(p >= 0){
                        result = result.substring(0, p) + "(" + num + "+";
                    }
                }
                result += buildFormula(step.substring(pos, step.length()).substring(0, step.substring(pos, step.length()).indexOf("}#") + 2));
                if(flag2){
                    result += ")";
                }
                // Drops everything up to and including the first }# after pos, leaving the rest
                // for the next pass.
                step = step.substring(pos, step.length()).substring(step.substring(pos, step.length()).indexOf("}#") + 2, step.substring(pos, step.length()).length());

            }
        }

        // Inserts * between a digit and a following (, e.g. 3(1/2) becomes 3*(1/2).
        StringBuffer sb = new StringBuffer();
        String[] strs = result.split("\\(");
        for (int i = 0; i < strs.length; i++) {
            String s = strs[i];
            sb.append(s);
            if (i != strs.length - 1) {
                if (s.length() > 0) {
                    char temp = s.charAt(s.length() - 1);
                    if (temp >= '0' && temp <= '9') {
                        sb.append("*");
                    }
                }
                sb.append("(");
            }
        }
        result = sb.toString();
        strs = result.split("/");
        // Strips the outer brackets from a lone division term, e.g. (1/2) becomes 1/2; anything
        // with more than one ( or slash is left as it is.
        if(strs.length == 2 && result.charAt(0) == '(' && result.charAt(result.length() - 1) == ')'
                && result.indexOf("(") == result.lastIndexOf("(")){
            result = result.substring(1, result.length() - 1);
        }
        return result;
    }

    /**
     * Unwraps one #{...}# marker into JSON and reads its content field; each {value} there is
     * appended inside one pair of brackets, with a / before the second, e.g. content {1}{2} gives
     * (1/2). Unparseable JSON prints the error and yields ().
     */
    public static String buildFormula(String step) {

        String result = "(";
        while (step.contains("#{")) {
            step = step.replace("#{", "{");
        }
        while (step.contains("}#")) {
            step = step.replace("}#", "}");
        }
        int index = 0;
        String value = "";
        try {
            JSONObject object = new JSONObject(step);
            object.optString("type");
            value = object.optString("content");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        while (!TextUtils.isEmpty(value)) {
            if (!value.contains("{") || !value.contains("}")) {
                break;
            }
            int pos = value.indexOf("{");
            index++;
            if (pos == 0) {
                int end = value.indexOf("}");
                String number = value.substring(1, end);
                if (index == 2) {
                    result += "/";
                }
                // Values that fail isNumericString get their own brackets, e.g. {0} gives (0).
                if (isNumericString(number)) {
                    result += number;
                } else {
                    result += "(" + number + ")";
                }
                value = value.substring(end + 1, value.length());
            } else {
                // Text before a { is skipped.
                value = value.substring(pos, value.length());
                pos = value.indexOf("}");
                String number = value.substring(1, pos);
                if (index == 2) {
                    result += "/";
                }
                if (isNumericString(number)) {
                    result += number;
                } else {
                    result += "(" + number + ")";
                }
                value = value.substring(pos + 1, value.length());
            }
        }
        result += ")";
        return result;
    }

    public static boolean isNumericString(String str) {
        // Accepts positive numbers without leading zeros, such as 12, 3.5, 1. or 0.25, and rejects
        // 0, 05, 0.0, empty and signed values.
        String reg = "([1-9]\\d*\\.?\\d*)|(0\\.\\d*[1-9])";

        return Pattern.matches(reg, str);

    }
}
