/*
 * Front-end contract: startup, display, file reading and writing, and user choices like border
 * mode, generation count, speed, model type.
 */
package com.meldatro.gameoflife.view;

import com.meldatro.gameoflife.model.IModel;
import com.meldatro.gameoflife.model.Size;

public interface IView {
	
	void start(String[] args);
	void output(IModel world);
	void outputToFile(IModel world, String path);
	void input(IModel world);
	boolean bordered();
	int generationCount();
	void setFilePath();
	Size getFieldSize();
	double getSpeed();
	int getModelType();
}
