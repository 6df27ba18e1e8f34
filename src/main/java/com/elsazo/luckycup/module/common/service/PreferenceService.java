/*
 * Key-value property store: typed reads with or without a fallback, saving any Serializable value,
 * and deleting by key.
 */
package com.elsazo.luckycup.module.common.service;

import com.elsazo.service.IService;

import java.io.Serializable;

public interface PreferenceService extends IService {

  <T> T getProperty(String key, T defaultValue);

  <T> T getProperty(String key);

  void saveProperty(String key, Serializable value);

  void deleteProperty(String key);
}
