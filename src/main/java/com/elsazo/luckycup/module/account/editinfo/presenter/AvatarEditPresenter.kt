/*
 * Crops a picked image and uploads it as the user's avatar, then saves profile fields.
 * openImageEditor records the picked Uri and, after a short delay, launches a square crop screen
 * through CropTask. uploadAvatar then runs off the main thread: it reads the image size, decodes a
 * downscaled bitmap, lowers its JPEG quality and saves it to a temp file. uploadImage sends that
 * file and deletes both it and the picked image. Results reach the view only while one is
 * attached; after release they are dropped.
 */
package com.elsazo.luckycup.module.account.editinfo.presenter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSONObject
import com.elsazo.luckycup.R
import com.elsazo.luckycup.core.LoaderProvider
import com.elsazo.luckycup.module.account.AccountService
import com.elsazo.luckycup.module.common.service.UploadService
import com.elsazo.luckycup.module.model.UserInfo
import com.elsazo.luckycup.network.base.ApiObserver
import com.elsazo.mxbase.MxBase
import com.elsazo.mxbase.activity.ActivityStack
import com.elsazo.mxbase.mvp.BaseView
import com.elsazo.mxbase.mvp.PresenterHelper
import com.elsazo.mxbase.task.AsyncTask
import com.elsazo.mxbase.utils.ColorUtils
import com.elsazo.mxbase.utils.FileUtils
import com.elsazo.mxbase.utils.RealPathFromUriUtils
import com.elsazo.service.ServiceManager
import com.elsazo.threadpool.ThreadPoolManager
import com.yalantis.ucrop.UCrop
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.sql.Date
import java.text.SimpleDateFormat

class AvatarEditPresenter : EditInfoPresenter {

    companion object {
    }

    private var view: EditInfoResultView? = null
    /**
     * Set by openImageEditor and read later by deleteImageFile, so that cleanup works only after
     * an editor has been opened on this instance.
     */
    private var imageUri: Uri? = null

    /**
     * A view of any other type is ignored, so view stays null and every later callback is silently
     * dropped.
     */
    override fun attachView(baseView: BaseView) {
        if (baseView is EditInfoResultView) {
            view = baseView
        }
    }

    override fun detachView() {
        PresenterHelper.detach(this)
    }

    override fun openImageEditor(activity: AppCompatActivity, uri: Uri) {
        this.imageUri = uri

        // The Pictures directory must exist before the crop result can be written into it.
        FileUtils.ensureDir(FileUtils.getDirPath("Pictures"))
        val destinationUri = Uri.fromFile(
            File(
                FileUtils.getDirPath("Pictures"),
                "Cropped_${generateFileName()}"
            )
        )
        val options = UCrop.Options().apply {
            f(true)
            n(false)
            e(ColorUtils.getColor(R.color.transparent))
            d(ColorUtils.getColor(R.color.transparent))
            k(ColorUtils.getColor(R.color.white))
            b("头像裁剪")
        }
        // CropTask runs on another pool thread after a 100 ms delay. It starts UCrop with a 1:1
        // ratio and a 1080 px maximum, then sets the status bar style on the UI thread.
        ThreadPoolManager.getInstance().postToOtherDelayed(CropTask(uri, destinationUri, options, activity), 100L)
    }

    private fun generateFileName(): String {
        // The quoted 'IMG' is a literal, so names read IMG_ followed by date and time digits to
        // the second. Two crops within one second get the same name.
        val timeStamp: String = SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss").format(
            Date(
                System.currentTimeMillis()
            )
        )
        return "$timeStamp.jpg"
    }

    /**
     * The work runs on a pool thread. An unreadable Uri or undecodable image ends it without any
     * view callback.
     */
    override fun uploadAvatar(uri: Uri) {
            ThreadPoolManager.getInstance().execute(object : AsyncTask() {
                @Throws(IOException::class)
                override fun execute() {
                    // 获取输入流
                    val inputStream = MxBase.getApplication().contentResolver.openInputStream(uri)
                    // 如果输入流为空，直接返回
                    if (inputStream == null) {
                        return
                    }

                    val options = BitmapFactory.Options().apply {
                        inJustDecodeBounds = true // 不加载图片到内存，只获取图片信息
                        inPreferredConfig = Bitmap.Config.RGB_565
                    }
                    // With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap
                    // is returned. This read consumes the stream, so a second one is opened below.
                    BitmapFactory.decodeStream(inputStream, null, options)
                    inputStream.close()

                    val width = options.outWidth
                    val height = options.outHeight
                    // The decoder reports -1 for the size when it cannot parse the data.
                    if (width == -1 || height == -1) {
                        return
                    }

                    val atMost = 640f

                    // 计算实际图片的压缩比例，默认为1
                    var inSampleSize = 1
                    // 使用inSampleSize压缩图片
                    if (width >= height) {
                        if (width > atMost) {
                            inSampleSize = (width / atMost).toInt()
                        }
                    } else if (width < height) {
                        if (height > atMost) {
                            inSampleSize = (height / atMost).toInt()
                        }
                    }

                    // This keeps the sample size at least 1, the value the decoder treats as full
                    // size.
                    val finalSampleSize = if (inSampleSize > 0) inSampleSize else 1
                    val secondOptions = BitmapFactory.Options().apply {
                        this.inSampleSize = finalSampleSize // 图片压缩比例
                        inPreferredConfig = Bitmap.Config.ARGB_8888
                    }
                    val secondStream =
                        MxBase.getApplication().contentResolver.openInputStream(uri)

                    val targetBitmap =
                        BitmapFactory.decodeStream(secondStream, null, secondOptions)
                    secondStream?.close()
                    // 对压缩后的图片进行质量压缩
                    if (targetBitmap != null) {
                        val compressedBitmap = compressBitmap(targetBitmap)
                        val sourceFile = FileUtils.saveBitmap(compressedBitmap, "temp_${System.currentTimeMillis()}.jpg")
                        // The saved temp file is turned back into a filesystem path, using the top
                        // activity as context, because uploadImage takes a path.
                        val path = RealPathFromUriUtils.getRealPath(ActivityStack.instance.topActivity, sourceFile)
                        uploadImage(path)
                    }
                }
            })
    }

    // 压缩到 500KB 以内
    private fun compressBitmap(bitmap: Bitmap): Bitmap {
        val outputStream = ByteArrayOutputStream()
        var quality = 100
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        // The size is measured in whole kilobytes, so up to 500 KB plus 1023 bytes passes. Each
        // pass re-encodes at the current quality and then lowers it by 10. After the quality-10
        // pass it reaches 0 and the loop stops, even if the size is still over the limit.
        while (outputStream.toByteArray().size / 1024 > 500) {
            outputStream.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
            quality -= 10
            if (quality <= 0) {
                break
            }
        }
        // The JPEG bytes are decoded back into a Bitmap, so the caller gets pixels that carry the
        // quality loss but not the compressed bytes themselves.
        val inputStream = ByteArrayInputStream(outputStream.toByteArray())
        return BitmapFactory.decodeStream(inputStream, null, null)!!
    }


    /**
     * This removes the file behind the Uri passed to openImageEditor. If that method was never
     * called, it does nothing.
     */
    private fun deleteImageFile() {
        if (imageUri != null) {
            val path = RealPathFromUriUtils.getRealPath(MxBase.getApplication(), imageUri!!)
            FileUtils.deleteFile(path)
        }
    }

    /**
     * If authLoader is null, no request is made and the view hears nothing. On success, the view
     * is told only after the user info refresh completes.
     */
    override fun submitInfo(param: Map<String, Any?>) {
        LoaderProvider.getInstance()
            .authLoader
            ?.updateUserInfo(param)?.subscribe(object : ApiObserver() {
            override fun onObjectData(jsonObject: JSONObject) {
                ServiceManager.getService(AccountService::class.java).refreshUserInfo(object :
                    AccountService.UserInfoCallback {
                    override fun onUserInfoRefreshed(info: UserInfo) {
                        view?.onSaveSuccess()
                    }

                })
            }

            override fun onFailure(code: Int, msg: String?) {
                view?.onRequestFailed(code,msg)
            }
        })
    }

    override fun release() {
        view = null
    }

    /**
     * On success and on failure alike, the temp upload file and the picked image are deleted once
     * the view has been notified.
     */
    fun uploadImage(path: String) {
        ServiceManager.getService(UploadService::class.java).uploadImage(path, object : UploadService.UploadCallback {
            override fun onSuccess(url: String) {
                view?.onAvatarUploaded(url)
                FileUtils.deleteFile(path)
                deleteImageFile()
            }

            override fun onFailed(code: Int, msg: String) {
                view?.onUploadFailed(code, msg)
                FileUtils.deleteFile(path)
                deleteImageFile()
            }
        })
    }
}
