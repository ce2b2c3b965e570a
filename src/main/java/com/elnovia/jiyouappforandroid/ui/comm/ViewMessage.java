/*
 * Pairs a required View with a position, an image path and a bitmap. Two instances are equal when
 * they hold the same position and the very same View object.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.graphics.Bitmap;
import android.view.View;

public class ViewMessage {

	public View view;
	
	public int position;
	
	public String path;
	
	public Bitmap bitmap;
	
	public int hashCode = 0;
	
	public ViewMessage(View v) {
		
		if (v == null) {
			
			throw new NullPointerException("View can not null!");
			
		}
		
		view = v;

	}
	
	@Override
	public boolean equals(Object o) {                
		
		hashCode();
		
		if (!(o instanceof ViewMessage)) {
			
			return false;
			
		}
		
		ViewMessage obj = (ViewMessage) o;
		
		if (obj.position == position && obj.view == view) {
			
			return true;
			
		} else {
			
			return false;
			
		}                 
		
		}

	/*
	 * 用质数17、31依次累加position和view的哈希值，与equals比较的字段保持一致。
	 */
	@Override
	public int hashCode() {                   
		
		if (hashCode != 0) {
			
			return hashCode;
			
		} else {

			int hash = 17;
	
			hash = hash * 31 + position;
			
			// Worked example: position 2 gives 17*31+2 = 529, then 529*31 = 16399 plus the view's
			// hash; int arithmetic wraps on overflow.
			hash = hash * 31 + view.hashCode();
			
			return hash;
			
		}         
		
		}
	
}
