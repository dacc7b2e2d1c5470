/*
 * Stores a Game of Life grid as one BitSet, with cell (x, y) at bit width*y + x, and evolves it by
 * the survival and birth rules. getCell and setCell ignore positions outside the grid, which lets
 * neighbourCount probe past the edge. That probe either treats outside cells as dead (bordered) or
 * wraps to the opposite edge. calculateNextGeneration builds a fresh BitSet from counts on the old
 * one, swaps it in and increments the generation; setSize likewise rebuilds the bits for the new
 * row width.
 */
package com.meldatro.gameoflife.model;

import java.util.BitSet;

public class BitSetWorld implements IModel{

	/**
	 * Row-major bits; left null by the no-argument constructor until setSize or the sizing
	 * constructor assigns it.
	 */
	private BitSet bsField;
	private Size size;
	private boolean bordered;
	private int generation;

	public BitSetWorld() {
		generation = 0;
		size = new Size();
	}

	/**
	 * Copies size, border mode, generation and every cell of any IModel, so a world can change
	 * storage type; a null source leaves the default world.
	 */
	public BitSetWorld(IModel world) {
		this();

		if (world == null) return;
		setSize ( world.getSize() );
		bordered = world.isBordered();
		generation = world.getGeneration();

		for (int x = 0; x < size.getWidth(); x++) {
			for (int y = 0; y < size.getHeight(); y++) {
				setCell(new Position(x, y), world.getCell(new Position(x, y)) );
			}
		}
	}

	public BitSetWorld( Size size, boolean bordered) {
		this.size = new Size(size);
		bsField = new BitSet(size.getWidth()*size.getHeight());
		this.bordered = bordered;
		generation = 0;
	}

	@Override
	public boolean getCell(Position pos) {
		if (pos.getX() < size.getWidth() &&
				pos.getX() >= 0 &&
				pos.getY() < size.getHeight() &&
				pos.getY() >= 0) {
			// Row-major index: in a 5-wide grid, (2, 3) is bit 5*3 + 2 = 17.
			return bsField.get(size.getWidth() * pos.getY() + pos.getX());
		}

		return false;
	}

	@Override
	public void setCell(Position pos, boolean isAlive) {
		if (pos.getX() < size.getWidth() &&
				pos.getX() >= 0 &&
				pos.getY() < size.getHeight() &&
				pos.getY() >= 0) {
			bsField.set(size.getWidth() * pos.getY() + pos.getX(), isAlive);
		}
	}

	@Override
	public Size getSize() {
		return size;
	}

	@Override
	public void setSize(Size newSize) {
		if (newSize.compareTo(size) == 0) return;

		// Only the top-left region both sizes share is copied, and new cells start dead. Each
		// branch only picks the smaller width and height as loop bounds: 4x3 to 2x5 copies x < 2,
		// y < 3.
		BitSet newBsField = new BitSet(newSize.getWidth()*newSize.getHeight());

		if (newSize.getHeight() < size.getHeight()) {
			if (newSize.getWidth() < size.getWidth()) {
				for (int x = 0; x < newSize.getWidth(); x++) {
					for (int y = 0; y < newSize.getHeight(); y++) {
						// The index uses the new width, since bits are laid out again for the new
						// row length.
						newBsField.set(
								newSize.getWidth() * y + x,
								getCell(new Position(x, y))
								);
					}
				}
			} else {
				for (int x = 0; x < size.getWidth(); x++) {
					for (int y = 0; y < newSize.getHeight(); y++) {
						newBsField.set(
								newSize.getWidth() * y + x,
								getCell(new Position(x, y))
								);
					}
				}
			}
		} else {
			if (newSize.getWidth() < size.getWidth()) {
				for (int x = 0; x < newSize.getWidth(); x++) {
					for (int y = 0; y < size.getHeight(); y++) {
						newBsField.set(
								newSize.getWidth() * y + x,
								getCell(new Position(x, y))
								);
					}
				}
			} else {
				for (int x = 0; x < size.getWidth(); x++) {
					for (int y = 0; y < size.getHeight(); y++) {
						newBsField.set(
								newSize.getWidth() * y + x,
								getCell(new Position(x, y))
								);
					}
				}
			}
		}

		this.size = newSize;
		bsField = newBsField;
	}

	@Override
	public boolean isBordered() {
		return bordered;
	}

	@Override
	public void setBordered(boolean newBordered) {
		this.bordered = newBordered;
	}

	@Override
	public int getGeneration() {
		return generation;
	}

	@Override
	public void setGeneration(int newGen) {
		this.generation = newGen;
	}

	@Override
	public int neighbourCount(Position pos) {
		int count = 0;

		if (bordered) {
			for (int i = -1; i <= 1; i++) {
				for (int j = -1; j <= 1; j++) {
					Position newPos = new Position (pos);
					newPos.translate(i, j);
					// Offset (0,0) is the cell itself; neighbours outside the grid are skipped, so
					// a corner cell counts at most 3.
					if (!(i == 0 && j == 0) &&
							newPos.getX() >= 0 && newPos.getX() < size.getWidth() &&
							newPos.getY() >= 0 && newPos.getY() < size.getHeight() &&
							getCell(newPos)) {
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

					// Unbordered worlds wrap like a torus: with width 5, x = 0 shifted by -1
					// becomes 4, and x = 5 becomes 0.
					if (newPos.getX() < 0) newPos.setX( size.getWidth() - 1 );
					if (newPos.getX() > size.getWidth() - 1) newPos.setX(0);
					if (newPos.getY() < 0) newPos.setY( size.getHeight() - 1 );
					if (newPos.getY() > size.getHeight() - 1) newPos.setY(0);

					if (!(i == 0 && j == 0) && getCell(newPos)) {
						count++;
					}
				}
			}
			return count;
		}
	}
	@Override
	public void calculateGenerations(int count) {
		// A count of zero or less calculates nothing.
		for (int i = 0; i < count; i++) {
			calculateNextGeneration();
		}
	}

	@Override
	public void calculateNextGeneration() {
		// A fresh field keeps every count based on the previous generation; updating in place
		// would let earlier cells change their neighbours' counts.
		BitSet newBsField = new BitSet(size.getWidth() * size.getHeight());

		for (int x = 0; x < size.getWidth(); x++) {
			for (int y = 0; y < size.getHeight(); y++) {
				int neighbours = neighbourCount(new Position (x, y));
				if (getCell(new Position (x, y))) {
					// A live cell survives with 2 or 3 neighbours; a dead cell with exactly 3 is
					// born, otherwise its new bit stays false.
					if (neighbours == 2 || neighbours == 3) {
						newBsField.set(size.getWidth() * y + x, true);
					} else {
						newBsField.set(size.getWidth() * y + x, false);
					}
				} else {
					if (neighbours == 3) {
						newBsField.set(size.getWidth() * y + x, true);
					}
				}
			}
		}

		bsField = newBsField;
		generation++;
	}
}
