/*
 * Collects text and background-resource assignments by view id and applies them all at once to the
 * views under one root. Entries keep their insertion order, and a repeated id replaces its earlier
 * value, so only the last text or background set for an id is applied.
 */
package com.zentetor.lst.common.utils;

import android.view.View;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

public class UiData {
    private final View view;
    private final Map<Integer, String> texts = new LinkedHashMap<>();
    private final Map<Integer, Integer> backgrounds = new LinkedHashMap<>();

    public UiData(View view) {
        this.view = view;
    }

    public void addTextViewContent(int id, String text) {
        texts.put(id, text);
    }

    public void addItemBackground(int id, int resId) {
        backgrounds.put(id, resId);
    }

    /**
     * Texts are applied before backgrounds. Each id must name a view under the root, and each text
     * id must name a TextView.
     */
    public void apply() {
        for (Map.Entry<Integer, String> entry : texts.entrySet()) {
            ((TextView) view.findViewById(entry.getKey())).setText(entry.getValue());
        }
        for (Map.Entry<Integer, Integer> entry : backgrounds.entrySet()) {
            view.findViewById(entry.getKey()).setBackgroundResource(entry.getValue());
        }
    }
}
