/*
 * Subclass of OrderManageFragment that adds nothing, giving it a type in this package.
 */
package com.elsazo.luckycup.module.main.homebase;

import com.elsazo.luckycup.order.manage.OrderManageFragment;

public class OrderTabFragment extends OrderManageFragment {
}
