/*
 * Looks up resource ids from a built "name_index" entry name, e.g. name "icon" and index 2 look
 * for "icon_2", among the app's drawables or strings. Both methods log the missing name and return
 * 0 when the lookup finds nothing or throws, so callers treat 0 as absent.
 */
package com.elsazo.luckycup.base.format;

import android.content.Context;

import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.mxbase.MxBase;

public class ResourceUtils {
    public static int getDrawableId(String name, int index) {
        try {
            Context context = MxBase.getApplication();
            // getIdentifier returns 0 for an unknown name rather than throwing.
            int id = context.getResources().getIdentifier(name + "_" + index, "drawable", context.getPackageName());
            if (id == 0) {
                AppLogger.log("资源未找到(drawable): %s", name + "_" + index);
            }
            return id;
        } catch (Exception e) {
            AppLogger.log("资源未找到(drawable): %s", name + "_" + index);
        }
        return 0;
    }

    public static int getStringId(String name, int index) {
        try {
            Context context = MxBase.getApplication();
            int id = context.getResources().getIdentifier(name + "_" + index, "string", context.getPackageName());
            if (id == 0) {
                AppLogger.log("资源未找到(string): %s", name + "_" + index);
            }
            return id;
        } catch (Exception e) {
            AppLogger.log("资源未找到(string): %s", name + "_" + index);
        }
        return 0;
    }
}
