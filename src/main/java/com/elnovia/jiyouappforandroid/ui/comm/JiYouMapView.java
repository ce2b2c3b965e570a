/*
 * Wraps the map view for use inside a fragment. The host forwards its lifecycle callbacks to this
 * view through the onFrag methods. Markers come from EMudidi latitude and longitude strings:
 * initMultiCity places many markers and centres on their average, and initLatLonLocation zooms in
 * on one place. The view also acts as the map's marker-click listener and info-window adapter, and
 * both keep the default behaviour.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.elnovia.jiyouappforandroid.entity.EMudidi;

import java.util.Set;

public class JiYouMapView extends MapView implements AMap.OnMarkerClickListener, AMap.InfoWindowAdapter{
	
	public JiYouMapView(Context context) {
		super(context);
	}

	public JiYouMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JiYouMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 不处理触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// super is never called, so touches reaching this view are not handled by the map here and
		// are reported as unhandled.
		return false;
	}
	
	/*
	 * 在fragment中使用，与fragment生命周期联动
	 */
	
	public void onFragOnCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	public void onFragPause() {
		super.onPause();
	}

	public void onFragResume() {
		super.onResume();
	}

	public void onFragDestroy() {
		super.onDestroy();
	}

	public void onFragSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	public void initMultiCity(Set<EMudidi> mudidiList) {
		// Returning early on an empty set also avoids dividing by a size of zero further down.
		if(mudidiList==null||mudidiList.size()==0)return;
		AMap map=getMap();
		int size=mudidiList.size();
		double lat_=0;
		double lng_=0;
		try{
			for(EMudidi mudidi:mudidiList){
			Double lat = Double.valueOf(mudidi.getLatitude());
			lat_+=lat;
			Double lng = Double.valueOf(mudidi.getLongitude());
			lng_+=lng;
			LatLng latLng = new LatLng(lat, lng);
			MarkerOptions options = new MarkerOptions();
			options.position(latLng);
			options.title(mudidi.getPlace());
			options.anchor(0.5f, 0.5f);
			options.draggable(true);
			map.addMarker(options);
		}
		// The camera centres on the plain average of the coordinates, e.g. (30,120) and (40,110)
		// give (35,115), at zoom level 4.
		CameraUpdate caUpdate=CameraUpdateFactory.newLatLngZoom(new LatLng(lat_/size, lng_/size), 4);
		map.moveCamera(caUpdate);
		
		map.setOnMarkerClickListener(this);
		map.setInfoWindowAdapter(this);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public View getInfoWindow(Marker marker) {
		// When both adapter methods return null, the map uses its default info window, which shows
		// the marker title.
		return null;
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		// Returning false leaves the marker click to the map's default handling.
		return false;
	}

	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}
	
	public void initLatLonLocation(EMudidi mudidi) {
		if(mudidi==null)return;
		try{
		AMap map=getMap();
		String latitude=mudidi.getLatitude();
		String longitude=mudidi.getLongitude();
		// A missing coordinate returns before the camera moves or a marker is added.
		if(TextUtils.isEmpty(latitude)||TextUtils.isEmpty(longitude))return;
		LatLng location=new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
		// Zoom 16, tilt 30 degrees and bearing 0, looking close in on the single place.
		CameraPosition cPosition=new CameraPosition(location, 16, 30,0);
		CameraUpdate caUpdate=CameraUpdateFactory.newCameraPosition(cPosition);
		map.moveCamera(caUpdate);
		MarkerOptions options = new MarkerOptions();
		options.position(location);
		options.title(mudidi.getPlace());
		map.addMarker(options);
		}catch(NumberFormatException e){
			e.printStackTrace();
		}catch(OutOfMemoryError e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
