/*
 * A white panel showing a product's name and description that stays hidden until an element inside
 * a bound RecyclerView scrolls up to the panel's own position. The constructor records the panel's
 * screen rectangle after the first layout. bind() sets the texts and listens to scrolling. On each
 * scroll, the element with id combo_sticker_view is compared against that rectangle, so the panel
 * appears once the element reaches it and hides again when it moves back down.
 */
package com.elsazo.luckycup.module.order.menu.choose.combogroup.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.menu.model.item.ProductItem;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

public class ProductStickerView extends FrameLayout {

    private RecyclerView recyclerView;

    /**
     * The panel's own on-screen rectangle; it stays null until the posted measurement runs, and
     * until then updateVisibility does nothing.
     */
    private Rect anchorRect;

    private final TextView titleView;
    private final TextView contentView;

    public ProductStickerView(@NonNull Context context) {
        this(context, null);
    }

    public ProductStickerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductStickerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.item_combo_product_info, this);

        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);

        setBackgroundColor(ColorUtils.getColor(R.color.white));
        // Starts INVISIBLE rather than GONE, so it still takes part in layout and can be measured.
        setVisibility(INVISIBLE);
        // Posted so the rectangle is read after layout, when the view has real bounds.
        post(() -> anchorRect = DimenUtils.getViewRect(ProductStickerView.this));
    }

    public void bind(RecyclerView recyclerView, ProductItem productItem) {
        this.recyclerView = recyclerView;
        // Visibility is checked again on every scroll event of the list.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This lookup returns null while the sticker element is not attached to the list,
                // and in that case updateVisibility returns at once.
                updateVisibility(recyclerView.findViewById(R.id.combo_sticker_view));
            }
        });

        titleView.setText(productItem.getProduct().productName);
        contentView.setText(productItem.getProduct().productDesc);
    }

    /**
     * Shows the panel when the element's top is at or above the panel's top. For example, with the
     * anchor top at 300, an element top of 280 shows the panel and a top of 320 hides it.
     */
    private void updateVisibility(View stickerView) {
        if (stickerView == null || anchorRect == null) {
            return;
        }
        Rect rect = DimenUtils.getViewRect(stickerView);
        if (rect.top <= anchorRect.top) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(INVISIBLE);
        }
    }

}
