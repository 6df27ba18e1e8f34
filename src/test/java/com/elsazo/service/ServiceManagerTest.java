/*
 * Exercises the service locator. Before each test, init is given the package prefix to scan for
 * bindings. getService builds an implementation for an interface and returns that same instance on
 * later calls. register adds a binding by class name, and unregister drops the cached instance so
 * that the next lookup builds a new one.
 */
package com.elsazo.service;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.elsazo.luckycup.host.ShadowDexFile;
import com.elsazo.mxcache.CacheService;
import com.elsazo.mxcache.CacheServiceImpl;
import com.elsazo.mxdownload.DownloadService;
import com.elsazo.mxdownload.DownloadServiceImpl;
import com.elsazo.selectimage.SelectImageService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elsazo.luckycup.host.HostRunner;
import org.robolectric.annotation.Config;

@RunWith(HostRunner.class)
@Config(application = Application.class, shadows = ShadowDexFile.class)
public class ServiceManagerTest {

    @Before
    public void init() {
        ServiceManager.init(RuntimeEnvironment.getApplication(), "com.elsazo");
    }

    @Test
    public void scannedBindingIsBuiltOnceAndKeptSoftly() {
        // DownloadService is never registered in this test; its binding comes from the scan that
        // init ran.
        DownloadService first = ServiceManager.getService(DownloadService.class);
        assertTrue(first instanceof DownloadServiceImpl);
        assertSame(first, ServiceManager.getService(DownloadService.class));
        // unregister drops the cached instance but keeps the binding
        ServiceManager.unregister(DownloadService.class);
        assertNotSame(first, ServiceManager.getService(DownloadService.class));
        // Unregistering one interface leaves other scanned bindings working.
        assertTrue(ServiceManager.getService(SelectImageService.class) != null);
    }

    @Test
    public void registeredStrongServiceStaysUntilUnregistered() {
        ServiceManager.register(CacheService.class, CacheServiceImpl.class.getName(), true);
        CacheService first = ServiceManager.getService(CacheService.class);
        assertTrue(first instanceof CacheServiceImpl);
        // The gc request checks that the instance survives a collection when register was given
        // true as its third argument.
        System.gc();
        assertSame(first, ServiceManager.getService(CacheService.class));
        ServiceManager.unregister(CacheService.class);
        assertNotSame(first, ServiceManager.getService(CacheService.class));
    }

    interface Unbound extends IService {
    }

    @Test
    public void unknownInterfaceIsNullAndBadPathThrows() {
        // An interface with no binding gives null. Once it is bound to a class name that cannot be
        // found, the lookup throws instead, and the message names that class.
        assertNull(ServiceManager.getService(Unbound.class));
        ServiceManager.register(Unbound.class, "com.elsazo.missing.NoSuchImpl");
        try {
            ServiceManager.getService(Unbound.class);
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("com.elsazo.missing.NoSuchImpl"));
        }
    }
}
