/*
 * Wraps one private SharedPreferences file named buys behind a lazily created singleton, offering
 * string reads with defaults, string writes, string-set storage and a debug dump. The preferences
 * handle is opened once in the constructor from HomeApplication's context, so that context must
 * exist before the first getInstance call. The string read, check and write methods fall back to
 * defaults or do nothing while the handle is null.
 */
package com.lanvolix.drivers.drivers.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanvolix.drivers.drivers.app.HomeApplication;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserData
{
    private static UserData g_instance = null;
    private SharedPreferences sp_type = null;

    public static UserData getInstance()
    {
        if (g_instance == null)
        {
            g_instance = new UserData();
        }

        return g_instance;
    }

    /**
     * Opens the file only when no handle is held yet, and always reports true.
     */
    private boolean Init()
    {
        if (sp_type == null)
        {
            sp_type = HomeApplication.getAppcontext().getSharedPreferences("buys", Context.MODE_PRIVATE);
        }
        return true;
    }

    private UserData()
    {
        Init();
    }

    public String getStringByKey(final String key)
    {
        if (sp_type == null)
        {
            return "";
        }

        return sp_type.getString(key, "");
    }

    public String getStringByKey(final String key, final String def)
    {
        if (sp_type == null)
        {
            return def;
        }

        return sp_type.getString(key, def);
    }

    /**
     * A key counts as present only when its stored value is non-empty, so a key written with the
     * empty string is reported missing, just like an absent key.
     */
    public boolean isExsitKey(final String key)
    {
        if (sp_type == null)
        {
            return false;
        }

        boolean bResult = false;
        do
        {
            String str = sp_type.getString(key, "");
            if (!"".equals(str))
            {
                bResult = true;
            }

        }while (false);

        return bResult;
    }

    public void writeString(final String key, final String value)
    {
        if (sp_type != null)
        {

            Editor editor = sp_type.edit();
            editor.putString(key, value);
            // commit writes synchronously, and its boolean result is ignored here.
            editor.commit();
        }

    }

    public void getAlldata()
    {
        Map<String, ?> allContent = sp_type.getAll();

        for (Map.Entry<String, ?> entry : allContent.entrySet())
        {
            System.out.println("key:" + entry.getKey() + "value:" + entry.getValue());
        }
    }

    public void writeSetString(final String key, HashSet<String> setList)
    {
        if (setList != null)
        {
            Editor editor = sp_type.edit();
            editor.putStringSet(key, setList);
            editor.commit();
        }
    }

    public HashSet<String> getSetString(final String key)
    {
        // Returns a copy because the set handed back by SharedPreferences must not be modified by
        // callers.
        Set<String> set = sp_type.getStringSet(key, new HashSet<String>());

        return new HashSet<String>(set);
    }

    public void deleteSetString(final String key)
    {
        Editor editor = sp_type.edit();
        editor.remove(key);
        editor.commit();
    }


}
