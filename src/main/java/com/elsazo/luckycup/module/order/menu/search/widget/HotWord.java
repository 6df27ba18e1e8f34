/*
 * Serializable hot search word. keyWord is the shown text, and jumpType with jumpContent decides
 * what a tap does.
 */
package com.elsazo.luckycup.module.order.menu.search.widget;

import java.io.Serializable;

public class HotWord implements Serializable {
    public int jumpType;
    public String jumpContent;
    public String keyWord;
    public String searchWordId;
    public String channelType;
    public int isDefault;
    public int sortIndex;
}
