/*
 * Service for app configuration: loading it, reading values by key with fallbacks, the default
 * search word and a gray-scale flag.
 */
package com.elsazo.luckycup.module.common.service;

import com.elsazo.service.IService;

public interface ConfigService extends IService {

  /**
   * 加载基础配置
   */
  void initConfig();

  /**
   * 配置参数
   */
  <T> T getConfig(String key, T defaultValue);

  /**
   * 搜索框默认关键字
   */
  String getSearchWord(String defaultWord);

  boolean isGrayScale();
}
