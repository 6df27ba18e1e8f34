/*
 * Shows an order's products as a nested vertical RecyclerView that can be collapsed to a fixed
 * number of rows. bindView builds a ProductListHolder, which fills its items list from the
 * OrderAllProductItem, creates an inner ItemAdapter with cart product and toggle delegates, and
 * listens to that adapter. The holder handles toggle taps itself by flipping the item's show-all
 * flag and rebuilding the same list. Every other inner event is forwarded unchanged to this
 * delegate's listener, which in ConfirmAdapter is the adapter itself.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemAdapter;
import app.adapter.ItemEventListener;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.drawable.DashLineDrawable;
import com.elsazo.luckycup.module.order.pay.confirm.model.MoreOrLessItem;
import com.elsazo.luckycup.module.order.pay.confirm.model.OrderAllProductItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiProductDelegate extends BaseItemDelegate {
    @Override
    public boolean isForItem(IItem item, int position) {
        return item.getDataItemType() == 21;
    }

    @Override
    public boolean isEnabled(IItem item, int position) {
        return 3 == item.getDataGroupType();
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // The show-all flag lives on the OrderAllProductItem, so the collapsed or expanded state
        // survives rebinding even though the holder is recreated each time.
        ProductListHolder viewHolder = new ProductListHolder(holder.itemView);
        viewHolder.bind((OrderAllProductItem) item, holder.itemView.getContext(), listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_order_pay_products;
    }

    static class ProductListHolder implements ItemEventListener {
        RecyclerView recyclerView;
        View dashLine;

        ItemAdapter productAdapter;
        /**
         * Shared with productAdapter; refreshItems changes it in place, so notifyDataSetChanged is
         * enough to redraw.
         */
        List<IItem> items = new ArrayList<>();

        OrderAllProductItem allProductItem;
        ItemEventListener clickListener;

        ProductListHolder(View view) {
            recyclerView = view.findViewById(R.id.recyclerView);
            dashLine = view.findViewById(R.id.dash_line);
            // Draws the divider as a grey dashed line with a 3dp dash.
            dashLine.setBackground(new DashLineDrawable(DimenUtils.dp2px(3), ColorUtils.getColor(R.color.grey_cccccc)));
        }

        public void bind(OrderAllProductItem allProduct, Context context, ItemEventListener listener) {
            // A null context, a null item or an empty product list binds nothing, which leaves the
            // RecyclerView's previous adapter in place.
            if (context == null || allProduct == null || allProduct.getProducts() == null
                    || allProduct.getProducts().isEmpty()) {
                return;
            }

            clickListener = listener;
            allProductItem = allProduct;

            refreshItems(allProduct);

            // A new inner adapter is built on every bind, so state is kept in allProductItem
            // rather than in the adapter.
            productAdapter = new ItemAdapter(context, items);
            productAdapter.registerItemType(new CartProductDelegate());
            productAdapter.registerItemType(new MoreOrLessDelegate());
            productAdapter.setListener(this);

            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(productAdapter);
        }

        /**
         * Builds the visible rows from the hold count. With hold 3 and 5 products, collapsed shows
         * products 1 to 3 plus a toggle row, and expanded shows all 5 plus the toggle. With 3 or
         * fewer products, all are shown and no toggle is added.
         */
        private void refreshItems(OrderAllProductItem allProduct) {
            items.clear();

            if (allProduct.getProducts().size() > allProduct.getHold()) {
                if (allProduct.isShowAll()) {
                    items.addAll(allProduct.getProducts());
                    // The toggle is built from the current show-all flag so that it renders the
                    // matching label.
                    items.add(new MoreOrLessItem(allProduct.isShowAll()));
                } else {
                    items.addAll(allProduct.getProducts().subList(0, allProduct.getHold()));
                    items.add(new MoreOrLessItem(allProduct.isShowAll()));
                }
            } else {
                items.addAll(allProduct.getProducts());
            }
        }

        @Override
        @SuppressLint("NotifyDataSetChanged")
        public void onItemEvent(int type, IItem item, int position, Map<String, Object> extra) {
            // Toggle taps stay inside this holder: the show-all flag becomes the negation of the
            // toggle's isShowMore, then the list is rebuilt and fully redrawn.
            if (item instanceof MoreOrLessItem) {
                MoreOrLessItem moreOrLessItem = (MoreOrLessItem) item;
                allProductItem.setShowAll(!moreOrLessItem.isShowMore());
                refreshItems(allProductItem);
                productAdapter.notifyDataSetChanged();
            } else {
                // Other events, such as product row taps, go to the outer listener with their
                // original type, item and position within the nested list.
                if (clickListener != null) {
                    clickListener.onItemEvent(type, item, position, extra);
                }
            }
        }
    }
}
