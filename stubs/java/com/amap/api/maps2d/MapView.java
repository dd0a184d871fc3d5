package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

/**
 * Stand-in for the AMap 2D map SDK: a plain view that draws its map's circles and markers around
 * the camera target in Web Mercator, without map tiles, and passes taps on markers to the map.
 */
public class MapView extends View {
    private static final String STATE_LAT = "mapview.lat";
    private static final String STATE_LNG = "mapview.lng";
    private static final String STATE_ZOOM = "mapview.zoom";
    private static final double EARTH_RADIUS = 6378137;

    private final AMap mMap = new AMap(this);
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setTextSize(14 * mDensity);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public AMap getMap() {
        return mMap;
    }

    /** Restores the camera that onSaveInstanceState kept. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_LAT))
            mMap.moveCamera(new CameraUpdate(new LatLng(savedInstanceState.getDouble(STATE_LAT),
                    savedInstanceState.getDouble(STATE_LNG)), savedInstanceState.getFloat(STATE_ZOOM)));
    }

    public void onSaveInstanceState(Bundle outState) {
        LatLng target = mMap.getCameraTarget();
        if (target != null) {
            outState.putDouble(STATE_LAT, target.latitude);
            outState.putDouble(STATE_LNG, target.longitude);
            outState.putFloat(STATE_ZOOM, mMap.getCameraZoom());
        }
    }

    // Without tiles there is nothing to load, pause or free in the remaining life-cycle calls.
    public void onResume() {
    }

    public void onPause() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(242, 239, 233));
        if (mMap.getCameraTarget() == null)
            return;
        double metresPerPixel = 2 * Math.PI * EARTH_RADIUS / worldSize();
        for (Circle circle : mMap.getCircles()) {
            PointF c = toScreen(circle.getCenter());
            float r = (float) (circle.getRadius()
                    / (metresPerPixel * Math.cos(Math.toRadians(circle.getCenter().latitude))));
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(circle.getFillColor());
            canvas.drawCircle(c.x, c.y, r, mPaint);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(circle.getStrokeWidth());
            mPaint.setColor(circle.getStrokeColor());
            canvas.drawCircle(c.x, c.y, r, mPaint);
        }
        mPaint.setStyle(Paint.Style.FILL);
        for (Marker marker : mMap.getMarkers()) {
            PointF p = toScreen(marker.getPosition());
            BitmapDescriptor icon = marker.getIcon();
            Drawable drawable = icon != null && icon.getResourceId() != 0
                    ? getContext().getDrawable(icon.getResourceId()) : null;
            if (drawable != null) {
                int w = drawable.getIntrinsicWidth() / 2;
                drawable.setBounds((int) p.x - w, (int) p.y - drawable.getIntrinsicHeight(),
                        (int) p.x + w, (int) p.y);
                drawable.draw(canvas);
            } else {
                float hue = icon != null ? icon.getHue() : 0;
                mPaint.setColor(Color.HSVToColor(new float[]{hue, 1, 1}));
                canvas.drawCircle(p.x, p.y, 8 * mDensity, mPaint);
            }
            if (marker.isInfoWindowShown()) {
                mPaint.setColor(Color.BLACK);
                float y = p.y - 24 * mDensity;
                if (marker.getSnippet() != null)
                    canvas.drawText(marker.getSnippet(), p.x, y, mPaint);
                if (marker.getTitle() != null)
                    canvas.drawText(marker.getTitle(), p.x, y - mPaint.getTextSize(), mPaint);
            }
        }
    }

    /** A tap lands on the topmost marker within 24dp of it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() != MotionEvent.ACTION_UP)
            return true;
        if (mMap.getCameraTarget() == null)
            return false;
        float slop = 24 * mDensity;
        for (int i = mMap.getMarkers().size() - 1; i >= 0; i--) {
            Marker marker = mMap.getMarkers().get(i);
            PointF p = toScreen(marker.getPosition());
            if (Math.hypot(p.x - event.getX(), p.y - event.getY()) <= slop) {
                mMap.onMarkerTapped(marker);
                return true;
            }
        }
        return performClick();
    }

    private double worldSize() {
        return 256 * mDensity * Math.pow(2, mMap.getCameraZoom());
    }

    private PointF toScreen(LatLng position) {
        LatLng target = mMap.getCameraTarget();
        double size = worldSize();
        return new PointF((float) ((mercatorX(position) - mercatorX(target)) * size + getWidth() / 2f),
                (float) ((mercatorY(position) - mercatorY(target)) * size + getHeight() / 2f));
    }

    private static double mercatorX(LatLng position) {
        return (position.longitude + 180) / 360;
    }

    private static double mercatorY(LatLng position) {
        double sin = Math.sin(Math.toRadians(position.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
