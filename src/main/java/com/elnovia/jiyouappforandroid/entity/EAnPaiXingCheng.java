/*
 * Pairs a day-date string with a list of EDests objects through plain accessors, with no checks,
 * so either value may be null until it is set.
 */
package com.elnovia.jiyouappforandroid.entity;

import java.util.List;

public class EAnPaiXingCheng {
	private String DayDate;
	private List<EDests> Dests;
	
	public EAnPaiXingCheng() {
		
	}

	public String getDayDate() {
		return DayDate;
	}

	public void setDayDate(String dayDate) {
		DayDate = dayDate;
	}

	public List<EDests> getDests() {
		return Dests;
	}

	public void setDests(List<EDests> dests) {
		this.Dests = dests;
	}

}
