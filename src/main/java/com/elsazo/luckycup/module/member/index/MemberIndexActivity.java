/*
 * Member level page with two linked pagers: a card pager with one page per level and a rights
 * pager with each level's rights. The current level comes from the user info read in initContent.
 * The presenter is created in initListeners, reloads on every onResume and delivers the data to
 * showRights. showRights rebuilds both adapters and starts them on the user's level. Scrolling the
 * cards updates the header image, status text and color through updateLevel and moves the rights
 * pager along. A tap on a right either routes to its URL or opens a dialog whose callback reloads
 * the data.
 */
package com.elsazo.luckycup.module.member.index;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.ResourceUtils;
import com.elsazo.luckycup.base.page.BaseTitleActivity;
import com.elsazo.luckycup.base.widget.TouchCallbackViewPager;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.common.service.ConfigService;
import com.elsazo.luckycup.module.member.index.adapter.MemberLevelPagerAdapter;
import com.elsazo.luckycup.module.member.index.adapter.MemberRightsPagerAdapter;
import com.elsazo.luckycup.module.member.index.contract.IMemberRightsPresenter;
import com.elsazo.luckycup.module.member.index.contract.MemberRightsPresenter;
import com.elsazo.luckycup.module.member.index.contract.MemberRightsView;
import com.elsazo.luckycup.module.member.index.dialog.RightsDialog;
import com.elsazo.luckycup.module.member.index.model.MemberRights;
import com.elsazo.luckycup.module.member.index.widget.TouchFollowViewPager;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.StringUtils;
import com.elsazo.service.ServiceManager;

import java.util.List;

public class MemberIndexActivity extends BaseTitleActivity implements MemberRightsView {

    private ImageView levelFullPageImage;
    private ImageView levelStatusImage;
    private TextView levelStatusText;

    private TouchCallbackViewPager cardPager;
    private TouchFollowViewPager rightsPager;

    private UserInfo userInfo;

    private IMemberRightsPresenter presenter;

    private ViewPager.OnPageChangeListener cardPageListener;

    /**
     * Page index and level differ by one: level N sits on page N-1 and uses the drawables named
     * with level N. The text compares against getCurrentLevel. For example, at current level 2,
     * viewing level 4 shows V4(未达到) and viewing level 1 shows V1(已超越).
     */
    private void updateLevel(int level) {
        levelFullPageImage.setImageResource(ResourceUtils.getDrawableId("level_full_page", level));
        levelStatusImage.setImageResource(ResourceUtils.getDrawableId("level_status", level));
        if (getCurrentLevel() == level) {
            levelStatusText.setText("我的等级:V" + level);
        } else if (getCurrentLevel() < level) {
            levelStatusText.setText("V" + level + "(未达到)");
        } else {
            levelStatusText.setText("V" + level + "(已超越)");
        }

        // Only levels 1 to 5 set a color; any other level keeps the color the text already had.
        switch (level) {
            case 1:
                levelStatusText.setTextColor(Color.parseColor("#FF2929"));
                break;
            case 2:
                levelStatusText.setTextColor(Color.parseColor("#FF7B1C"));
                break;
            case 3:
                levelStatusText.setTextColor(Color.parseColor("#7646FF"));
                break;
            case 4:
                levelStatusText.setTextColor(Color.parseColor("#C8DBFF"));
                break;
            case 5:
                levelStatusText.setTextColor(Color.parseColor("#EAC995"));
                break;
        }
    }

    /**
     * Falls back to 1 when userInfo is null or the lookup throws, and Math.max lifts 0 or negative
     * levels to 1. Callers can therefore subtract 1 to get a page index that never goes below 0.
     */
    private int getCurrentLevel() {
        int level = 1;
        try {
            level = Math.max(1, userInfo.getCustomerLevel());
        } catch (Exception ignore) {
        }
        return level;
    }

    @Override
    protected void initContent() {
        super.initContent();
        setTitleText(com.elsazo.mxbase.utils.ResourceUtils.getString(R.string.page_member_index));
        AccountService accountService = ServiceManager.getService(AccountService.class);
        // The user info is read once here, and getCurrentLevel uses this copy rather than fetching
        // it again.
        userInfo = accountService.getUserInfo();
        updateLevel(getCurrentLevel());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_member_index;
    }

    @Override
    protected void initData() {
        super.initData();

        setTextAction(com.elsazo.mxbase.utils.ResourceUtils.getString(R.string.level_rule), view -> {
            ConfigService service = ServiceManager.getService(ConfigService.class);
            AppRouter.routeUrl(service.getConfig("rightsDescPageUrl", ""));
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // The presenter is created here and used in onResume, so this must run before the first
        // onResume, or loadData would be called on a null field.
        presenter = new MemberRightsPresenter();
        presenter.attachView(this);
    }

    @Override
    protected void initView() {
        super.initView();
        levelFullPageImage = findViewById(R.id.level_full_page_bg);

        levelStatusImage = findViewById(R.id.level_status_view);
        levelStatusText = findViewById(R.id.level_status_text_view);
        cardPager = findViewById(R.id.card_pager);
        rightsPager = findViewById(R.id.rights_pager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data reloads on every resume, so showRights can run many times for one activity
        // instance.
        presenter.loadData();
    }

    @Override
    public void showRights(@NonNull List<MemberRights> memberRights) {
        cardPager.setAdapter(new MemberLevelPagerAdapter(memberRights));
        cardPager.setPageMargin(DimenUtils.dp2px(18));
        cardPager.setClipToPadding(false);
        cardPager.setCurrentItem(getCurrentLevel() - 1);
        // The earlier listener is removed first, so repeated showRights calls leave one listener
        // on the card pager instead of stacking them.
        if (cardPageListener != null) {
            cardPager.removeOnPageChangeListener(cardPageListener);
        }
        cardPageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // show the level of the page that covers most of the screen
                if (positionOffset > 0.5F) {
                    updateLevel(position + 2);
                } else {
                    updateLevel(position + 1);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Moves the rights pager to the same index without animation so it stays in step
                // with the selected card.
                rightsPager.setCurrentItem(position, false);
                updateLevel(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        cardPager.addOnPageChangeListener(cardPageListener);
        MemberRightsPagerAdapter rightsAdapter = new MemberRightsPagerAdapter(memberRights);
        rightsAdapter.setClickListener(this::onRightsClick);
        rightsPager.setAdapter(rightsAdapter);
        // The card pager was moved before its new listener was attached, so the rights pager is
        // positioned here directly rather than through onPageSelected.
        rightsPager.setCurrentItem(getCurrentLevel() - 1);
    }

    private void onRightsClick(MemberRights.Rights rights) {
        // A popup-style right, or one with no jump URL, opens the dialog. Its callback reloads the
        // data through the presenter, which refreshes both pagers.
        if (rights.needPop() || TextUtils.isEmpty(rights.jumpUrl)) {
            RightsDialog dialog = new RightsDialog(this, rights, () -> presenter.loadData());
            dialog.show();
        } else {
            AppRouter.routeUrl(rights.jumpUrl);
        }
    }

    @Override
    protected boolean useDarkStatusBar() {
        return false;
    }
}
