/*
 * A card that inflates its own layout, keeps references to its images, texts and progress bar, and
 * restyles them in bindLevel from a level number and a pair of values. Each bindLevel call changes
 * only what its level's branch touches. A tap on the card goes through LoginClickListener to a
 * fixed route.
 */
package com.elsazo.luckycup.module.main.fragment.mine.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.format.ResourceUtils;
import com.elsazo.luckycup.module.account.LoginClickListener;
import com.elsazo.luckycup.module.router.AppRouter;

public class MineLevelView extends FrameLayout {
	private final ImageView cardBgView;
	private final ImageView flagView;
	private final ImageView levelNameView;
	private final ImageView levelImageView;
	private final TextView progressText;
	private final TextView rightsCheckText;
	private final ImageView nextIconView;
	private final LevelProgressView progressView;

	public MineLevelView(@NonNull Context context) {
		this(context, null);
	}

	public MineLevelView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MineLevelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// The inflate must come first, because every findViewById below searches the inflated
		// children and would return null without it.
		inflate(context, R.layout.view_mine_level_card, this);

		cardBgView = findViewById(R.id.level_card_bg);
		flagView = findViewById(R.id.level_flag);
		levelNameView = findViewById(R.id.level_name);
		levelImageView = findViewById(R.id.level_image);

		progressText = findViewById(R.id.level_progress_text);
		rightsCheckText = findViewById(R.id.level_rights_check);
		nextIconView = findViewById(R.id.level_rights_next);

		progressView = findViewById(R.id.level_progress_view);

		// The route is opened from onAuthorizedClick, the callback that LoginClickListener
		// invokes, and not from a plain onClick.
		setOnClickListener(new LoginClickListener() {
			@Override
			public void onAuthorizedClick(View v) {
				AppRouter.routeUrl("/member/index");
			}
		});
	}

	public void bindLevel(int level, int value, int upgradeValue) {
		// ResourceUtils resolves each image from a name prefix and the level, so changing the
		// level swaps all five images at once.
		cardBgView.setImageResource(ResourceUtils.getDrawableId("level_card_bg", level));
		flagView.setImageResource(ResourceUtils.getDrawableId("level_flag", level));
		levelNameView.setImageResource(ResourceUtils.getDrawableId("level_name", level));
		levelImageView.setImageResource(ResourceUtils.getDrawableId("level_image", level));
		nextIconView.setImageResource(ResourceUtils.getDrawableId("icon_level_next", level));

		// For value 120 and upgradeValue 300 this reads 幸运值 120/300; level 5 overwrites it below.
		String progress = String.format("幸运值 %s/%s", value, upgradeValue);
		progressText.setText(progress);

		// Levels outside 1 to 5 match no case, so the text colors and the bar keep whatever an
		// earlier bind or the layout gave them.
		switch (level) {
			case 1:
			case 2:
			case 3:
				progressText.setTextColor(Color.parseColor("#FFFFFF"));
				rightsCheckText.setTextColor(Color.parseColor("#FFFFFF"));
				// The 0x66 alpha prefix makes the track translucent white under an opaque white
				// bar.
				progressView.setProgress(value, upgradeValue, Color.parseColor("#66FFFFFF"), Color.parseColor("#FFFFFF"));
				break;
			case 4:
				progressText.setTextColor(Color.parseColor("#4C5FA3"));
				rightsCheckText.setTextColor(Color.parseColor("#4C5FA3"));
				progressView.setProgress(value, upgradeValue, Color.parseColor("#334C5AA3"), Color.parseColor("#618CFF"));
				break;
			case 5:
				// Level 5 drops the target and passes value as both progress and max, so the bar
				// is full whenever value is above 0. Because the track and bar colors are equal, a
				// value of 0 looks the same.
				progressText.setText(String.format("幸运值 %s", value));
				progressText.setTextColor(Color.parseColor("#634415"));
				rightsCheckText.setTextColor(Color.parseColor("#634415"));
				progressView.setProgress(value, value, Color.parseColor("#B7883F"), Color.parseColor("#B7883F"));
				break;
		}
	}

}
