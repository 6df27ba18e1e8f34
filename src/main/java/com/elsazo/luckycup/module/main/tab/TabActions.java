/*
 * Static holder class exposing a dispatch method that takes a listener and a tab.
 */
package com.elsazo.luckycup.module.main.tab;

public final class TabActions {

    public static void dispatch(TabActionListener listener, TabModel tab) {
    }
}
