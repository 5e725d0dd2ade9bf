/*
 * A bitmap drawn at a fixed x, y whose touched flag turns true when a touch lands on it; nothing
 * in this class sets it back to false.
 */
package com.teldatix.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class Eat {
	
	Bitmap eat;
	public	boolean touched=false;
	public	int x,y; 
	
	public Eat(Bitmap eat, int x, int y) {
		super();
		this.x = x;
		this.y = y;
		this.eat = eat;
	}
	
	public Bitmap getEat() {
		return eat;
	}
	public void setEat(Bitmap eat) {
		this.eat = eat;
	}

	public void draw(Canvas canvas){
		canvas.drawBitmap(eat, x, y, null);
		
	}
	public void handleActionDown(int eventX, int eventY) {
		if (eventX >= x&&(eventX <= x+eat.getWidth())) {
			if (eventY > y && eventY < (y + eat.getHeight())) {
				touched=true;
			} 
		} 
	}

}
