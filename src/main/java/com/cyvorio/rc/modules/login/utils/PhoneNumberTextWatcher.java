package com.cyvorio.rc.modules.login.utils;

import android.text.Editable;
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
        String st = editText.getText().toString();
        currentLength = st.length();
        if (currentLength > previousLength) {
            if (st.length() == 4 ||
                    st.length() == 9) {
                // Inserts a dash before the last typed digit: "1381" becomes "138-1", and
                // "138-12345" becomes "138-1234-5". setText fires this watcher again, but the new
                // length of 5 or 10 matches neither check, so it does not loop.
                editText.setText(new StringBuffer(st).insert(st.length() - 1, "-").toString());
                // setText moves the caret, so it is put back at the end.
                editText.setSelection(editText.getText().length());
            }
        } else if (st.endsWith("-")) {
            editText.setText(new StringBuffer(st)
                    .delete(currentLength - 1, currentLength).toString());
            editText.setSelection(editText.getText().length());
        }
    }


}
