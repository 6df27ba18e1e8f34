/*
 * Shows the about-us settings screen as a vertical list and reacts to taps on its rows. initView
 * builds the RecyclerView and AboutUsAdapter over the shared items list, and initListeners creates
 * and starts the presenter. The presenter sends rows back through showItems and reports a finished
 * logout through onLogoutSuccess. A row tap branches on its settings type into account management,
 * the app store page, or a version check through UpdateService. The logout row first asks for
 * confirmation in a dialog.
 */
package com.elsazo.luckycup.module.settings.aboutus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.account.manage.AccountManageActivity;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.main.dialog.AppVersionUpdateDialog;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.settings.aboutus.adapter.AboutUsAdapter;
import com.elsazo.luckycup.module.settings.aboutus.contract.AboutUsPresenter;
import com.elsazo.luckycup.module.settings.aboutus.contract.IAboutUsPresenter;
import com.elsazo.luckycup.module.settings.aboutus.contract.AboutUsView;
import com.elsazo.luckycup.module.settings.model.SettingsItem;
import com.elsazo.luckycup.module.update.UpdateService;
import com.elsazo.luckycup.module.update.VersionUpdateModel;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;

public class AboutUsActivity extends BaseTitleActivity implements AboutUsView {

    private RecyclerView recyclerView;
    /**
     * The same list instance is handed to the adapter in initView, so showItems edits it in place
     * rather than reassigning the field.
     */
    private List<IItem> items = new ArrayList<>();
    private AboutUsAdapter adapter;
    private IAboutUsPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("关于我们");
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // showItems touches the adapter, so any rows the presenter pushes from start need initView
        // to have created the adapter first.
        presenter = new AboutUsPresenter();
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.settings_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        adapter = new AboutUsAdapter(getBaseContext(), items);
        // The adapter's onItemEvent drops every event until this listener is set, because its
        // listener field starts null.
        adapter.setListener(new AboutUsAdapter.ItemActionListener() {
            @Override
            public void onLogoutClick() {
                CommonDialog dialog = new CommonDialog(AboutUsActivity.this);
                // logout runs only on confirm. Cancel has no action.
                dialog.setDialogContent("温馨提示", "确定要退出登录吗？", "取消", "确定", null, () -> presenter.logout());
                dialog.show();
            }

            @Override
            public void onItemClick(IItem item) {
                if (item instanceof SettingsItem) {
                    String type = ((SettingsItem) item).getSettingsType();
                    // Any settings type not listed here falls through and does nothing.
                    switch (type) {
                        case "settings_type_account_manager"://账户管理
                            Intent intent = new Intent(AboutUsActivity.this, AccountManageActivity.class);
                            startActivity(intent);
                            break;
                        case "settings_type_go_score"://去评分
                            openMarket(AboutUsActivity.this, getPackageName());
                            break;
                        case "settings_type_app_update"://APP版本检查
                            // The check is asynchronous. Its result arrives in exactly one of the
                            // two callbacks below: one shows the update dialog with the returned
                            // model, the other shows a toast saying the app is already current.
                            ServiceManager.getService(UpdateService.class).checkVersion(new UpdateService.UpdateCallback() {
                                @Override
                                public void onUpdateAvailable(VersionUpdateModel model) {
                                    AppVersionUpdateDialog versionUpdateDialog = new AppVersionUpdateDialog(AboutUsActivity.this);
                                    versionUpdateDialog.setVersionModel(model);
                                    versionUpdateDialog.show();
                                }

                                @Override
                                public void onNoUpdate() {
                                    ToastUtils.show("当前已经是最新版本");
                                }
                            });
                            break;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showItems(List<IItem> items) {
        // Clearing before adding replaces the whole list, so repeated calls never duplicate rows.
        // notifyDataSetChanged then redraws every row.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLogoutSuccess() {
        ToastUtils.show(ResourceUtils.getString(R.string.logout_success));
        AppRouter.navigateWithParam("/home/index", "tab", 4);
    }

    /**
     * Opens the store listing for appId through a market: URI. FLAG_ACTIVITY_NEW_TASK lets a
     * non-activity context start it. The catch stops a device with no app for market: links, which
     * throws ActivityNotFoundException, from crashing; the failure is only printed.
     */
    public static void openMarket(Context context, String appId) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appId);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
