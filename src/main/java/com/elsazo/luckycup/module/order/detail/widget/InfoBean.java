/*
 * Label and content text pair with public mutable fields; InfoView draws each one as a single row.
 */
package com.elsazo.luckycup.module.order.detail.widget;

import java.io.Serializable;

public class InfoBean implements Serializable {

    public String label;
    public String content;

    public InfoBean(String label, String content) {
        this.label = label;
        this.content = content;
    }

}
