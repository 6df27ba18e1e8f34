/*
 * Keeps the app configuration as a JSONObject in memory. initConfig first starts a remote fetch of
 * the gray-scale flag, then restores the last config cached in PreferenceService under
 * "appConfig", then requests fresh config from the app loader. A successful response replaces the
 * in-memory copy and is cached again. When its "privacyVersion" differs from the stored one, it
 * also sets "protocolUpdate". getConfig and getSearchWord read the in-memory object, while
 * isGrayScale reads the persisted flag.
 */
package com.elsazo.luckycup.module.common.service.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.AppEnvironment;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.common.service.ConfigService;
import com.elsazo.luckycup.module.common.service.PreferenceService;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.luckycup.network.loader.JsonLoader.JsonCallback;
import com.elsazo.service.ServiceManager;

import java.util.Objects;

public class ConfigServiceImpl implements ConfigService {

  /**
   * Null until a cached or fetched config arrives; getConfig returns the caller's fallback while
   * it is null.
   */
  private JSONObject appConfigJson;

  @Override
  public void initConfig() {
    // Started outside the try, so a problem with the cached config cannot stop the gray-scale
    // fetch.
    initGrayConfig();
    try {
      String json = ServiceManager.getService(PreferenceService.class).getProperty(
          "appConfig", "");
      // An empty stored string skips parsing, and the config stays null until the network response
      // arrives.
      if (!TextUtils.isEmpty(json)) {
        appConfigJson = JSON.parseObject(json);
      }
      // This runs only if the cached string parsed. A parse exception jumps to the catch and skips
      // the network refresh for this call.
      initCommonConfig();
    } catch (Exception e) {
    }
  }

  private void initCommonConfig() {
    LoaderProvider.getInstance().getAppLoader().loadAppConfig().subscribe(new ApiObserver() {
      @Override
      protected void onObjectData(@NonNull JSONObject data) {
        // The version is compared as a string. For example, stored "" and new "3" saves "3" and
        // sets protocolUpdate true, while an equal version or a missing key changes neither.
        if (data.containsKey("privacyVersion")) {
          String newVersion = data.getString("privacyVersion");
          String oldVersion = ServiceManager.getService(PreferenceService.class)
              .getProperty("privacyVersion", "");
          if (!Objects.equals(newVersion, oldVersion)) {
            ServiceManager.getService(PreferenceService.class).saveProperty("privacyVersion",
                newVersion);
            ServiceManager.getService(PreferenceService.class).saveProperty("protocolUpdate", true);
          }
        }
        // The whole object is replaced, not merged, so keys absent from the new response fall back
        // to defaults afterward.
        appConfigJson = data;
        ServiceManager.getService(PreferenceService.class).saveProperty("appConfig",
            data.toJSONString());
      }
    });
  }

  private void initGrayConfig() {
    // Debug builds read the test configuration file and other builds read the production one.
    String url = AppEnvironment.getInstance().isDebuggable()
        ? "https://oss.company.example/apk/front_configuration_test.json"
        : "https://oss.company.example/app/front_configuration.json";
    LoaderProvider.getInstance().getJsonLoader().requestWithCallback(url, new JsonCallback() {
      @Override
      public void onSuccess(@NonNull JSONObject data) {
        try {
          // fastjson's getBooleanValue yields false for a missing key, so such a response stores
          // false.
          ServiceManager.getService(PreferenceService.class).saveProperty("grayScale",
              data.getBooleanValue("grayScale"));
        } catch (Exception e) {
        }
      }

      // A failed request leaves the previously saved flag unchanged.
      @Override
      public void onRequestFailed(@NonNull int code, String message) {

      }
    });
  }

  @Override
  public <T> T getConfig(String key, T defaultValue) {
    if (appConfigJson == null) {
      return defaultValue;
    }

    try {
      if (appConfigJson.containsKey(key)) {
        // The cast is unchecked, so a type mismatch surfaces at the caller's assignment rather
        // than in this try. A key present with a null value returns null, not the fallback.
        return (T) appConfigJson.get(key);
      }
    } catch (Exception ex) {
      AppLogger.error(ex.getMessage());
    }

    return defaultValue;
  }

  @Override
  public String getSearchWord(String defaultWord) {
    // The empty object fallback lets the containsKey checks below run when the section is missing.
    JSONObject object = getConfig("defaultSearchWordVo", new JSONObject());
    // The configured word is used only when present and non-null; otherwise the caller's word is
    // returned.
    if (object.containsKey("appMiniWord")
        && object.get("appMiniWord") != null) {
      return object.getString("appMiniWord");
    }
    return defaultWord;
  }

  @Override
  public boolean isGrayScale() {
    // Reads the value persisted by initGrayConfig, or false before any fetch has succeeded.
    return ServiceManager.getService(PreferenceService.class).getProperty("grayScale", false);
  }

  @Override
  public String serviceClassPath() {
    return ConfigServiceImpl.class.getName();
  }

  @Override
  public int version() {
    return 1;
  }
}
