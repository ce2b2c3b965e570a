/*
 * Describes one region row on top of AbstractDbTableColumns, with ids, a name, a type and
 * coordinates held as strings. Equality goes by region_id alone, while hashCode mixes coordinates,
 * both ids and the name into a value cached in the result field.
 */
package com.elnovia.jiyouappforandroid.entity;

import android.text.TextUtils;

import com.elnovia.jiyouappforandroid.database.AbstractDbTableColumns;

public class ERegions extends AbstractDbTableColumns {
	private String region_id;// 商圈ID
	private String parent_id;// 商圈的上级ID
	private String agency_id;
	private String region_type;// 商圈类型
	private String region_name;// 商圈名称

	private String lng = "";// 经度
	private String lat = "";// 纬度
	
	/**
	 * Cached hash; 0 means not yet computed, and no setter clears it, so the hash reflects the
	 * fields as they were at the first hashCode call.
	 */
	private int result;

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof ERegions)) {
			return false;
		} else {
			// Both branches compare only region_id; the fallback uses TextUtils.equals, which
			// treats two null ids as equal.
			if (!TextUtils.isEmpty(lng) && !TextUtils.isEmpty(lat)) {
				ERegions o = (ERegions) obj;
				return region_id.equals(o.region_id);
			}
			return TextUtils.equals(region_id, ((ERegions) obj).region_id);
		}
	}

	@Override
	public int hashCode() {
		// Example: lng "120.5", lat "30.2", region_id "7", nothing else set: 17, then
		// (int)(527+120.5)=647, then (int)(20057+30.2)=20087, then 622697+7=622704.
		if (result == 0) {
			result = 17;
			try {
				if (!TextUtils.isEmpty(lng)) {
					result = (int) (31 * result + Float.parseFloat(lng));
				}
				if (!TextUtils.isEmpty(lat)) {
					result = (int) (31 * result + Float.parseFloat(lat));
				}
				if (!TextUtils.isEmpty(region_id)) {
					result = 31 * result + Integer.parseInt(region_id);
				}
				if (!TextUtils.isEmpty(parent_id)) {
					result = 31 * result + Integer.parseInt(parent_id);
				}
				if (!TextUtils.isEmpty(region_name)) {
					result = 31 * result + region_name.hashCode();
				}

			} catch (NumberFormatException nfe) {
				// A non-numeric coordinate or id stops the chain here, leaving result at whatever
				// the earlier steps produced.
				nfe.printStackTrace();
			}
		}
		return result;
	}
	
	public ERegions() {

	}

	public String getRegion_id() {
		return region_id;
	}

	public void setRegion_id(String region_id) {
		this.region_id = region_id;
	}

	public String getParent_id() {
		return parent_id;
	}

	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}

	public String getAgency_id() {
		return agency_id;
	}

	public void setAgency_id(String agency_id) {
		this.agency_id = agency_id;
	}

	public String getRegion_type() {
		return region_type;
	}

	public void setRegion_type(String region_type) {
		this.region_type = region_type;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}
