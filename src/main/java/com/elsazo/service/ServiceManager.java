/*
 * Process-wide registry that maps service API classes to implementation class names and lazily
 * creates one cached instance per API. init builds the singleton and scans the app's dex for
 * classes under a package prefix that carry ServiceBinding; register adds or replaces mappings by
 * hand. getService looks up the entry, returns the cached instance if present, and otherwise
 * instantiates the implementation by reflection and caches it. Cache entries use either a strong
 * or a soft reference, and unregister drops only the cached instance. init must run before any
 * other static method.
 */
package com.elsazo.service;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import dalvik.system.DexFile;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

/**
 * Service管理类
 * 对于service, 使用场景是全局存在一个实例
 * <p>
 * 使用说明：
 * 1、初始化：ServiceManager.init(context, "com.example.app")
 * 2、使用时：ServiceManager.getService(xxx.class)
 */
public class ServiceManager {
    /**
     * One mapping: strongRef picks the cache that holds the created instance, strongServices when
     * true and softServices when false.
     */
    static class ServiceEntry {
        Class serviceClass; // Service的接口类
        String servicePath; // Service的具体实现类的路径
        boolean strongRef; // true - 强引用 false - 软引用
    }

    private volatile static ServiceManager instance;
    /**
     * Keyed by the API Class, so a second registration or scanned binding for the same API
     * replaces the first.
     */
    private final Map<Class, ServiceEntry> serviceEntries = new HashMap<>();
    /**
     * Keyed by the API class name; the garbage collector may clear these references, and
     * getService then builds a fresh instance.
     */
    private final Map<String, SoftReference<IService>> softServices = new HashMap<>();
    private final Map<String, IService> strongServices = new HashMap<>();

    private ServiceManager(Context context, String scanPath) {
        scanServices(context, scanPath);
    }

    /**
     * Only the first call has any effect; later calls with another context or prefix are ignored.
     * The context is used only during the scan and is not kept.
     */
    public static void init(Context context, String scanPath) {
        if (instance == null) {
            synchronized (ServiceManager.class) {
                if (instance == null) {
                    instance = new ServiceManager(context, scanPath);
                }
            }
        }
    }

    private void scanServices(Context context, String scanPath) {
        try {
            // Enumerates every class in the app's own code file; the prefix test is a plain
            // startsWith, so "com.example.app" also matches "com.example.application.Foo".
            DexFile dexFile = new DexFile(context.getPackageCodePath());
            Enumeration<String> entries = dexFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement();
                if (!name.startsWith(scanPath)) {
                    continue;
                }
                try {
                    // Loading with Class.forName also runs the static initializer of every class
                    // that matches the prefix, annotated or not.
                    Class<?> cls = Class.forName(name);
                    ServiceBinding serviceBinding = cls.getAnnotation(ServiceBinding.class);
                    if (serviceBinding != null) {
                        ServiceEntry entry = new ServiceEntry();
                        entry.serviceClass = serviceBinding.serviceApi();
                        entry.servicePath = serviceBinding.servicePath();
                        // Scanned bindings are always soft-cached; use the three-argument register
                        // for strong caching.
                        entry.strongRef = false;
                        serviceEntries.put(entry.serviceClass, entry);
                        Log.i("ServiceManager", String.format("auto: %s -> %s", serviceBinding.serviceApi().getName(), serviceBinding.servicePath()));
                    }
                } catch (ClassNotFoundException e) {
                    // A class that fails to load is skipped, and the scan continues.
                    e.printStackTrace();
                }
            }
            dexFile.close();
        } catch (IOException e) {
            // An I/O failure abandons the scan, and the entries already found stay registered.
            e.printStackTrace();
        }
    }

    /**
     * Registers with soft caching.
     */
    public static <T extends IService> void register(Class<T> clazz, String servicePath) {
        register(clazz, servicePath, false);
    }

    public static <T extends IService> void register(Class<T> clazz, String servicePath, boolean isStrong) {
        ServiceEntry entry = new ServiceEntry();
        entry.serviceClass = clazz;
        entry.servicePath = servicePath;
        entry.strongRef = isStrong;
        // Reads instance directly, so init must have run first; a repeated class replaces its
        // mapping but leaves any cached instance in place.
        instance.serviceEntries.put(clazz, entry);
        Log.i("ServiceManager", String.format("register: %s -> %s", clazz.getName(), servicePath));
    }

    @SuppressWarnings("unchecked")
    public static <T extends IService> T getService(Class<T> clazz) {
        if (instance == null) {
            throw new RuntimeException("call initServiceMap first");
        }

        IService iService = null;

        // A missing entry or an empty servicePath returns null rather than throwing.
        ServiceEntry entry = instance.serviceEntries.get(clazz);
        if (entry != null && !TextUtils.isEmpty(entry.servicePath)) {
            if (entry.strongRef) {
                iService = instance.getStrongService(clazz.getName());
            } else {
                iService = instance.getSoftService(clazz.getName());
            }
            if (iService != null) {
                Log.i("ServiceManager", "获取缓存的 " + clazz.getName());
                return (T) iService;
            }
        } else {
            return null;
        }
        try {
            // Needs the implementation to have an accessible no-argument constructor; any failure,
            // including a class that is not an IService, is only logged here and then turns into
            // the RuntimeException below.
            iService = (IService) Class.forName(entry.servicePath).newInstance();
            Log.i("ServiceManager", "初始化 " + clazz.getName());
            if (entry.strongRef) {
                // A strong instance lives until unregister clears it.
                instance.strongServices.put(clazz.getName(), iService);
            } else {
                instance.softServices.put(clazz.getName(), new SoftReference<>(iService));
            }
        } catch (Exception e) {
            Log.i("ServiceManager", "初始化服务失败 " + clazz.getName());
            Log.i("ServiceManager", "初始化服务失败 " + e.getMessage());
        }
        if (iService == null) {
            Log.i("ServiceManager", "获取服务失败 " + clazz.getName());
            throw new RuntimeException(String.format("%s service not find", entry.servicePath));
        }
        return (T) iService;
    }

    private IService getStrongService(String className) {
        return strongServices.get(className);
    }

    @SuppressWarnings("rawtypes")
    public static void unregister(Class clazz) {
        if (instance == null) {
            throw new RuntimeException("call initServiceMap first");
        }

        // Writes null but keeps the key, so the lookups return null and the next getService
        // creates a new instance; the API's mapping in serviceEntries stays registered.
        if (instance.softServices.containsKey(clazz.getName())) {
            instance.softServices.put(clazz.getName(), null);
        }

        if (instance.strongServices.containsKey(clazz.getName())) {
            instance.strongServices.put(clazz.getName(), null);
        }
    }

    private IService getSoftService(String className) {
        SoftReference<IService> softRef = softServices.get(className);
        if (softRef != null) {
            return softRef.get();
        }
        return null;
    }
}
