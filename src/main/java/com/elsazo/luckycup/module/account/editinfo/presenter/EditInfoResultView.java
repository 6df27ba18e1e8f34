/*
 * View callbacks for account-info editing: save success, the uploaded avatar's URL string, and
 * separate failure callbacks for avatar uploads and for other requests.
 */
package com.elsazo.luckycup.module.account.editinfo.presenter;

import androidx.annotation.NonNull;

import com.elsazo.mxbase.mvp.BaseView;

import org.jetbrains.annotations.Nullable;

public interface EditInfoResultView extends BaseView {
    void onSaveSuccess();

    void onAvatarUploaded(@NonNull String url);

    void onUploadFailed(int code, String message);

    /**
     * message may be null here.
     */
    void onRequestFailed(int code, @Nullable String message);
}
