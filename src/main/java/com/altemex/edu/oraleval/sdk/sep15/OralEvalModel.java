/*
 * Holds the text and language handed to the engine; Gson's @SerializedName maps the fields to the
 * capitalized JSON keys "DisplayText" and "Language", so the Java field names can change without
 * changing the JSON.
 */
package com.altemex.edu.oraleval.sdk.sep15;

import com.google.gson.annotations.SerializedName;

/**
 * The text to evaluate as the engine takes it: {"DisplayText": ..., "Language": ...}.
 */
public class OralEvalModel {

    @SerializedName("DisplayText")
    private String displayText;

    @SerializedName("Language")
    private String language;

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
