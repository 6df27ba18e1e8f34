/*
 * Screen for picking the items of a grouped combo. It loads the combo from the SelectHolder
 * registered for the intent's productId, shows a header row, an info row and every ComboGroup in
 * the main list, and keeps a cart list of chosen ComboGroupProductItem entries. Adds and removes
 * go through IComboGroupPresenter, which reports back through onSelectionChanged; that callback
 * refreshes the cart list, the count badge, the price and the confirm button. Per-group limits are
 * checked locally with getGroupStatus before each add. initContent relies on views found in
 * initView, and initListeners relies on the selectHolder set in initContent.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.VisibleCallBackFragment;
import com.elsazo.luckycup.module.common.decoration.SectionSpaceDecoration;
import com.elsazo.luckycup.module.dialog.CommonDialog;
import com.elsazo.luckycup.module.order.menu.choose.ChooseCallback;
import com.elsazo.luckycup.module.order.menu.choose.ProductChooseAttributeService;
import com.elsazo.luckycup.module.order.menu.choose.combo.model.ComboInfoItem;
import com.elsazo.luckycup.module.order.menu.choose.combo.model.HeaderImageItem;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.product.ComboProductListAdapter;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.group.ComboGroupActionListener;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.group.list.ComboGroupSelectionAdapter;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.callback.IComboGroupPresenter;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.callback.ComboGroupListCallback;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.callback.ComboGroupPresenter;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupStatus;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.widget.ProductStickerView;
import com.elsazo.luckycup.module.order.menu.model.ComboGroup;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.luckycup.module.share.ShareService;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ComboGroupActivity extends BaseTitleActivity implements ComboGroupListCallback, ComboGroupActionListener {
    private ProductChooseAttributeService.SelectHolder selectHolder;
    private ProductStickerView stickerView;
    private RecyclerView recyclerView;
    private ImageView cartButton;
    private TextView cartCountView;
    private TextView priceLabel;
    private TextView totalPriceView;
    private TextView fromView;
    private TextView clearCartView;
    private RecyclerView cartRecyclerView;
    private VisibleCallBackFragment cartGoodsLayout;
    private View cartContentLayout;
    private TextView confirmButton;
    private ComboGroupSelectionAdapter productAdapter;
    private ComboProductListAdapter cartAdapter;
    private String productId;
    /**
     * Backing list shared with cartAdapter. onSelectionChanged refills it in place, so the adapter
     * keeps the same reference and only needs a notify.
     */
    private final List<IItem> cartItems = new ArrayList<>();
    /**
     * Total number of picks the combo needs. Confirm is enabled only when the selected count
     * equals this value.
     */
    private int requiredCount = 0;
    private IComboGroupPresenter presenter;

    /**
     * Sums selectQuantity over all groups. For example, groups needing 2 and 1 give 3; an empty
     * list gives 0.
     */
    private int countRequired(List<ComboGroup> comboGroups) {
        int count = 0;
        for (ComboGroup comboGroup : comboGroups) {
            count += comboGroup.selectQuantity;
        }
        return count;
    }

    @SuppressLint("NotifyDataSetChanged")
    private void showClearCartDialog() {
        CommonDialog commonDialog = new CommonDialog(this);
        // Only the confirm button has a callback. It clears both the presenter's selection and the
        // main list's marks so the two stay in step.
        commonDialog.setDialogContent("清空购物车", "确认清空购物车吗？",
                "我再想想", "确定", null, () -> {
                    if (presenter != null) {
                        presenter.clearSelection();
                        productAdapter.clearSelection();
                    }
                });
        commonDialog.show();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    protected void initContent() {
        // An empty productId, or no SelectHolder for it, closes the screen before any view is
        // bound.
        productId = getIntent().getStringExtra("productId");
        if (TextUtils.isEmpty(productId)) {
            finish();
            return;
        }
        selectHolder = ServiceManager.getService(ProductChooseAttributeService.class).getSelectHolder(productId);
        if (selectHolder == null) {
            finish();
            return;
        }

        setTitleText("随心购");

        stickerView.bind(recyclerView, selectHolder.getItem());

        //需选商品总数
        requiredCount = countRequired(selectHolder.getItem().getProduct().comboGroups);

        List<IItem> list = new ArrayList<>();
        // Any exception here is swallowed, and the list keeps whatever rows were added before the
        // failure.
        try {
            list.add(new HeaderImageItem(selectHolder.getItem()));
            list.add(new ComboInfoItem(selectHolder.getItem()));
            // Each ComboGroup becomes a list row itself, which requires ComboGroup to be an IItem.
            list.addAll(selectHolder.getItem().getProduct().comboGroups);

        } catch (Exception ignored) {
        }

        productAdapter = new ComboGroupSelectionAdapter(this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        recyclerView.setAdapter(productAdapter);

        // The predicate is true only for the last row. With a header, an info row and two groups,
        // that is position 3. The value 20 is passed along as the spacing.
        recyclerView.addItemDecoration(new SectionSpaceDecoration(position ->
                position == list.size() - 1, 20));
        productAdapter.setActionListener(this);

        cartAdapter = new ComboProductListAdapter(this, cartItems);
        cartAdapter.setActionListener(new ComboProductListAdapter.ProductActionListener() {
            @Override
            public void onItemIncrease(@NonNull ComboGroupProductItem item) {
                // Plus button in the cart. If the group is already full, notifyDataSetChanged
                // redraws the cart with its current counts and a toast shows the group name and
                // its limit; otherwise the add goes to the presenter.
                ComboGroupStatus status = getGroupStatus(item);
                if (status.isComplete()) {
                    cartAdapter.notifyDataSetChanged();
                    ToastUtils.show(String.format("%s最多选择%s个商品", status.groupName, status.allQuantity));
                } else {
                    // Passes false here, whereas onAddItem passes true for adds from the main
                    // list.
                    presenter.addItem(item, false);
                }
            }

            @Override
            public void onItemDecrease(@NonNull ComboGroupProductItem item) {
                presenter.removeItem(item);
            }
        });

        cartRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        cartRecyclerView.setAdapter(cartAdapter);
    }

    @Override
    protected void initData() {
        //分享
        setImageActionRes(R.drawable.icon_share_page, view -> {
            // Sharing failures, including a missing cart or item, are swallowed so the tap does
            // nothing.
            try {
                ServiceManager.getService(ShareService.class).shareProduct(selectHolder.getCart().getShopId(), selectHolder.getItem().getProduct());
            }catch (Exception ignore){}
        });

        cartButton.setOnClickListener(v -> {
            if (cartGoodsLayout.getVisibility() == View.VISIBLE) {
                cartGoodsLayout.setVisibility(View.GONE);
            } else {
                cartGoodsLayout.setVisibility(View.VISIBLE);
            }
        });

        // Tapping the dimmed area around the cart panel hides the panel.
        cartGoodsLayout.setOnClickListener(v -> {
            cartGoodsLayout.setVisibility(View.GONE);
        });

        // The empty listener makes the content clickable, so it consumes taps that would otherwise
        // reach cartGoodsLayout and close the panel.
        cartContentLayout.setOnClickListener(v -> {

        });

        //完成
        confirmButton.setOnClickListener(v -> {
            // Collects the ProductItem entries from the cart adapter and skips any other row types
            // before handing them to the service.
            List<ProductItem> items = new ArrayList<>();
            List<IItem> data = cartAdapter.getItems();
            for (IItem item : data) {
                if (item instanceof ProductItem) {
                    items.add((ProductItem) item);
                }
            }
            ServiceManager.getService(ProductChooseAttributeService.class).chooseComboDone(productId, items);
            finish();
        });

        //清除购物车
        clearCartView.setOnClickListener(v -> {
            showClearCartDialog();
        });

        // backButton comes from initView's lookup and may be absent from the layout.
        if (backButton != null) {
            backButton.setOnClickListener(v -> {
                ServiceManager.getService(ProductChooseAttributeService.class).chooseCancel(productId);
                finish();
            });
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        presenter = new ComboGroupPresenter();
        presenter.attachView(this);
        // Starts loading the selection for this combo. Results arrive in onSelectionChanged.
        presenter.setComboProduct(selectHolder.getItem());
    }

    @Override
    protected void initView() {
        super.initView();
        cartButton = findViewById(R.id.order_cart);
        //默认置灰
        cartButton.setEnabled(false);
        cartCountView = findViewById(R.id.order_goods_count);
        priceLabel = findViewById(R.id.price_text);
        stickerView = findViewById(R.id.product_sticker_view);
        recyclerView = findViewById(R.id.recyclerView);
        totalPriceView = findViewById(R.id.total_price);
        fromView = findViewById(R.id.from);
        confirmButton = findViewById(R.id.order_confirm);
        backButton = findViewById(R.id.page_back);
        cartRecyclerView = findViewById(R.id.cartGoodsRecyclerView);
        clearCartView = findViewById(R.id.clear_cart);
        cartGoodsLayout = findViewById(R.id.cart_goods_layout);
        cartContentLayout = findViewById(R.id.cart_content_layout);
    }

    @Override
    public void onBackPressed() {
        // Tells the service the choice was cancelled before the activity finishes.
        ServiceManager.getService(ProductChooseAttributeService.class).chooseCancel(productId);

        super.onBackPressed();
    }

    @Override
    public void onItemCountChanged(@NonNull ComboGroupProductItem item) {
        productAdapter.updateSelectedNumber(item);
    }

    @Override
    public void onRemoveItem(ComboGroupProductItem item) {
        // Counts cart entries that share the item's UUID. With more than one, performClick runs
        // the cart button's toggle so the user picks from the cart; with one or none, the
        // presenter removes the item.
        int itemCount = 0;
        List<IItem> cartDatas = cartAdapter.getItems();
        for (IItem i : cartDatas) {
            if (i instanceof ComboGroupProductItem && Objects.equals(item.getUUID(), ((ComboGroupProductItem) i).getUUID())) {
                itemCount++;
            }
        }
        if (itemCount > 1) {
            // 弹出购物车
            cartButton.performClick();
        } else {
            presenter.removeItem(item);
        }

    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSelectionChanged(int selectedCount, @NonNull ArrayList<ComboGroupProductItem> list, int partialPrice, int fullPrice) {
        // With no selection, the cart button is greyed out and the panel is hidden, so it cannot
        // stay open on an empty cart.
        if (selectedCount > 0) {
            cartButton.setEnabled(true);
            cartCountView.setVisibility(View.VISIBLE);
            cartCountView.setText(String.valueOf(selectedCount));
        } else {
            cartButton.setEnabled(false);
            cartCountView.setVisibility(View.GONE);
            cartGoodsLayout.setVisibility(View.GONE);
        }

        // Uses exact equality. For example, with requiredCount 3 and 2 selected, the label names
        // the 3 required items, partialPrice is shown with a suffix and confirm stays disabled; at
        // 3 selected, fullPrice is shown and confirm is enabled.
        if (selectedCount == requiredCount) {
            priceLabel.setText("合计 ");
            PriceFormatter.setPriceWithSize(totalPriceView, fullPrice, 6);
            fromView.setText("");
            confirmButton.setEnabled(true);
        } else {
            priceLabel.setText("选择" + requiredCount + "件商品 ");
            PriceFormatter.setPriceWithSize(totalPriceView, partialPrice, 6);
            fromView.setText(" 起");
            confirmButton.setEnabled(false);
        }

        if (cartAdapter != null) {
            // Refills in place rather than reassigning, because cartAdapter holds this same list.
            cartItems.clear();
            cartItems.addAll(list);


            cartAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_combo_group_detail;
    }

    @Override
    public void onChooseAttributes(ComboGroupProductItem item) {
        // Opens the attribute chooser against the current cart. A chosen ComboGroupProductItem
        // then goes through onAddItem, so it gets the same group-limit check as a direct add.
        ServiceManager.getService(ProductChooseAttributeService.class).chooseComboProductAttribute(
                selectHolder.getCart(), item, false,
                new ChooseCallback() {
                    @SuppressLint("NotifyDataSetChanged")
                    @Override
                    public void onItemChosen(ProductItem models) {
                        if (models instanceof ComboGroupProductItem) {
                            onAddItem((ComboGroupProductItem) models);
                        }
                    }
                });
    }

    /**
     * Finds the item's group by groupId to get its name and limit, then sums chooseNumber over the
     * cart entries in that group. For example, two entries of that group with counts 1 and 1 give
     * selectQuantity 2. If no group matches, the name and limit keep their defaults; an exception
     * leaves the status partly filled.
     */
    private ComboGroupStatus getGroupStatus(ComboGroupProductItem item) {
        ComboGroupStatus status = new ComboGroupStatus();
        try {
            List<ComboGroup> groups = selectHolder.getItem().getProduct().comboGroups;
            for (ComboGroup group : groups) {
                if (Objects.equals(item.getGroupId(), group.groupId)) {
                    item.getGroupId();
                    status.groupName = group.groupName;
                    status.allQuantity = group.selectQuantity;
                    break;
                }
            }

            // Reads cartItems, which holds the list from the presenter's latest onSelectionChanged
            // report.
            for (IItem i : cartItems) {
                if (i instanceof ComboGroupProductItem) {
                    if (Objects.equals(((ComboGroupProductItem) i).getGroupId(), item.getGroupId())) {
                        status.selectQuantity += ((ComboGroupProductItem) i).getChooseNumber();
                    }
                }
            }
        } catch (Exception ignore) {
        }
        return status;
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onAddItem(ComboGroupProductItem item) {
        // Adds from the main list are checked against the group limit first, and the same toast is
        // shown when the group is full.
        ComboGroupStatus status = getGroupStatus(item);
        if (status.isComplete()) {
            cartAdapter.notifyDataSetChanged();
            ToastUtils.show(String.format("%s最多选择%s个商品", status.groupName, status.allQuantity));
        } else {
            presenter.addItem(item, true);
        }
    }
}
