package com.altemex.edu.oraleval.sdk.sep15.utils;

/**
 * Language of an evaluation, as the engine names it in the "Language" field.
 */
public enum OralEvalEnum {
    OnlineUS("en_US"),
    OnlineCH("cn");

    private final String mode;

    OralEvalEnum(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
}
