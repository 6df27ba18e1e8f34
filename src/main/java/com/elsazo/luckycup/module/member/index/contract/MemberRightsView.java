/*
 * View contract that a presenter calls with the non-null list of membership levels and their
 * rights to display.
 */
package com.elsazo.luckycup.module.member.index.contract;

import com.elsazo.luckycup.module.member.index.model.MemberRights;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import com.elsazo.mxbase.mvp.BaseView;

public interface MemberRightsView extends BaseView {
    void showRights(@NotNull List<MemberRights> data);
}
