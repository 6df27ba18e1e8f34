/*
 * Lets the user pick at most one coupon for the cart held by CouponService and returns it to the
 * caller. initContent fetches the cart and builds the adapter. initListeners hands the cart to a
 * NormalCouponPresenterImpl, which calls back showItems or showEmpty. initData wires the confirm
 * button. The items list is shared: the presenter's rows are copied into it, the adapter renders
 * it, and the select flags on its NormalCouponItem entries are the only record of the choice, read
 * back on confirm.
 */
package com.elsazo.luckycup.module.coupon.choose.normal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.EmptyView;
import com.elsazo.luckycup.base.widget.LoadingFrame;
import com.elsazo.luckycup.module.common.decoration.SectionSpaceDecoration;
import com.elsazo.luckycup.module.coupon.CouponService;
import com.elsazo.luckycup.module.coupon.choose.normal.adapter.NormalCouponAdapter;
import com.elsazo.luckycup.module.coupon.choose.normal.contract.CouponListPresenter;
import com.elsazo.luckycup.module.coupon.choose.normal.contract.CouponListView;
import com.elsazo.luckycup.module.coupon.choose.normal.contract.NormalCouponPresenterImpl;
import com.elsazo.luckycup.module.coupon.choose.normal.model.NormalCouponItem;
import com.elsazo.luckycup.module.order.menu.model.CartResp;
import com.elsazo.luckycup.module.order.model.Coupon;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CouponNormalListActivity extends BaseTitleActivity implements CouponListView {

    private RecyclerView recyclerView;
    private TextView confirmButton;
    private EmptyView emptyView;
    private LoadingFrame loadingFrame;

    /**
     * The adapter holds this same list instance, so it is cleared and refilled in place rather
     * than replaced.
     */
    private final List<IItem> items = new ArrayList<>();
    private NormalCouponAdapter adapter;
    private CouponListPresenter presenter;
    private CartResp cartResp;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon_voucher_list;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerView = findViewById(R.id.recyclerView);
        emptyView = findViewById(R.id.empty);
        loadingFrame = findViewById(R.id.loading);
        confirmButton = findViewById(R.id.confirm);
        setTitleDividerVisible(true);
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText("选择优惠券");
        // Without a cart there is nothing to list, so the screen closes before the adapter exists.
        // initListeners checks for null again, so loadCart is not reached in that case.
        cartResp = ServiceManager.getService(CouponService.class).getCartResp();
        if (cartResp == null) {
            finish();
            return;
        }
        adapter = new NormalCouponAdapter(this, items);
        adapter.setListener(new NormalCouponAdapter.ActionListener() {
            @Override
            public void onShowRule(NormalCouponItem item) {
                ServiceManager.getService(CouponService.class).showCouponRule(item.couponDetail);
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onSelect(NormalCouponItem item) {
                // Single selection works by flagging every row after comparing its code with the
                // tapped one, so the previous choice is cleared in the same pass. Objects.equals
                // makes two null codes match, and rows sharing a code are all flagged.
                String selectCode = item.couponDetail.couponCode;
                for (IItem it : items) {
                    if (it instanceof NormalCouponItem) {
                        NormalCouponItem couponItem = (NormalCouponItem) it;
                        couponItem.select = Objects.equals(selectCode, couponItem.couponDetail.couponCode);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onDeselectAll(NormalCouponItem item) {
                // This is sent when an already selected row is tapped, so tapping the chosen
                // coupon again leaves nothing selected.
                for (IItem it : items) {
                    if (it instanceof NormalCouponItem) {
                        NormalCouponItem couponItem = (NormalCouponItem) it;
                        couponItem.select = false;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The predicate is true only at the last index (with 5 rows, only position 4) and is
        // paired with a 20dp size.
        recyclerView.addItemDecoration(new SectionSpaceDecoration(position -> items.size() - 1 == position, DimenUtils.dp2px(20)));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new NormalCouponPresenterImpl();
        presenter.attachView(this);
        if (cartResp != null) {
            presenter.loadCart(cartResp);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        if (backButton != null) {
            backButton.setOnClickListener(v -> onBackPressed());
        }

        // If several rows are flagged, the loop keeps the last one in list order. With none
        // flagged, select stays null.
        confirmButton.setOnClickListener(v -> {
            Coupon select = null;
            for (IItem item : items) {
                if (item instanceof NormalCouponItem) {
                    NormalCouponItem couponItem = (NormalCouponItem) item;
                    if (couponItem.select) {
                        select = couponItem.couponDetail;
                    }
                }
            }

            Intent intent = new Intent();
            // A chosen coupon goes back under the "coupon" extra with RESULT_OK. No choice gives
            // RESULT_CANCELED with an empty intent.
            if (select != null) {
                intent.putExtra("coupon", select);
                setResult(Activity.RESULT_OK, intent);
            } else {
                setResult(Activity.RESULT_CANCELED, intent);
            }
            finish();
        });
    }

    @Override
    public void onBackPressed() {
        // Result code 1 equals Activity.RESULT_FIRST_USER, so the caller can tell a back press
        // from confirm's RESULT_OK or RESULT_CANCELED. This includes the title back button wired
        // in initData. The code is set before super finishes the activity.
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void showEmpty() {
        loadingFrame.hide();
        emptyView.showWithImage(R.drawable.img_empty_coupon, "暂无购买记录");
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void showItems(@NonNull List<IItem> items) {
        loadingFrame.hide();
        // The rows are copied into the shared list instead of keeping the presenter's list,
        // because the adapter and the decoration predicate both hold this instance.
        this.items.clear();
        this.items.addAll(items);
        adapter.notifyDataSetChanged();
    }
}
