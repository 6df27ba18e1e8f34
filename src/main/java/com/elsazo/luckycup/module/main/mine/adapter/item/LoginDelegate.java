/*
 * Row delegate for the logged-out header, items of type 0x1, with a red login button that has 4 dp
 * corners. A click anywhere on the row is forwarded to the button, whose LoginClickListener
 * handles it; its authorized callback has an empty body.
 */
package com.elsazo.luckycup.module.main.mine.adapter.item;

import android.graphics.Paint;
import android.view.View;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

public class LoginDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem itemData, int position) {
        return itemData.getDataItemType() == 0x1;
    }

    @Override
    public boolean isEnabled(IItem itemData, int position) {
        return 0x2 == itemData.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem itemData, int position) {
        LoginViewHolder viewHolder = new LoginViewHolder(holder.itemView);
        // Forwarding through performClick keeps a single click handler, so the row and the button
        // behave the same.
        holder.itemView.setOnClickListener(v -> viewHolder.loginButton.performClick());
        viewHolder.loginButton.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View view) {

            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_user_no_login;
    }

    static class LoginViewHolder {

        View loginButton;

        public LoginViewHolder(View view) {
            loginButton = view.findViewById(R.id.login_action);
            loginButton.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(4),
                    ColorUtils.getColor(R.color.red),
                    Paint.Style.FILL));
        }
    }
}
