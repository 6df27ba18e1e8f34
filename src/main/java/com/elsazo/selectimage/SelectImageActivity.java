/*
 * Shows no layout of its own. It opens either the system image picker or the camera, chosen by the
 * type extra, passes the result to SelectImageService and then finishes. The picker uses request
 * code 1 and the camera request code 2. When the system re-creates the activity, the camera target
 * URI comes back from saved state and nothing is launched again, so the result of the screen
 * already open still arrives here.
 */
package com.elsazo.selectimage;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.elsazo.mxbase.utils.FileUtils;
import com.elsazo.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelectImageActivity extends Activity {

    private String type = "chooseImage";
    private Uri photoUri;
    boolean multiple = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type extra gives null, which is not chooseImage, so that case takes the camera
        // path.
        type = getIntent().getStringExtra("type");
        if (savedInstanceState != null) {
            // 系统重建页面时，恢复状态并等待已启动界面的结果
            photoUri = savedInstanceState.getParcelable("photoUri");
            multiple = getIntent().getBooleanExtra("multi", false);
            return;
        }
        if (!Objects.equals("chooseImage", type)) {
            // 拍照的intent
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 拍照后的图片文件File
            String fileName = "photo_" + System.currentTimeMillis() + ".jpg";
            String dirPath = FileUtils.getDirPath("image");
            FileUtils.ensureDir(dirPath);
            File file = new File(dirPath, fileName);

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                photoUri = Uri.fromFile(file);
            } else {
                photoUri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

            startActivityForResult(intent, 2);
        } else {
            launchPicker();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    // 启动系统图片选择器
    private void launchPicker() {
        multiple = getIntent().getBooleanExtra("multi", false);
        Intent intent;
        // On API 33 and up the system photo picker is used, capped at 4 images when multiple is
        // set. Older versions use ACTION_PICK on external images with the allow-multiple flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(MediaStore.ACTION_PICK_IMAGES);
            if (multiple) {
                intent.putExtra(MediaStore.EXTRA_PICK_IMAGES_MAX, 4); //添加此属性，可以选择多个图片
            }
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
            intent.putExtra(Intent.EXTRA_ALARM_COUNT, 4);
        }

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {
                // In multi mode the selection is read from ClipData. A single data URI is wrapped
                // in a one-item list, and if neither is present nothing is delivered.
                if (multiple) {
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        List<Uri> uris = new ArrayList<>();
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            uris.add(clipData.getItemAt(i).getUri());
                        }
                        ServiceManager.getService(SelectImageService.class).receiveImages(uris);
                    } else if (data.getData() != null) {
                        List<Uri> uris = new ArrayList<>();
                        uris.add(data.getData());
                        ServiceManager.getService(SelectImageService.class).receiveImages(uris);
                    }
                } else {
                    ServiceManager.getService(SelectImageService.class).receiveImage(type, data.getData());
                }
            } else if (requestCode == 2) {
                // The camera writes to the supplied output URI, so photoUri is delivered rather
                // than anything in the result intent.
                if (photoUri != null) {
                    ServiceManager.getService(SelectImageService.class).receiveImage(type, photoUri);
                }
            }
        }

        // Finishes on every result, including a cancel, in which case no callback is made.
        finish();
    }
}
