/*
 * Plain serializable holder of three display strings for a message the list cannot show in full.
 * Each field starts null and changes only through its setter.
 */
package com.elsazo.luckycup.module.push.model;

import java.io.Serializable;

/**
 * 当前版本不支持的消息类型：只带提示标题、说明和收到时间，供消息列表展示
 */
public class UnknownMessage implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable while this field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private String desc;
    private String dateTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }
}
