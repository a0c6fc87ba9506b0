/*
 * Lazily created singleton that stores one Theme as Gson JSON under "key_theme" in the
 * "name_share" preferences. A missing entry is replaced by a default Theme, which is saved at the
 * same time.
 */
package com.soltetor.makeremoji.emojipro.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class ThemeManager {
    public static ThemeManager mIntance;

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    private ThemeManager(Context context) {
        mContext = context;
        mSharedPreferences = mContext.getSharedPreferences("name_share", Context.MODE_PRIVATE);
    }

    /**
     * Only the context passed on the first call is kept; later calls reuse that instance whatever
     * context they pass.
     */
    public static ThemeManager getmIntance(Context pContext) {
        if (mIntance == null) {
            mIntance = new ThemeManager(pContext);
        }
        return mIntance;
    }

    public void saveData(Theme pTheme) {
        mSharedPreferences.edit().putString("key_theme", new Gson().toJson(pTheme)).apply();
    }

    public Theme getObjectTheme() {
        Theme theme;
        String temp = mSharedPreferences.getString("key_theme", "");

        // The empty default means nothing has been saved yet, so a fresh Theme is written and a
        // second new instance is returned.
        if (temp.equals("")) {
            saveData(new Theme());
            theme = new Theme();
        } else {
            Type type = new TypeToken<Theme>() {
            }.getType();
            theme = new Gson().fromJson(temp, type);
        }

        return theme;
    }
}
