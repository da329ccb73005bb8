package com.telvivo.recordnote.android.widget.assort;

import com.telvivo.recordnote.android.model.UserBreafBean;

import java.text.Collator;
import java.util.Locale;

/**
 * Users grouped by the first letter of the pinyin of their nickname; other names go under "#".
 */
public class AssortPinyinUsersList {
    /** The first character, in Chinese collation order, of each pinyin initial (none start with I, U or V). */
    private static final String FIRSTS = "阿芭擦搭蛾发噶哈击喀垃妈拿哦啪期然撒塌挖昔压匝";
    private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";
    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    private final HashList<String, UserBreafBean> mHashList = new HashList<>(new HashList.KeySort<String, UserBreafBean>() {
        @Override
        public String getKey(UserBreafBean user) {
            return firstLetter(user.nickname);
        }
    });

    public HashList<String, UserBreafBean> getHashList() {
        return mHashList;
    }

    private static String firstLetter(String name) {
        String trimmed = name == null ? "" : name.trim();
        String first = trimmed.isEmpty() ? "" : trimmed.substring(0, 1).toUpperCase(Locale.ROOT);
        if (first.matches("[A-Z]")) {
            return first;
        }
        if (first.matches("[\\u4e00-\\u9fa5]")) {
            for (int i = FIRSTS.length() - 1; i >= 0; i--) {
                if (COLLATOR.compare(first, FIRSTS.substring(i, i + 1)) >= 0) {
                    return LETTERS.substring(i, i + 1);
                }
            }
        }
        return "#";
    }
}
