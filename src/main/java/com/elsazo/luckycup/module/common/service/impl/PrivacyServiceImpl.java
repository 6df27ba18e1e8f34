/*
 * Stores the privacy agreement flag in SharedPrefs under "agree_privacy". It reads false until
 * setAgreeStatus has been called, so a fresh install counts as not agreed.
 */
package com.elsazo.luckycup.module.common.service.impl;

import com.elsazo.luckycup.module.common.service.PrivacyService;
import com.elsazo.mxbase.utils.SharedPrefs;

public class PrivacyServiceImpl implements PrivacyService {

  @Override
  public boolean isAgreePrivacy() {
    return SharedPrefs.getInstance().getBoolean("agree_privacy", false);
  }

  @Override
  public void setAgreeStatus(boolean isAgree) {
    // Overwrites the stored flag, so passing false withdraws an earlier agreement.
    SharedPrefs.getInstance().putBoolean("agree_privacy", isAgree);
  }

  @Override
  public String serviceClassPath() {
    return PrivacyServiceImpl.class.getName();
  }

  @Override
  public int version() {
    return 1;
  }
}
