/*
 * Results map overlay that, on a marker tap, shows a popup holding the results grid's cell for a
 * chosen property and opens the details screen when that cell is clicked. setDialogData must be
 * called first: onTap ignores the tapped index and uses the stored grid, marker index, map view
 * and property set. At most one popup is open per overlay, and the open one is also published in
 * ResultsActivity.popupOnOverlayTouched and cleared from there on dismissal.
 */
package com.quataren.aa.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.quataren.aa.DetailsActivity;
import com.quataren.aa.ResultsActivity;
import com.quataren.aa.adapter.GridAdapter;
import com.quataren.aa.common.Constants;
import com.quataren.aa.model.Properties;
import com.quataren.aa.model.Property;

public class ResultsMapOverlay extends MyItemizedOverlay {
	private GridView gridView;
	private int markerIndex;
	private View mapView;
	private Properties properties;
	private Property property;
	private PopupWindow popupWindow;

	public ResultsMapOverlay( Drawable defaultMarker, Context context ) {
		super( defaultMarker, context );
	}

	public void setDialogData( GridView gridView, Property prop, int index, View mapView, Properties props ) {
		this.gridView = gridView;
		property = prop;
		markerIndex = index;
		this.mapView = mapView;
		properties = props;
	}

	@Override
	protected boolean onTap( int i ) {
		// Closes any popup left from an earlier tap before a new one is built.
		dismissPopupWindow();
		boolean result = false;

		// get already parsed list item from adapter
		GridAdapter gridAdapter = (GridAdapter) gridView.getAdapter();
		// Marks the adapter as serving a popup before asking it for the view at markerIndex,
		// passing no view to reuse and no parent.
		gridAdapter.isUsedInPopup = true;
		View gridViewItem = gridAdapter.getView( markerIndex, null, null );

		if ( gridViewItem != null ) {
			// add listener to newly created list item of the popup
			gridViewItem.setOnClickListener( gridViewItemListener );

			// The popup is 300 by 450 pixels and is later shown centred on the map view.
			popupWindow = new PopupWindow( mapView, 300, 450 );
			// PopupWindow only reacts to outside touches when it has a background, so an empty
			// drawable is set.
			popupWindow.setBackgroundDrawable( new BitmapDrawable() );
			popupWindow.setContentView( gridViewItem );
			popupWindow.setOutsideTouchable( true );
			popupWindow.setTouchInterceptor( new View.OnTouchListener() {
				@Override
				public boolean onTouch( View v, MotionEvent event ) {
					// Touches outside the popup close it and are consumed; all others pass
					// through.
					if ( event.getAction() == MotionEvent.ACTION_OUTSIDE ) {
						dismissPopupWindow();
						return true;
					}
					return false;
				}
			} );
			ResultsActivity.popupOnOverlayTouched = popupWindow;
			popupWindow.showAtLocation( mapView, Gravity.CENTER, 0, 0 );

			result = true;
		}

		return result;
	}

	private void dismissPopupWindow() {
		if ( popupWindow != null ) {
			popupWindow.dismiss();
			// Nulling both references keeps later calls from dismissing twice and stops other code
			// seeing a closed popup.
			popupWindow = null;
			ResultsActivity.popupOnOverlayTouched = null;
		}
	}

	// ------------------- run time data set listeners ---------------
	private View.OnClickListener gridViewItemListener = new View.OnClickListener() {
		@Override
		public void onClick( View view ) {
			Log.d( "itemFromResultsGridListener was clicked", "itemFromResultsGridListener" );
			Intent intent = new Intent( mContext, DetailsActivity.class );
			intent.putExtra( Constants.BUNDLE_PARAM_PROPERTY, property );
			// Sends the property and property set given to setDialogData, not anything derived
			// from the tapped index.
			intent.putExtra( Constants.BUNDLE_PARAM_PROPERTIES, properties );
			dismissPopupWindow();
			// The flag is set and the popup closed before the activity starts.
			ResultsActivity.isFromResultsMapToDetails = true;
			mContext.startActivity( intent );
		}
	};
}
