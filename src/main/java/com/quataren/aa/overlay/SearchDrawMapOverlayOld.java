/*
 * Overlay that, while in draw mode, records a touch gesture as map coordinates and draws it as a
 * red polyline through every recorded point. A press starts a new static point list shared by all
 * instances, moves and the release append to it, and each event invalidates the map. init must
 * enable draw mode, or touches go back to the map unhandled.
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

public class SearchDrawMapOverlayOld extends Overlay {
	private Context ctx;
	private boolean isDrawMode;
	public static List<GeoPoint> points;
	private Point startPoint = new Point();
	private Point stopPoint = new Point();

	public void init( Context ctx, boolean isDrawMode ) {
		this.ctx = ctx;
		this.isDrawMode = isDrawMode;
	}

	@Override
	public void draw( Canvas canvas, MapView mapView, boolean shadow ) {
		super.draw( canvas, mapView, shadow );

		Log.d( "draw called", "points=" + points );
		// At least two points are needed for a segment, so a lone press draws nothing.
		if ( points != null && points.size() > 1 ) {
			Paint paint = new Paint();
			paint.setDither( true );
			paint.setColor( Color.RED );
			paint.setStyle( Paint.Style.FILL_AND_STROKE );
			paint.setStrokeJoin( Paint.Join.ROUND );
			paint.setStrokeCap( Paint.Cap.ROUND );
			paint.setStrokeWidth( 2 );

			mapView.getProjection().toPixels( points.get( 0 ), startPoint );
			for ( int i = 1; i < points.size(); i++ ) {
				mapView.getProjection().toPixels( points.get( i ), stopPoint );
				canvas.drawLine( startPoint.x, startPoint.y, stopPoint.x, stopPoint.y, paint );
				// Each segment's end becomes the next start, so points A, B, C draw A to B, then B
				// to C.
				startPoint.set( stopPoint.x, stopPoint.y );
			}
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
				// Replaces the static list, so a new press discards the earlier line.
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
			// The event is left unconsumed when draw mode is off.
			processed = false;
		}

		return processed;
	}
}
