/*
 * Bottom sheet that lists phone numbers. The list constructor adds a header row and a trailing
 * cancel row to the numbers and copies the result into the fragment arguments. onCreateDialog
 * restores the list from those arguments when the field is null. It then builds a RecyclerView in
 * which the header does nothing, the middle rows dial their number and the last row dismisses the
 * sheet. The window sits at the bottom, at full width, 52dp tall per row.
 */
package com.elsazo.luckycup.module.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.PhoneUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneDialogFragment extends DialogFragment {

    private List<String> phoneNumbers;

    /**
     * Used when the framework restores the sheet; the numbers come back from the arguments.
     */
    public PhoneDialogFragment() {
    }

    /**
     * The caller's list is changed in place and must be mutable. For example, ["a","b"] becomes
     * size 3 after the header insert, then "取消" goes in at index 3, giving ["联系电话","a","b","取消"].
     * An empty list gets neither row.
     */
    public PhoneDialogFragment(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
        // The first row is a header and the last row is the cancel action
        if (phoneNumbers.size() > 0) {
            this.phoneNumbers.add(0, "联系电话");
            this.phoneNumbers.add(phoneNumbers.size(), "取消");
        }
        Bundle arguments = new Bundle();
        // A copy is stored in the arguments so the rows survive when the framework recreates the
        // fragment through the no-argument constructor.
        arguments.putStringArrayList("phoneNumbers", new ArrayList<>(this.phoneNumbers));
        setArguments(arguments);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The field is null only after recreation through the no-argument constructor; the
        // arguments then provide the list, header and cancel rows included.
        if (phoneNumbers == null) {
            phoneNumbers = requireArguments().getStringArrayList("phoneNumbers");
        }
        Dialog dialog = new Dialog(getActivity(), R.style.BottomFragmentDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_phone_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                return phoneNumbers.size();
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.item_shop_phone, parent, false);
                return new ItemViewHolder(getContext(), view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Position 0 is the header and gets no click handler. The last position is the
                // cancel row, which dismisses. Every other position dials the number shown on it.
                new PhoneItemHolder(holder.itemView).bind(phoneNumbers.get(position), position, phoneNumbers.size());
                if (position == 0) {
                    holder.itemView.setBackgroundResource(R.drawable.bg_bottom_layout);
                    holder.itemView.setOnClickListener(null);
                } else {
                    holder.itemView.setBackgroundColor(ColorUtils.getColor(R.color.white));
                    // For the last row this dial listener is replaced just below, so the cancel
                    // row dismisses the sheet instead of dialing its label.
                    holder.itemView.setOnClickListener(v -> PhoneUtils.dial(phoneNumbers.get(position)));
                    if (position == phoneNumbers.size() - 1) {
                        holder.itemView.findViewById(R.id.line).setVisibility(View.GONE);
                        holder.itemView.setOnClickListener(v -> dismiss());
                    }
                }

            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The height grows with the row count; two numbers plus the header and cancel rows give 4
        // rows, so dp2px(208).
        lp.height = DimenUtils.dp2px(phoneNumbers.size() * 52);
        window.setAttributes(lp);
        return dialog;
    }

    static class PhoneItemHolder {

        TextView phoneText;

        View lineView;

        PhoneItemHolder(View view) {
            phoneText = view.findViewById(R.id.phone);
            lineView = view.findViewById(R.id.line);
        }

        void bind(String phoneNumber, int position, int size) {
            // An empty entry returns early, so the row keeps its previous text, colour and size.
            if (TextUtils.isEmpty(phoneNumber)) {
                return;
            }
            // The header uses grey 14-unit text and the other rows darker 16-unit text; the size
            // is in dip, not sp, so it does not follow the user's font scale.
            if (position == 0) {
                phoneText.setTextColor(ColorUtils.getColor(R.color.black_777777));
                phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            } else {
                if (position == size - 1) {
                    lineView.setVisibility(View.GONE);
                }
                phoneText.setTextColor(ColorUtils.getColor(R.color.black_333333));
                phoneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            }
            phoneText.setText(TextFormatUtils.format(phoneNumber));
        }
    }
}
