/*
 * Holds one settings row (title, link, type key and an optional content string) for the adapter,
 * which places it by group type 7 and item type 1. Because it is Serializable, it can travel in an
 * Intent or Bundle.
 */
package com.elsazo.luckycup.module.settings.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class SettingsItem implements IItem, Serializable {

    private String settingsType;
    private String title;
    private String content;
    private String linkUrl;

    public SettingsItem(String title, String linkUrl, String settingsType, String content) {
        this.title = title;
        this.linkUrl = linkUrl;
        this.settingsType = settingsType;
        this.content = content;
    }

    /**
     * Leaves content as an empty string rather than null, so callers can read it without a null
     * check unless setContent later stores null.
     */
    public SettingsItem(String title, String linkUrl, String settingsType) {
        this.title = title;
        this.linkUrl = linkUrl;
        this.settingsType = settingsType;
        content = "";
    }

    public String getContent() {
        return content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSettingsType() {
        return settingsType;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setSettingsType(String settingsType) {
        this.settingsType = settingsType;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    /**
     * Group 7 is the same group AccountLogoutItem reports, so both rows land in one group.
     */
    @Override
    public int getDataGroupType() {
        return 7;
    }

    @Override
    public int getDataItemType() {
        return 1;
    }
}
