/*
 * Uploads an image and reports either the resulting URL or a failure code and message through a
 * callback.
 */
package com.elsazo.luckycup.module.common.service;

import com.elsazo.service.IService;

public interface UploadService extends IService {

  interface UploadCallback {

    void onSuccess(String url);

    void onFailed(int code, String message);
  }

  void uploadImage(String url, UploadCallback callback);
}
