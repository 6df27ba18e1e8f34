/*
 * Shows the user's saved delivery addresses in a list and lets them pick, edit, delete or add one.
 * The activity creates an AddressListPresenter and attaches itself as its view. The presenter's
 * results come back through showAddresses, showEmpty, showLoadError or showNotLogin, which fill
 * the shared items list or the empty view. Row actions reach the activity through AddressAdapter's
 * AddressItemListener. A pick is handed to AddressService before the page finishes, while leaving
 * by back reports a cancel there instead. The list reloads on every onResume, using the shop read
 * from the cache in initContent.
 */
package com.elsazo.luckycup.module.address.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.address.AddressService;
import com.elsazo.luckycup.module.address.edit.EditAddressActivity;
import com.elsazo.luckycup.module.address.list.adapter.AddressAdapter;
import com.elsazo.luckycup.module.address.list.adapter.AddressAdapter.AddressItemListener;
import com.elsazo.luckycup.module.address.list.contract.AddressListPresenter;
import com.elsazo.luckycup.module.address.list.contract.IAddressListPresenter;
import com.elsazo.luckycup.module.address.list.contract.AddressListView;
import com.elsazo.luckycup.module.address.model.AddressItem;
import com.elsazo.luckycup.module.model.ShopInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxcache.CacheService;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表页
 */
public class AddressListActivity extends BaseTitleActivity implements AddressListView, AddressItemListener {

    /**
     * Same list object given to the adapter; showEmpty and showAddresses change it in place and
     * then call notifyDataSetChanged, so it is never reassigned.
     */
    private final List<IItem> items = new ArrayList<>();
    private IAddressListPresenter presenter;
    private AddressAdapter adapter;
    private RecyclerView recyclerView;
    private TextView addAddressView;
    private TextView shopNoticeView;
    private EmptyView emptyView;

    /**
     * Read from the cache under "key_shop" in initContent; it may be null and is passed as-is to
     * every loadAddresses call.
     */
    private ShopInfo shopInfo;

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showEmpty() {
        items.clear();
        adapter.notifyDataSetChanged();
        emptyView.showWithImage(R.drawable.img_empty_no_location, "还未添加过地址");
    }

    @Override
    public void showLoadError() {
        emptyView.showShopEmpty("加载失败");
        // The retry button repeats the same load onResume makes; the null check keeps a tap
        // harmless if the presenter has not been created yet.
        emptyView.showAction(ResourceUtils.getString(R.string.click_retry), v -> {
            if (presenter != null) {
                presenter.loadAddresses(shopInfo);
            }
        });
    }

    @Override
    protected void initContent() {
        super.initContent();
        shopInfo = ServiceManager.getService(CacheService.class).getCache("key_shop", true);

        setTitleText(ResourceUtils.getString(R.string.page_address_list));
        setTitleDividerVisible(true);

        // The notice bar is shown only with a cached shop and a non-empty takeout notice, as
        // "store name：notice"; otherwise its visibility stays as the layout sets it.
        if (shopInfo != null && !TextUtils.isEmpty(shopInfo.getTakeoutNotice())) {
            shopNoticeView.setText(shopInfo.getStoreName() + "：" + shopInfo.getTakeoutNotice());
            shopNoticeView.setVisibility(View.VISIBLE);
        }

        // Needs recyclerView from initView, so initView must have run before this method.
        adapter = new AddressAdapter(this, items);
        adapter.setListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackPressed());
        }
        // Opens the editor with no extra, unlike onAddressEdit, which passes the row under
        // "takeoutInfo".
        addAddressView.setOnClickListener(view -> {
            startActivity(new Intent(this, EditAddressActivity.class));
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new AddressListPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        super.initView();
        addAddressView = findViewById(R.id.add_address_tv);
        shopNoticeView = findViewById(R.id.shop_notice);
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showAddresses(@NonNull List<IItem> data) {
        // Hides any empty, error or login state left by an earlier load before the rows are
        // replaced.
        emptyView.hide();
        items.clear();
        items.addAll(data);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_takeout_info;
    }

    @Override
    public void onBackPressed() {
        // Only the back path reports a cancel; a pick in onAddressSelected calls finish directly
        // and so does not reach this.
        super.onBackPressed();
        ServiceManager.getService(AddressService.class).onSelectAddressCancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from EditAddressActivity;
        // the null check covers a resume before the presenter exists.
        if (presenter != null) {
            presenter.loadAddresses(shopInfo);
        }
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }

    @Override
    public void onAddressSelected(AddressItem item) {
        // The chosen item goes to AddressService before the page closes.
        ServiceManager.getService(AddressService.class).onSelectAddress(item);
        finish();
    }

    @Override
    public void onAddressEdit(AddressItem item) {
        Intent intent = new Intent(this, EditAddressActivity.class);
        // AddressItem is Serializable, which lets it travel as an intent extra.
        intent.putExtra("takeoutInfo", item);
        startActivity(intent);
    }

    @Override
    public void onAddressDelete(AddressItem item) {
        presenter.deleteAddress(item.getConsigneeAddressId());
    }

    @Override
    public void showNotLogin() {
        emptyView.showNotLoggedIn();
        // The action's onAuthorizedClick reloads the list with the same shop.
        emptyView.showAction(ResourceUtils.getString(R.string.login), new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                if (presenter != null) {
                    presenter.loadAddresses(shopInfo);
                }
            }
        });
    }
}
