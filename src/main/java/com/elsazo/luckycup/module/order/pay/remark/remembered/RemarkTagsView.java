/*
 * Declares the view callback that receives the list of remark tag strings to display.
 */
package com.elsazo.luckycup.module.order.pay.remark.remembered;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.mvp.BaseView;

import java.util.List;

public interface RemarkTagsView extends BaseView {
    void showRemarkTags(@NonNull List<String> tags);

}
