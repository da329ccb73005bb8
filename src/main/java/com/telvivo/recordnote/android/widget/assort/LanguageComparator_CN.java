/*
 * Compares index keys: equal strings give 0, "#" sorts after every other key, and the rest follow
 * the Chinese-locale Collator.
 */
package com.telvivo.recordnote.android.widget.assort;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders group keys in Chinese (pinyin) order, with "#" last.
 */
public class LanguageComparator_CN implements Comparator<String> {
    private final Collator mCollator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(String a, String b) {
        // Checked first so that "#" against "#" gives 0.
        if (a.equals(b)) {
            return 0;
        }
        if ("#".equals(a)) {
            return 1;
        }
        if ("#".equals(b)) {
            return -1;
        }
        return mCollator.compare(a, b);
    }
}
