/*
 * Mutable 2D float vector whose arithmetic methods change it in place.
 */
package com.zz.thumbracing.tools;

public class Vector2 { 
	public float x,y;
	public Vector2(){
		x=0;
		y=0;
	}
	public Vector2(Vector2 v){
		x=v.x;
		y=v.y;
	}
	public Vector2(float x,float y){
		this.x=x;
		this.y=y;
	}
	public void copy(Vector2 v){
		x=v.x;
		y=v.y;
	}
	public void set(float x,float y){
		this.x=x;
		this.y=y;
	}
	public void setZero(){
		x=0;
		y=0;
	}
	public boolean beZero(){
		return (x==0 && y==0);
	}
	public boolean equals(Vector2 v){
		return x==v.x && y==v.y;
	}
	public void add(Vector2 v){
		x+=v.x;
		y+=v.y;
	}
	public void subtract(Vector2 v){
		x-=v.x;
		y-=v.y;
	}
	public void scalarProduct(float k){
		x*=k;
		y*=k;
	}
	public void normalize(){
		// A zero vector is left unchanged instead of being divided by zero.
		float len=x*x+y*y;
		if(len>0){
			len=(float)(1.0/Math.sqrt(len));
			x*=len;
			y*=len;
		}
	}
	public float dotProduct(Vector2 v){
		return x*v.x+y*v.y;
	}
	/**
	 * arc is in radians; positive values turn counterclockwise with y up. t holds the new x so
	 * that y is computed from the old x.
	 */
	public void rotate(float arc){
		if(!beZero()){
			float t = (float)(x*Math.cos(arc)-y*Math.sin(arc));
			y = (float)(x*Math.sin(arc)+y*Math.cos(arc));
			x = t;
		}
	}
	public float getAngleInDegree(){
		// Result runs from 0 to below 360: x=-1, y=1 gives atan -45, plus 180 is 135; x=1, y=-1
		// gives -45, which becomes 315.
		if(x!=0){
			float a=(float)Math.atan(y/x)*57.29578f;
			if(x>0){
				if(y<0){
					return 360+a;
				}
				else {
					return a;
				}
			}
			else {
				return a+180;
			}
		}
		else {
			if(y>0){
				return 90;
			}
			else if(y<0){
				return 270;
			}
			else {
				return 0;
			}
		}
	}
	
}
