/*
 * Empty abstract base that push target classes such as PushRegistrar extend.
 */
package com.elsazo.luckycup.module.push.target;

public abstract class BasePushTarget {
}
