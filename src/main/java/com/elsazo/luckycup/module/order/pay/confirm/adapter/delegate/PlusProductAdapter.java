/*
 * Supplies the add-on product rows inside PlusMarketingDelegate's horizontal list, one for each
 * entry in info.products. Each bind wraps the row view in a ProductViewHolder, fills it, gives it
 * a rounded bordered background and attaches a ProductNumberListener that holds this adapter and
 * the row position. The listener reads info, listener and the owning PlusMarketingViewHolder
 * through this adapter's package-visible fields.
 */
package com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemEventListener;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.order.model.PlusMarketingInfo;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.PlusMarketingDelegate.PlusMarketingViewHolder;
import com.elsazo.luckycup.module.order.pay.confirm.adapter.delegate.PlusMarketingDelegate.PlusMarketingViewHolder.ProductViewHolder;
import com.elsazo.mxbase.drawable.RoundedBorderDrawable;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;

class PlusProductAdapter extends RecyclerView.Adapter {
    final Context context;
    final PlusMarketingInfo info;
    final ItemEventListener listener;
    /**
     * The owning holder, which ProductNumberListener uses to compute the total add-on quantity.
     */
    final PlusMarketingViewHolder viewHolder;

    PlusProductAdapter(PlusMarketingViewHolder viewHolder,
                       Context context, PlusMarketingInfo info,
                       ItemEventListener listener) {
        this.viewHolder = viewHolder;
        this.context = context;
        this.info = info;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return info.products.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Builds a new ProductViewHolder over the row view instead of casting the RecyclerView
        // holder, so the view lookups run again on each bind.
        ProductViewHolder viewHolder = new ProductViewHolder(holder.itemView);
        viewHolder.bind(info.products.get(position));

        // Uses an 8dp corner radius and a border width of 2, with a fixed border color and a white
        // fill.
        holder.itemView.setBackground(new RoundedBorderDrawable(
                DimenUtils.dp2px(8), 2,
                Color.parseColor("#FFEBEC"), ColorUtils.getColor(R.color.white)
        ));

        // The listener is replaced on each bind so that its captured position matches the product
        // now shown in this row.
        viewHolder.numberView.setNumberChangeListener(
                new ProductNumberListener(this, position, viewHolder)
        );
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_plus_product, parent, false);
        return new ProductViewHolder(view);
    }
}
