package com.cyvorio.rc.modules.login.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneNumberTextWatcher implements TextWatcher {
    private EditText editText;

    private int previousLength,currentLength;


    public interface OnTextChangedListener{
        void onTextChanged2(EditText editText);
    }
    private OnTextChangedListener listener;


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        // Length before the edit, so afterTextChanged can tell typing (text grew) from deleting.
        previousLength = s.length();

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (listener != null) {
            listener.onTextChanged2(editText);
        }
    }

    // Formats the number as xxx-xxxx-xxxx while typing and drops a trailing dash when deleting.
    @Override
    public void afterTextChanged(Editable s) {
        String st = s.toString();
        currentLength = st.length();
        if (currentLength > previousLength) {
            if (st.length() == 4 ||
                    st.length() == 9) {
                // Inserts a dash before the last typed digit: "1381" becomes "138-1", and
                // "138-12345" becomes "138-1234-5". The insert fires this watcher again, but the new
                // length of 5 or 10 matches neither check, so it does not loop.
                s.insert(st.length() - 1, "-");
                // The caret is put back at the end.
                Selection.setSelection(s, s.length());
            }
        } else if (st.endsWith("-")) {
            s.delete(currentLength - 1, currentLength);
            Selection.setSelection(s, s.length());
        }
    }


}
