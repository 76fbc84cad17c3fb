/*
 * Shows a help dialog whose button asks a parent for help with request type "2" and then opens a
 * URL. onProcess and onGet both branch on the load type. Type 1 fetches GetHelpInfo and binds it
 * to the views. Any other type posts the help request, then opens helpInfo.jumpUrl and closes the
 * dialog. The send branch reads the helpInfo kept by the fetch branch or by bindHelpInfo, so one
 * of them has to run before the button's request completes.
 */
package com.example.rapid.arena.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.rapid.arena.R;
import com.example.rapid.arena.Util.OnlineServices;
import com.example.rapid.arena.Util.Utils;
import com.example.rapid.arena.bean.GetHelpInfo;
import com.solsabex.framework.bean.KeyValuePair;
import com.solsabex.framework.datacache.BaseObject;
import com.solsabex.framework.datacache.DataAcquirer;
import com.cyvorio.rc.commons.xutils.BoxLogUtils;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import java.util.ArrayList;

public class HelpPencilDialog extends FrameDialog {
    private TextView hintButton;
    private TextView topHintText;
    /**
     * Last help info received; its jumpUrl is the page opened after a help request succeeds.
     */
    private GetHelpInfo helpInfo;
    @Override
    public View onCreateView() {
        // Logs an analytics event each time the view is built.
        BoxLogUtils.logEvent("hzxx1279");
        View view = View.inflate(getActivityIn(), R.layout.layout_help_pencil_dialog, null);
        hintButton = (TextView) view.findViewById(R.id.tv_button);
        topHintText = (TextView) view.findViewById(R.id.tv_top);
        view.findViewById(R.id.tv_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BoxLogUtils.logEvent("hzxx1280");
                // Any load type other than 1 takes the send branch of onProcess and onGet, so 2
                // posts the help request.
                loadDefaultData(2);
            }
        });

        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Needs onCreateView to have run, since it writes to both text views. The two checks are
     * independent, so both can apply at once. Neither check restores the views when the status is
     * different, so text set by an earlier call stays. helpStatus 1 disables the button with "ask
     * your parents again tomorrow", and pencil 0 says the retry tickets are used up.
     */
    public void bindHelpInfo(GetHelpInfo helpInfo) {
        this.helpInfo = helpInfo;
        if (this.helpInfo.helpStatus == 1) {
            hintButton.setText("明天再找爸妈帮忙吧");
            hintButton.setEnabled(false);
        }
        if (this.helpInfo.pencil == 0) {
            topHintText.setText("重来券用完啦");
        }
    }
    @Override
    public BaseObject onProcess(int loadType, int pageId, Object... data) {
        // loadType 1 fetches the help info, any other type sends the help request
        if (loadType == 1) {
            // Queries help info for type "2", the same type the send branch posts;
            // HelpPowerInfoDialog uses "1".
            String url = OnlineServices.getHelpInfoUrl("2");
            return new DataAcquirer<GetHelpInfo>().get(url, new GetHelpInfo());
        } else {
            String url = OnlineServices.getSendHelpUrl();
            ArrayList<KeyValuePair> parameters = new ArrayList<KeyValuePair>();
            parameters.add(new KeyValuePair("type", "2"));
            return new DataAcquirer<BaseObject>().post(url, parameters, new BaseObject());
        }
    }
    @Override
    public void onGet(int loadType, int pageId, BaseObject result) {
        super.onGet(loadType, pageId, result);
        if (loadType == 1) {
            // Stored before binding so the later send branch can read jumpUrl from it.
            helpInfo = (GetHelpInfo) result;
            bindHelpInfo(helpInfo);
        } else {
            // Opens the help page first, then finish closes this dialog.
            Utils.openUrl(this, helpInfo.jumpUrl);
            finish();
        }

    }

}
