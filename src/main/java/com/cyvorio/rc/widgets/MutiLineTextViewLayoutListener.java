/*
 * One-shot layout listener: after the first layout it unregisters itself. If the owner's title
 * runs past maxLines, it limits the title to maxLines - 1 lines and moves line maxLines - 1 into
 * the summary row. For example, with maxLines 3 and a five-line title, two lines stay and the
 * third goes to the summary. owner and maxLines must be set beforehand, and maxLines must be at
 * least 1.
 */
package com.cyvorio.rc.widgets;

import android.os.Build;
import android.text.Layout;
import android.view.View;
import android.view.ViewTreeObserver;

class MutiLineTextViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    int maxLines;
    MutiLineTextView owner;


    @Override
    public void onGlobalLayout() {
        ViewTreeObserver observer = owner.getViewTreeObserver();
        // removeOnGlobalLayoutListener exists from API 16. Older versions only have the deprecated
        // name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            observer.removeOnGlobalLayoutListener(this);
        }else{
            observer.removeGlobalOnLayoutListener(this);
        }

        Layout layout = owner.titleView.getLayout();
        int lineCount = owner.titleView.getLayout().getLineCount();
        String str = layout.getText().toString();

        if(maxLines < lineCount){
            owner.titleView.setLines(maxLines-1);
            owner.expandLayout.setVisibility(View.VISIBLE);
            str =str.substring(layout.getLineStart(maxLines-1),layout.getLineEnd(maxLines-1));
            owner.summaryView.setText(str);

        }else {
            owner.expandLayout.setVisibility(View.GONE);
        }
    }
}
