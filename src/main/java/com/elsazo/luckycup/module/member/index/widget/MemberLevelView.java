/*
 * Draws one membership level card. The card's level type picks its background, flag, name and
 * picture, and the text and progress bar depend on how the account service's current user level
 * compares with that level type. The constructors chain into the three-argument one, which
 * inflates the layout and caches the child views once. setLevelData then rebinds those views from
 * a MemberRights entry, so it can be called again when the card is reused.
 */
package com.elsazo.luckycup.module.member.index.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.ResourceUtils;
import com.elsazo.luckycup.module.account.AccountService;
import com.elsazo.luckycup.module.main.fragment.mine.widget.LevelProgressView;
import com.elsazo.luckycup.module.member.index.model.MemberRights;
import com.elsazo.luckycup.module.model.UserInfo;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.service.ServiceManager;

public class MemberLevelView extends FrameLayout {

    private final ImageView cardBgView;
    private final ImageView flagView;
    private final ImageView levelNameView;
    private final TextView currentLevelView;
    private final ImageView levelImageView;
    private final TextView progressTextView;
    private final LevelProgressView progressView;

    public MemberLevelView(@NonNull Context context) {
        this(context, null);
    }

    public MemberLevelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberLevelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FrameLayout.inflate(context, R.layout.view_member_level_card, this);
        cardBgView = findViewById(R.id.level_card_bg);
        flagView = findViewById(R.id.level_flag);
        levelNameView = findViewById(R.id.level_name);
        currentLevelView = findViewById(R.id.level_current);
        levelImageView = findViewById(R.id.level_image);
        progressTextView = findViewById(R.id.level_progress_text);
        progressView = findViewById(R.id.level_progress_view);
        // Gives the bar a starting value and colours before any data is bound; setLevelData
        // replaces them for level types 1 to 4.
        progressView.setProgress(10, 99,
                Color.parseColor("#66FFFFFF"),
                Color.parseColor("#FFFFFF"));
        // Scales the picture with screen width but caps it at 134 dp. On a 1080-pixel-wide screen
        // the first term is 1080 * 134 / 375 = 385 in integer pixels, and the smaller of that and
        // 134 dp in pixels is passed on.
        DimenUtils.setViewSize(levelImageView, Math.min(DimenUtils.getScreenWidth() * 134 / 375, DimenUtils.dp2px(134)));
    }

    public void setLevelData(MemberRights data) {
        int levelType = data.levelType;
        UserInfo userInfo = ServiceManager.getService(AccountService.class).getUserInfo();
        int customerLevel = userInfo.getCustomerLevel();

        // The level type picks the drawable for each of the four images through getDrawableId,
        // called with a fixed name prefix.
        cardBgView.setImageResource(ResourceUtils.getDrawableId("level_card_bg", levelType));
        flagView.setImageResource(ResourceUtils.getDrawableId("level_flag", levelType));
        levelNameView.setImageResource(ResourceUtils.getDrawableId("level_name", levelType));
        levelImageView.setImageResource(ResourceUtils.getDrawableId("level_image", levelType));

        // Each branch sets both visibilities and the text, so a rebind does not carry over
        // visibility or text from an earlier level. Example: a level-3 user sees the passed
        // message on card 2, a growth ratio on card 3, and card 4's growthValueMin as the target.
        if (customerLevel > levelType) {
            currentLevelView.setVisibility(GONE);
            progressView.setVisibility(GONE);
            progressTextView.setText("您已超越该等级～");
        } else if (customerLevel == levelType) {
            currentLevelView.setVisibility(VISIBLE);
            progressView.setVisibility(VISIBLE);
            // At level 5 or above the top-level message replaces the growth ratio.
            if (customerLevel >= 5) {
                progressTextView.setText("恭喜您已达到最高等级～");
            } else {
                progressTextView.setText(String.format("幸运值 %s/%s", userInfo.getGrowthValue(), data.growthValueMax));
            }
        } else {
            progressView.setVisibility(GONE);
            currentLevelView.setVisibility(GONE);
            progressTextView.setText(String.format("累计获得 %s 点幸运值可升级", data.growthValueMin));
        }

        // Runs after the branches above, so for level type 5 it hides the bar even when the user
        // is at that level. Types outside 1 to 5 match no case and keep whatever text colours and
        // bar values the view last had.
        switch (levelType) {
            case 1:
            case 2:
            case 3:
                currentLevelView.setTextColor(Color.parseColor("#FFFFFF"));
                progressTextView.setTextColor(Color.parseColor("#FFFFFF"));
                progressView.setProgress(userInfo.getGrowthValue(), data.growthValueMax,
                        Color.parseColor("#66FFFFFF"),
                        Color.parseColor("#FFFFFF"));
                break;
            case 4:
                currentLevelView.setTextColor(Color.parseColor("#4C5FA3"));
                progressTextView.setTextColor(Color.parseColor("#4C5FA3"));
                progressView.setProgress(userInfo.getGrowthValue(), data.growthValueMax,
                        Color.parseColor("#334C5AA3"),
                        Color.parseColor("#618CFF"));
                break;
            case 5:
                currentLevelView.setTextColor(Color.parseColor("#634415"));
                progressTextView.setTextColor(Color.parseColor("#634415"));
                progressView.setVisibility(GONE);
                break;
        }
    }
}
