/*
 * Map overlay that keeps its marker items in a list and shows a cancelable dialog with an item's
 * title and snippet when that item is tapped. addOverlay appends and repopulates, and the map
 * framework then reads items back through size and createItem. isTapped is set on each tap and
 * cleared when the dialog is cancelled, and it is public, so other code can read whether a tapped
 * dialog is still uncancelled.
 */
package com.quataren.aa.overlay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.quataren.aa.common.Logger;

import java.util.ArrayList;

public class MyItemizedOverlay extends ItemizedOverlay {
	private static final String TAG = Logger.getClassTag( MyItemizedOverlay.class );

	protected ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	Context mContext;
	public boolean isTapped;
	private AlertDialog.Builder dialog;

	/**
	 * Leaves mContext null; onTap builds its dialog from mContext, so tapping needs the
	 * two-argument constructor.
	 */
	public MyItemizedOverlay( Drawable defaultMarker ) {
		super( boundCenterBottom( defaultMarker ) );
	}

	public MyItemizedOverlay( Drawable defaultMarker, Context context ) {
		super( boundCenterBottom( defaultMarker ) );
		mContext = context;
	}

	public void addOverlay( OverlayItem overlay ) {
		mOverlays.add( overlay );
		// populate must follow each add so the framework rereads size and createItem; without it
		// the new marker is not drawn.
		populate();
	}

	@Override
	protected OverlayItem createItem( int i ) {
		return mOverlays.get( i );
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap( int index ) {
		isTapped = true;

		OverlayItem item = mOverlays.get( index );

		dialog = new AlertDialog.Builder( mContext );
		dialog.setTitle( item.getTitle() );
		dialog.setMessage( item.getSnippet() );
		dialog.setCancelable( true );
		dialog.setOnCancelListener( dialogCancelListener );
		dialog.show();

		return true;
	}

	private DialogInterface.OnCancelListener dialogCancelListener = new DialogInterface.OnCancelListener() {

		@Override
		public void onCancel( DialogInterface dialog ) {
			if ( dialog != null )
				try {
					dialog.dismiss();
					// Reset only after a successful dismiss; if dismiss throws, the warning is
					// logged and isTapped stays true.
					isTapped = false;
				} catch ( Exception e ) {
					Log.w( TAG, Logger.desc() + "Can't dismiss overlay dialog! Exception: ", e );
				}
		}
	};

}
