/*
 * View contract through which the coin task presenter hands over one sign-in rule to display; the
 * rule may be null.
 */
package com.elsazo.luckycup.module.member.cointask.contract;

import com.elsazo.luckycup.module.member.cointask.model.RuleItem;
import com.elsazo.mxbase.mvp.BaseView;

import org.jetbrains.annotations.Nullable;

public interface CoinTaskView extends BaseView {
    void showRule(@Nullable RuleItem ruleItem);
}
