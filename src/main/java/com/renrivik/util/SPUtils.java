/*
 * Wraps one private preferences file, named at construction, with reads and writes for strings and
 * ints.
 */
package com.renrivik.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类名以及功能描述：SharedPreferences 的读写，一个实例对应一个配置文件
 */
public class SPUtils {

    private SharedPreferences mSp;

    public SPUtils(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setValue(String key, String value) {
        // commit writes synchronously, so the value is saved when this returns, but the calling
        // thread waits for the write.
        mSp.edit().putString(key, value).commit();
    }

    public void setValue(String key, int value) {
        mSp.edit().putInt(key, value).commit();
    }

    public String getValue(String key, String defValue) {
        return mSp.getString(key, defValue);
    }

    public int getValue(String key, int defValue) {
        // Reading an int from a key that holds a string throws ClassCastException, so each key has
        // to keep one type.
        return mSp.getInt(key, defValue);
    }

    public void remove(String key) {
        mSp.edit().remove(key).commit();
    }
}
