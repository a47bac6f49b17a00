package com.quataren.aa.googledirections;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.List;

/**
 * Draws a route's path on the map as connected lines in one colour.
 */
public class RouteOverlay extends Overlay {
	private static final int ROUTE_WIDTH = 5;

	private final Route route;
	private final int color;
	private Context ctx;

	public RouteOverlay(Route route, int color) {
		this.route = route;
		this.color = color;
	}

	/**
	 * Kept for the overlay's owner; drawing does not need it.
	 */
	public void setCtx(Context ctx) {
		this.ctx = ctx;
	}

	/**
	 * Projects every point of the route on each draw, so the line follows the map's center and
	 * zoom. The shadow pass draws nothing, and neither does a path of fewer than two points.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);

		List<GeoPoint> points = route.getPoints();
		if (shadow || points.size() < 2) {
			return;
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(color);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(ROUTE_WIDTH);

		Path path = new Path();
		Point p = new Point();
		for (int i = 0; i < points.size(); i++) {
			mapView.getProjection().toPixels(points.get(i), p);
			if (i == 0) {
				path.moveTo(p.x, p.y);
			} else {
				path.lineTo(p.x, p.y);
			}
		}
		canvas.drawPath(path, paint);
	}
}
