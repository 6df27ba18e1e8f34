/*
 * View holder wrapping one inflated item view; create inflates a layout id into a new holder.
 */
package com.elsazo.mxadapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private View view;

    public ItemViewHolder(Context context, View itemView) {
        super(itemView);
        view = itemView;
        // Views
        SparseArray<View> viewSparseArray = new SparseArray<>();
    }

    public static ItemViewHolder create(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false so the parent only supplies layout params; RecyclerView adds the
        // view itself and rejects a view that already has a parent.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new ItemViewHolder(context, view);
    }


}
