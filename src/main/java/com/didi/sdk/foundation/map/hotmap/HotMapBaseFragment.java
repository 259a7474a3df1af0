/*
 * Hosts a map view in a fragment and passes each lifecycle callback to it after the superclass
 * call, but only once initViews has looked the view up. initViews makes this fragment the POI and
 * camera listener of the map's presenter, so the empty listener methods below are the hooks
 * subclasses override to react to map events. The presenter helpers check for null, so calls made
 * before initViews are skipped.
 */
package com.didi.sdk.foundation.map.hotmap;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.didi.map.outer.model.LatLng;
import com.didi.nav.driving.sdk.xmaprouter.XMaprouterView;
import com.didi.sdk.foundation.map.xmaprouter.data.CameraChangeInfo;
import com.didi.sdk.foundation.map.xmaprouter.data.model.FenceInfo;
import com.didi.sdk.foundation.map.xmaprouter.data.model.MarkerInfo;
import com.didi.sdk.foundation.map.xmaprouter.listener.MapCameraCallback;
import com.didi.sdk.foundation.map.xmaprouter.listener.MapCameraListener;
import com.didi.sdk.foundation.map.xmaprouter.listener.MapPoiListener;
import com.didi.sdk.foundation.map.xmaprouter.presenter.XMapPresenter;

public class HotMapBaseFragment extends Fragment implements MapPoiListener, MapCameraListener {

	protected XMaprouterView mapView;
	protected View rootView;
	protected ImageView centerIcon;
	protected XMapPresenter mapPresenter;
	protected MapCameraCallback mapState;

	/**
	 * Subclasses must assign rootView before calling this, because the presenter comes from the
	 * map view found in the inflated layout.
	 */
	protected void initViews() {
		mapView = rootView.findViewById(R.id.x_map_panel);
		mapPresenter = mapView.getPresenter();
		mapPresenter.setPoiListener(this);
		mapPresenter.setCameraListener(this);
		centerIcon = rootView.findViewById(R.id.img_gps_select);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mapView stays null until initViews runs, so lifecycle events that arrive earlier are not
		// passed to the map.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (mapView != null) {
			mapView.onStart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mapView != null) {
			mapView.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			mapView.onDestroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for request code 10 reach the presenter; any other code gets just the
		// superclass handling.
		if (requestCode == 10) {
			forwardActivityResult(resultCode, data);
		}
	}

	protected void setMapHidden(boolean hidden) {
		if (mapPresenter != null) {
			mapPresenter.setHidden(hidden);
		}
	}

	protected void resetMapState() {
		if (mapPresenter != null) {
			mapPresenter.reset();
		}
	}

	protected void forwardActivityResult(int resultCode, Intent data) {
		if (mapPresenter != null) {
			mapPresenter.onActivityResult(resultCode, data);
		}
	}

	/**
	 * Empty by default, so subclasses override only the map events they need.
	 */
	@Override
	public void onClickPoi(String srcText, String destText, LatLng position, int animate, String sugId) {

	}

	@Override
	public void onCameraChanged(CameraChangeInfo info, MapCameraCallback cameraPos) {

	}

	@Override
	public void onMapElementClick(MarkerInfo markerInfo, FenceInfo fenceInfo) {

	}

	@Override
	public void onSugPoi(LatLng latLng, int animate) {

	}

	@Override
	public void onPoiSelected(String srcText, String destText, LatLng position, String geo, String addressName, int animate, String sugId) {

	}
}
