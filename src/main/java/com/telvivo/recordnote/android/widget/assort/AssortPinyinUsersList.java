package com.telvivo.recordnote.android.widget.assort;

import android.icu.text.Transliterator;
import android.text.TextUtils;

import com.telvivo.recordnote.android.model.UserBreafBean;

import java.util.Locale;

/**
 * Users grouped by the first letter of the pinyin of their nickname; other names go under "#".
 */
public class AssortPinyinUsersList {
    private static Transliterator sToLatin;

    private final HashList<String, UserBreafBean> mHashList = new HashList<>(user -> firstLetter(user.nickname));

    public HashList<String, UserBreafBean> getHashList() {
        return mHashList;
    }

    private static String firstLetter(String name) {
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        if (sToLatin == null) {
            sToLatin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        String latin = sToLatin.transliterate(name.trim()).toUpperCase(Locale.ROOT);
        char c = latin.isEmpty() ? '#' : latin.charAt(0);
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }
}
