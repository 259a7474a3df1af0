/*
 * Drives a hot-map screen: a card holder shows info and buttons over the map, a loader fetches
 * hot-map data for the camera position, and an inner listener draws the results as markers and
 * binds them to the card. Camera changes, POI picks and map element taps each send coordinates to
 * the loader, and a null position hides the card container and resets the map. The card holder's
 * requesting flag carries the location dialog's confirm choice across the switch to offline, so
 * onOffline can finish the request. Lifecycle calls reach the base map view first and then the
 * card holder.
 */
package com.didi.sdk.foundation.map.hotmap;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.didi.map.outer.model.LatLng;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.MapServiceProvider;
import com.didi.sdk.business.api.OnlineStateManager;
import com.didi.sdk.business.api.OnlineStateServiceProvider;
import com.didi.sdk.business.api.PopupManager;
import com.didi.sdk.foundation.map.HotMapTracker;
import com.didi.sdk.foundation.map.hotmap.presenter.HotMapPresenter;
import com.didi.sdk.foundation.map.hotmap.mode.XHotMapInfoResponse;
import com.didi.sdk.foundation.map.xmaprouter.data.CameraChangeInfo;
import com.didi.sdk.foundation.map.xmaprouter.data.model.FenceInfo;
import com.didi.sdk.foundation.map.xmaprouter.data.model.MarkerInfo;
import com.didi.sdk.foundation.map.xmaprouter.listener.MapCameraCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HotMapFragment extends HotMapBaseFragment implements OnlineStateServiceProvider.OnlineStateListener {

	private HotMapCardHolder hotMapPresenter;
	private HotMapPresenter hotMapLoader;
	/**
	 * 地图实时路况开关关闭
	 */
	private boolean trafficEnabled = false;
	private HotMapActionListener actionListener;
	/**
	 * Last display center from loaded data; it stays null until a load carries one and is passed
	 * as is to the guide-click tracking.
	 */
	private XHotMapInfoResponse.XHotMapInfo.DispCenter dispCenter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.x_fragment_home, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here. initViews sets mapPresenter and centerIcon, and initPresenter
		// creates the card holder that initHotMapLoader hands to the loader. The online-state
		// listener is registered last because onOffline and onOnline use the card holder without a
		// null check.
		initViews();
		initPresenter();
		scheduleIconOffset();
		initHotMapLoader();
		registerStateListener();
	}

	private void initHotMapLoader() {
		hotMapLoader = new HotMapPresenter(getActivity(), hotMapPresenter);
		hotMapLoader.setXListener(new HotMapDataListener());
	}

	public void registerStateListener() {
		OnlineStateManager.getInstance().registerListener(this);
	}

	/**
	 * 地图中心大头针图标偏移
	 */
	public void scheduleIconOffset() {
		// Posted so it runs after layout, when the icon has a measured height; for example, a 50px
		// icon is shifted up by 10px.
		centerIcon.post(new Runnable() {
			@Override
			public void run() {
				if (centerIcon != null) {
					centerIcon.setTranslationY(-0.2f * centerIcon.getHeight());
					centerIcon.invalidate();
				}
			}
		});
	}

	private class HotMapDataListener implements HotMapPresenter.XHotMapListener {
		/**
		 * Created on the first load that has a context, then reused for later loads.
		 */
		private HotMapMarkerBuilder dataProcessor;

		@Override
		public void onXHotMapLoaded(String tag, XHotMapInfoResponse.XHotMapInfo info) {
			// mapState is set only in onCameraChanged, so results are dropped until a camera
			// change has stored it; the tag is still reported even when info is null.
			if (mapState != null) {
				mapState.onHotMapLoaded(tag);
				if (info != null) {
					try {
						if (getContext() != null) {
							if (dataProcessor == null) {
								dataProcessor = new HotMapMarkerBuilder(mapPresenter, getContext());
							}
							dataProcessor.showHotMapInfo(info);
							// Markers are drawn for any info, but the card gets a center callback
							// and data only when the response carries a display center.
							if (info.dispCenter != null && hotMapPresenter != null) {
								dispCenter = info.dispCenter;
								MapServiceProvider.PoiInfo centerPoi = new MapServiceProvider.PoiInfo(dispCenter.lat.doubleValue(),
										                                                    dispCenter.lng.doubleValue(), dispCenter.name, 4, null);
								hotMapPresenter.setCallback(centerPoi);
								hotMapPresenter.bindData(info);
							}

						}
					} catch (Exception e) {
						// Any exception from drawing or binding is logged and not rethrown.
						Logger2.getInstance().error("XHomeFragment --> ", "onHotMapDataPreDealOk: " + e);
					}
				}
			}
		}

		@Override
		public void onXHotMapFailed(String urlTag) {
			// A failed load only switches the card to its empty state; markers are not touched
			// here.
			if (hotMapPresenter != null) {
				hotMapPresenter.showEmptyState();
			}
		}
	}

	private void initPresenter() {
		hotMapPresenter = obtainPresenter();
		actionListener = new HotMapActionListener();
		hotMapPresenter.setListener(actionListener);
		hotMapPresenter.bind(rootView);
	}

	@Override
	public void onOffline(boolean last, Bundle bundle) {
		hotMapPresenter.updateStatusText();
		// requesting is true only when the location dialog's confirm button started this offline
		// switch. It is cleared before registerCallback so a later offline event does not repeat
		// it.
		if (hotMapPresenter.requesting) {
			hotMapPresenter.requesting = false;
			hotMapPresenter.registerCallback();
		}
	}

	@Override
	public void onOnline(boolean last, Bundle bundle) {
		hotMapPresenter.updateStatusText();
	}

	private class HotMapActionListener implements HotMapCardHolder.CardListener {
		@Override
		public void onBackClick() {
			//地图实时路况-切换
			if (trafficEnabled) {
				mapView.setTrafficEnabled(false);
				trafficEnabled = false;
			} else {
				mapView.setTrafficEnabled(true);
				trafficEnabled = true;
			}
			// The card gets the new traffic state after the map has been switched, and
			// trafficEnabled changes nowhere else, so card and map match.
			if (hotMapPresenter != null) {
				hotMapPresenter.setFavoriteState(Boolean.valueOf(trafficEnabled));
			}
			HotMapTracker.trackRoadStatusClick();
		}

		@Override
		public void onRefreshClick() {
			setMapHidden(true);
		}

		@Override
		public void onHelpClick() {
			mapPresenter.locate();
			HotMapTracker.trackRefreshClick();
		}

		@Override
		public void onDetailClick() {
			// There are three outcomes. Online opens the location dialog, offline with non-blank
			// popup content opens the settings dialog, and otherwise the callback is registered at
			// once with requesting cleared. The click is tracked in every case, even when
			// dispCenter is still null.
			if (OnlineStateManager.getInstance().isOnline()) {
				showLocationDialog();
			} else if (!SpannableUtilsKt.isBlankText(PopupManager.getInstance().getCurrentPopup().getContent())) {
				showSettingsDialog();
			} else {
				HotMapFragment.this.hotMapPresenter.requesting = false;
				HotMapFragment.this.hotMapPresenter.registerCallback();
			}
			HotMapTracker.trackGuideClick(dispCenter);
		}

		@Override
		public void onFrameClick() {
			// When the fragment is detached, both finish and tracking are skipped.
			if (getActivity() != null) {
				getActivity().finish();
				HotMapTracker.trackBackClick();
			}
		}
	}

	@Override
	public void onCameraChanged(CameraChangeInfo info, MapCameraCallback cameraPos) {
		super.onCameraChanged(info, cameraPos);
		// Each camera change that comes with info issues a new request from its scale, zoom and
		// center. It also keeps cameraPos, which the load callback reports back to.
		if (hotMapLoader != null && info != null) {
			hotMapLoader.requestHotMap(getActivity(), info.scale, info.zoomLevel, info.latitude, info.longitude);
			mapState = cameraPos;
		}
	}

	@Override
	public void onClickPoi(String srcText, String destText, LatLng position, int animate, String sugId) {
		super.onClickPoi(srcText, destText, position, animate, sugId);
		// A null position hides the card and resets the map state; otherwise the coordinates are
		// only logged.
		if (position == null) {
			hotMapPresenter.setContainerVisibility(View.GONE);
			resetMapState();
		} else {
			Log.i("XHomeFragment --> ", "onClickPoi: latitude" + position.latitude);
			Log.i("XHomeFragment --> ", "onClickPoi: latitude" + position.longitude);
		}
	}

	@Override
	public void onSugPoi(LatLng latLng, int animate) {
		super.onSugPoi(latLng, animate);
		if (latLng == null) {
			hotMapPresenter.setContainerVisibility(View.GONE);
			resetMapState();
		} else {
			Log.i("XHomeFragment --> ", "onSugPoi: latitude" + latLng.latitude);
			Log.i("XHomeFragment --> ", "onSugPoi: latitude" + latLng.longitude);
		}
	}

	@Override
	public void onPoiSelected(String addressName, String addressDetail, LatLng position, String poiId, String rawAddressJson, int locType, String netLocate) {
		super.onPoiSelected(addressName, addressDetail, position, poiId, rawAddressJson, locType, netLocate);
		if (position == null) {
			hotMapPresenter.setContainerVisibility(View.GONE);
			resetMapState();
		} else {
			// Sends the picked coordinates with locType, poiId, the raw address JSON, netLocate,
			// name and detail. The last argument is empty; it is the slot a fence tap fills with
			// its area points.
			if (hotMapLoader != null) {
				hotMapLoader.updateHotMapOverlay(getActivity(), position.latitude, position.longitude, locType,
						                                poiId, rawAddressJson, netLocate, addressName, addressDetail,
						                                "");
			}
		}
	}

	@Override
	public void onMapElementClick(MarkerInfo markerInfo, FenceInfo fenceInfo) {
		super.onMapElementClick(markerInfo, fenceInfo);
		if (hotMapLoader != null) {
			// A marker tap takes precedence over a fence. A marker is sent with type 0 and its
			// title and message, a fence with its type, id and area.
			if (markerInfo != null) {
				String title = markerInfo.title;
				String message = markerInfo.message;
				hotMapLoader.updateHotMapOverlay(getActivity(), markerInfo.position.latitude, markerInfo.position.longitude, 0,
						                                "", "", "", title, message, "");
			} else if (fenceInfo != null) {
				int fenceType = fenceInfo.fenceType;
				// The area is wrapped in a one-element list, so the JSON is an array whose single
				// entry is the serialized area.
				List<Object> latLngs = new ArrayList<Object>();
				latLngs.add(fenceInfo.area);
				String points = new Gson().toJson(latLngs);
				hotMapLoader.updateHotMapOverlay(getActivity(), fenceInfo.center.latitude, fenceInfo.center.longitude,
						                                fenceType, fenceInfo.fenceId, "", "", "", "", points);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// These card holder calls run after the map view calls made by super.
		if (hotMapPresenter != null) {
			hotMapPresenter.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (hotMapPresenter != null) {
			hotMapPresenter.onPause();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (hotMapPresenter != null) {
			hotMapPresenter.onResume();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (hotMapPresenter != null) {
			hotMapPresenter.onStop();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (hotMapPresenter != null) {
			hotMapPresenter.onDestroy();
		}
		// Pairs with registerStateListener in onActivityCreated.
		OnlineStateManager.getInstance().unregisterListener(this);
	}

	public HotMapCardHolder obtainPresenter() {
		// Returns the existing holder or a new one without storing it; initPresenter does the
		// assignment.
		return hotMapPresenter == null ? new HotMapCardHolder(getActivity()) : hotMapPresenter;
	}

	public void showLocationDialog() {
		final Context context = getContext();
		if (context == null) {
			return;
		}
		// Button 1 sets requesting and goes offline, leaving registerCallback to onOffline; any
		// other button registers right away.
		DialogManager.getInstance().showDialog(getActivity(), buildLocationDialogInfo(context), new DialogServiceProvider.DialogClickListener() {
			@Override
			public void onClick(int buttonId, int actionType, String data) {
				if (getContext() != null && hotMapPresenter != null) {
					if (buttonId == 1) {
						hotMapPresenter.requesting = true; 
						OnlineStateManager.getInstance().goOffline();
						HotMapTracker.trackGoAndGuideClick(getContext().getResources().getString(R.string.hot_map_dialog_location_title));
					} else {
						hotMapPresenter.requesting = false;
						hotMapPresenter.registerCallback();
						HotMapTracker.trackOnlyGuideClick(getContext().getResources().getString(R.string.hot_map_dialog_location_title));
					}
				}
			}
		});
		// Tracked when the dialog is requested, before any click.
		HotMapTracker.trackConfirmPopupShow(getContext().getResources().getString(R.string.hot_map_dialog_location_title));
	}

	public void showSettingsDialog() {
		final Context context = getContext();
		if (context == null) {
			return;
		}
		DialogManager.getInstance().showDialog(getActivity(), buildSettingsDialogInfo(context), new DialogServiceProvider.DialogClickListener() {
			@Override
			public void onClick(int buttonId, int actionType, String data) {
				// Any button id other than 1 leaves the state unchanged.
				if (buttonId == 1 && getContext() != null && hotMapPresenter != null) {
					hotMapPresenter.requesting = false;
					hotMapPresenter.registerCallback();
				}
			}
		});
	}

	public DialogServiceProvider.DialogInfo buildLocationDialogInfo(final Context context) {
		// Two buttons: id 2 is cancel and not highlighted, id 1 is confirm and highlighted.
		// showLocationDialog treats id 1 as go offline and any other id as register now. Closing
		// the dialog is tracked with the title string.
		return new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
				       .setPriority(1)
				       .setTitle(context.getResources().getString(R.string.hot_map_dialog_location_title))
				       .setGravity(Gravity.CENTER_HORIZONTAL)
				       .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
						          .setId(2)
						          .setHighlight(false)
						          .setText(context.getResources().getString(R.string.hot_map_dialog_location_cancel))
						          .build())
				       .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
						          .setId(1)
						          .setHighlight(true)
						          .setText(context.getResources().getString(R.string.hot_map_dialog_location_sure))
						          .build())
				       .setCloseCallback(new DialogServiceProvider.DialogInfo.DialogCloseCallback() {
					       @Override
					       public void onClose() {
						       HotMapTracker.trackPopupCloseClick(context.getResources().getString(R.string.hot_map_dialog_location_title));
					       }
				       })
				       .build();
	}

	public DialogServiceProvider.DialogInfo buildSettingsDialogInfo(final Context context) {
		// Has one highlighted button with id 1, the only id that showSettingsDialog acts on.
		return new DialogServiceProvider.DialogInfo.DialogInfoBuilder()
				       .setPriority(1)
				       .setTitle(context.getResources().getString(R.string.hot_map_dialog_settings_title))
				       .setGravity(Gravity.CENTER_HORIZONTAL)
				       .addButton(new DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
						          .setId(1)
						          .setHighlight(true)
						          .setText(context.getResources().getString(R.string.hot_map_dialog_settings_sure))
						          .build())
				       .build();
	}
}
