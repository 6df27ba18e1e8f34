/*
 * Maps bridge handler names to fully qualified class names. The map is filled once by a static
 * scan of the app's dex when the class is first used, and register can add or replace entries
 * afterwards. findHandlerClassName returns the mapped class name, or null for an unknown name.
 */
package app.jsbridge.registry;

import com.elsazo.mxbase.MxBase;
import com.elsazo.mxbase.utils.LogUtils;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class JsHandlerRegistry {

    private static final Map<String, String> handlers = new HashMap<>();

    // Scans the app's dex for classes annotated with JsHandlerName and maps each name to its class.
    static {
        try {
            DexFile dexFile = new DexFile(MxBase.getApplication().getPackageCodePath());
            try {
            Enumeration<String> entry = dexFile.entries();
            while (entry.hasMoreElements()) {
                String className = entry.nextElement();
                // Only class names starting with com.elsazo are loaded and checked.
                if (className.startsWith("com.elsazo")) {
                    try {
                        // Class.forName also initializes each matching class, so their static
                        // initializers run during this scan.
                        Class<?> aClass = Class.forName(className);
                        JsHandlerName jsHandlerName = aClass.getAnnotation(JsHandlerName.class);
                        if (jsHandlerName != null) {
                            // When two classes share a name, the one listed later in the dex
                            // replaces the earlier one.
                            handlers.put(jsHandlerName.name(), className);
                            if (MxBase.debug) {
                                LogUtils.log("JsBridge", jsHandlerName.name() + ": " + className);
                            }
                        }
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            } finally {
                dexFile.close();
            }
        } catch (IOException e) {
            // If the dex cannot be opened the map stays empty and only register fills it.
            e.printStackTrace();
        }
    }

    public static void register(String key, Class clazz) {
        handlers.put(key, clazz.getName());
    }

    public static String findHandlerClassName(String name) {
        return handlers.get(name);
    }
}
