/*
 * Shows the account management menu as a vertical list of two setting rows and opens the matching
 * page when a row is tapped. initView looks up the RecyclerView and initContent fills it, so the
 * base page has to call initView before initContent or recyclerView is still null there. Each row
 * is an AccountSettingItem whose setting type is also the event type the delegate reports back to
 * onItemEvent, which turns it into an Intent.
 */
package com.elsazo.luckycup.module.account.manage;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.account.manage.adapter.AccountSettingAdapter;
import com.elsazo.luckycup.module.account.manage.bind.AccountBindActivity;
import com.elsazo.luckycup.module.account.manage.model.AccountSettingItem;
import com.elsazo.luckycup.module.account.manage.release.AccountReleaseActivity;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ResourceUtils;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountManageActivity extends BaseTitleActivity implements ItemEventListener {


    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_manage;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText(ResourceUtils.getString(R.string.page_account_manage));

        // Type 1 opens the bind management page, type 2 the account release page.
        List<IItem> list = new ArrayList<>();
        list.add(new AccountSettingItem(ResourceUtils.getString(R.string.account_bind_manage), 1));
        list.add(new AccountSettingItem(ResourceUtils.getString(R.string.account_release), 2));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter registers the delegate that renders types 1 to 4, so both rows share one
        // layout.
        ItemAdapter<IItem> itemAdapter = new AccountSettingAdapter(this, list);
        // Registering this activity as listener routes row clicks to onItemEvent below.
        itemAdapter.setListener(this);
        recyclerView.setAdapter(itemAdapter);
    }

    @Override
    protected void initView() {
        super.initView();

        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    public void onItemEvent(int type, IItem item, int position, Map<String, Object> data) {
        // Any type other than 1 or 2 falls through with no action.
        switch (type) {
            case 1:
                startActivity(new Intent(this, AccountBindActivity.class));
                break;
            case 2:
                startActivity(new Intent(this, AccountReleaseActivity.class));
                break;
        }
    }
}
