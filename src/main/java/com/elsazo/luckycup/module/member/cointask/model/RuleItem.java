/*
 * Serializable list item for one rule: its name, category, description, action, numeric value,
 * type and enabled flag. LuckyCoinIndexActivity shows getRuleValue as the sign-in reward. For the
 * adapter it reports data group 6 and item type 3. It orders itself by the enabled flag alone.
 */
package com.elsazo.luckycup.module.member.cointask.model;

import com.elsazo.mxadapter.base.IItem;

import java.io.Serializable;

public class RuleItem implements IItem, Serializable, Comparable<RuleItem> {
    private static final long serialVersionUID = 7496256621940701086L;
    private String action;
    private boolean enable;
    private String ruleCategoryName;
    private String ruleDesc;
    private String ruleName;
    private int ruleType;
    private int ruleValue;


    @Override
    public int getDataGroupType() {
        return 6;
    }

    @Override
    public int getDataItemType() {
        return 3;
    }

    public String getAction() {
        return action;
    }

    public String getRuleCategoryName() {
        return ruleCategoryName;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public String getRuleName() {
        return ruleName;
    }

    public int getRuleType() {
        return ruleType;
    }

    public int getRuleValue() {
        return ruleValue;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setRuleCategoryName(String ruleCategoryName) {
        this.ruleCategoryName = ruleCategoryName;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public void setRuleValue(int ruleValue) {
        this.ruleValue = ruleValue;
    }

    /**
     * Any two items with the same flag compare as 0 whatever their other fields hold. Under a
     * stable sort such as List.sort, those items keep their incoming order.
     */
    @Override
    public int compareTo(RuleItem ruleItem) {
        // enabled rules sort before disabled ones
        if (enable ^ ruleItem.enable) {
            return enable ? -1 : 1;
        }
        return 0;
    }
}
