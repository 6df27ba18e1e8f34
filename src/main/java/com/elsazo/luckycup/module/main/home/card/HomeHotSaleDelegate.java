/*
 * Renders a home-list card of hot-selling products as a horizontally paged ViewPager, with up to
 * five products per page. The delegate claims items of type 7 and, on each bind, wraps the row in
 * a HotSaleViewHolder that sets a new HotProductPagerAdapter built from the item's product list.
 * The pager adapter keeps that list by reference and slices it in instantiateItem. For each page
 * it builds a FrameLayout holding a vertical RecyclerView driven by HotProductAdapter. The page
 * index goes down to that adapter so rank labels run on across pages, and HotProductViewHolder
 * fills each row's image, name and price.
 */
package com.elsazo.luckycup.module.main.home.card;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.PriceFormatter;
import com.elsazo.luckycup.base.widget.round.RoundFrameLayout;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.luckycup.menu.HomeTabNavigator;
import com.elsazo.luckycup.module.main.fragment.home.model.HomeHotSaleItem;
import com.elsazo.luckycup.module.main.fragment.home.model.HotProduct;
import com.elsazo.luckycup.module.main.homefragment.adapter.GradientBorderDrawable;
import com.elsazo.luckycup.module.main.homefragment.adapter.RoundedGradientDrawable;
import com.elsazo.mxadapter.base.BaseItemDelegate;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.image.ImageLoader;
import com.elsazo.mxbase.image.ImageRequest;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;
import app.adapter.SimpleItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class HomeHotSaleDelegate extends BaseItemDelegate {

    /**
     * The list shows this delegate's card only for item type 7, and isEnabled below accepts only
     * group type 1.
     */
    @Override
    public boolean isForItem(IItem data, int position) {
        return data.getDataItemType() == 7;
    }

    @Override
    public boolean isEnabled(IItem data, int position) {
        return data.getDataGroupType() == 1;
    }

    @Override
    public void bindView(ItemViewHolder viewHolder, IItem data, int position) {
        // A new holder is built on every bind, so view lookups and the corner radius are reapplied
        // each time and no holder state carries over between binds.
        HotSaleViewHolder holder = new HotSaleViewHolder(viewHolder.itemView);
        holder.bind((HomeHotSaleItem) data);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_home_hot_sale;
    }

    static class HotSaleViewHolder {

        private final RoundFrameLayout contentContainer;
        private final ViewPager viewPager;

        public HotSaleViewHolder(View itemView) {
            contentContainer = itemView.findViewById(R.id.content_container);
            viewPager = itemView.findViewById(R.id.viewPager);
            contentContainer.setRadius(DimenUtils.dp2px(8));
        }

        public void bind(HomeHotSaleItem homeHotSaleItem) {
            List<HotProduct> hotProductList = homeHotSaleItem.getHotProductList();
            // With a null list the pager keeps whatever adapter an earlier bind gave it.
            if (hotProductList == null) {
                return;
            }

            HotProductPagerAdapter pagerAdapter = new HotProductPagerAdapter(viewPager.getContext(), homeHotSaleItem.getHotProductList());
            viewPager.setAdapter(pagerAdapter);
        }
    }

    static class HotProductPagerAdapter extends PagerAdapter {

        private final Context context;
        private final List<HotProduct> hotProducts;

        public HotProductPagerAdapter(Context context, List<HotProduct> hotProducts) {
            this.context = context;
            this.hotProducts = hotProducts;
        }

        @Override
        public float getPageWidth(int position) {
            // With two or more pages each page takes 0.75 of the pager width, so part of the next
            // page shows at the edge. Example: 7 products give 2 pages, so 0.75. A single page
            // fills the full width.
            if (getCount() > 1) {
                return 0.75f;
            }
            return 1.0f;
        }

        // Five products per page.
        @Override
        public int getCount() {
            // Ceiling division of the product count by five. Examples: 10 products give 2 pages,
            // 11 give 3, and 0 give 0, so the pager shows nothing.
            int itemCount = 5;
            if (hotProducts.size() % itemCount == 0) {
                return hotProducts.size() / itemCount;
            } else {
                return (hotProducts.size() / itemCount) + 1;
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // The root frame is both the added view and the returned page key, which is why
            // isViewFromObject compares by identity and destroyItem can cast and remove it
            // directly.
            FrameLayout rootView = new FrameLayout(context);
            container.addView(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            RecyclerView recyclerView = new RecyclerView(context);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Only the first page gets a left margin, while every page gets a right margin.
            // Neighbouring pages are therefore separated by one 12dp right margin.
            if (position == 0) {
                layoutParams.leftMargin = DimenUtils.dp2px(12);
            }
            layoutParams.rightMargin = DimenUtils.dp2px(12);
            rootView.addView(recyclerView, layoutParams);
            recyclerView.setPadding(DimenUtils.dp2px(12), DimenUtils.dp2px(16), DimenUtils.dp2px(12), 0);
            recyclerView.setBackground(new RoundedGradientDrawable(DimenUtils.dp2px(8), Color.parseColor("#FFDCDC"), ColorUtils.getColor(R.color.white), DimenUtils.dp2px(32)));

            // Slices this page out of the full list. Example: 12 products at position 2 give start
            // 10 and end min(15, 12) = 12, so two products. The clamp keeps a short last page
            // inside the list bounds.
            int start = position * 5;
            int end = Math.min(start + 5, hotProducts.size());
            List<HotProduct> products = hotProducts.subList(start, end);
            setupPage(recyclerView, products, position);

            return rootView;
        }

        private void setupPage(RecyclerView recyclerView, List<HotProduct> products, int position) {
            // Copies the slice into a List<IItem> because the row adapter takes that element type.
            List<IItem> items = new ArrayList<>(products);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    // Gives a 12dp bottom gap under every row except the last of this page. The
                    // last index comes from the page's own slice size, captured by the closure.
                    if (parent.getChildAdapterPosition(view) == products.size() - 1) {
                        outRect.set(0, 0, 0, 0);
                    } else {
                        outRect.set(0, 0, 0, DimenUtils.dp2px(12));
                    }
                }
            });
            // The page position becomes the adapter's pageIndex, which drives the medal and TOP
            // numbering in bindItem.
            recyclerView.setAdapter(new HotProductAdapter(context, items, position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }

    static class HotProductAdapter extends SimpleItemAdapter {

        /**
         * Zero-based index of the page this adapter fills. Page 0 gets medal styling for its first
         * three rows, and later pages only get numbered ranks.
         */
        private int pageIndex;

        public HotProductAdapter(Context context, List<IItem> dataList, int pageIndex) {
            super(context, dataList);
            this.pageIndex = pageIndex;
        }

        @Override
        public int getViewType() {
            return R.layout.item_home_hot_product;
        }

        @Override
        public void bindItem(ItemViewHolder holder, IItem item, int position) {
            HotProduct product = (HotProduct) item;

            // Builds a fresh holder per bind, so rank, background and listener are set again for
            // whichever product the row now shows.
            HotProductViewHolder productViewHolder = new HotProductViewHolder(holder.itemView);

            // The first page marks its top three products with medal badges.
            if (pageIndex == 0) {
                switch (position) {
                    case 0:
                        holder.itemView.setBackground(new GradientBorderDrawable(Color.parseColor("#EEC993"), Color.parseColor("#FFE3BD"),
                                Color.parseColor("#EFCE9F"), Color.parseColor("#CCFFFFFF"), Color.parseColor("#CCFFE9CC")));
                        // Medal rows use a 56x24dp rank view and text rows use 42x19dp. Every
                        // branch sets the size explicitly because a reused row view may have been
                        // the other kind.
                        DimenUtils.setViewSize(productViewHolder.rank, DimenUtils.dp2px(56), DimenUtils.dp2px(24));
                        productViewHolder.rank.setBackgroundResource(R.drawable.icon_hot_rank_1);
                        // Clears the text so only the medal drawable shows, even if this view last
                        // showed a TOP label.
                        productViewHolder.rank.setText("");
                        break;
                    case 1:
                        holder.itemView.setBackground(new GradientBorderDrawable(Color.parseColor("#B9BFD2"), Color.parseColor("#E8E9EF"),
                                Color.parseColor("#CBCFDD"), Color.parseColor("#7FE7E9EE"), Color.parseColor("#7FC1C6D7")));
                        DimenUtils.setViewSize(productViewHolder.rank, DimenUtils.dp2px(56), DimenUtils.dp2px(24));
                        productViewHolder.rank.setBackgroundResource(R.drawable.icon_hot_rank_2);
                        productViewHolder.rank.setText("");
                        break;
                    case 2:
                        holder.itemView.setBackground(new GradientBorderDrawable(Color.parseColor("#F0B7A3"), Color.parseColor("#F7E5E2"),
                                Color.parseColor("#F1B9A6"), Color.parseColor("#7FFCEAE5"), Color.parseColor("#7FFFD6C9")));
                        DimenUtils.setViewSize(productViewHolder.rank, DimenUtils.dp2px(56), DimenUtils.dp2px(24));
                        productViewHolder.rank.setBackgroundResource(R.drawable.icon_hot_rank_3);
                        productViewHolder.rank.setText("");
                        break;
                    // Rows 3 and 4 of the first page fall here and get plain styling with the
                    // labels TOP4 and TOP5.
                    default:
                        holder.itemView.setBackground(new GradientBorderDrawable(Color.parseColor("#FFF0DA"), Color.parseColor("#FFF0DA"),
                                Color.parseColor("#FFF0DA"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")));
                        productViewHolder.rank.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), 0,
                                DimenUtils.dp2px(8), 0, Color.parseColor("#FFE7C3"), Paint.Style.FILL));
                        DimenUtils.setViewSize(productViewHolder.rank, DimenUtils.dp2px(42), DimenUtils.dp2px(19));
                        productViewHolder.rank.setText("TOP" + (position + 1));
                        break;
                }

            } else {

                holder.itemView.setBackground(new GradientBorderDrawable(Color.parseColor("#FFF0DA"), Color.parseColor("#FFF0DA"),
                        Color.parseColor("#FFF0DA"), Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF")));

                DimenUtils.setViewSize(productViewHolder.rank, DimenUtils.dp2px(42), DimenUtils.dp2px(19));
                productViewHolder.rank.setBackground(DrawableUtils.createCornerDrawable(DimenUtils.dp2px(8), 0,
                        DimenUtils.dp2px(8), 0, Color.parseColor("#FFE7C3"), Paint.Style.FILL));
                // The rank continues from earlier pages. Example: page 1, row 2 gives 5 * 1 + 2 +
                // 1 = TOP8.
                productViewHolder.rank.setText("TOP" + (5 * pageIndex + position + 1));
            }

            // Replaced on every bind, so a tap always opens the product this row was last bound
            // to.
            holder.itemView.setOnClickListener(v -> {
                HomeTabNavigator.openHomeWithProductId(product.getProductId());
            });
            productViewHolder.bind(product);
        }
    }

    static class HotProductViewHolder {

        private final TextView rank;

        private final RoundImageView productImage;
        private final TextView productName;
        private final TextView productPrice;

        public HotProductViewHolder(View itemView) {
            rank = itemView.findViewById(R.id.rank);
            productImage = itemView.findViewById(R.id.image);
            productName = itemView.findViewById(R.id.product_name);
            productPrice = itemView.findViewById(R.id.product_price);
        }

        public void bind(HotProduct product) {
            // A null product leaves the row's previous image, name and price in place.
            if (product == null) {
                return;
            }

            productImage.setRadius(DimenUtils.dp2px(6));
            // The same default drawable serves as both placeholder and error image, so a slow load
            // and a failed load look alike.
            ImageRequest imageRequest = new ImageRequest(productImage, product.getProductLogo());
            ImageRequest.Builder imageRequestBuilder = imageRequest.toBuilder();
            imageRequestBuilder.setErrorRes(R.drawable.img_product_default);
            imageRequestBuilder.setPlaceholderRes(R.drawable.img_product_default);
            ImageLoader.loadImage(imageRequestBuilder.build());

            productName.setText(TextFormatUtils.format(product.getProductName()));
            PriceFormatter.setPriceWithSize(productPrice, product.getProductPrice(), 4);
        }
    }
}
