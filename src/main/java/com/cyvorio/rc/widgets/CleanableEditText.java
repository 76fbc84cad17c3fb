/*
 * Builds a horizontal row in code: an optional icon, an EditText taking the remaining width, a
 * clear button and a show/hide button. The text field's setters and listeners are passed straight
 * through to it. A TextWatcher on the field and setEnabled both re-run isClearable to show or hide
 * the clear button, so a subclass that overrides isClearable changes both. Filters accumulate:
 * each added filter is appended to those already on the field.
 */
package com.cyvorio.rc.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvorio.rc.student.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An input line with an icon on the left, a button that clears the text (shown while there is
 * text) and, for passwords, a button that shows or hides the text.
 */
public class CleanableEditText extends LinearLayout {

    /** Lets through only the characters a user name may hold (or those of the given pattern). */
    public static class UserNameLoginFilter implements InputFilter {

        private final String pattern;

        public UserNameLoginFilter() {
            // The default allows single CJK unified ideographs, underscores, ASCII letters and
            // digits.
            this("[\\u4e00-\\u9fa5_A-Za-z0-9]");
        }

        public UserNameLoginFilter(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder kept = new StringBuilder();
            for (int i = start; i < end; i++) {
                String c = String.valueOf(source.charAt(i));
                // String.matches tests the whole string, so the pattern must describe exactly one
                // character.
                if (c.matches(pattern)) {
                    kept.append(c);
                }
            }
            // Returning null tells the framework to keep the inserted text unchanged; otherwise
            // only the allowed characters are inserted, so typing "a-b" with the default pattern
            // inserts "ab".
            return kept.length() == end - start ? null : kept.toString();
        }
    }

    private final ImageView leftIcon;
    private final EditText editText;
    private final ImageView clearButton;
    private final ImageView eyeButton;
    private boolean textShown;

    public CleanableEditText(Context context) {
        this(context, null);
    }

    public CleanableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftIcon = new ImageView(context);
        leftIcon.setVisibility(GONE);
        addView(leftIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText = new EditText(context);
        editText.setId(R.id.edit_text_edt);
        editText.setBackgroundColor(0);
        editText.setSingleLine(true);
        // Width 0 with weight 1 lets the field take whatever width the icon and buttons leave.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        clearButton = new ImageView(context);
        clearButton.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        addView(clearButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        eyeButton = new ImageView(context);
        eyeButton.setImageResource(android.R.drawable.ic_menu_view);
        eyeButton.setVisibility(GONE);
        eyeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textShown = !textShown;
                // Changing the input type resets the cursor, so its end position is saved and
                // restored. getSelectionEnd returns -1 when there is no selection, hence the floor
                // of 0.
                int selection = editText.getSelectionEnd();
                editText.setInputType(textShown ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setSelection(Math.max(0, selection));
            }
        });
        addView(eyeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearButton.setVisibility(isClearable() ? VISIBLE : GONE);
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
        if (!TextUtils.isEmpty(text)) {
            // Puts the cursor after the new text; an empty or null text leaves it where it is.
            editText.setSelection(editText.length());
        }
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    public void setMaxLength(int maxLength) {
        // The filter is appended, not replaced: calling this twice leaves two length filters, and
        // the smaller limit wins.
        addInputFilter(new InputFilter.LengthFilter(maxLength));
    }

    /** Only these characters can be typed. */
    public void setDigist(String digits) {
        int inputType = editText.getInputType();
        // setKeyListener changes the field's input type, so the type read before is put back with
        // setRawInputType, which leaves the digits listener in place.
        editText.setKeyListener(DigitsKeyListener.getInstance(digits));
        editText.setRawInputType(inputType);
    }

    public void addInputFilter(InputFilter filter) {
        // Arrays.asList is fixed-size, so it is wrapped in an ArrayList to allow appending.
        List<InputFilter> filters = new ArrayList<InputFilter>(Arrays.asList(editText.getFilters()));
        filters.add(filter);
        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    public void setLeftIcon(int resId) {
        leftIcon.setImageResource(resId);
        leftIcon.setVisibility(VISIBLE);
    }

    /** Shows the button that shows or hides a password. */
    public void setIsShowEye(boolean show) {
        eyeButton.setVisibility(show ? VISIBLE : GONE);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        // isClearable depends on the enabled state, so the clear button is re-evaluated here as
        // well as on text changes.
        clearButton.setVisibility(isClearable() ? VISIBLE : GONE);
    }

    /** Whether the clear button shows: while there is text and the line is enabled. */
    protected boolean isClearable() {
        return editText.length() > 0 && isEnabled();
    }
}
