/*
 * Overlay frame with three inner states: a normal loading panel, a dark rounded loading panel and
 * a network-error panel with retry. It starts hidden; the show methods make the frame visible with
 * one panel, and hideAll hides the frame and every panel. showError clears the loading panels
 * first, while the two loading methods only switch between each other.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.widget.round.RoundImageView;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class LoadingFrame extends FrameLayout {

    private final FrameLayout normalLoadingLayout;
    private final FrameLayout darkLoadingLayout;
    private final TextView loadingText;

    private final TextView errorText;
    private final FrameLayout errorLayout;
    private final ImageView errorImage;
    private final RoundImageView logoView;

    public LoadingFrame(@NonNull Context context) {
        this(context, null);
    }

    public LoadingFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.view_loading, this);

        darkLoadingLayout = findViewById(R.id.dark_loading);
        normalLoadingLayout = findViewById(R.id.normal_loading);
        loadingText = findViewById(R.id.loading_text);

        errorText = findViewById(R.id.error_text);
        errorLayout = findViewById(R.id.error_layout);
        errorImage = findViewById(R.id.error_image);
        logoView = findViewById(R.id.logoView);

        // Rounds the logo with a 20dp radius and gives the dark panel a grey rounded background
        // with 6dp corners.
        logoView.setRadius(DimenUtils.dp2px(20));
        darkLoadingLayout.setBackground(DrawableUtils.createRoundRect(DimenUtils.dp2px(6),
                ColorUtils.getColor(R.color.black_777777)));

        // Hidden until one of the show methods is called.
        setVisibility(GONE);
    }

    public void setErrorText(String errorTip) {
        errorText.setText(TextFormatUtils.format(errorTip));
    }

    public void setLoadingText(String loadingTip) {
        loadingText.setText(TextFormatUtils.format(loadingTip));
    }

    public void hideAll() {
        normalLoadingLayout.setVisibility(GONE);
        darkLoadingLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        setVisibility(GONE);
    }

    public void hide() {
        // Same as hideAll.
        hideAll();
    }

    public void showDarkLoading() {
        setVisibility(VISIBLE);
        darkLoadingLayout.setVisibility(VISIBLE);
        // The error panel is not touched here, so an error shown earlier stays visible unless
        // hideAll runs first.
        normalLoadingLayout.setVisibility(GONE);
    }

    public void showNormalLoading() {
        setVisibility(VISIBLE);
        normalLoadingLayout.setVisibility(VISIBLE);
        darkLoadingLayout.setVisibility(GONE);
    }

    public void showError(RetryClickListener retryClickListener) {
        hideAll();
        setVisibility(VISIBLE);
        // This fixed message overwrites any text set earlier with setErrorText.
        setErrorText("网络异常，点击重新加载");
        errorImage.setImageResource(R.drawable.img_empty_network);
        errorLayout.setVisibility(VISIBLE);
        errorImage.setOnClickListener(v -> {
            // The error panel hides before the callback, and the frame stays visible, so the
            // caller can show a loading panel for the retry.
            errorLayout.setVisibility(GONE);
            if (retryClickListener != null) {
                retryClickListener.onClick(v);
            }
        });
        // Taps on the message go through the image's handler, so both hide the panel and call the
        // same retry listener, which receives the image view.
        errorText.setOnClickListener(v -> errorImage.performClick());

    }

    public interface RetryClickListener {
        void onClick(View view);
    }
}
