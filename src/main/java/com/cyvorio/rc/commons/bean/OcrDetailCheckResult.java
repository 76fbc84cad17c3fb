/*
 * Holds the outcome of checking one photographed homework page as plain public fields, with no
 * logic of its own; the marked questions are the Point boxes in points. It is Serializable, and so
 * is Point, so a QuestionInfo carrying these results in its ocrResults list can still be
 * serialized.
 */
package com.cyvorio.rc.commons.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The check of one photographed homework page: its photos, the marked questions (points) and the
 * counts of right and wrong ones.
 */
public class OcrDetailCheckResult implements Serializable {

    public int taskId;
    public int imgId;
    public int commitCnt;
    public int homeworkType;
    public String homeworkContent;
    public String content;
    public int status;
    public int totalCount;
    public int questionCount;
    public int correctCount;
    public int errorCount;
    public int wrongCount;
    public int rightRate;
    public String imgUrl;
    public String imgUrlMini;
    public String imageUrl;
    public String imagePath;
    public String resultImgUrl;
    public String resultImageUrl;
    public boolean checkData;
    public String page;
    public String pageNo;
    public int pageIndex;
    public int pageNumber;
    public boolean hasPageIndex;
    public boolean hasPageNumber;
    public boolean showPageIndex;
    public boolean isSelected;
    public boolean fromHistory;
    public boolean assignOcr;
    public boolean isFeedback;
    public boolean hasFeedback;
    public boolean hasResult;
    /**
     * Starts as an empty list on each new object, so boxes can be added without a null check.
     */
    public List<Point> points = new ArrayList<Point>();
}
