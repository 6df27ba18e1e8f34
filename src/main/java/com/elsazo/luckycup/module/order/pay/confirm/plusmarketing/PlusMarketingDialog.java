/*
 * Runs an add-on popup that lives inside an existing root view and is shown or hidden by changing
 * that view's visibility. bind stores the marketing info and callback, builds the card pager and
 * sets the click and page listeners, so it must run before show and before any card is used. Cards
 * report through the PlusMarketingListener methods here, which update the info's pending
 * selection, the selectedCount tally, the confirm button and the summary text. Closing clears the
 * pending selection before reporting it, while confirming reports it unchanged.
 */
package com.elsazo.luckycup.module.order.pay.confirm.plusmarketing;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.PagerDotView;
import com.elsazo.luckycup.base.widget.TouchCallbackViewPager;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.pay.confirm.plusmarketing.adapter.PlusCardPagerAdapter;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.ToastUtils;

/**
 * @Description 加购弹窗
 */
public class PlusMarketingDialog implements PlusMarketingListener {

    /**
     * The popup container; its visibility is the popup's shown or hidden state.
     */
    private final View rootView;
    private PlusMarketingInfo marketingInfo;
    // 已选的数量
    private int selectedCount = 0;

    /**
     * Called on both close and confirm, and may be null, in which case the popup only hides.
     */
    private PlusMarketingCallback callback;

    private final View closeView;
    private final TouchCallbackViewPager cardPager;
    private final PagerDotView dotView;
    private final TextView descView;
    private final TextView confirmView;

    private PlusCardPagerAdapter cardAdapter;

    public PlusMarketingDialog(View rootView) {
        this.rootView = rootView;
        this.closeView = rootView.findViewById(R.id.close);
        this.cardPager = rootView.findViewById(R.id.card_pager);
        this.dotView = rootView.findViewById(R.id.dot);
        this.descView = rootView.findViewById(R.id.all_product_desc);
        this.confirmView = rootView.findViewById(R.id.confirm);
    }

    /**
     * With no products the method returns before creating an adapter, so the pager stays empty and
     * the dots are not set.
     */
    private void bindCards() {
        if (marketingInfo == null || marketingInfo.products == null || marketingInfo.products.isEmpty()) {
            return;
        }
        cardAdapter = new PlusCardPagerAdapter();
        cardPager.setAdapter(cardAdapter);
        // Keeps up to three pages on each side of the current one alive, so nearby cards keep
        // their counters while swiping.
        cardPager.setOffscreenPageLimit(3);
        // Turning off padding clipping together with the negative page margin draws neighbouring
        // cards closer, so they can show beside the current one.
        cardPager.setClipToPadding(false);
        // Passing this dialog as the listener routes every card's counter events into
        // selectedCount and the pending selection.
        cardAdapter.setProducts(marketingInfo.products, this);
        cardPager.setPageMargin(DimenUtils.dp2px(-74));
        dotView.setDotCount(marketingInfo.products.size());
        dotView.setSelectPosition(0);
    }

    private void bindListeners() {
        closeView.setOnClickListener(v -> {
            // 取消选购加购商品
            marketingInfo.clearUploadPlusProduct();
            if (callback != null) {
                callback.onSelected(marketingInfo);
            }
            rootView.setVisibility(View.GONE);
        });
        confirmView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onSelected(marketingInfo);
            }
            rootView.setVisibility(View.GONE);
        });
        // A tap on the root view itself is handled as a close, so it also clears the selection.
        rootView.setOnClickListener(v -> {
            closeView.performClick();
        });
        cardPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected dot in step with the visible card.
                dotView.setSelectPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * True only when selectedCount equals orderLimitTotal exactly. With a limit of 2, two accepted
     * additions make this true and a third increase is rolled back by the card.
     */
    @Override
    public boolean isLimitReached() {
        return selectedCount == marketingInfo.orderLimitTotal;
    }

    /**
     * The fields are set before the cards are built, because the cards call back into methods that
     * read marketingInfo.
     */
    public void bind(PlusMarketingInfo marketingInfo, PlusMarketingCallback callback) {
        this.marketingInfo = marketingInfo;
        this.callback = callback;
        bindCards();
        bindListeners();
    }

    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProductAdded(PlusMarketingInfo.PlusProduct product) {
        // The count rises only when the info accepts the product; when it does not, the count,
        // button and summary stay as they were.
        if (marketingInfo.addUploadPlusProduct(product)) {
            selectedCount++;
        } else {
            return;
        }
        if (selectedCount > 0) {
            confirmView.setEnabled(true);
            descView.setVisibility(View.VISIBLE);
            descView.setText("已选：" + marketingInfo.getUploadPlusProductDesc());
        }
    }

    @Override
    public void onProductRemoved(PlusMarketingInfo.PlusProduct product) {
        // Removals while nothing is selected are ignored.
        if (selectedCount > 0) {
            if (marketingInfo.minusUploadPlusProduct(product)) {
                selectedCount--;
            } else {
                return;
            }
            if (selectedCount == 0) {
                confirmView.setEnabled(false);
                // INVISIBLE hides the summary but keeps its space in the layout.
                descView.setVisibility(View.INVISIBLE);
            }
            descView.setText("已选：" + marketingInfo.getUploadPlusProductDesc());
        }
    }

    @Override
    public void onLimitExceeded() {
        ToastUtils.show("每单最多加购" + marketingInfo.orderLimitTotal + "件");
    }

}
