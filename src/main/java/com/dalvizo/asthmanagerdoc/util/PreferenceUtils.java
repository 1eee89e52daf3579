/*
 * Reads and writes key-value data in the private SharedPreferences file share_data. Every write
 * opens a fresh Editor, makes one change and passes it to EditorCompat.apply. That method calls
 * Editor.apply, which writes to disk in the background, through reflection when apply exists, and
 * falls back to the synchronous commit otherwise. When the stored value has another type, getInt
 * and getBoolean return the given default, while getString returns an empty string. getValue picks
 * the type from its default value.
 */
package com.dalvizo.asthmanagerdoc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PreferenceUtils {
    /**
     * 清除所有数据
     */
    public static void clearAll(Context context){
        // Clears only the share_data file; other preference files are untouched.
        Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        editor.clear();
        EditorCompat.apply(editor);
    }

    /**
     * 删除一个键值对数据
     */
    public static void remove(Context context, String key){
        Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        editor.remove(key);
        EditorCompat.apply(editor);
    }

    /**
     * 根据类型添加对应类型的值
     */
    public static void putValue(Context context, String key, Object value){
        Editor editor = context.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit();
        // Branches on the runtime type. Any other type is stored as its toString text, so a Double
        // 1.5 becomes the string "1.5".
        if(value instanceof String){
            editor.putString(key, (String)value);
        }else if(value instanceof Integer){
            editor.putInt(key, (Integer)value);
        }else if(value instanceof Boolean){
            editor.putBoolean(key, (Boolean)value);
        }else if(value instanceof Float){
            editor.putFloat(key, (Float)value);
        }else if(value instanceof Long){
            editor.putLong(key, (Long)value);
        }else{
            editor.putString(key, value.toString());
        }

        EditorCompat.apply(editor);
    }

    public static void putString(Context context, String key, String value){
        Editor editor = openEditor(context, "share_data");
        editor.putString(key, value);
        EditorCompat.apply(editor);
    }

    private static Editor openEditor(Context context,String shareName){
        return getPreferences(context, shareName).edit();
    }

    /**
     * 根据类型返回对应的值
     * @return  返回String、Integer、Boolean、Float、Long其中之一，其他类型返回null
     */
    public static Object getValue (Context context ,String key, Object defaultValue){
        SharedPreferences sp = context.getSharedPreferences("share_data", Context.MODE_PRIVATE);
        // The default's runtime type picks the getter, so it must be one of the five boxed types;
        // a null or other default returns null without reading. A stored value of another type
        // raises ClassCastException, which is not caught here.
        if(defaultValue instanceof String){
            return sp.getString(key, (String)defaultValue);
        }else if(defaultValue instanceof Integer){
            return sp.getInt(key, (Integer)defaultValue);
        }else if(defaultValue instanceof Boolean){
            return sp.getBoolean(key, (Boolean)defaultValue);
        }else if(defaultValue instanceof Float){
            return sp.getFloat(key, (Float)defaultValue);
        }else if(defaultValue instanceof Long){
            return sp.getLong(key, (Long)defaultValue);
        }
        return null;
    }

    public static String getString(Context context, String key, String defaultValue){
        SharedPreferences preferences = getPreferences(context, "share_data");
        // Starts empty, so a ClassCastException yields "" rather than defaultValue.
        String result = "";
        try{
            result = preferences.getString(key,defaultValue);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return result;
    }

    public static int getInt(Context context, String key, int defaultValue){
        try{
            return getPreferences(context, "share_data").getInt(key, defaultValue);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue){
        try{
            return getPreferences(context, "share_data").getBoolean(key, defaultValue);
        }catch (ClassCastException e){
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static void putBoolean(Context context, String key, boolean value){
        Editor editor = openEditor(context, "share_data");
        editor.putBoolean(key, value);
        EditorCompat.apply(editor);
    }

    /**
     * Every caller passes share_data, so these helpers reach the same file as the methods that
     * open it directly.
     */
    private static SharedPreferences getPreferences(Context context,String shareName){
        return context.getSharedPreferences(shareName, Context.MODE_PRIVATE);
    }


    private static class EditorCompat {
        /**
         * Looked up once when EditorCompat is first used; null if Editor has no apply method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            try {
                Class<Editor> cls = Editor.class;
                return cls.getMethod("apply");
            } catch (NoSuchMethodException unused) {
                // fall through
            }
            return null;
        }

        /**
         * Any reflection failure falls through to commit, so the edit is still written, just
         * synchronously.
         */
        public static void apply(Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException e) {
                // fall through
            } catch (IllegalAccessException e) {
                // fall through
            } catch (InvocationTargetException e) {
                // fall through
            }
            editor.commit();
        }
    }
}
