/*
 * Shows a dialog for one member right, with its title, a scrollable description and an action
 * button whose behaviour depends on rights.receivedStatus. bindData uses the views assigned in
 * findViews, so BaseDialog has to call findViews first. Status 0 sends a receive request for the
 * right's levelType and id. Either outcome notifies the caller through OnReceiveListener, and on
 * success the button switches to the received state without closing the dialog.
 */
package com.elsazo.luckycup.module.member.index.dialog;

import android.content.Context;
import android.graphics.Paint;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.elsazo.luckycup.R;
import com.elsazo.luckycup.core.LoaderProvider;
import com.elsazo.luckycup.module.dialog.BaseDialog;
import com.elsazo.luckycup.module.member.index.model.MemberRights;
import com.elsazo.luckycup.module.router.AppRouter;
import com.elsazo.luckycup.network.base.ApiObserver;
import com.elsazo.mxbase.DebounceClickListener;
import com.elsazo.mxbase.utils.ColorUtils;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.mxbase.utils.DrawableUtils;
import com.elsazo.mxbase.utils.ToastUtils;

public class RightsDialog extends BaseDialog {
    private ImageView closeView;
    private TextView titleView;
    private TextView contentView;
    private TextView actionButton;

    private MemberRights.Rights rights;
    private OnReceiveListener listener;

    /**
     * The listener is called without a null check in requestReceive, so it must be non-null
     * whenever the right's receivedStatus is 0.
     */
    public RightsDialog(@NonNull Context context, MemberRights.Rights rights, OnReceiveListener listener) {
        super(context);

        this.rights = rights;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rights_tip;
    }

    @Override
    protected void bindData() {
        super.bindData();

        titleView.setText(rights.rightName);
        contentView.setText(rights.rightDesc);
        closeView.setOnClickListener(view -> dismiss());
        // Status 1 routes to the coupon page, 0 starts a receive request, and any other value only
        // closes the dialog.
        switch (rights.receivedStatus) {
            case 1:
                // Already received
                actionButton.setText("已领取 立即查看");
                actionButton.setOnClickListener(v -> {
                    dismiss();
                    AppRouter.routeUrl("/coupon/mine");
                });
                break;
            case 0:
                // Not received yet
                actionButton.setText("立即领取");
                // The debounce listener filters quick repeat taps before they can send a second
                // receive request.
                actionButton.setOnClickListener(new DebounceClickListener() {
                    @Override
                    public void onValidClick(View view) {
                        requestReceive(rights.levelType, rights.id);
                    }
                });
                break;
            default:
                actionButton.setText("我知道了");
                actionButton.setOnClickListener(v -> dismiss());
                break;
        }
    }

    @Override
    protected void findViews() {
        super.findViews();

        closeView = findViewById(R.id.close);
        titleView = findViewById(R.id.title);
        contentView = findViewById(R.id.content);
        actionButton = findViewById(R.id.rights_btn);
        // Without a movement method the TextView cannot scroll, and a long description would be
        // cut off.
        contentView.setMovementMethod(new ScrollingMovementMethod());
        findViewById(R.id.bottom_layout).setBackground(DrawableUtils.createCornerDrawable(0, DimenUtils.dp2px(28), ColorUtils.getColor(R.color.white), Paint.Style.FILL));
    }

    private void requestReceive(int levelType, String id) {
        // Both callbacks call onFinished before showing a toast, so the caller hears about the end
        // of the request whatever the result.
        LoaderProvider.getInstance().getAuthLoader().receiveRights(levelType, id).subscribe(new ApiObserver() {
            @Override
            protected void onFailure(int code, String msg) {
                // On failure the button keeps its receive action, so the user can try again after
                // reading the message.
                listener.onFinished();

                ToastUtils.show(msg);
            }

            @Override
            protected void onObjectData(@NonNull JSONObject data) {
                listener.onFinished();

                ToastUtils.show("领取成功");
                actionButton.setText("已领取 立即查看");
                // This mirrors the status 1 branch: after a successful receive, the button opens
                // the coupon page and then closes the dialog.
                actionButton.setOnClickListener(_v -> {
                    AppRouter.routeUrl("/coupon/mine");
                    dismiss();
                });
            }
        });
    }

    public interface OnReceiveListener {
        void onFinished();
    }
}
