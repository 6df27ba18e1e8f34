/*
 * Shows the third-party binding list and lets the user bind or unbind WeChat and Alipay. A
 * ThirdBindPresenter is created, attached and started in initListeners, and it hands rows back
 * through showAccountList, which installs a fresh AccountSettingAdapter with this activity as
 * click listener. Each row tap reads the current UserInfo from AccountService to choose between a
 * bind request and a confirmation dialog whose confirm action asks the presenter to unbind. The
 * presenter is released in onBeforeDestroy.
 */
package com.elsazo.luckycup.module.account.manage.bind;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.manage.adapter.AccountSettingAdapter;
import com.elsazo.luckycup.module.account.manage.bind.contract.AccountBindPresenter;
import com.elsazo.luckycup.module.account.manage.bind.contract.AccountBindView;
import com.elsazo.luckycup.module.account.manage.bind.contract.ThirdBindPresenter;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ResourceUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import java.util.List;
import java.util.Map;

public class AccountBindActivity extends BaseTitleActivity implements AccountBindView, ItemEventListener {


    private RecyclerView recyclerView;
    /**
     * Created in initListeners and released in onBeforeDestroy; null before initListeners runs.
     */
    private AccountBindPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_bind;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new ThirdBindPresenter();
        // Attached before start so anything the presenter reports on start has a view to reach.
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void initContent() {
        super.initContent();

        setTitleText(ResourceUtils.getString(R.string.account_bind_manage));
        // Only the layout manager is set here; the adapter arrives later through showAccountList.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
    }

    @Override
    public void showAccountList(@NonNull List<IItem> dataList) {
        // Each call replaces the adapter outright, so a refreshed list rebuilds every row.
        ItemAdapter<IItem> itemAdapter = new AccountSettingAdapter(this, dataList);
        itemAdapter.setListener(this);
        recyclerView.setAdapter(itemAdapter);
    }

    @Override
    public void showBindSuccess() {
        ToastUtils.show(ResourceUtils.getString(R.string.bind_success));
    }

    @Override
    public void showError(int code, String message) {
        // The code is ignored; only the message is shown.
        ToastUtils.show(message);
    }

    @Override
    public void showMergeNotice() {
        CommonDialog dialog = new CommonDialog(this);
        // The cancel text is empty and the dialog cannot be cancelled, so confirming is the way
        // out, and it then shows the bind-success toast.
        dialog.setDialogContent("温馨提示", "绑定成功，小程序历史订单将会合并到会员账号", "", "确定", null, this::showBindSuccess);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onBeforeDestroy() {
        // Pairs with attachView in initListeners.
        presenter.release();
        super.onBeforeDestroy();
    }

    @Override
    public void onItemEvent(int type, IItem item, int position, Map<String, Object> data) {
        // Read on every tap, so the branch follows the current binding state.
        UserInfo userInfo = ServiceManager.getService(AccountService.class).getUserInfo();
        // Type 3 is WeChat (state position 0), type 4 is Alipay (state position 1).
        switch (type) {
            case 3:
                // A state of 1 opens the unbind dialog; any other value, e.g. 0, starts binding
                // through the presenter.
                if (userInfo.getStatePosition(0) == 1){
                    showUnbindWeChatDialog();
                }else {
                    presenter.bindWeChat(this);
                }
                break;
            case 4:
                if (userInfo.getStatePosition(1) == 1){
                    showUnbindAlipayDialog();
                }else {
                    presenter.bindAlipay(this);
                }
                break;
        }
    }

    /**
     * Unbinding runs only from the confirm callback; the cancel action is null.
     */
    private void showUnbindWeChatDialog(){
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogContent("微信解除绑定", "第三方绑定解除后再次登录需重新验证授权", ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.confirm),
                null,
                () -> presenter.unbindWeChat());
        dialog.show();
    }

    /**
     * Same flow as the WeChat dialog, but confirm unbinds Alipay.
     */
    private void showUnbindAlipayDialog(){
        CommonDialog dialog = new CommonDialog(this);
        dialog.setDialogContent("支付宝解除绑定", "第三方绑定解除后再次登录需重新验证授权", ResourceUtils.getString(R.string.cancel), ResourceUtils.getString(R.string.confirm),
                null,
                () -> presenter.unbindAlipay());
        dialog.show();
    }

}
