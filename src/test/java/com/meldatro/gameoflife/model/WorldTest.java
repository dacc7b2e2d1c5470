/*
 * Runs the same rule and resizing checks against BooleanWorld and BitSetWorld, both built through
 * their (Size, Boolean) constructors, so the two models must agree cell for cell. Worlds are built
 * from flat x,y pairs. They are read back as a sorted set of "x,y" strings over the whole grid, so
 * a failure shows which cells differ.
 */
package com.meldatro.gameoflife.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

/**
 * The rules and the resizing that both models must share.
 */
class WorldTest {
	
	static Stream<BiFunction<Size, Boolean, IModel>> worlds() {
		return Stream.of(BooleanWorld::new, BitSetWorld::new);
	}
	
	private static IModel world(BiFunction<Size, Boolean, IModel> type, int width, int height,
			boolean bordered, int... cells) {
		IModel world = type.apply(new Size(width, height), bordered);
		// The varargs hold x,y pairs, so their count must be even.
		for (int i = 0; i < cells.length; i += 2) {
			world.setCell(new Position(cells[i], cells[i + 1]), true);
		}
		return world;
	}
	
	private static Set<String> live(IModel world) {
		Set<String> cells = new TreeSet<>();
		for (int x = 0; x < world.getSize().getWidth(); x++) {
			for (int y = 0; y < world.getSize().getHeight(); y++) {
				if (world.getCell(new Position(x, y))) cells.add(x + "," + y);
			}
		}
		return cells;
	}
	
	@ParameterizedTest
	@MethodSource("worlds")
	void blinkerTurnsByBirthSurvivalAndDeath(BiFunction<Size, Boolean, IModel> type) {
		// A horizontal blinker on row 2 stands upright in column 2 after one step. Three more
		// steps make four in all, an even number, so it lies flat again and the generation reads
		// 4.
		IModel world = world(type, 5, 5, true, 1, 2, 2, 2, 3, 2);
		world.calculateNextGeneration();
		assertEquals(Set.of("2,1", "2,2", "2,3"), live(world));
		world.calculateGenerations(3);
		assertEquals(Set.of("1,2", "2,2", "3,2"), live(world));
		assertEquals(4, world.getGeneration());
	}
	
	@ParameterizedTest
	@MethodSource("worlds")
	void edgesAreDeadWhenBorderedAndWrapOtherwise(BiFunction<Size, Boolean, IModel> type) {
		// A vertical line on column 0: (0,2) keeps two neighbours and (1,2) is born from three.
		// Only when the edges wrap does (4,2) also see three neighbours and come alive.
		IModel bordered = world(type, 5, 5, true, 0, 1, 0, 2, 0, 3);
		bordered.calculateNextGeneration();
		assertEquals(Set.of("0,2", "1,2"), live(bordered));
		
		IModel wrapped = world(type, 5, 5, false, 0, 1, 0, 2, 0, 3);
		wrapped.calculateNextGeneration();
		assertEquals(Set.of("0,2", "1,2", "4,2"), live(wrapped));
	}
	
	@ParameterizedTest
	@MethodSource("worlds")
	void setSizeKeepsTheOverlappingCells(BiFunction<Size, Boolean, IModel> type) {
		IModel world = world(type, 4, 4, true, 0, 0, 3, 0, 1, 2, 0, 3, 3, 3);
		// Cutting to 3 rows drops row 3, so (0,3) and (3,3) go. Cutting to 2 columns then drops
		// (3,0), and the rows that come back are dead.
		world.setSize(new Size(6, 3));
		assertEquals(Set.of("0,0", "3,0", "1,2"), live(world));
		world.setSize(new Size(2, 5));
		assertEquals(Set.of("0,0", "1,2"), live(world));
		world.setSize(new Size(1, 1));
		assertEquals(Set.of("0,0"), live(world));
		// Growing again must leave the new cells usable, as setting (2,2) shows.
		world.setSize(new Size(3, 3));
		world.setCell(new Position(2, 2), true);
		assertEquals(Set.of("0,0", "2,2"), live(world));
	}
	
	@ParameterizedTest
	@MethodSource("worlds")
	void copyKeepsCellsSizeBorderAndGeneration(BiFunction<Size, Boolean, IModel> type) {
		IModel world = world(type, 6, 3, true, 1, 1, 2, 1, 3, 1);
		world.calculateNextGeneration();
		// Each copy constructor takes any IModel, so each copy type is checked against both source
		// types.
		for (IModel copy : new IModel[] { new BooleanWorld(world), new BitSetWorld(world) }) {
			assertEquals(live(world), live(copy));
			// Size is checked with compareTo, which returns 0 only when width and height are both
			// equal.
			assertEquals(0, copy.getSize().compareTo(new Size(6, 3)));
			assertEquals(true, copy.isBordered());
			assertEquals(1, copy.getGeneration());
		}
	}
}
