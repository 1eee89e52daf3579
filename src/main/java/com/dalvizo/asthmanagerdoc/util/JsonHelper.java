/*
 * Wraps Gson for converting objects to and from JSON, with a lazily created shared instance.
 * fromJson returns null instead of throwing when parsing fails, and toJson serializes with the
 * Gson built at construction.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;

import com.google.gson.Gson;

/**
 * The class-level T is used only by toJson. fromJson declares its own T.
 */
public class JsonHelper<T> {
    private static JsonHelper instance;
    private final String canonicalName = getClass().getCanonicalName();
    private Gson gson;

    public JsonHelper(Context context){
        initGson();
    }

    /**
     * The first call creates the instance; later contexts are not used.
     */
    public static JsonHelper getInstance(Context context){
        if(instance == null){
            instance = new JsonHelper(context);
        }
        return instance;
    }

    private void initGson(){
        gson = new Gson();
    }

    public <T> T fromJson(String json,Class<T> clazz){
        T t = null;
        try{
            t = new Gson().fromJson(json,clazz);
        }catch (Exception e){

        }

        return t;
    }

    public String toJson(T t){
        return gson.toJson(t);
    }

}
