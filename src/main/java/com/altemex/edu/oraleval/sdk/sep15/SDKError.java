package com.altemex.edu.oraleval.sdk.sep15;

/**
 * A failure of the evaluation: where it comes from, its error number and its cause.
 */
public class SDKError {

    public enum Category {
        Device,
        Network,
        Server,
        Unknown_word
    }

    public final Category category;
    public final int errno;
    public final Throwable exp;

    public SDKError(Category category, int errno, Throwable exp) {
        this.category = category;
        this.errno = errno;
        this.exp = exp;
    }

    @Override
    public String toString() {
        return category + "(" + errno + ")" + (exp == null || exp.getMessage() == null ? "" : ": " + exp.getMessage());
    }
}
