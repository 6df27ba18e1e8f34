/*
 * Single-choice list adapter whose items must be LocationItem. selectedItem decides which row
 * shows the check mark. Tapping a row makes it the selection, redraws every row so the old mark
 * disappears, and passes the row's Location to the select listener. setSelectedItem only stores
 * the item, so callers must refresh the list themselves.
 */
package com.elsazo.luckycup.module.location.choose;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.DistanceFormatter;
import com.elsazo.luckycup.module.location.LocationSelectListener;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.TextFormatUtils;

import app.adapter.SimpleItemAdapter;

import java.util.List;
import java.util.Objects;

public class LocationListAdapter extends SimpleItemAdapter {

    private IItem selectedItem;

    private LocationSelectListener selectListener;

    public LocationListAdapter(Context context, List<IItem> items) {
        super(context, items);
        if (items != null && !items.isEmpty()) {
            // An initial non-empty list preselects its first item; an empty list leaves no
            // selection.
            this.selectedItem = items.get(0);
        }
    }

    @Override
    public int getViewType() {
        return R.layout.item_choose_location;
    }

    public IItem getSelectedItem() {
        return selectedItem;
    }

    @Override
    public void bindItem(ItemViewHolder vh, IItem item, int position) {
        // A fresh holder looks up the views on every bind. The cast means any item that is not a
        // LocationItem fails here.
        LocationViewHolder viewHolder = new LocationViewHolder(vh.itemView);
        LocationItem locationItem = (LocationItem) item;
        viewHolder.bind(locationItem);

        vh.itemView.setOnClickListener(v -> {
            LocationListAdapter.this.selectedItem = item;
            // A full refresh is needed because both the old row and the new row change their check
            // mark.
            notifyDataSetChanged();
            if (selectListener != null) {
                selectListener.onLocationSelected(locationItem.getLocation());
            }
        });
    }

    public void setSelectedItem(IItem item) {
        // Does not redraw anything; ChooseLocationActivity calls notifyDataSetChanged after using
        // it.
        this.selectedItem = item;
    }

    public void setSelectListener(LocationSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    class LocationViewHolder {
        private ImageView selectView;
        private TextView nameView, addressView, distanceView;

        LocationViewHolder(View view) {
            nameView = view.findViewById(R.id.name);
            distanceView = view.findViewById(R.id.distance);
            addressView = view.findViewById(R.id.address);
            selectView = view.findViewById(R.id.select);
        }

        public void bind(LocationItem item) {
            if (item == null) {
                return;
            }

            nameView.setText(TextFormatUtils.format(item.getLocation().getAddress()));
            // The numeric distance is turned into a string because the formatter takes text.
            distanceView.setText(DistanceFormatter.formatDistanceText(String.valueOf(item.getLocation().getDistance())));
            addressView.setText(TextFormatUtils.format(item.getLocation().getSnippet()));
            // Objects.equals tolerates a null selectedItem, in which case no row shows the mark.
            if (Objects.equals(item, selectedItem)) {
                selectView.setVisibility(View.VISIBLE);
            } else {
                selectView.setVisibility(View.GONE);
            }
        }

    }
}
