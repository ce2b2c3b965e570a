/*
 * A destination panel that inflates a map layout and exposes its JiYouMapView.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.JiYouMapView;

import java.util.Set;

/**目的地视图*/
public class MuDiDiView extends RelativeLayout {
	
	private JiYouMapView mapView;

	public MuDiDiView(Context context) {
		this(context, null);
	}

	public MuDiDiView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_mudidi, this);
		mapView = (JiYouMapView) findViewById(R.id.bmapView);
	}
	
	/**
	 * The map's create step runs with no saved state before initMultiCity, so the map is set up
	 * before the given destination set is placed on it.
	 */
	public void initMap(Set<EMudidi> mudidi) {
		mapView.onFragOnCreate(null);
		mapView.initMultiCity(mudidi);
	}
	
	public JiYouMapView getMapView() {
		return mapView;
	}
	
}
