/*
 * A view that draws only through its background: setProgress installs a new ProgressDrawable,
 * which paints a rounded track and then a rounded bar over it, sized by progress over max. The
 * values stay fixed until the next setProgress call.
 */
package com.elsazo.luckycup.module.main.fragment.mine.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.mxbase.drawable.BaseShapeDrawable;

public class LevelProgressView extends View {

	public LevelProgressView(Context context) {
		this(context, null);
	}

	public LevelProgressView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LevelProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Replaces any earlier background, including one set from layout attributes.
	 */
	public void setProgress(int progress, int max, int bgColor, int progressColor) {
		setBackground(new ProgressDrawable(progress, max, bgColor, progressColor));
	}

	static class ProgressDrawable extends BaseShapeDrawable {
		private final int progress;
		private final int max;

		private final int bgColor;
		private final int progressColor;

		public ProgressDrawable(int progress, int max, int bgColor, int progressColor) {
			this.progress = progress;
			this.max = max;
			this.bgColor = bgColor;
			this.progressColor = progressColor;
		}

		@Override
		public void draw(@NonNull Canvas canvas) {
			int w = getBounds().width();// 控件宽度
			int h = getBounds().height();// 控件高度
			// When the bounds have zero width or height, nothing is drawn: neither the track nor
			// the bar.
			if (w > 0 && h > 0) {
				// 绘制底色
				path.reset();
				// A corner radius of h/2 on every corner gives semicircular ends; for example,
				// h=20 gives a radius of 10.
				path.addRoundRect(new RectF(0, 0, w, h), new float[]{h / 2f, h / 2f, h / 2f, h / 2f, h / 2f, h / 2f, h / 2f, h / 2f}, Path.Direction.CW);
				paint.setColor(bgColor);
				paint.setStyle(Paint.Style.FILL_AND_STROKE);

				canvas.drawPath(path, paint);

				// 绘制进度
				if (progress > 0 && max > 0) {
					// The inherited path is reset again, so the bar's outline replaces the track's
					// outline instead of being added to it.
					path.reset();
					// The bar width uses integer math: with w=300, progress=45 and max=100,
					// 13500/100 gives 135 pixels.
					path.addRoundRect(new RectF(0, 0, w * progress / max, h), new float[]{h / 2f, h / 2f, h / 2f, h / 2f, h / 2f, h / 2f, h / 2f, h / 2f}, Path.Direction.CW);
					paint.setColor(progressColor);
					paint.setStyle(Paint.Style.FILL_AND_STROKE);

					canvas.drawPath(path, paint);
				}

			}
		}
	}
}
