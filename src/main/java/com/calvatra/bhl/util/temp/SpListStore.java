/*
 * Saves a list as one Gson JSON string under a key in a private SharedPreferences file, and reads
 * it back as ShelfBook entries.
 */
package com.calvatra.bhl.util.temp;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 将对象列表存储到SharedPreferences
 */

public class SpListStore {
    public static final String defaultSpName = "DEFAULT_SP_NAME";
    /**
     * Any element type can be written, but loadList always decodes ShelfBook, so only ShelfBook
     * lists round-trip. apply writes in the background and reports no failure.
     */
    public static <T> void saveList(List<T> list,String spName,String key ,Context context){
        SharedPreferences.Editor editor =context.getSharedPreferences(spName,Context.MODE_PRIVATE).edit();
        String json = new Gson().toJson(list);
        editor.putString(key,json);
        editor.apply();
    }

    public static List<ShelfBook> loadList(String spName, String key, Context context){
        List<ShelfBook> list = new ArrayList<>();
        SharedPreferences preferences = context.getSharedPreferences(spName,Context.MODE_PRIVATE);
        String json = preferences.getString(key,null);
        // A missing key gives a new empty list, while a stored JSON "null" decodes to null.
        if (json == null){
            return list;
        }
        // Logs the whole stored JSON at error level on every load.
        Log.e("JSON",json +"ssss" +new TypeToken<List<ShelfBook>>(){}.getType());
        return new Gson().fromJson(json,new TypeToken<List<ShelfBook>>(){}.getType());
    }
}
