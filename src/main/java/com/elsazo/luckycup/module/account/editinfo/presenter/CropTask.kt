package com.elsazo.luckycup.module.account.editinfo.presenter

import android.graphics.Color
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.elsazo.mxbase.activity.ActivityStack
import com.elsazo.mxbase.utils.StatusBarUtils
import com.yalantis.ucrop.UCrop

internal class CropTask(
    private val sourceUri: Uri ,
    private val destUri: Uri,
    private val options: UCrop.Options,
    private val activity: AppCompatActivity
) : Runnable {
    override fun run() {
        UCrop.of(sourceUri, destUri).apply {
            withOptions(options)
            // The crop is forced to 1:1 and the output is capped at 1080x1080.
            withAspectRatio(1f, 1f) // 设置裁剪比例为1:1
            withMaxResultSize(1080, 1080)
            start(activity)
        }
        // This styles whatever ActivityStack has on top once the main thread runs it after start
        // is called. That may still be the caller rather than the crop screen.
        activity.runOnUiThread {
            StatusBarUtils.setStatusBarColor(ActivityStack.instance.topActivity, Color.TRANSPARENT)
            StatusBarUtils.setStatusBarLightMode(ActivityStack.instance.topActivity, true)
        }
    }
}
