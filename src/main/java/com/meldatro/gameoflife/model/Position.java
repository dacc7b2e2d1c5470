package com.meldatro.gameoflife.model;

/**
 * A cell's column x and row y in the world.
 */
public class Position implements Comparable<Position> {
	
	private int x;
	private int y;
	
	public Position(int x, int y) {
		this.x = x;
		this.y = y;
	}
	
	public Position(Position pos) {
		this(pos.x, pos.y);
	}
	
	public int getX() {
		return x;
	}
	
	public void setX(int x) {
		this.x = x;
	}
	
	public int getY() {
		return y;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * Moves the position by dx columns and dy rows.
	 */
	public void translate(int dx, int dy) {
		x += dx;
		y += dy;
	}
	
	/**
	 * Orders row by row, then column by column; 0 means the same cell.
	 */
	@Override
	public int compareTo(Position other) {
		if (y != other.y) return Integer.compare(y, other.y);
		return Integer.compare(x, other.x);
	}
}
