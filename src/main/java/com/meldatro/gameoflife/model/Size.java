package com.meldatro.gameoflife.model;

/**
 * Width and height, in cells for a world or in pixels for the pane.
 */
public class Size implements Comparable<Size> {
	
	private int width;
	private int height;
	
	/**
	 * An empty size, 0 by 0.
	 */
	public Size() {
		this(0, 0);
	}
	
	public Size(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public Size(Size size) {
		this(size.width, size.height);
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	/**
	 * Multiplies both sides by factor.
	 */
	public void scale(int factor) {
		width *= factor;
		height *= factor;
	}
	
	/**
	 * Adds dWidth to the width and dHeight to the height.
	 */
	public void translate(int dWidth, int dHeight) {
		width += dWidth;
		height += dHeight;
	}
	
	/**
	 * Orders by height, then by width; 0 means the same size.
	 */
	@Override
	public int compareTo(Size other) {
		if (height != other.height) return Integer.compare(height, other.height);
		return Integer.compare(width, other.width);
	}
}
