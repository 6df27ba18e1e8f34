/*
 * Offers three choices (camera, album, cancel) and forwards the first two to a PictureTypeListener
 * supplied by the caller, then closes. Cancel and taps on rootView only close the dialog. Views
 * are looked up in findViews and wired in bindData, so bindData relies on the view fields already
 * being set.
 */
package com.elsazo.luckycup.module.account.editinfo;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.module.dialog.BaseDialog;

public class ChoosePictureTypeDialog extends BaseDialog {
    /**
     * Optional. When it is null, the camera and album choices still close the dialog but notify no
     * one.
     */
    private PictureTypeListener listener;

    private View cameraView;
    private View pictureView;
    private View cancelView;

    public ChoosePictureTypeDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(PictureTypeListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_picture_type;
    }

    @Override
    protected void bindData() {
        super.bindData();
        // The listener runs before dismiss(), so the caller's follow-up work starts while the
        // dialog is still showing.
        cameraView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onTakePhoto();
            }
            dismiss();
        });
        pictureView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onPickFromAlbum();
            }
            dismiss();
        });
        cancelView.setOnClickListener(v -> dismiss());
        // A tap on the rootView container also closes the dialog, with no callback.
        findViewById(R.id.rootView).setOnClickListener(v -> dismiss());
    }
    @Override
    protected void findViews() {
        super.findViews();
        cameraView = findViewById(R.id.camera);
        pictureView = findViewById(R.id.picture);
        cancelView = findViewById(R.id.cancel);
    }

    public interface PictureTypeListener {
        void onTakePhoto();

        void onPickFromAlbum();
    }
}
