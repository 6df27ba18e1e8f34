package com.elsazo.luckycup.host;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The host's runner: a device loads the app's native library once per process, so MxSign (which
 * loads lucky_sign in its static initializer) stays in the JVM's own class loader and is shared by
 * every Robolectric sandbox, instead of being loaded again per sandbox (which the JVM refuses).
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("com.elsazo.sign.MxSign")
                .build();
    }
}
