/*
 * Immutable triple of an int x and float y and z.
 */
package com.privanix.internal;

public class Point3 {

	public final int x;
	public final float y;
	public final float z;
	
	public Point3(int x,float y,float z) {		
		this.x = x;
		this.y = y;
		this.z = z;
		
	}
	
}
