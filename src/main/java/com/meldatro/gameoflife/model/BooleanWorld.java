/*
 * Keeps a Game of Life grid as a boolean array indexed field[x][y] and evolves it by the survival
 * and birth rules. getCell and setCell ignore positions outside the grid. neighbourCount either
 * skips off-grid neighbours (bordered) or wraps to the opposite edge. calculateNextGeneration
 * fills a new array from counts on the old one, then replaces it and increments the generation;
 * setSize copies the shared corner into a resized array.
 */
package com.meldatro.gameoflife.model;

public class BooleanWorld implements IModel {
	
	/**
	 * Indexed [x][y], columns first; null after the no-argument constructor until setSize or the
	 * sizing constructor builds it.
	 */
	private boolean[][] field;
	private boolean bordered;
	private int generation;
	private Size size;
	
	public BooleanWorld() {
		this.generation = 0;
		this.size = new Size();
	}
	
	/**
	 * Copies size, border mode, generation and all cells from any IModel, such as a BitSetWorld;
	 * null leaves the default world.
	 */
	public BooleanWorld(IModel world) {
		this();
		
		if (world == null) return;
		setSize( world.getSize() );
		this.bordered = world.isBordered();
		this.generation = world.getGeneration();

		
		for (int x = 0; x < size.getWidth(); x++) {
			for (int y = 0; y < size.getHeight(); y++) {
				setCell(new Position(x, y), world.getCell(new Position(x, y)) );
			}
		}
	}
	
	public BooleanWorld(Size size, boolean bordered) {
		this.size = new Size(size);
		this.field = new boolean[size.getWidth()][size.getHeight()];
		this.bordered = bordered;
		this.generation = 0;
	}
	
	@Override
	public boolean getCell(Position pos) {		
		if (pos.getX() < size.getWidth() &&
				pos.getX() >= 0 &&
				pos.getY() < size.getHeight() &&
				pos.getY() >= 0) {
			return field[pos.getX()][pos.getY()];
		}
		
		return false;
	}

	@Override
	public void setCell(Position pos, boolean isAlive) {
		if (pos.getX() < size.getWidth() &&
				pos.getX() >= 0 &&
				pos.getY() < size.getHeight() &&
				pos.getY() >= 0) {
			field[pos.getX()][pos.getY()] = isAlive;
		}
	}

	@Override
	public Size getSize() {
		return this.size;
	}

	@Override
	public void setSize(Size newSize) {
		if (newSize.compareTo(size) == 0) return;
		
		// The new array starts all false; the branches only choose the smaller width and height as
		// bounds, so 3x3 to 5x2 copies x < 3, y < 2.
		boolean[][] newField = new boolean[newSize.getWidth()][newSize.getHeight()];

		if (newSize.getHeight() < size.getHeight()) {
			if (newSize.getWidth() < size.getWidth()) {
				for (int x = 0; x < newSize.getWidth(); x++) {
					for (int y = 0; y < newSize.getHeight(); y++) {
						newField[x][y] = field[x][y];
					}
				}
			} else {
				for (int x = 0; x < size.getWidth(); x++) {
					for (int y = 0; y < newSize.getHeight(); y++) {
						newField[x][y] = field[x][y];
					}
				}
			}
		} else {
			if (newSize.getWidth() < size.getWidth()) {
				for (int x = 0; x < newSize.getWidth(); x++) {
					for (int y = 0; y < size.getHeight(); y++) {
						newField[x][y] = field[x][y];
					}
				}
			} else {
				for (int x = 0; x < size.getWidth(); x++) {
					for (int y = 0; y < size.getHeight(); y++) {
						newField[x][y] = field[x][y];
					}
				}
			}
		}
		
		this.size = newSize;
		this.field = newField;
	}

	@Override
	public boolean isBordered() {
		return bordered;
	}

	@Override
	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	@Override
	public int getGeneration() {
		return generation;
	}

	@Override
	public void setGeneration(int generation) {
		this.generation = generation;
	}

	@Override
	public int neighbourCount(Position pos) {
		int count = 0;
		
		if (bordered) {
			for (int i = -1; i <= 1; i++) {
				for (int j = -1; j <= 1; j++) {
					Position newPos = new Position (pos);
					newPos.translate(i, j);
					// Bounds checks come first, so the direct array access is reached only for
					// in-grid neighbours; offset (0,0), the cell itself, is excluded.
					if (!(i == 0 && j == 0) &&
							newPos.getX() >= 0 && newPos.getX() < size.getWidth() &&
							newPos.getY() >= 0 && newPos.getY() < size.getHeight() &&
							field[newPos.getX()][newPos.getY()]) {
						count++;
					}
				}
			}
			return count;
		} else {
			for (int i = -1; i <= 1; i++) {
				for (int j = -1; j <= 1; j++) {
					Position newPos = new Position (pos);
					newPos.translate(i, j);
					
					// Wrapping makes a torus: with height 4, y = -1 becomes 3 and y = 4 becomes 0;
					// one step suffices because offsets are only -1 to 1.
					if (newPos.getX() < 0) newPos.setX( size.getWidth() - 1 );
					if (newPos.getX() > size.getWidth() - 1) newPos.setX(0);
					if (newPos.getY() < 0) newPos.setY( size.getHeight() - 1 );
					if (newPos.getY() > size.getHeight() - 1) newPos.setY(0);
					
					if (!(i == 0 && j == 0) && field[newPos.getX()][newPos.getY()]) {
						count++;
					}
				}
			}
			return count;
		}
	}
	@Override
	public void calculateGenerations(int count) {
		// A zero or negative count leaves the world unchanged.
		for (int i = 0; i < count; i++) {
			calculateNextGeneration();
		}
	}

	@Override
	public void calculateNextGeneration() {
		// Building into a new array keeps every neighbour count on the previous generation.
		boolean[][] newField = new boolean[size.getWidth()][size.getHeight()];
		
		for (int x = 0; x < size.getWidth(); x++) {
			for (int y = 0; y < size.getHeight(); y++) {
				int neighbours = neighbourCount(new Position (x, y));
				if (field[x][y]) {
					// A live cell with 1 or 4 neighbours dies and with 2 or 3 survives; a dead
					// cell becomes alive only with exactly 3.
					if (neighbours == 2 || neighbours == 3) {
						newField[x][y] = true;
					} else {
						newField[x][y] = false;
					}
				} else {
					if (neighbours == 3) {
						newField[x][y] = true;
					}
				}
			}
		}
		
		field = newField;
		generation++;
	}
}
