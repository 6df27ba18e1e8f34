/*
 * Serializable, mutable value holder describing one tab. The string tag is also used to build the
 * selection animation, and the numeric id is what TabView matches for selection. It also holds the
 * label and the two icon resource ids for the selected and unselected states. A newPage flag makes
 * a click open a page instead of changing the selection.
 */
package com.elsazo.luckycup.module.main.tab;

import java.io.Serializable;

public class TabModel implements Serializable {
    private String tabTag;
    private int tabId;
    private String tabText;
    private int selectResId;
    private int unselectResId;

    /**
     * When true, TabView reports a click through onNewPageOpen and leaves the selection unchanged.
     */
    private boolean newPage;

    public TabModel(String tabTag, int tabId, String tabText, int selectResId, int unselectResId, boolean newPage) {
        this.tabTag = tabTag;
        this.tabId = tabId;
        this.tabText = tabText;
        this.selectResId = selectResId;
        this.unselectResId = unselectResId;
        this.newPage = newPage;
    }

    /**
     * A fixed serial id keeps serialized instances readable as long as the class stays compatible.
     */
    private static final long serialVersionUID = -5553646149404450169L;

    public int getSelectResId() {
        return selectResId;
    }

    public int getTabId() {
        return tabId;
    }

    public String getTabTag() {
        return tabTag;
    }

    public String getTabText() {
        return tabText;
    }

    public int getUnselectResId() {
        return unselectResId;
    }

    public boolean isNewPage() {
        return newPage;
    }

    public void setNewPage(boolean newPage) {
        this.newPage = newPage;
    }

    public void setSelectResId(int selectResId) {
        this.selectResId = selectResId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public void setTabTag(String tabTag) {
        this.tabTag = tabTag;
    }

    public void setTabText(String tabText) {
        this.tabText = tabText;
    }

    public void setUnselectResId(int unselectResId) {
        this.unselectResId = unselectResId;
    }
}
