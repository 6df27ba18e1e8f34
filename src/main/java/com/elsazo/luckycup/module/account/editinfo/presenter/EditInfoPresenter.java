/*
 * Presenter contract for editing account info: uploading an avatar image, submitting a map of
 * fields, and opening an image editor from an activity.
 */
package com.elsazo.luckycup.module.account.editinfo.presenter;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.elsazo.mxbase.mvp.BasePresenter;

import java.util.Map;

public interface EditInfoPresenter extends BasePresenter {

    void uploadAvatar(@NonNull Uri image);

    void submitInfo(@NonNull Map<String, Object> params);

    void openImageEditor(AppCompatActivity activity, Uri uri);
}
