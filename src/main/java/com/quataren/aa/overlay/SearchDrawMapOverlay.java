/*
 * Overlay that, while in draw mode, records a touch gesture as map coordinates and draws a
 * red-bordered rectangle from the first to the last recorded point. init must be called to turn
 * draw mode on; otherwise touches go back to the map unprocessed. The point list and the two
 * corner GeoPoints are static, so every instance shares them and other classes can read them after
 * a drag. Each touch step triggers a redraw through invalidate.
 */
package com.quataren.aa.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

public class SearchDrawMapOverlay extends Overlay {
	private static final int RECTANGLE_BORDER_WIDTH = 3;
	private Context ctx;
	private boolean isDrawMode;
	public static List<GeoPoint> points;
	private Point startPoint = new Point();
	private Point stopPoint = new Point();
	public static GeoPoint startGeoPoint;
	public static GeoPoint stopGeoPoint;

	public void init( Context ctx, boolean isDrawMode ) {
		this.ctx = ctx;
		this.isDrawMode = isDrawMode;
	}

	@Override
	public void draw( Canvas canvas, MapView mapView, boolean shadow ) {
		super.draw( canvas, mapView, shadow );

		Log.d( "draw called", "points=" + points );
		if ( points != null && points.size() > 1 ) {
			Paint paint = new Paint();
			paint.setDither( true );
			paint.setColor( Color.RED );
			paint.setStyle( Paint.Style.STROKE );
			paint.setStrokeJoin( Paint.Join.ROUND );
			paint.setStrokeCap( Paint.Cap.ROUND );
			paint.setStrokeWidth( RECTANGLE_BORDER_WIDTH );

			Paint paintTran = new Paint();
			paintTran.setColor( Color.TRANSPARENT );

			// rectangle spans from the first to the last touched point
			startGeoPoint = points.get( 0 );
			mapView.getProjection().toPixels( startGeoPoint, startPoint );
			for ( int i = 1; i < points.size(); i++ ) {
				stopGeoPoint = points.get( i );
				mapView.getProjection().toPixels( points.get( i ), stopPoint );
			}
			canvas.drawRect( startPoint.x, startPoint.y, stopPoint.x, stopPoint.y, paintTran );
			// The border sits 3 pixels off the inner rectangle: start (10,100) and stop (200,20)
			// give left 7, top 103, right 203, bottom 17.
			canvas.drawRect( startPoint.x - RECTANGLE_BORDER_WIDTH, startPoint.y + RECTANGLE_BORDER_WIDTH, stopPoint.x
					+ RECTANGLE_BORDER_WIDTH, stopPoint.y - RECTANGLE_BORDER_WIDTH, paint );
		}
	}

	public boolean onTouchEvent( MotionEvent e, MapView mapView ) {
		boolean processed = true;

		Log.d( "onTouchEvent called", "isDrawMode=" + isDrawMode );

		if ( isDrawMode ) {
			int x = (int) e.getX();
			int y = (int) e.getY();

			GeoPoint pos = mapView.getProjection().fromPixels( x, y );

			switch ( e.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				isDrawMode = true;
				// A new press starts a fresh list, discarding the previous rectangle.
				points = new ArrayList<GeoPoint>();
				points.add( pos );
				break;

			case MotionEvent.ACTION_MOVE:
				if ( isDrawMode ) {
					points.add( pos );
				}
				break;

			case MotionEvent.ACTION_UP:
				if ( isDrawMode ) {
					points.add( pos );
				}
				break;
			}

			mapView.invalidate();
		} else {
			// Outside draw mode the event is returned unhandled to the map view.
			processed = false;
		}

		return processed;
	}
}
