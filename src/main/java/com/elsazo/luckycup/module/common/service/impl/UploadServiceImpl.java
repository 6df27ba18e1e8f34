/*
 * Uploads a local image file as a multipart form to the image upload endpoint, with the account
 * token in an Access-Token header, using an asynchronous OkHttp call. The JSON reply decides the
 * result. A "data" object leads to onSuccess with its url. Otherwise a "code" leads to onFailed
 * with that code and "msg". Anything else, an unreadable reply or an empty body leads to
 * onFailed(-1) with a fixed message. A network failure gives onFailed(-1) with the exception's
 * message. Every callback is posted to the main thread and skipped when the callback is null.
 */
package com.elsazo.luckycup.module.common.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.core.ServerUrls;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.common.service.UploadService;
import com.elsazo.service.ServiceManager;
import com.elsazo.threadpool.ThreadPoolManager;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

public class UploadServiceImpl implements UploadService {

  @Override
  public String serviceClassPath() {
    return UploadServiceImpl.class.getName();
  }

  @Override
  public void uploadImage(String url, UploadCallback callback) {
    // The base host goes through ServerUrls.rewriteApiHost before the upload path is appended. The
    // url argument is the local file path, passed on as imageUrl.
    upload(ServerUrls.rewriteApiHost("https://api.company.example") + "/api/v1/image/upload", url,
        callback);
  }

  @Override
  public int version() {
    return 1;
  }

  private void upload(String url, String imageUrl, UploadCallback callback) {
    // imageUrl is treated as a filesystem path, not a web address.
    File imageFile = new File(imageUrl);
    OkHttpClient client = new OkHttpClient();
    // The file becomes a form part named "file", sent under its own file name.
    RequestBody fileBody = RequestBody
        .create(MediaType.parse("multipart/form-data"),
            imageFile);
    //构建多体请求
    MultipartBody multipartBody = new MultipartBody
        .Builder()
        .setType(MultipartBody.FORM)
        .addFormDataPart("file", imageFile.getName(), fileBody)
        .build();
    // The token is read at upload time and sent as the Access-Token header.
    String appToken = ServiceManager.getService(AccountService.class).getToken();
    Request request = new Request.Builder()
        .header("Access-Token", appToken)
        .url(url)
        .post(multipartBody)
        .build();
    //异步请求执行
    client.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(@NotNull Call call, @NotNull IOException e) {
        // OkHttp runs callbacks on its own threads, so results are posted to the main thread
        // before reaching the caller.
        ThreadPoolManager.getInstance().postToMain(() -> {
          if (callback != null) {
            callback.onFailed(-1, e.getMessage());
          }
        });
      }

      @Override
      public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
        // The HTTP status is not checked; any response with a body is judged only by its JSON.
        ResponseBody body = response.body();
        if (body != null) {
          String result = body.string();
          try {
            JSONObject jsonObject = JSON.parseObject(result);
            // For example, {"data":{"url":"u"}} gives onSuccess("u"), {"code":401,"msg":"x"} gives
            // onFailed(401, "x") and {} gives the generic failure.
            if (jsonObject.containsKey("data")) {
              // A "data" value that is null or not an object throws here and ends in the generic
              // failure in the catch.
              String uploadUrl = jsonObject.getJSONObject("data").getString("url");
              ThreadPoolManager.getInstance().postToMain(() -> {
                if (callback != null) {
                  callback.onSuccess(uploadUrl);
                }
              });
            } else {
              Integer code = jsonObject.getInteger("code");
              String msg = jsonObject.getString("msg");
              // A reply with no "code" gets -1 and the fixed message instead of its own msg.
              if (code != null) {
                ThreadPoolManager.getInstance().postToMain(() -> {
                  if (callback != null) {
                    callback.onFailed(code, msg);
                  }
                });
              } else {
                ThreadPoolManager.getInstance().postToMain(() -> {
                  if (callback != null) {
                    callback.onFailed(-1, "图片上传失败");
                  }
                });
              }
            }
          } catch (Exception exception) {
            // Any parsing or lookup exception is reported as the generic -1 failure.
            ThreadPoolManager.getInstance().postToMain(() -> {
              if (callback != null) {
                callback.onFailed(-1, "图片上传失败");
              }
            });
          }
        } else {
          // A response without a body is also reported as the generic failure.
          ThreadPoolManager.getInstance().postToMain(() -> {
            if (callback != null) {
              callback.onFailed(-1, "图片上传失败");
            }
          });
        }
      }
    });
  }
}
