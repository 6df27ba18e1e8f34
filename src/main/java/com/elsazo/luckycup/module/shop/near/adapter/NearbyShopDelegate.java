/*
 * Renders shop rows in the nearby-shop list and wires their clicks. bindView casts each item to
 * ShopLocationItem and builds a fresh ShopViewHolder over the row to set texts, colours and
 * badges. It marks the row as selected when the item equals the adapter's selected item. Row,
 * contact and favourite-cancel clicks go out through notifyListener with codes 1, 4 and 2, which
 * NearbyShopAdapter.onItemEvent maps to listener callbacks. Favourite changes go through
 * ShopService, and a view tag keeps a late reply from changing a row that now shows another item.
 */
package com.elsazo.luckycup.module.shop.near.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.DistanceFormatter;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.dialog.PhoneDialogFragment;
import com.elsazo.luckycup.module.location.LocationService;
import com.elsazo.luckycup.module.shop.ShopService;
import com.elsazo.luckycup.module.shop.ShopStatusHelper;
import com.elsazo.luckycup.module.shop.model.ShopLocationItem;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import com.elsazo.mxbase.utils.ToastUtils;
import com.elsazo.service.ServiceManager;

import java.util.Objects;

public class NearbyShopDelegate extends BaseItemDelegate {

    /**
     * Read only to find the selected item; when it is null, bindView never touches the selection
     * frame.
     */
    private NearbyShopAdapter adapter;

    public NearbyShopDelegate(NearbyShopAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 判断当前的item数据和item界面是否适合并需要被此委托处理
     *
     * @param itemData 数据
     * @param position 数据索引
     */
    @Override
    public boolean isForItem(IItem itemData, int position) {
        // bindView's cast to ShopLocationItem relies on type 1 items being of that class.
        return itemData.getDataItemType() == 1;
    }

    /**
     * item界面是否被允许点击
     *
     * @param itemData 数据
     * @param position 数据索引
     * @return 是否允许被点击
     */
    @Override
    public boolean isEnabled(IItem itemData, int position) {
        // Checked separately from isForItem: a type 1 row counts as enabled only when its group
        // type is 4.
        return itemData.getDataGroupType() == 4;
    }

    /**
     * @return item界面的布局文件ID
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_list_shop;
    }

    /**
     * 绑定item布局和数据
     *
     * @param viewHolder 控件持有类
     * @param itemData   绑定的数据
     * @param position   数据索引
     */
    @Override
    public void bindView(ItemViewHolder viewHolder, IItem itemData, int position) {
        ShopLocationItem shopItem = (ShopLocationItem) itemData;
        // A new holder is built on every bind, so all view lookups run again each time.
        ShopViewHolder holder = new ShopViewHolder(viewHolder.itemView);
        holder.bind(shopItem);
        if (adapter != null) {
            // Objects.equals treats a null selection as a mismatch, so no row is framed. When
            // adapter is null the frame a recycled view had before stays as it was.
            holder.setSelected(Objects.equals(adapter.getSelectedItem(), itemData));
        }

        // event 1: item clicked
        if (!shopItem.isCanNotDeliver()) {
            viewHolder.itemView.setOnClickListener(v -> notifyListener(1, itemData, position, null));
        } else {
            viewHolder.itemView.setOnClickListener(null);
        }

        // event 4: contact clicked
        holder.contactView.setOnClickListener(v -> notifyListener(4, itemData, position, null));
        // The tag records which item the heart icon currently shows. The service callbacks below
        // compare it by identity before changing the icon.
        holder.favouriteView.setTag(R.id.favourite, itemData);
        holder.favouriteView.setOnClickListener(new LoginClickListener() {
            @Override
            public void onAuthorizedClick(View v) {
                // The icon's selected state, taken from hasFavorite in bind or flipped by a past
                // callback, decides whether this tap cancels or sets the favourite.
                if (holder.favouriteView.isSelected()) {
                    ServiceManager.getService(ShopService.class).cancelFavoriteShop(shopItem.getShop().getShopId(), () -> {
                        // event 2: favourite cancelled
                        notifyListener(2, itemData, position, null);
                        // After recycling, the tag holds a different item, so the reply leaves
                        // that item's icon alone; only the toast still shows.
                        if (holder.favouriteView.getTag(R.id.favourite) == itemData) {
                            holder.favouriteView.setSelected(false);
                        }
                        ToastUtils.show("已取消收藏");
                    });
                } else {
                    // Setting a favourite raises no adapter event; only the icon and the toast
                    // change.
                    ServiceManager.getService(ShopService.class).setFavoriteShop(shopItem.getShop().getShopId(), () -> {
                        if (holder.favouriteView.getTag(R.id.favourite) == itemData) {
                            holder.favouriteView.setSelected(true);
                        }
                        ToastUtils.show("收藏成功");
                    });
                }

            }
        });
    }

    /**
     * Holds the row's child views. The fields are package-private so that bindView can attach its
     * own listeners to contactView and favouriteView.
     */
    public static class ShopViewHolder {
        View selectFlagView;

        FrameLayout nearLayout;
        TextView nameView;
        TextView locationView;
        TextView statusView;
        TextView tipView;
        TextView typeView;
        TextView timeView;
        ImageView navigateView;
        ImageView contactView;
        ImageView favouriteView;

        public ShopViewHolder(View itemView) {
            selectFlagView = itemView.findViewById(R.id.select_flag);

            nearLayout = itemView.findViewById(R.id.shop_near_layout);
            nameView = itemView.findViewById(R.id.shop_name);
            locationView = itemView.findViewById(R.id.shop_location);
            statusView = itemView.findViewById(R.id.shop_status);
            tipView = itemView.findViewById(R.id.shop_tip);
            typeView = itemView.findViewById(R.id.shop_type);
            timeView = itemView.findViewById(R.id.shop_time);
            navigateView = itemView.findViewById(R.id.shop_navigate);
            contactView = itemView.findViewById(R.id.shop_contact);
            favouriteView = itemView.findViewById(R.id.favourite);
        }

        /**
         * Styling runs in three passes: first the basic shop status, then a takeout override, then
         * the out-of-range override. Later passes overwrite colours set by earlier ones. For
         * example, a NORMAL shop shown as takeout whose takeout status is TAKEOUT_OPENSOON ends up
         * grey, with the takeout-closed badge instead of the red open badge.
         */
        public void bind(ShopLocationItem shopItem) {
            // A null item leaves everything a recycled row last showed.
            if(shopItem == null){
                return;
            }

            // The contact icon appears only for logged-in users.
            if (ServiceManager.getService(AccountService.class).isLogin()) {
                contactView.setVisibility(View.VISIBLE);
            } else {
                contactView.setVisibility(View.GONE);
            }

            nameView.setMaxWidth(DimenUtils.dp2px(200));

            locationView.setMaxWidth(DimenUtils.dp2px(200));

            nameView.setText(TextFormatUtils.format(shopItem.getShop().getStoreName()));
            timeView.setText("营业时间: " + TextFormatUtils.format(shopItem.getShop().getBusinessHoursDay(), "今日休息"));
            locationView.setText(DistanceFormatter.formatDistanceWithAddress(shopItem.getShop()));

            // There is no default branch. Any other status leaves the colours, badge and type
            // visibility from the view's previous bind.
            switch (ShopStatusHelper.getBasicStatus(shopItem.getShop())){
                case ShopStatusHelper.PAY_OVERDUE: // 暂未开通线上点单
                    nameView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    timeView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    locationView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    statusView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4),ColorUtils.getColor(R.color.grey_F5F5F5)));
                    statusView.setText("暂未开通线上点单");
                    statusView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    typeView.setVisibility(View.GONE);
                    break;
                case ShopStatusHelper.NAP_TIME: // 暂停线上接单
                    nameView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    timeView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    locationView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    statusView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4),ColorUtils.getColor(R.color.grey_F5F5F5)));
                    statusView.setText("暂停线上接单");
                    statusView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    typeView.setVisibility(View.GONE);
                    break;
                case ShopStatusHelper.OPEN_SOON: // 门店休息
                    nameView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    timeView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    locationView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    statusView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4),ColorUtils.getColor(R.color.grey_F5F5F5)));
                    statusView.setText("门店休息");
                    statusView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    typeView.setVisibility(View.GONE);
                    break;
                case ShopStatusHelper.NORMAL: // 正常营业
                    nameView.setTextColor(ColorUtils.getColor(R.color.black_333333));
                    timeView.setTextColor(ColorUtils.getColor(R.color.black_777777));
                    locationView.setTextColor(ColorUtils.getColor(R.color.black_777777));
                    statusView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4),ColorUtils.getColor(R.color.red)));
                    statusView.setText("营业中");
                    statusView.setTextColor(ColorUtils.getColor(R.color.white));
                    // In the open state the delivery type badge shows only when takeoutStatus is
                    // 1. Every other branch hides it.
                    if (shopItem.getShop().getTakeoutStatus() == 1) {
                        typeView.setVisibility(View.VISIBLE);
                        typeView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4),ColorUtils.getColor(R.color.red_deliver)));
                    } else {
                        typeView.setVisibility(View.GONE);
                    }
                    break;
            }

            // For takeout rows the hours line always switches to the takeout hours, whatever the
            // basic status was.
            if (shopItem.isTakeout()) {
                timeView.setText("外卖营业时间: " + TextFormatUtils.format(shopItem.getShop().getTakeoutBusinessHoursDay(), "今日休息"));
                int takeoutStatus = ShopStatusHelper.getTakeoutStatus(shopItem.getShop());

                // Any other takeout status keeps the styling chosen by the switch.
                if (takeoutStatus == ShopStatusHelper.TAKEOUT_OPENSOON) {
                    // 未到外卖营业时间
                    nameView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    timeView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    locationView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    statusView.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(4),ColorUtils.getColor(R.color.grey_F5F5F5)));
                    statusView.setText("未到外卖营业时间");
                    statusView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                    typeView.setVisibility(View.GONE);
                }
            }

            navigateView.setOnClickListener(v -> {
                ServiceManager.getService(LocationService.class).openNavigation(v.getContext(), shopItem.getShop());
            });

            contactView.setOnClickListener(v -> {
                Activity activity = ActivityStack.instance.getTopActivity();
                // The phone dialog opens only when the top activity can provide a support fragment
                // manager and the shop has at least one number.
                if (activity instanceof AppCompatActivity && shopItem.getShop().getPhone().size() > 0) {
                    PhoneDialogFragment dialogFragment = new PhoneDialogFragment(shopItem.getShop().getPhone());
                    dialogFragment.show(((AppCompatActivity) activity).getSupportFragmentManager(), PhoneDialogFragment.class.getName());
                }
            });

            // Reset on every bind from the model, which also undoes any change a favourite
            // callback made to the icon.
            favouriteView.setSelected(shopItem.getShop().hasFavorite());

            // Checked last so its grey text wins. It leaves the status badge alone, but it may
            // show the type badge again whenever takeoutStatus is 1, even after the switch hid it.
            if (shopItem.isCanNotDeliver()) {
                //超出配送范围
                nameView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                timeView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                locationView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                tipView.setTextColor(ColorUtils.getColor(R.color.grey_aaaaaa));
                tipView.setText("超出配送范围");
                if (shopItem.getShop().getTakeoutStatus() == 1) {
                    typeView.setVisibility(View.VISIBLE);
                } else {
                    typeView.setVisibility(View.GONE);
                }
            } else {
                // In-range rows reset the tip text and its colour, because a recycled row may
                // still be grey from an out-of-range shop.
                tipView.setText("去下单");
                tipView.setTextColor(ColorUtils.getColor(R.color.black_333333));
            }
        }

        /**
         * The frame is drawn as the background of selectFlagView: a red 1-width stroke with 8dp
         * corners. Clearing the background removes it.
         */
        public void setSelected(boolean selected) {
            if (selected) {
                selectFlagView.setBackground(DrawableUtils.createStrokeDrawable(DimenUtils.dp2px(8), 1, ColorUtils.getColor(R.color.red)));
            } else {
                selectFlagView.setBackground(null);
            }
        }
    }
}
