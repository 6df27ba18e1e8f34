/*
 * Renders each combo group row (item type 1) as a title over a horizontal inner list of product
 * cards, reading every card's count from the map owned by ComboGroupSelectionAdapter and keyed by
 * item UUID. A ComboGroupHolder is cached in the row view's tag. When the same group is bound
 * again, the holder only re-reads counts and notifies its inner adapter; a different group gets a
 * fresh holder and a full bind. Card taps and stepper changes are dispatched as event codes 1
 * (choose attributes), 2 (decrease) and 3 (increase) through the delegate's listener. This file
 * only reads the count map and never writes it, so a count changes on screen only after another
 * class updates the map and the list is refreshed.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.adapter.group.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.widget.GoodsNumberView;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.module.model.GoodsAttribute;
import com.elsazo.luckycup.module.order.menu.choose.combogroup.model.ComboGroupProductItem;
import com.elsazo.luckycup.module.order.menu.model.ComboGroup;
import com.elsazo.luckycup.module.order.menu.model.MxbcProduct;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;

import app.adapter.ItemEventListener;
import app.adapter.SimpleItemAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ComboGroupAdapter extends BaseItemDelegate {

    /**
     * View holder for one product card; it looks its views up once, gives the image a 6dp corner
     * radius, and gives the choose-spec marker a red rounded background with 4dp corners.
     */
    static class ComboGroupProductHolder{
        RoundImageView imageView;
        TextView nameView;
        TextView addPriceView;
        TextView chooseAttrView;
        GoodsNumberView numberView;

        public ComboGroupProductHolder(View view){
            imageView = view.findViewById(R.id.image);
            nameView = view.findViewById(R.id.product_name);
            addPriceView = view.findViewById(R.id.add_price);
            chooseAttrView = view.findViewById(R.id.choose_attr);
            numberView = view.findViewById(R.id.goods_number);

            imageView.setRadius(DimenUtils.dp2px(6));
            chooseAttrView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4), ColorUtils.getColor(R.color.red)));
        }

        @SuppressLint("SetTextI18n")
        public void bind(ComboGroupProductItem item){
            // The image request uses the product's "menu" resolution picture, with the same
            // default drawable for both placeholder and error.
            ImageRequest.Builder builder = new ImageRequest(imageView, item.getProduct().getProductResolutionPicture("menu")).toBuilder();
            builder.setPlaceholderRes(R.drawable.img_product_default);
            builder.setErrorRes(R.drawable.img_product_default);
            ImageLoader.loadImage(builder.build());

            // When the product has at least one cup, the first cup's spec name is appended in
            // parentheses, so "Lemon Tea" with spec "Large" shows "Lemon Tea(Large)". Middle
            // ellipsis keeps that trailing spec visible when the name is cut.
            if (item.getProduct().cups != null && item.getProduct().cups.size() > 0) {
                String specNameText = "(" + item.getProduct().cups.get(0).specName + ")";
                nameView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                nameView.setText(item.getProduct().getName() + specNameText);
            } else {
                nameView.setEllipsize(TextUtils.TruncateAt.END);
                nameView.setText(item.getProduct().getName());
            }

            // The raise price is shown only when it is positive, with a "+ " prefix. Otherwise the
            // text is cleared so a reused view shows no stale price.
            if(item.getProduct().detailRaisePrice > 0){
                PriceFormatter.setPriceWithPrefix(addPriceView, item.getProduct().detailRaisePrice, 6, "+ ");
            }else{
                addPriceView.setText("");
            }

            // The stepper is shown once the item has a count, or at once when the product needs no
            // choice. A product that needs a choice and has count 0 shows the marker instead, and
            // switches to the stepper after a count is stored for it.
            if(item.getChooseNumber() > 0 || !item.getProduct().needChoose()){// 显示加减号
                numberView.setVisibility(View.VISIBLE);
                chooseAttrView.setVisibility(View.GONE);
                numberView.setNumberAndStep(item.getChooseNumber(), 1);
                numberView.setUpdateNumber(false);
            }else{// 显示选规格标记
                numberView.setVisibility(View.GONE);
                chooseAttrView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inner adapter for one group's products; every bind builds a new ComboGroupProductHolder over
     * the item view, so the view lookups run again on each bind.
     */
    static class ComboGroupProductInnerAdapter extends SimpleItemAdapter {// 在Group中，显示多个项

        public ComboGroupProductInnerAdapter(Context context, List<IItem> items) {
            super(context, items);
        }

        @Override
        public void bindItem(ItemViewHolder holder, IItem item, int position) {
            ComboGroupProductItem productItem = (ComboGroupProductItem) item;

            final ComboGroupProductHolder productHolder = new ComboGroupProductHolder(holder.itemView);
            productHolder.bind(productItem);

            holder.itemView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(8), Color.parseColor("#F8F8F8")));

            // 1: 选规格, 2: 减少数量, 3: 增加数量
            if(productItem.getProduct().needChoose()){
                // A card whose product needs a choice sends 1 so attributes are picked first. Any
                // other card sends 3 to add it directly.
                holder.itemView.setOnClickListener(v -> dispatchEvent(1, item, position, null));
            }else{
                holder.itemView.setOnClickListener(v -> dispatchEvent(3, item, position, null));
            }

            // The stepper follows the same rule as the card tap: increase checks needChoose again
            // and sends 1 or 3, and decrease always sends 2. Going past the minimum or maximum
            // sends nothing.
            productHolder.numberView.setNumberChangeListener(new GoodsNumberView.NumberChangeListener() {
                @Override
                public void onIncrease(int oldNumber, int newNumber) {

                    if(productItem.getProduct().needChoose()){
                        dispatchEvent(1, productItem, position, null);
                    }else{
                        dispatchEvent(3, productItem, position, null);
                    }
                }

                @Override
                public void onDecrease(int oldNumber, int newNumber) {
                    dispatchEvent(2, productItem, position, null);
                }

                @Override
                public void onExceedMin(int minValue) {

                }

                @Override
                public void onExceedMax(int maxValue) {

                }
            });
        }

        @Override
        public int getViewType() {
            return R.layout.item_coupon_group_product;
        }
    }

    /**
     * Holder for one group row, stored in the row's tag. It keeps the inner adapter and the
     * selection adapter so refresh can update counts on the existing items without rebuilding
     * them.
     */
    static class ComboGroupHolder {
        private final TextView titleView;
        private final RecyclerView recyclerView;
        private ComboGroupProductInnerAdapter innerAdapter;
        private ComboGroupSelectionAdapter selectionAdapter;
        public ComboGroupHolder(View view){
            titleView = view.findViewById(R.id.title);
            recyclerView = view.findViewById(R.id.recyclerView);
        }

        public void bind(ComboGroup group, ComboGroupSelectionAdapter selectionAdapter, ItemEventListener listener){
            // The group is stored as the RecyclerView's tag; ComboGroupAdapter.bindView compares
            // it with the next bound item to choose between refresh and a full bind.
            recyclerView.setTag(group);
            this.selectionAdapter = selectionAdapter;

            // Builds the title as the group name followed by "(N选M)", where N is the number of
            // products and M is selectQuantity. For example, 4 products with selectQuantity 2 give
            // "Name(4选2)".
            String title = String.format(
                    "%s(%s选%s)", group.groupName, group.combos.size(), group.selectQuantity);
            titleView.setText(title);

            Map<String, Integer> selectedNumber = selectionAdapter.getSelectedNumbers();
            List<IItem> items = new ArrayList<>();
            for(MxbcProduct product : group.combos){
                ComboGroupProductItem item = new ComboGroupProductItem();
                item.setProduct(product);
                item.setGroupId(group.groupId);

                // Products with cups get their first cup preset as the chosen attribute and cup id
                // before the count lookup below.
                if(product.cups != null && product.cups.size() > 0){
                    List<GoodsAttribute> attributes = new ArrayList<>();
                    attributes.add(product.cups.get(0));
                    item.setChooseAttributes(attributes);
                    item.setCupId(product.cups.get(0).specId);
                }

                // The count comes from the shared map by the item's UUID, and 0 when the UUID has
                // no entry.
                try{
                    if(selectedNumber.containsKey(item.getUUID())){
                        item.setChooseNumber(selectedNumber.get(item.getUUID()));
                    }else{
                        item.setChooseNumber(0);
                    }
                }catch (Exception e){

                }

                items.add(item);
            }

            // A new inner adapter is built on every full bind and given the row's listener, so
            // card events reach the same listener as the outer delegate.
            innerAdapter = new ComboGroupProductInnerAdapter(recyclerView.getContext(), items);
            innerAdapter.setListener(listener);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The RecyclerView is reused across binds and decorations accumulate, so the offset
            // decoration is added only when none exists yet; adding it on every bind would stack
            // the offsets.
            if(recyclerView.getItemDecorationCount() == 0){
                recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        // The first card gets 16dp on the left and 4dp on the right, the last card
                        // 4dp and 16dp, and any other card 4dp on each side. That gives 8dp
                        // between cards and 16dp at both ends; a single card matches the first
                        // branch and gets 16dp/4dp.
                        if(parent.getChildAdapterPosition(view) == 0){
                            outRect.set(DimenUtils.dp2px(16), 0, DimenUtils.dp2px(4), 0);
                        }else if(parent.getChildAdapterPosition(view) == state.getItemCount() - 1){
                            outRect.set(DimenUtils.dp2px(4), 0, DimenUtils.dp2px(16), 0);
                        }else{
                            outRect.set(DimenUtils.dp2px(4), 0, DimenUtils.dp2px(4), 0);
                        }
                    }
                });
            }
            recyclerView.setAdapter(innerAdapter);
        }

        @SuppressLint("NotifyDataSetChanged")
        public void refresh() {

            // Does nothing until bind has run, because both adapters are set there.
            if(innerAdapter == null || selectionAdapter == null){
                return;
            }

            Map<String, Integer> selectedNumber = selectionAdapter.getSelectedNumbers();
            // Counts are updated on the existing items in place. A UUID missing from the map
            // resets the card to 0, so after clearSelection empties the map every card shows 0.
            for(IItem item : innerAdapter.getItems()) {
                if (item instanceof ComboGroupProductItem) {
                    ComboGroupProductItem productItem = (ComboGroupProductItem) item;
                    if (selectedNumber.containsKey(productItem.getUUID())) {
                        productItem.setChooseNumber(selectedNumber.get(productItem.getUUID()));
                    } else {
                        productItem.setChooseNumber(0);
                    }
                }
            }

            innerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared selection adapter that owns the count map; it is passed into every ComboGroupHolder
     * this delegate binds.
     */
    private ComboGroupSelectionAdapter selectionAdapter;

    public ComboGroupAdapter(ComboGroupSelectionAdapter selectionAdapter){
        this.selectionAdapter = selectionAdapter;
    }

    @Override
    public boolean isForItem(IItem item, int viewType) {
        // Handles only items whose data item type is 1; the group cast in bindView relies on this.
        return item.getDataItemType() == 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_coupon_group;
    }

    @Override
    public void bindView(ItemViewHolder holder, IItem item, int position) {
        // The holder is cached in the item view's tag. A view with no holder tag gets a new holder
        // and a full bind.
        ComboGroupHolder comboGroupHolder;
        if(!(holder.itemView.getTag() instanceof ComboGroupHolder)){
            comboGroupHolder = new ComboGroupHolder(holder.itemView);
            comboGroupHolder.bind((ComboGroup) item, selectionAdapter,listener);
            holder.itemView.setTag(comboGroupHolder);
        }else{
            comboGroupHolder = (ComboGroupHolder) holder.itemView.getTag();

            // Objects.equals compares the stored group with the item being bound. The same group
            // only refreshes its counts; a reused view now showing a different group is rebuilt
            // with a new holder.
            if(Objects.equals(comboGroupHolder.recyclerView.getTag(), item)){// 同一分组只刷新数量，否则重新绑定
                comboGroupHolder.refresh();
            }else{
                comboGroupHolder = new ComboGroupHolder(holder.itemView);
                comboGroupHolder.bind((ComboGroup) item, selectionAdapter,listener);
                holder.itemView.setTag(comboGroupHolder);
            }
        }


    }

    @Override
    public boolean isEnabled(IItem item, int viewType) {
        // Rows are enabled only when their data group type is 3.
        return item.getDataGroupType() == 3;
    }
}
