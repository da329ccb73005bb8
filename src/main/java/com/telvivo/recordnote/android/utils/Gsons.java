/*
 * Wraps a single pretty-printing Gson instance behind a lazily created singleton. Each fromJson
 * overload returns null instead of throwing when parsing fails, logging the message through
 * LogUtil. The toJson overloads pass straight through to Gson.
 */
package com.telvivo.recordnote.android.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

public class Gsons {
    private static final String TAG = Gsons.class.getSimpleName();
    private static Gsons INSTANCE;

    private Gson mGson;

    private Gsons() {
        mGson = new GsonBuilder().setPrettyPrinting().create();
    }

    public static Gsons get() {
        if (INSTANCE == null) {
            // Created on first use without locking.
            INSTANCE = new Gsons();
        }
        return INSTANCE;
    }


    /**
     * Catches only JsonSyntaxException, so other JsonParseException subtypes still reach the
     * caller. A null json yields null.
     */
    public <T> T fromJson(@Nullable String json, @NonNull Class<T> classOfT)
    {
        T result = null;
        try
        {
            result = mGson.fromJson(json, classOfT);
        }
        catch (JsonSyntaxException e)
        {
            LogUtil.LogE(TAG, e.getMessage());
        }
        return result;
    }


    /**
     * Catches the broader JsonParseException; on failure the result stays null.
     */
    public <T> T fromJson(@Nullable String json, Type typeOfT)
    {
        T result = null;
        try
        {
            result = mGson.fromJson(json, typeOfT);
        }
        catch (JsonParseException e)
        {
            LogUtil.LogE(TAG, e.getMessage());
        }
        return result;
    }

    public <T> T fromJson(JsonReader in, Type typeOfT)
    {
        T result = null;
        try
        {
            result = mGson.fromJson(in, typeOfT);
        }
        catch (JsonParseException e)
        {
            LogUtil.LogE(TAG, e.getMessage());
        }
        return result;
    }

    public String toJson(@Nullable Object who)
    {
        return mGson.toJson(who);
    }

    public String toJson(@Nullable Object who, @NonNull Type typeOfWho)
    {
        return mGson.toJson(who, typeOfWho);
    }
}
