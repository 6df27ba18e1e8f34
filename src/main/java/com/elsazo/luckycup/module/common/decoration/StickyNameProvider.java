/*
 * Items implementing this supply the group name that StickyHeaderAdapter applies to themselves and
 * to the items after them.
 */
package com.elsazo.luckycup.module.common.decoration;

public interface StickyNameProvider {

  String getStickName();

}
