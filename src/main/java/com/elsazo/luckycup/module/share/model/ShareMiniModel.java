/*
 * Extends the share payload with a mini-program id and path, so one Serializable object carries
 * the parent's title, content, image and link along with the mini-program target.
 */
package com.elsazo.luckycup.module.share.model;

import java.io.Serializable;

public class ShareMiniModel extends ShareModel implements Serializable {

    private static final long serialVersionUID = 4789267452355285363L;
    private String miniProgramId;//小程序id
    private String miniProgramPath;//小程序路径

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

}
