/*
 * Shows the wrong-question practice preview for one homework. It reads the homework id from its
 * arguments and closes when it is missing, sets up the header and list, then loads the preview:
 * onProcess fetches and parses it, and onGet copies the beans into the list the adapter shares and
 * writes the two count lines with the numbers highlighted. The bottom button opens a download
 * address taken from config.
 */
package com.cyvorio.rc.modules.wronghk;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.base.utils.OnlineServices;
import com.cyvorio.rc.commons.services.config.OnlineConfigService;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.modules.utils.Utils;
import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 作业的错题
 */
public class WrongHomeworkFragment extends BaseUIFragment {

    private String homeworkId;
    private WrongHKAdapter adapter;
    private ListView listView;
    private List<WrongHKBean> data = new ArrayList<>(0);
    private View backButton;
    private TextView openOrDownloadText;
    private TextView wrongCountText;
    private TextView recommendText;
    private OnlineConfigService configService;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        configService = (OnlineConfigService) getSystemService("service_config");
        setSlideable(true);
        setTitleStyle(1);
        if (getArguments() != null) {
            // The id comes from the key mHomeworkId; onProcess builds the request URL from it.
            homeworkId = getArguments().getString("mHomeworkId");
        }

        // A missing or empty id closes the screen at once.
        if (TextUtils.isEmpty(homeworkId)) {
            finish();
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.layout_wrong_honework, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        backButton = view.findViewById(R.id.image_back);
        wrongCountText = (TextView) view.findViewById(R.id.text_top);
        recommendText = (TextView) view.findViewById(R.id.text_top2);
        openOrDownloadText = (TextView) view.findViewById(R.id.text_open_or_down);
        openOrDownloadText.setOnClickListener(clickListener);
        // The label depends only on whether the app is installed; the click opens the same
        // configured address either way.
        if (Utils.isPkAppInstalled()) {
            openOrDownloadText.setText("马上打开");
        } else {
            openOrDownloadText.setText("马上下载");
        }

        listView = (ListView) view.findViewById(R.id.ls_wrong);
        // The adapter gets this very list, which onGet later clears and refills in place.
        adapter = new WrongHKAdapter(this, data);
        listView.setAdapter(adapter);
        backButton.setOnClickListener(clickListener);
        BoxLogUtils.logEvent("jz0258",null,false);
        // Requests the load; its work is done in onProcess and its result applied in onGet.
        loadDefaultData(2);
        // A one-off GET on its own thread, kept off the main thread; the returned object is
        // discarded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DataAcquirer<BaseObject> baseObjectDataAcquirer = new DataAcquirer<BaseObject>();
                baseObjectDataAcquirer.get("https://gxbr.cnzz.com/app.htm?si=YOUR_SITE_ID&gid=YOUR_GID&rpid=YOUR_RPID&cid=YOUR_CID&ht=appview", new BaseObject());

            }
        }).start();
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
    }

    @Override
    public BaseObject onProcess(int loadType, int id, Object... objects) {
        // Both the URL and the parsing class are fixed here, which is what lets onGet cast the
        // result to OnlineWrongQuestionHKInfo.
        String url = OnlineServices.getWrongPracticePreviewUrl(homeworkId);
        return new DataAcquirer<OnlineWrongQuestionHKInfo>().get(url, new OnlineWrongQuestionHKInfo());
    }

    @Override
    public void onGet(int loadType, int id, BaseObject result, Object... objects) {
        super.onGet(loadType, id, result, objects);
        OnlineWrongQuestionHKInfo onlineWrongQuestionHKInfo = (OnlineWrongQuestionHKInfo) result;
        // Clearing before adding keeps a single copy of each bean across repeated loads.
        data.clear();
        data.addAll(onlineWrongQuestionHKInfo.questionBeans);
        adapter.notifyDataSetChanged();

        StringBuffer wrongString = new StringBuffer();
        wrongString
                .append("针对本次")
                .append(onlineWrongQuestionHKInfo.wrongCount)
                .append("道错题,");
        // The span covers the count and the following 道: for wrongCount 3 the text is 针对本次3道错题, so
        // start is 4 and end is 6, colouring 3道 in #ffbf00.
        int start = wrongString.indexOf("次") + 1;
        int end = wrongString.lastIndexOf("道") + 1;
        SpannableStringBuilder builder = new SpannableStringBuilder(wrongString.toString());
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#ffbf00"));
        builder.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        wrongCountText.setText(builder);


        StringBuffer recommendStr = new StringBuffer();
        recommendStr.append("已为您定制")
                .append(onlineWrongQuestionHKInfo.recommendCount)
                .append("道巩固题");
        // Same scheme: recommendCount 12 gives 已为您定制12道巩固题, so start is 5 and end is 8, colouring
        // 12道.
        int start2 = recommendStr.indexOf("制") + 1;
        int end2 = recommendStr.lastIndexOf("道") + 1;
        SpannableStringBuilder builder2 = new SpannableStringBuilder(recommendStr.toString());
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.parseColor("#ffbf00"));
        builder2.setSpan(foregroundColorSpan2, start2, end2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        recommendText.setText(builder2);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == backButton) {
                finish();
            } else if (openOrDownloadText == v) {
                GrowingIO.getInstance().track("sxzyDL08");
                BoxLogUtils.logEvent("jz0260", null, false);
                // Two analytics events are logged first; then the address under config key
                // parentAppDownloadUrl, with an empty default, is opened with ACTION_VIEW. A
                // failure, such as no app able to handle it, is caught and printed instead of
                // crashing the screen.
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri url = Uri.parse(configService.getString("parentAppDownloadUrl", ""));
                    intent.setData(url);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

}
