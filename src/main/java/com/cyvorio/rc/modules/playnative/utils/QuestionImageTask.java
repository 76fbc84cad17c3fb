/*
 * Prefetches the images referenced in a list of questions on a background thread. run gathers each
 * question's content and each answer's content and text. collectImageUrls then turns that text
 * into a set of URLs through parseImageUrls, and each URL is loaded through the shared
 * ImageFetcher, one second apart. Callers construct the task with the questions and call start;
 * cancel may be called from another thread to stop before the next URL.
 */
package com.cyvorio.rc.modules.playnative.utils;

import android.graphics.Bitmap;

import com.solsabex.framework.clientlog.LogUtil;
import com.solsabex.framework.utils.ImageFetcher;
import com.cyvorio.rc.commons.bean.AnswerInfo;
import com.cyvorio.rc.commons.bean.QuestionInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionImageTask extends Thread {
    private List<QuestionInfo> questions;
    /**
     * Volatile so that a cancel call on another thread is seen by the loop in run. It is checked
     * only between URLs, so a load already under way still completes.
     */
    private volatile boolean running = true;
    public QuestionImageTask(List<QuestionInfo> questions) {
        this.questions = questions;
    }

    public void cancel() {
        running = false;
    }

    @Override
    public void run() {
        super.run();
        if (questions == null) {
            return;
        }
        List<String> contents = new ArrayList<>();
        for (int i = 0; i < questions.size(); i++) {
            QuestionInfo questionInfo = questions.get(i);
            if (questionInfo.content != null) {
                contents.add(questionInfo.content);
            }
            if(questionInfo.answerList!=null){
                for(int j=0;j<questionInfo.answerList.size();j++){
                    AnswerInfo answerInfo = questionInfo.answerList.get(j);
                    if (answerInfo.content != null) {
                        contents.add(answerInfo.content);
                    }
                    if (answerInfo.text != null) {
                        contents.add(answerInfo.text);
                    }
                }
            }
        }
        // A set, so a URL used by several questions or answers is fetched only once; HashSet gives
        // no fixed loading order.
        Set<String> imageSet = collectImageUrls(contents);
        Iterator<String> iterator = imageSet.iterator();
        while (iterator.hasNext()) {
            String url = iterator.next();
            if (!running) {
                break;
            }
            // Each URL waits one second before its load. The running check comes before this wait,
            // so a cancel during the wait still lets that one URL load.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            LogUtil.error("QuestionImageTask", "start load image url: " + url);
            Bitmap bitmap = ImageFetcher.getFetcher().loadImage(url);
            LogUtil.error("QuestionImageTask", "load url: " + url + ", isSuccess: " + (bitmap != null));
        }
    }

    private Set<String> collectImageUrls(List<String> contents) {
        if(contents==null){
           return null;
        }
        Set<String> imageSet = new HashSet<>();
        for (int i = 0; i < contents.size(); i++) {
            imageSet.addAll(parseImageUrls(contents.get(i)));
        }
        return imageSet;
    }

    // Collects the "src" of every #{...}# tag whose "type" is "img"
    private List<String> parseImageUrls(String content) {
        // Non-greedy, so each tag ends at its first }#. For example,
        // #{"type":"img","src":"a.png"}# gives the group "type":"img","src":"a.png", which is
        // wrapped in braces, parsed as JSON and yields a.png.
        Pattern pattern = Pattern.compile("#\\{(.*?)\\}#");
        Matcher matcher = pattern.matcher(content);
        List<String> imageList = new ArrayList<>();
        while (matcher.find()) {
            String formula = matcher.group(1);
            try {
                JSONObject jsonObject=new JSONObject("{"+formula+"}");
                if("img".equals(jsonObject.optString("type"))){
                    imageList.add(jsonObject.optString("src"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return imageList;
    }
}
