/*
 * Builds one OcrQuestionSingleResultFragment per result point and relays page-top and page-reset
 * calls to the fragments. It also records a checked flag per position. getItem passes the point
 * through a Bundle and registers the fragment by position in fragmentListeners. onPageTop and
 * onPageReset store the shared state that getStatue returns, then forward the call to every
 * registered fragment. setListeners should run before pages are created, because getItem hands
 * each new fragment the listeners held at that moment.
 */
package com.cyvorio.rc.modules.homeworkCheck.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.cyvorio.scanthing.newalbum.beans.OcrCheckResultPointInfo;

import com.solsabex.framework.app.fragment.AnimType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.cyvorio.rc.modules.homeworkCheck.IOcrCheckViewPagerListener;
import com.cyvorio.rc.modules.homeworkCheck.OcrQuestionSingleResultFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class OcrCheckResultPagerAdapter extends FragmentStatePagerAdapter implements IOcrCheckViewPagerListener{

    private ArrayList<OcrCheckResultPointInfo> points;
    private Context context;
    private IOcrCheckViewPagerListener viewPagerListener;
    /**
     * Keyed by page position, so building a fragment again for the same position replaces the
     * earlier entry.
     */
    private Map<Integer, IOcrCheckViewPagerListener> fragmentListeners = new HashMap<>();
    private OcrQuestionSingleResultFragment.OCRClickIconListener clickIconListener;
    //是否被勾选
    private Map<String, Boolean> checkedStates = new HashMap<>();
    //内容视图Page当前状态 {@link IOcrCheckViewPagerListener}
    private Statue statue = Statue.BOTTOM;

    public OcrCheckResultPagerAdapter(FragmentManager fm, Context context, ArrayList<OcrCheckResultPointInfo> points) {
        super(fm);
        this.context = context;
        this.points = points;
    }

    /**
     * 设置监听
     * @param viewPagerListener 整个viewpager监听
     * @param clickIconListener 图标点击监听
     */
    public void setListeners(IOcrCheckViewPagerListener viewPagerListener, OcrQuestionSingleResultFragment.OCRClickIconListener clickIconListener) {
        this.viewPagerListener = viewPagerListener;
        this.clickIconListener = clickIconListener;
    }

    @Override
    public Fragment getItem(int position) {
        OcrQuestionSingleResultFragment fragment = (OcrQuestionSingleResultFragment) BaseUIFragment.newFragment(context, OcrQuestionSingleResultFragment.class);
        Bundle bundle = new Bundle();
        // The point travels as a Serializable argument under this key, so the fragment must read
        // the same key.
        bundle.putSerializable("OCR_QUESTION_POINT_BEAN", points.get(position));
        fragment.setArguments(bundle);
        fragment.setAnimationType(AnimType.ANIM_NONE);
        fragmentListeners.put(position, fragment);
        // The fragment receives the outer viewPagerListener, not this adapter, together with its
        // own position.
        fragment.setPager(position, viewPagerListener);
        fragment.setOnIconClickListener(clickIconListener);
        return fragment;
    }

    @Override
    public int getCount() {
        return points == null ? 0 : points.size();
    }

    @Override
    public void onPageTop() {
        statue = Statue.TOP;
        for(Map.Entry<Integer, IOcrCheckViewPagerListener> listener : fragmentListeners.entrySet()){
            listener.getValue().onPageTop();
        }
    }

    @Override
    public void onPageReset() {
        statue = Statue.BOTTOM;
        for(Map.Entry<Integer, IOcrCheckViewPagerListener> listener : fragmentListeners.entrySet()){
            listener.getValue().onPageReset();
        }
    }

    @Override
    public void onPageChanged(int position, boolean ischeck) {
        // Positions are stored as String keys; after onPageChanged(2, true), isChecked("2")
        // returns true.
        checkedStates.put(String.valueOf(position), ischeck);
    }

    /**
     * A position never reported through onPageChanged counts as unchecked.
     */
    public boolean isChecked(String position){
        if(checkedStates.containsKey(position)){
            return checkedStates.get(position);
        }else{
            return false;
        }
    }

    @Override
    public Statue getStatue(){
        return statue;
    }
}
