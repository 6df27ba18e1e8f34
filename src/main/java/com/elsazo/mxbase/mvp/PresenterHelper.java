/*
 * Keeps a registry of live presenters. start and register add a presenter to one shared set, and
 * detach removes it and then calls its release.
 */
package com.elsazo.mxbase.mvp;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * BasePresenter 默认步骤的实现：登记仍在工作的 presenter，detach 时移出登记并放开页面
 */
public final class PresenterHelper {

    /**
     * Weak keys let a presenter that is never detached drop out once it is garbage collected, and
     * the synchronized wrapper allows calls from any thread.
     */
    private static final Set<BasePresenter> ACTIVE = Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

    private PresenterHelper() {
    }

    public static void register(BasePresenter presenter) {
        ACTIVE.add(presenter);
    }

    /**
     * 默认的 start 只做登记
     */
    public static void start(BasePresenter presenter) {
        register(presenter);
    }

    public static void detach(BasePresenter presenter) {
        ACTIVE.remove(presenter);
        presenter.release();
    }
}
