/*
 * Builds ViewPager pages that each show one MemberRights level as a grid of rights.
 * instantiateItem inflates view_member_rights and hands it to CategoryViewHolder, which flattens
 * the level's categories into a three-column RecyclerView fed by RightsItemAdapter and styles the
 * card and flag by levelType. A click flows from RightsItemAdapter's dispatchEvent to the
 * ItemAdapter listener set in bind, and from there to the pager's OnRightsClickListener. The
 * listener is handed to each page when it is instantiated, so pages created before
 * setClickListener keep the old value.
 */
package com.elsazo.luckycup.module.member.index.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.ResourceUtils;
import com.elsazo.luckycup.module.member.index.model.MemberRights;
import com.elsazo.mxadapter.base.IItem;
import com.elsazo.mxadapter.base.ItemViewHolder;
import com.elsazo.mxbase.activity.ActivityStack;
import com.elsazo.mxbase.drawable.RoundedBorderDrawable;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

import app.adapter.ItemAdapter;
import app.adapter.SimpleItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class MemberRightsPagerAdapter extends PagerAdapter {
    private final List<MemberRights> rightsList = new ArrayList<>();
    /**
     * Passed into each CategoryViewHolder at instantiation and may be null, in which case clicks
     * are dropped by the check in bind.
     */
    private OnRightsClickListener clickListener;

    public MemberRightsPagerAdapter(List<MemberRights> rightsList) {
        this.rightsList.addAll(rightsList);
    }

    public void setClickListener(OnRightsClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return rightsList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent, so the layout root's own params are not used; the
        // MATCH_PARENT params given to addView below take their place.
        View root = LayoutInflater.from(container.getContext()).inflate(R.layout.view_member_rights, null);

        CategoryViewHolder categoryViewHolder = new CategoryViewHolder(root);
        categoryViewHolder.bind(rightsList.get(position));
        // Setting the listener after bind still works, because the ItemAdapter lambda reads this
        // holder's listener field only when a click arrives.
        categoryViewHolder.setListener(clickListener);
        container.addView(root, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return root;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    /**
     * A plain holder, not a RecyclerView one: it lives on through the click lambda it registers,
     * which captures it.
     */
    static class CategoryViewHolder {
        View containerView;
        ImageView flagView;
        RecyclerView rightsRecycler;
        private OnRightsClickListener listener;

        public void setListener(OnRightsClickListener listener) {
            this.listener = listener;
        }

        public CategoryViewHolder(View view) {
            containerView = view.findViewById(R.id.containerView);
            flagView = view.findViewById(R.id.level_rights_flag);
            rightsRecycler = view.findViewById(R.id.recyclerView);
        }

        public void bind(MemberRights rights) {
            // Flatten all categories into one grid, tagging each right with the page's level
            List<IItem> rightsList = new ArrayList<>();
            // categoryRights must be non-null. Categories with null or empty rights are skipped,
            // so categories holding 2, 0 and 3 rights give a five-cell grid in category order.
            for (MemberRights.CategoryRights category : rights.categoryRights) {
                if (null == category.rights || category.rights.isEmpty()) {
                    continue;
                }
                for (MemberRights.Rights rightsItem : category.rights) {
                    // Writes the page's levelType into the shared Rights objects, so the item
                    // binder and any click receiver can read the level from a Rights alone.
                    rightsItem.levelType = rights.levelType;
                    rightsList.add(rightsItem);
                }
            }
            ItemAdapter adapter = new RightsItemAdapter(containerView.getContext(), rightsList);
            adapter.setListener((type, iItem, position, data) -> {
                // The instanceof check guards the cast, since the adapter reports items only as
                // IItem.
                if (listener != null && iItem instanceof MemberRights.Rights) {
                    listener.onRightsClick((MemberRights.Rights) iItem);
                }
            });

            rightsRecycler.setLayoutManager(new GridLayoutManager(containerView.getContext(), 3));
            rightsRecycler.setAdapter(adapter);

            // The flag drawable is looked up by levelType through ResourceUtils rather than chosen
            // from a fixed list.
            int drawableLevelId = ResourceUtils.getDrawableId("level_rights_flag", rights.levelType);
            flagView.setImageResource(drawableLevelId);

            // Card background depends on the member level
            switch (rights.levelType) {
                // Levels 1 to 3 get a gradient and levels 4 and 5 a rounded bordered drawable. Any
                // other levelType leaves the background the freshly inflated layout already has.
                case 1:
                    containerView.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(8), DimenUtils.dp2px(246), Color.parseColor("#FFFFEEEE"), Color.parseColor("#DDFFFFFF")));
                    break;
                case 2:
                    containerView.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(8), DimenUtils.dp2px(246), Color.parseColor("#FFFFF7E7"), Color.parseColor("#DDFFFFFF")));
                    break;
                case 3:
                    containerView.setBackground(DrawableUtils.createGradient(DimenUtils.dp2px(8), DimenUtils.dp2px(246), Color.parseColor("#FFF3E7FF"), Color.parseColor("#DDFFFFFF")));
                    break;
                case 4:
                    containerView.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(8), 1, Color.parseColor("#665559B1"), Color.parseColor("#4c39377F")));
                    break;
                case 5:
                    containerView.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(8), 1, Color.parseColor("#99413F32"), Color.parseColor("#99211C17")));
                    break;
            }
        }
    }

    /**
     * Uses the single view type item_member_rights for every cell and binds each cell through a
     * short-lived RightsItemHolder.
     */
    static class RightsItemAdapter extends SimpleItemAdapter {

        public RightsItemAdapter(Context context, List<IItem> data) {
            super(context, data);
        }

        @Override
        public int getViewType() {
            return R.layout.item_member_rights;
        }

        @Override
        public void bindItem(ItemViewHolder itemHolder, IItem iItem, int position) {
            MemberRights.Rights rights = (MemberRights.Rights) iItem;
            // A new RightsItemHolder is made on every bind, so its findViewById lookups run each
            // time a cell is bound.
            new RightsItemHolder(itemHolder.itemView).bind(rights);
            // Locked rights are not clickable
            if (rights.needShowLock()) {
                // The click listener is cleared explicitly because RecyclerView reuses item views;
                // without this, a reused view would keep the click of the unlocked right it showed
                // before.
                itemHolder.itemView.setOnClickListener(null);
            } else {
                // Event type 0 with the item carries the click to the listener registered in
                // CategoryViewHolder.bind.
                itemHolder.itemView.setOnClickListener(v -> dispatchEvent(0, iItem, position, null));
            }
        }


        static class RightsItemHolder {
            ImageView iconView;
            ImageView lockView;
            TextView nameView;
            TextView takeSignView;

            RightsItemHolder(View itemView) {
                iconView = itemView.findViewById(R.id.icon);
                lockView = itemView.findViewById(R.id.lock_icon);
                nameView = itemView.findViewById(R.id.name);
                takeSignView = itemView.findViewById(R.id.take_sign);
            }

            void bind(MemberRights.Rights rights) {
                if (null == rights) {
                    return;
                }
                // The take sign needs both conditions: an unclaimed right that needPop does not
                // flag stays hidden.
                if (rights.notTake() && rights.needPop()) {
                    takeSignView.setVisibility(View.VISIBLE);
                } else {
                    takeSignView.setVisibility(View.GONE);
                }

                // Locking dims the icon to half opacity, shows the lock and passes the lock flag
                // on, so the name colour follows too.
                if (rights.needShowLock()) {
                    lockView.setVisibility(View.VISIBLE);
                    iconView.setAlpha(0.5f);

                    applyLevelStyle(rights.levelType, true);
                } else {
                    lockView.setVisibility(View.GONE);
                    iconView.setAlpha(1f);

                    applyLevelStyle(rights.levelType, false);
                }
                // Glide is tied to the application context of ActivityStack's top activity rather
                // than to this view, so that call chain must yield an activity when a cell is
                // bound.
                Glide.with(ActivityStack.instance.getTopActivity().getApplicationContext()).load(rights.imgs).into(iconView);

                nameView.setText(TextFormatUtils.format(rights.rightName));
            }

            private void applyLevelStyle(int levelType, boolean isLock) {
                // The lock drawable is set for the level even when the lock is hidden, so it is
                // already correct if the same view later shows a locked right.
                int idLock = ResourceUtils.getDrawableId("level_lock", levelType);
                lockView.setImageResource(idLock);

                // Levels 1 to 3 colour the name from grey or black resources, while levels 4 and 5
                // reuse the sign colour with an added 66 alpha when locked. Any other levelType
                // sets nothing, so the sign and name keep whatever styling the reused view had.
                switch (levelType) {
                    case 1:
                        takeSignView.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(16), 1, Color.parseColor("#FF2323"), Color.parseColor("#FFF2F1")));
                        takeSignView.setTextColor(Color.parseColor("#FF2323"));
                        nameView.setTextColor(ColorUtils.getColor(isLock ? R.color.grey_aaaaaa : R.color.black_333333));
                        break;
                    case 2:
                        takeSignView.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(16), 1, Color.parseColor("#FF9154"), Color.parseColor("#FFFAF1")));
                        takeSignView.setTextColor(Color.parseColor("#FF9154"));
                        nameView.setTextColor(ColorUtils.getColor(isLock ? R.color.grey_aaaaaa : R.color.black_333333));
                        break;
                    case 3:
                        takeSignView.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(16), 1, Color.parseColor("#7646FF"), Color.parseColor("#F4F1FF")));
                        takeSignView.setTextColor(Color.parseColor("#7646FF"));
                        nameView.setTextColor(ColorUtils.getColor(isLock ? R.color.grey_aaaaaa : R.color.black_333333));
                        break;
                    case 4:
                        takeSignView.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(16), 1, Color.parseColor("#C8DBFF"), Color.parseColor("#332E75")));
                        takeSignView.setTextColor(Color.parseColor("#C8DBFF"));
                        nameView.setTextColor(Color.parseColor(isLock ? "#66C8DBFF" : "#C8DBFF"));
                        break;
                    case 5:
                        takeSignView.setBackground(new RoundedBorderDrawable(DimenUtils.dp2px(16), 1, Color.parseColor("#EAC995"), Color.parseColor("#1B1813")));
                        takeSignView.setTextColor(Color.parseColor("#EAC995"));
                        nameView.setTextColor(
                                Color.parseColor(isLock ? "#66EAC995" : "#EAC995")
                        );
                        break;
                }

            }
        }
    }

    /**
     * Receives the Rights of the tapped cell; locked cells never reach it because their click
     * listener is removed.
     */
    public interface OnRightsClickListener {
        void onRightsClick(MemberRights.Rights rights);
    }
}
