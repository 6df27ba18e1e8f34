/*
 * Draws only a tile grid, markers, one info window, a scale bar and zoom buttons on a flat
 * Web-Mercator projection that ignores tilt and bearing, unlike the SDK's view, which renders real
 * map tiles and applies both.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

/**
 * Stand-in for the AMap map view (the renderer can't be had): a plain view on a Web-Mercator
 * projection of the camera that draws a tile grid, the markers, the open info window, the scale
 * bar and the zoom buttons. A drag pans the camera, a tap on a marker or a zoom button acts on it;
 * the events go to the listeners kept by its {@link AMap}.
 */
public class TextureMapView extends View {
    private static final String STATE_KEY = "amap.camera";
    private static final double TILE_DP = 256;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final int touchSlop;
    private boolean resumed;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        double[] c = savedInstanceState == null ? null : savedInstanceState.getDoubleArray(STATE_KEY);
        if (c != null) {
            map.camera = new CameraPosition(new LatLng(c[0], c[1]), (float) c[2], (float) c[3], (float) c[4]);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        CameraPosition p = map.camera;
        outState.putDoubleArray(STATE_KEY, new double[]{p.target.latitude, p.target.longitude, p.zoom, p.tilt, p.bearing});
    }

    public void onResume() {
        resumed = true;
        invalidate();
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        resumed = false;
        map.destroy();
    }

    // ---- projection: world pixels at the camera's zoom, the camera target at the view's centre

    private double worldSize() {
        return TILE_DP * density * Math.pow(2, map.camera.zoom);
    }

    private double[] toWorld(LatLng p) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return new double[]{(p.longitude + 180) / 360 * worldSize(),
                (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * worldSize()};
    }

    private LatLng fromWorld(double x, double y) {
        double lng = x / worldSize() * 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / worldSize();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(n))), lng);
    }

    private PointF toScreen(LatLng p) {
        double[] w = toWorld(p), c = toWorld(map.camera.target);
        return new PointF((float) (w[0] - c[0] + getWidth() / 2.0), (float) (w[1] - c[1] + getHeight() / 2.0));
    }

    private RectF iconRect(Marker m) {
        PointF p = toScreen(m.getPosition());
        float w = 24 * density, h = 24 * density;
        if (m.getIcon() != null) {
            Bitmap b = m.getIcon().getBitmap(getContext());
            w = b.getWidth();
            h = b.getHeight();
        }
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    private RectF zoomButton(boolean in) {
        float size = 36 * density, right = getWidth() - 12 * density, bottom = getHeight() - 12 * density;
        float top = in ? bottom - 2 * size : bottom - size;
        return new RectF(right - size, top, right, top + size);
    }

    // ---- touch: the app's touch listener first, then pan, marker tap or zoom button

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!resumed) {
            return false;
        }
        if (map.touchListener != null) {
            map.touchListener.onTouch(event);
        }
        // Only a one-finger drag pans the camera here. A second finger's pointer events fall to
        // the default branch, so the pinch zoom and rotation gestures of the SDK's map never
        // happen.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    double[] c = toWorld(map.camera.target);
                    CameraPosition p = map.camera;
                    map.camera = new CameraPosition(fromWorld(c[0] - (event.getX() - lastX), c[1] - (event.getY() - lastY)),
                            p.zoom, p.tilt, p.bearing);
                    lastX = event.getX();
                    lastY = event.getY();
                    map.cameraChanged(false);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    map.cameraChanged(true);
                } else {
                    tap(event.getX(), event.getY());
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tap(float x, float y) {
        if (map.getUiSettings().zoomControlsEnabled) {
            for (boolean in : new boolean[]{true, false}) {
                if (zoomButton(in).contains(x, y)) {
                    CameraPosition p = map.camera;
                    float zoom = Math.max(3, Math.min(20, p.zoom + (in ? 1 : -1)));
                    map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(p.target, zoom, p.tilt, p.bearing)));
                    return;
                }
            }
        }
        // the topmost (last added) marker under the finger wins
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker m = map.markers.get(i);
            if (iconRect(m).contains(x, y)) {
                map.markerTapped(m);
                return;
            }
        }
        if (map.infoWindowMarker != null) {
            map.infoWindowMarker = null;
            invalidate();
        }
    }

    // ---- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE4));
        paint.setColor(Color.rgb(0xDA, 0xD6, 0xCC));
        paint.setStrokeWidth(density);
        double tile = TILE_DP * density;
        double[] c = toWorld(map.camera.target);
        double left = c[0] - getWidth() / 2.0, top = c[1] - getHeight() / 2.0;
        for (double x = Math.ceil(left / tile) * tile - left; x < getWidth(); x += tile) {
            canvas.drawLine((float) x, 0, (float) x, getHeight(), paint);
        }
        for (double y = Math.ceil(top / tile) * tile - top; y < getHeight(); y += tile) {
            canvas.drawLine(0, (float) y, getWidth(), (float) y, paint);
        }
        for (Marker m : map.markers) {
            RectF r = iconRect(m);
            if (m.getIcon() != null) {
                canvas.drawBitmap(m.getIcon().getBitmap(getContext()), r.left, r.top, null);
            } else {
                paint.setColor(Color.rgb(0xE5, 0x3E, 0x30));
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 3, paint);
            }
        }
        if (map.infoWindowMarker != null && map.markers.contains(map.infoWindowMarker)) {
            drawInfoWindow(canvas, map.infoWindowMarker);
        }
        if (map.getUiSettings().scaleControlsEnabled) {
            drawScale(canvas);
        }
        if (map.getUiSettings().zoomControlsEnabled) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(20 * density);
            for (boolean in : new boolean[]{true, false}) {
                RectF r = zoomButton(in);
                paint.setColor(Color.WHITE);
                canvas.drawRect(r, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(in ? "+" : "-", r.centerX(), r.centerY() + 7 * density, paint);
            }
        }
    }

    private void drawInfoWindow(Canvas canvas, Marker marker) {
        View window = null;
        if (map.infoWindowAdapter != null) {
            window = map.infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = map.infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            TextView text = new TextView(getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setPadding((int) (8 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            window = text;
        }
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        window.measure(spec, spec);
        window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        RectF icon = iconRect(marker);
        canvas.save();
        canvas.translate(icon.centerX() - window.getMeasuredWidth() / 2f, icon.top - window.getMeasuredHeight() - 4 * density);
        window.draw(canvas);
        canvas.restore();
    }

    private void drawScale(Canvas canvas) {
        double metresPerPixel = 2 * Math.PI * 6378137 * Math.cos(Math.toRadians(map.camera.target.latitude)) / worldSize();
        double metres = metresPerPixel * 80 * density;
        double unit = Math.pow(10, Math.floor(Math.log10(metres)));
        double nice = metres / unit >= 5 ? 5 * unit : metres / unit >= 2 ? 2 * unit : unit;
        float length = (float) (nice / metresPerPixel), x = 12 * density, y = getHeight() - 16 * density;
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2 * density);
        canvas.drawLine(x, y, x + length, y, paint);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(11 * density);
        canvas.drawText(nice >= 1000 ? (int) (nice / 1000) + " 公里" : (int) nice + " 米", x, y - 4 * density, paint);
    }
}
