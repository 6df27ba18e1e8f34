/*
 * Lists the legal agreement and policy pages as settings rows and opens whichever row is tapped.
 * initContent fills the list that the adapter from initView wraps, and then calls
 * notifyDataSetChanged on that adapter, so initView has to run first. Most rows route straight to
 * their link. The personal-information collection row instead requires a login, fetches the user's
 * behavior flags, and builds a digit string that openCollectPage appends to the collection page
 * URL. When the user is not logged in, AgreementsLoginCallback resumes this flow by calling
 * loadUserBehavior after a successful login.
 */
package com.elsazo.luckycup.module.settings.agreements;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.LocationUtils;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.module.settings.model.SettingsItem;
import com.elsazo.luckycup.module.settings.model.UserBehaviorInfo;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.luckycup.settings.item.SettingsPolicyDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.service.ServiceManager;

import app.adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class AgreementsAndPoliciesActivity extends BaseTitleActivity {

    private RecyclerView recyclerView;
    private ItemAdapter<IItem> adapter;
    private List<IItem> items = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_agreements_and_policies;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("协议与政策");
        //第一步，在这里初始化数据
        items.add(new SettingsItem("示例应用个人信息保护政策", "https://h5.app.example/agreement/policy.html", ""));
        items.add(new SettingsItem("示例应用用户服务协议", "https://h5.app.example/agreement/agreement.html", ""));
        items.add(new SettingsItem("经营信息公示", "https://h5.app.example/#/preview/businessLicense?plateform=xyk", ""));
        // This row has an empty link. The click handler matches its settings type to build the
        // collection page instead of routing a URL.
        items.add(new SettingsItem("个人信息收集清单", "", "user_info_collect_list"));
        items.add(new SettingsItem("第三方共享个人信息清单",
                "https://h5.app.example/agreement/20241226/43e3c6476efd4e0db3ff7cdd70272ff0.html", ""));
        items.add(new SettingsItem("幸运币规则说明",
                "https://h5.app.example/agreement/20241226/6ec9b96ec9b54f56a2cb2ed48b4ef72c.html", ""));
        items.add(new SettingsItem("示例应用账号注销协议",
                "https://h5.app.example/agreement/20241226/43a80c21213246a3b4019320894a6b76.html", ""));
        //第二步，在这里更新页面展示
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void initView() {
        super.initView();
        //第一步，在这里获取需要展示的控件对象
        recyclerView = findViewById(R.id.agreements_policies_listview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), RecyclerView.VERTICAL, false));
        adapter = new ItemAdapter<>(getBaseContext(), items);
        //第二步，在这里注册 item 视图和其对应的数据类型
        adapter.registerItemType(new SettingsPolicyDelegate());
        // Only event type 3 is handled. The casts rely on every row being a SettingsItem, which
        // holds for all rows added in initContent.
        adapter.setListener((type, item, index, extra) -> {
            if (type == 3 && TextUtils.equals("user_info_collect_list", ((SettingsItem) item).getSettingsType())) {
                if (ServiceManager.getService(AccountService.class).isLogin()) {
                    loadUserBehavior();
                } else {
                    // Login completes asynchronously. The callback keeps this activity and calls
                    // loadUserBehavior once login succeeds.
                    ServiceManager.getService(AccountService.class).login(new AgreementsLoginCallback(AgreementsAndPoliciesActivity.this));
                }
            } else if (type == 3) {
                // 其余条目打开各自的协议页面
                AppRouter.routeUrl(((SettingsItem) item).getLinkUrl());
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Package-private access lets AgreementsLoginCallback call this. It converts the returned JSON
     * object into UserBehaviorInfo and hands it to openCollectPage.
     */
    final void loadUserBehavior() {
        LoaderProvider.getInstance().getAuthLoader().getUserBehavior().subscribe(new ApiObserver() {
            @Override
            protected void onObjectData(@NonNull JSONObject object) {
                UserBehaviorInfo info = object.toJavaObject(UserBehaviorInfo.class);
                openCollectPage(info);
            }
        });
    }

    private void openCollectPage(UserBehaviorInfo info) {
        StringBuilder collectStatus = new StringBuilder();
        // Login is checked again because the four profile digits are added only for a logged-in
        // user. Without them, the string starts at the location digit and is four characters
        // shorter.
        boolean isLogin = ServiceManager.getService(AccountService.class).isLogin();
        if (isLogin) {
            UserInfo userInfo = ServiceManager.getService(AccountService.class).getUserInfo();
            collectStatus.append(TextUtils.isEmpty(userInfo.getMobile()) ? 0 : 1)
                    .append(TextUtils.isEmpty(userInfo.getBirthday()) ? 0 : 1)
                    .append(userInfo.getGender() == 0 ? 0 : 1)
                    .append(TextUtils.isEmpty(userInfo.getNickname()) ? 0 : 1);
        }

        boolean isLocationEnabled = LocationUtils.isLocationEnabled(getBaseContext());

        // Each flag is one digit at a fixed position, so the order of appends defines the string.
        // Example: a logged-in user with a mobile number and nickname, no birthday, gender 0,
        // location on and only the order flag set gives 1001, then 1, then 010000, then the fixed
        // 0 and 1, for 1001101000001, thirteen digits.
        String collectStatusString = collectStatus.append(isLocationEnabled ? 1 : 0)
                .append(info.isAddProduct() ? 1 : 0)
                .append(info.isOrder() ? 1 : 0)
                .append(info.isSearchShopOrProduct() ? 1 : 0)
                .append(info.isPay() ? 1 : 0)
                .append(info.isTakeOutAddress() ? 1 : 0)
                .append(info.isConsignAddress() ? 1 : 0)
                .append(0)
                .append(1).toString();

        String url = "https://h5.app.example/#/person-info-collect?collectStatus=" + collectStatusString;
        AppRouter.routeUrl(url);
    }
}
