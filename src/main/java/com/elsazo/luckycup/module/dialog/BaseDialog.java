/*
 * Abstract dialog template. onCreate inflates the subclass layout, calls findViews, turns off
 * cancel-on-outside-touch, and then calls bindData, so subclasses can bind only after their views
 * are found. The constructor hands the dialog to its host when the context is a BaseActivity.
 * show() reapplies the stable-layout and immersive-sticky system UI flags to the window.
 */
package com.elsazo.luckycup.module.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.elsazo.luckycup.R;
import com.elsazo.luckycup.base.page.BaseActivity;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context) {
        super(context, R.style.BaseDialog);
        // Registration runs inside the super constructor, so it happens before any subclass field
        // initialisers or constructor bodies run.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showDialog(this);
        }
    }

    private void hideSystemUi(View view) {
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        findViews();
        setCanceledOnTouchOutside(false);
        bindData();
    }

    protected abstract int getLayoutId();

    protected void bindData() {

    }

    protected void findViews() {

    }

    @Override
    public void show() {
        super.show();
        // The flags can only be applied once the dialog has a window, so with no window show()
        // returns after super.show().
        if (getWindow() == null) return;
        hideSystemUi(getWindow().getDecorView());
    }
}
