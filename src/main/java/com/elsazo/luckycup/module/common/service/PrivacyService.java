/*
 * Reads and records whether the user agreed to the privacy terms.
 */
package com.elsazo.luckycup.module.common.service;

import com.elsazo.service.IService;

public interface PrivacyService extends IService {

  boolean isAgreePrivacy();

  void setAgreeStatus(boolean isAgree);
}
