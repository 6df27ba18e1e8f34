/*
 * Serializable holder for the server's version-update payload, filled by fastjson from the
 * response data object. The build numbers compared with the installed version code are
 * versionNoBuild, an int, and versionNoBuildMin, a String that UpdateServiceImpl parses itself.
 * isForce arrives from the server, and UpdateServiceImpl sets it to 1 when the installed build is
 * below the minimum. The apkUrl's last path segment becomes the saved file name, and fileMd5
 * decides whether an existing file is reused.
 */
package com.elsazo.luckycup.module.update;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 版本更新模型
 *
 */
public class VersionUpdateModel implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields change.
     */
    private static final long serialVersionUID = 5014749134929107476L;

    private int versionType;
    private int isForce;               //是否强制更新
    private int fileSize;
    private int versionNoBuild;        //当前版本
    private String versionNo;          //当前版本号
    private String upgradeContent;     //更新配置内容
    private String apkUrl;             //下载附件地址
    private String versionNoMin;       //当前最小版本号
    private String versionNoBuildMin;  //当前最小版本
    private String fileMd5;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getIsForce() {
        return isForce;
    }

    public String getUpgradeContent() {
        if (TextUtils.isEmpty(upgradeContent)) {
            return "";
        }
        // Servers send line breaks as the two characters backslash and n, turned into real
        // newlines here; e.g. "a\\nb" becomes two lines. Null or empty yields "" so callers can
        // display it directly.
        return upgradeContent.replace("\\n", "\n");
    }

    public String getVersionNo() {
        return versionNo;
    }

    public int getVersionNoBuild() {
        return versionNoBuild;
    }

    public String getVersionNoBuildMin() {
        return versionNoBuildMin;
    }

    public String getVersionNoMin() {
        return versionNoMin;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }

    public void setUpgradeContent(String upgradeContent) {
        this.upgradeContent = upgradeContent;
    }

    public void setVersionNo(String versionNo) {
        this.versionNo = versionNo;
    }

    public void setVersionNoBuild(int versionNoBuild) {
        this.versionNoBuild = versionNoBuild;
    }

    public void setVersionNoBuildMin(String versionNoBuildMin) {
        this.versionNoBuildMin = versionNoBuildMin;
    }

    public void setVersionNoMin(String versionNoMin) {
        this.versionNoMin = versionNoMin;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }
}
