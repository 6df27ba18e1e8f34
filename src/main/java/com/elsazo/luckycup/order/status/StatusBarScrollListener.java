/*
 * Fades a title bar in as a list scrolls, and fades header views inside the list out in step.
 * Every scroll event posts the same task to the main thread. The task reads the screen top of the
 * status_bottom view and maps it to an alpha from 0 to 1, which drives the bar color, the title
 * color and the header views' alpha.
 */
package com.elsazo.luckycup.order.status;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.AppLogger;
import com.elsazo.mxbase.task.AsyncTask;
import com.elsazo.mxbase.utils.DimenUtils;
import com.elsazo.threadpool.ThreadPoolManager;

public class StatusBarScrollListener extends RecyclerView.OnScrollListener {

    private final RecyclerView recyclerView;
    private final View titleBar;
    private final TextView titleText;

    /**
     * 48dp in pixels. The fade runs while the top of status_bottom moves between one and three
     * times this value.
     */
    private final int thresholdPx = DimenUtils.dp2px(48);

    private final Runnable updateStyleTask = new AsyncTask() {
        @Override
        public void execute() throws Exception {
            AppLogger.debug("更新样式");
            View topView = recyclerView.findViewById(R.id.status_bottom);
            // alpha stays 1 when status_bottom is not found or its top is below thresholdPx, is 0
            // when the top is at three times it or more, and falls linearly in between. With
            // thresholdPx 100, a top of 150 gives (300 - 150) / 200 = 0.75, and a top of 100 gives
            // 1.
            float alpha = 1;
            if (topView != null) {
                Rect rect = DimenUtils.getViewRect(topView);
                if (rect.top >= thresholdPx) {
                    if (rect.top < thresholdPx * 3) {
                        alpha = (thresholdPx * 3 - rect.top) * 1.f / (thresholdPx * 2);
                    } else {
                        alpha = 0;
                    }
                }
            }

            // 背景原色 #FC3F41
            float barAlpha = Math.min(4 * alpha, 1);
            // The bar reaches full opacity at alpha 0.25 and the title at 0.5. For example, alpha
            // 0.1 gives a bar of 0.4 (alpha byte 102) and a title of 0.2 (alpha byte 51).
            titleBar.setBackgroundColor(Color.argb((int) (barAlpha * 255), 0xFC, 0x3F, 0x41));

            // 标题原色 #FFFFFF
            float titleAlpha = Math.min(2 * alpha, 1);
            titleText.setTextColor(Color.argb((int) (titleAlpha * 255), 0xFF, 0xFF, 0xFF));

            // Header views fade the other way: alpha 0.75 leaves them at 0.25.
            float headerAlpha = 1 - alpha;
            View statusView = recyclerView.findViewById(R.id.status);
            if (statusView != null) {
                statusView.setAlpha(headerAlpha);
            }
            View statusImgView = recyclerView.findViewById(R.id.status_img);
            if (statusImgView != null) {
                statusImgView.setAlpha(headerAlpha);
            }
        }
    };

    public StatusBarScrollListener(RecyclerView recyclerView, View titleBar, TextView titleText) {
        this.recyclerView = recyclerView;
        this.titleBar = titleBar;
        this.titleText = titleText;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // dx and dy are ignored. The task re-measures the layout each time and touches views, so
        // it is posted to the main thread.
        ThreadPoolManager.getInstance().postToMain(updateStyleTask);
    }
}
