package com.cyvorio.base.coretext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.coretext.CYSinglePageView;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Shows a question's text with its blanks and sounds. A list row builds its question through
 * {@link #getTextEnv(View, String, String)}: the builder is kept per row key in its list, so
 * what was filled into the blanks is still there when the same view shows the row again.
 */
public class QuestionTextView extends CYSinglePageView {

    private static final Map<View, Map<String, Builder>> KEPT_BUILDERS = new WeakHashMap<View, Map<String, Builder>>();

    private Builder shown;

    public QuestionTextView(Context context) {
        super(context);
    }

    public QuestionTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new builder of the content; {@link Builder#build()} shows it.
     */
    public Builder buildTextEnv(String content) {
        shown = new Builder(this, content);
        return shown;
    }

    /**
     * The builder kept for this key in the list parent, made anew when the content changed or the
     * key was last shown on another view.
     */
    public Builder getTextEnv(View parent, String key, String content) {
        Map<String, Builder> kept;
        synchronized (KEPT_BUILDERS) {
            kept = KEPT_BUILDERS.get(parent);
            if (kept == null) {
                kept = new HashMap<String, Builder>();
                KEPT_BUILDERS.put(parent, kept);
            }
        }
        Builder keptBuilder = kept.get(key);
        if (keptBuilder == null || keptBuilder.getView() != this || keptBuilder.getContent() == null
                || !keptBuilder.getContent().equals(content)) {
            keptBuilder = new Builder(this, content);
            kept.put(key, keptBuilder);
        }
        shown = keptBuilder;
        return keptBuilder;
    }

    /**
     * Forgets what the parent kept for the key, so the next builder starts empty.
     */
    public void prepare(View parent, String key) {
        synchronized (KEPT_BUILDERS) {
            Map<String, Builder> kept = KEPT_BUILDERS.get(parent);
            if (kept != null) {
                kept.remove(key);
            }
        }
    }
}
