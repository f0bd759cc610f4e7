// Part of the Google Maps stand-in (play-services-maps for the support library is not served): the
// plain view of SupportMapFragment. It draws a Web Mercator graticule around the GoogleMap's camera,
// the markers, the info window of the tapped marker (from the InfoWindowAdapter), and the zoom and
// my-location buttons when they are on. A tap on empty map calls the map-click listener with the
// LatLng under the finger.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

@SuppressLint("ViewConstructor")
final class MapCanvasView extends View {
    private static final float TILE_DP = 256f;
    private static final double MAX_LAT = 85.05112878;
    private static final double[] GRID_STEPS = {30, 10, 5, 2, 1, 0.5, 0.2, 0.1, 0.05, 0.02, 0.01,
            0.005, 0.002, 0.001, 0.0005, 0.0002, 0.0001, 0.00005, 0.00002, 0.00001};

    private final GoogleMap map;
    private final float density;
    private final int touchSlop;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downX;
    private float downY;

    MapCanvasView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    private double worldSize() {
        return TILE_DP * density * Math.pow(2, map.zoom);
    }

    private static double worldX(double lng, double size) {
        return (lng + 180) / 360 * size;
    }

    private static double worldY(double lat, double size) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size;
    }

    float screenX(LatLng p) {
        double size = worldSize();
        double dx = worldX(p.longitude, size) - worldX(map.cameraTarget.longitude, size);
        // take the shorter way round the world
        if (dx > size / 2) {
            dx -= size;
        } else if (dx < -size / 2) {
            dx += size;
        }
        return (float) (getWidth() / 2.0 + dx);
    }

    float screenY(LatLng p) {
        double size = worldSize();
        return (float) (getHeight() / 2.0 + worldY(p.latitude, size) - worldY(map.cameraTarget.latitude, size));
    }

    /** The point under screen position (x, y). */
    LatLng fromScreen(float x, float y) {
        double size = worldSize();
        double wx = worldX(map.cameraTarget.longitude, size) + (x - getWidth() / 2.0);
        double wy = worldY(map.cameraTarget.latitude, size) + (y - getHeight() / 2.0);
        wy = Math.max(0, Math.min(size, wy));
        double lng = wx / size * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / size))));
        return new LatLng(lat, lng);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.rgb(232, 236, 226));
        // Latitude and longitude lines take the place of the map tiles the real map draws, so no
        // imagery is ever loaded or shown.
        drawGraticule(canvas);
        for (Marker marker : map.markers) {
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(219, 68, 55));
            canvas.drawCircle(x, y, 8 * density, paint);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, 3 * density, paint);
        }
        if (map.infoWindowMarker != null && map.markers.contains(map.infoWindowMarker)) {
            drawInfoWindow(canvas, map.infoWindowMarker);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24 * density);
        if (map.isZoomControlsEnabled()) {
            drawButton(canvas, zoomInRect(), "+");
            drawButton(canvas, zoomOutRect(), "\u2212");
        }
        if (map.myLocationEnabled) {
            drawButton(canvas, myLocationRect(), "\u25CE");
        }
    }

    private void drawGraticule(Canvas canvas) {
        double pxPerDegree = worldSize() / 360;
        double step = GRID_STEPS[GRID_STEPS.length - 1];
        for (double candidate : GRID_STEPS) {
            if (candidate * pxPerDegree <= 160 * density) {
                step = candidate;
                break;
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(190, 200, 185));
        LatLng topLeft = fromScreen(0, 0);
        LatLng bottomRight = fromScreen(getWidth(), getHeight());
        double halfWidthDegrees = getWidth() / 2.0 / pxPerDegree;
        double camLng = map.cameraTarget.longitude;
        for (double lng = Math.floor((camLng - halfWidthDegrees) / step) * step;
             lng <= camLng + halfWidthDegrees; lng += step) {
            float x = (float) (getWidth() / 2.0 + (lng - camLng) * pxPerDegree);
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (double lat = Math.floor(bottomRight.latitude / step) * step; lat <= topLeft.latitude; lat += step) {
            float y = screenY(new LatLng(lat, camLng));
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }

    private void drawInfoWindow(Canvas canvas, Marker marker) {
        float anchorX = screenX(marker.getPosition());
        float anchorY = screenY(marker.getPosition()) - 12 * density;
        GoogleMap.InfoWindowAdapter adapter = map.infoWindowAdapter;
        // The adapter's view is measured and drawn again on every frame, so later changes to it
        // show at once; the real map draws a snapshot taken when the window opens.
        View window = adapter == null ? null : adapter.getInfoWindow(marker);
        if (window != null) {
            drawView(canvas, window, anchorX, anchorY, false);
            return;
        }
        View contents = adapter == null ? null : adapter.getInfoContents(marker);
        if (contents != null) {
            drawView(canvas, contents, anchorX, anchorY, true);
            return;
        }
        String title = marker.getTitle();
        String snippet = marker.getSnippet();
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(snippet)) {
            return;
        }
        // The default window puts title and snippet on one line joined by " - ", whereas the real
        // default window shows the snippet on its own line under the title.
        String text = TextUtils.isEmpty(snippet) ? title : TextUtils.isEmpty(title) ? snippet : title + " - " + snippet;
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        float pad = 8 * density;
        float halfWidth = paint.measureText(text) / 2 + pad;
        RectF box = new RectF(anchorX - halfWidth, anchorY - paint.getTextSize() - 2 * pad, anchorX + halfWidth, anchorY);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(box, paint);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, anchorX, anchorY - pad, paint);
    }

    /** Lays out v at its own size and draws it centred above (x, bottom), on white if asked. */
    private void drawView(Canvas canvas, View v, float x, float bottom, boolean whiteBox) {
        v.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth()), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(Math.max(0, getHeight()), MeasureSpec.AT_MOST));
        int w = v.getMeasuredWidth();
        int h = v.getMeasuredHeight();
        v.layout(0, 0, w, h);
        float left = x - w / 2f;
        float top = bottom - h;
        if (whiteBox) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            float pad = 6 * density;
            canvas.drawRect(left - pad, top - pad, left + w + pad, bottom + pad, paint);
        }
        canvas.save();
        canvas.translate(left, top);
        v.draw(canvas);
        canvas.restore();
    }

    private void drawButton(Canvas canvas, RectF rect, String label) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        canvas.drawRect(rect, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(label, rect.centerX(), rect.centerY() + paint.getTextSize() / 3, paint);
    }

    private RectF buttonRect(boolean top, int slot) {
        float size = 40 * density;
        float margin = 12 * density;
        float right = getWidth() - margin;
        if (top) {
            float t = margin + slot * size;
            return new RectF(right - size, t, right, t + size);
        }
        float b = getHeight() - margin - slot * size;
        return new RectF(right - size, b - size, right, b);
    }

    private RectF zoomInRect() {
        return buttonRect(false, 1);
    }

    private RectF zoomOutRect() {
        return buttonRect(false, 0);
    }

    private RectF myLocationRect() {
        return buttonRect(true, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only taps are handled here: a drag past the touch slop or a pinch leaves the camera
        // where it is, unlike the real map, which pans and zooms with these gestures.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) <= touchSlop && Math.abs(event.getY() - downY) <= touchSlop) {
                    performClick();
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        if (map.isZoomControlsEnabled() && zoomInRect().contains(x, y)) {
            map.moveCamera(map.cameraTarget, map.zoom + 1);
            return;
        }
        if (map.isZoomControlsEnabled() && zoomOutRect().contains(x, y)) {
            map.moveCamera(map.cameraTarget, map.zoom - 1);
            return;
        }
        if (map.myLocationEnabled && myLocationRect().contains(x, y)) {
            GoogleMap.OnMyLocationButtonClickListener listener = map.myLocationButtonClickListener;
            if (listener == null || !listener.onMyLocationButtonClick()) {
                centreOnLastFix();
            }
            return;
        }
        // topmost marker first
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (Math.hypot(screenX(marker.getPosition()) - x, screenY(marker.getPosition()) - y) <= 16 * density) {
                // A marker tap here only opens its info window; the real map's default handling
                // also moves the camera onto the tapped marker.
                map.infoWindowMarker = marker;
                map.invalidate();
                return;
            }
        }
        if (map.infoWindowMarker != null) {
            map.infoWindowMarker = null;
            map.invalidate();
        }
        if (map.mapClickListener != null) {
            map.mapClickListener.onMapClick(fromScreen(x, y));
        }
    }

    private void centreOnLastFix() {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return;
        }
        Location best = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) {
                    best = fix;
                }
            } catch (SecurityException e) {
                // no location permission: the button does nothing
            }
        }
        if (best != null) {
            map.moveCamera(new LatLng(best.getLatitude(), best.getLongitude()), Math.max(map.zoom, 15f));
        }
    }
}
