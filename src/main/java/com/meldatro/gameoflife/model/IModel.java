/*
 * Contract shared by the grid worlds: cell access, size, border mode, generation counter and
 * stepping, independent of storage.
 */
package com.meldatro.gameoflife.model;

public interface IModel {
	
	boolean getCell(Position pos);
	void setCell(Position pos, boolean isAlive);
	Size getSize();
	void setSize(Size newSize);
	boolean isBordered();
	void setBordered(boolean bordered);
	int getGeneration();
	void setGeneration(int generation);
	int neighbourCount(Position pos);
	void calculateGenerations(int count);
	void calculateNextGeneration();
}
