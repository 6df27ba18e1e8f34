/*
 * Holds the data for one share action. Every field is stored exactly as set, while the getters for
 * title, content and link pass the value through TextFormatUtils.format on each read. getImage
 * trims the stored image address, and isImageShare tells an image-only share apart from the raw
 * fields.
 */
package com.elsazo.luckycup.module.share.model;

import android.text.TextUtils;

import com.elsazo.mxbase.utils.TextFormatUtils;

import java.io.Serializable;

public class ShareModel implements Serializable {

    private static final long serialVersionUID = 5371169978826184831L;

    private String type;
    private String title;
    private String content;
    private String image;
    //分享链接地址
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return TextFormatUtils.format(title);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return TextFormatUtils.format(content);
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        // 去掉图片地址中的查询参数或 @ 后缀，保留文件扩展名
        if (!TextUtils.isEmpty(image) && image.contains("?") && image.contains(".") && image.indexOf(".") < image.indexOf("?")) {
            return image.substring(0, image.indexOf("?"));
        } else if (!TextUtils.isEmpty(image) && image.contains("@") && image.contains(".") && image.lastIndexOf(".") > image.lastIndexOf("@")) {
            return image.substring(0, image.lastIndexOf("@")) + image.substring(image.lastIndexOf("."));
        }
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return TextFormatUtils.format(url);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return true：没有链接且有图片，即纯图片分享
     */
    public boolean isImageShare() {
        // Tests the raw url field, not the formatted value from getUrl.
        return TextUtils.isEmpty(url) && !TextUtils.isEmpty(image);
    }
}
