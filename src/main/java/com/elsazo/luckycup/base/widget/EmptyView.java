/*
 * Placeholder panel that starts hidden and is shown in one of several preset states, each setting
 * an image and a message; hide puts it back. It inflates the layout from getLayoutId and expects
 * the ids empty_image, empty_text and action in it. Image and text share their click handling:
 * text clicks are forwarded to the image, and both showNetworkError and setEmptyClickListener
 * replace those listeners.
 */
package com.elsazo.luckycup.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elsazo.luckycup.R;
import com.elsazo.mxbase.utils.TextFormatUtils;

public class EmptyView extends FrameLayout {

    private ImageView imageView;
    private TextView textView;
    private TextView actionView;
    private EmptyClickListener emptyClickListener;

    public EmptyView(@NonNull Context context) {
        this(context, null);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Subclasses can override getLayoutId to inflate another layout, which still needs the
        // three ids looked up below.
        inflate(context, getLayoutId(), this);

        imageView = findViewById(R.id.empty_image);
        textView = findViewById(R.id.empty_text);
        actionView = findViewById(R.id.action);

        setVisibility(GONE);
    }

    /**
     * 网络异常显示 EmptyView
     */
    public void showNetworkError(View.OnClickListener clickListener) {
        setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.img_empty_network);
        textView.setText("网络异常，点击重试");
        // These listeners replace any set through setEmptyClickListener.
        imageView.setOnClickListener(clickListener);
        textView.setOnClickListener(clickListener);
    }

    /**
     * 暂无商品显示 EmptyView
     *
     * @param msg 文字
     */
    public void showEmptyProduct(String msg) {
        // The show methods leave the action button as it was; only showAction and hide change it.
        setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.img_empty_product);
        textView.setText(msg);
    }

    public void setEmptyClickListener(EmptyClickListener emptyClickListener) {
        this.emptyClickListener = emptyClickListener;
        if(emptyClickListener != null){
            // The listener is read from the field at click time, so a later call with null stops
            // clicks reaching the old listener, even though the handlers stay attached.
            this.imageView.setOnClickListener(v -> {
                if (this.emptyClickListener != null) {
                    this.emptyClickListener.onClick(v);
                }
            });
            // Text taps go through the image's handler, so both views report one callback, and the
            // listener receives the image view.
            this.textView.setOnClickListener(v -> imageView.performClick());
        }
    }

    /**
     * 未登录时显示 EmptyView
     */
    public void showNotLoggedIn() {
        setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.img_empty_user);
        textView.setText("暂未登录");
    }

    /**
     * 未选择门店 展示
     *
     * @param msg 图片下文字
     */
    public void showNoLocation(String msg) {
        setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.img_empty_no_location);
        textView.setText(msg);
    }

    /**
     * 门店暂无营业网点 展示
     *
     * @param msg 图片下文字
     */
    public void showShopEmpty(String msg) {
        setVisibility(VISIBLE);
        imageView.setImageResource(R.drawable.img_empty_shop);
        textView.setText(msg);
    }

    /**
     * 设置 EmptyView 图片以及下方文字信息
     *
     * @param imageId 图片
     * @param msg     文字
     */
    public void showWithImage(int imageId, String msg) {
        setVisibility(VISIBLE);
        imageView.setImageResource(imageId);
        textView.setText(TextFormatUtils.format(msg));
    }

    public void showAction(String actionText, View.OnClickListener clickListener) {
        // An empty or null label leaves the action button hidden or unchanged.
        if (TextUtils.isEmpty(actionText)) {
            return;
        }
        actionView.setText(actionText);
        actionView.setOnClickListener(clickListener);
        actionView.setVisibility(VISIBLE);
    }

    /**
     * 隐藏 EmptyView
     */
    public void hide() {
        setVisibility(GONE);
        // The action view is hidden too, so after the next show it appears only if showAction is
        // called again.
        actionView.setVisibility(GONE);
    }

    protected int getLayoutId() {
        return R.layout.view_empty;
    }

    public interface EmptyClickListener{
        void onClick(View view);
    }
}
