/*
 * Holds the view an appointer works for, set once by the constructor and publicly readable.
 */
package com.telvivo.recordnote.android.base;

public class BaseAppointer<T> {
    public T view;

    public BaseAppointer(T view) {
        this.view = view;
    }

}
