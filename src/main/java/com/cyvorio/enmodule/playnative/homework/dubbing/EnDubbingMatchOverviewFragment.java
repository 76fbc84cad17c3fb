/*
 * Shows a student's figures for a dubbing match as a scrolling list of "key: value" lines, one per
 * field of the response's data object. The views are built in code. onViewCreatedImpl sets the
 * title and starts a load; onProcess builds the stats URL from the match, student and class ids,
 * and onGet turns the raw JSON into lines.
 */
package com.cyvorio.enmodule.playnative.homework.dubbing;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyvorio.enmodule.EnBaseUIFragment;
import com.cyvorio.enmodule.utils.EnOnlineServices;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The overview of a dubbing match for a student (bundle_args_match_id, bundle_args_student_id,
 * english_match_classid): the match's figures as the server gives them, one line each.
 */
public class EnDubbingMatchOverviewFragment extends EnBaseUIFragment {

    private LinearLayout mContent;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        // Kept in a field so that onGet can clear and refill it on each load.
        mContent = new LinearLayout(getActivity());
        mContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mContent);
        return scrollView;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        getUIFragmentHelper().getBoxTitleBar().setTitle("比赛概况");
        loadDefaultData(1);
    }

    @Override
    public BaseObject onProcess(int action, int type, Object... params) {
        // Missing arguments fall back to an empty Bundle, so each id reads as null instead of
        // throwing.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        String url = EnOnlineServices.getStudentMatchStatsUrl(args.getString("bundle_args_match_id"),
                args.getString("bundle_args_student_id"), args.getString("english_match_classid"));
        return new DataAcquirer<BaseObject>().get(url, new BaseObject());
    }

    @Override
    public void onGet(int action, int type, BaseObject result, Object... params) {
        super.onGet(action, type, result, params);
        // Cleared first so a reload replaces the lines instead of adding to them.
        mContent.removeAllViews();
        try {
            // A missing or non-object data field gives null and so no lines; a body that is not
            // JSON throws, is caught below, and also leaves the list empty.
            JSONObject data = new JSONObject(result.getRawResult()).optJSONObject("data");
            for (Iterator<String> keys = data == null ? null : data.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                TextView line = new TextView(getActivity());
                // opt returns the value as stored, so nested objects or arrays print as their JSON
                // text.
                line.setText(key + ": " + data.opt(key));
                mContent.addView(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
