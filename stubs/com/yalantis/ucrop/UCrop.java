package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the uCrop image-crop library: of/with.../start open the stand-in
 * {@link UCropActivity}, which writes the crop to the destination and answers the caller's
 * onActivityResult with REQUEST_CROP: RESULT_OK and {@link #getOutput}, or RESULT_ERROR and
 * {@link #getError}.
 */
public class UCrop {
    public static final int REQUEST_CROP = 609;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    static final String EXTRA_INPUT_URI = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";
    static final String EXTRA_ASPECT_X = "com.yalantis.ucrop.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.yalantis.ucrop.AspectRatioY";
    static final String EXTRA_MAX_X = "com.yalantis.ucrop.MaxSizeX";
    static final String EXTRA_MAX_Y = "com.yalantis.ucrop.MaxSizeY";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_INPUT_URI, source);
        extras.putParcelable(EXTRA_OUTPUT_URI, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_ASPECT_X, x);
        extras.putFloat(EXTRA_ASPECT_Y, y);
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_MAX_X, width);
        extras.putInt(EXTRA_MAX_Y, height);
        return this;
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    /**
     * The crop screen's looks, under the short setter names the app calls: f shows the crop
     * frame, n the 3x3 grid; e is the title bar colour, d the status bar colour, k the title
     * bar's text colour, b the title.
     */
    public static class Options {
        static final String SHOW_FRAME = "com.yalantis.ucrop.ShowFrame";
        static final String SHOW_GRID = "com.yalantis.ucrop.ShowGrid";
        static final String TOOLBAR_COLOR = "com.yalantis.ucrop.ToolbarColor";
        static final String STATUS_BAR_COLOR = "com.yalantis.ucrop.StatusBarColor";
        static final String TOOLBAR_TEXT_COLOR = "com.yalantis.ucrop.ToolbarTextColor";
        static final String TITLE = "com.yalantis.ucrop.Title";

        final Bundle bundle = new Bundle();

        public void f(boolean show) {
            bundle.putBoolean(SHOW_FRAME, show);
        }

        public void n(boolean show) {
            bundle.putBoolean(SHOW_GRID, show);
        }

        public void e(int color) {
            bundle.putInt(TOOLBAR_COLOR, color);
        }

        public void d(int color) {
            bundle.putInt(STATUS_BAR_COLOR, color);
        }

        public void k(int color) {
            bundle.putInt(TOOLBAR_TEXT_COLOR, color);
        }

        public void b(String title) {
            bundle.putString(TITLE, title);
        }
    }
}
