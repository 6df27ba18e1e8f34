/*
 * Row delegate for the footer showing the app version, items of type 0x5. It puts the version name
 * after 版本号 and picks the row background from AccountService's login state: grey when logged in,
 * white otherwise.
 */
package com.elsazo.luckycup.module.main.mine.adapter.item;

import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.AppUtils;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.service.ServiceManager;

public class VersionDelegate extends BaseItemDelegate {

    @Override
    public boolean isForItem(IItem itemData, int position) {
        return itemData.getDataItemType() == 0x5;
    }

    @Override
    public boolean isEnabled(IItem itemData, int position) {
        return itemData.getDataGroupType() == 0x2;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem itemData, int position) {
        TextView textView = holder.itemView.findViewById(R.id.version);
        textView.setText(String.format("版本号%s", AppUtils.getVersionName()));

        // Login state is read at bind time, so the background color changes only when the row is
        // bound again.
        if (ServiceManager.getService(AccountService.class).isLogin()) {
            holder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.grey_background));
        } else {
            holder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.white));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_version;
    }
}
