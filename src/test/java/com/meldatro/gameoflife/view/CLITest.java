/*
 * Runs the console mode through Controller.main with -cli, feeding its prompts from a fake
 * System.in and catching System.out in a buffer. The answers go in prompt order: a file name when
 * none is given as an argument, a model type, a true or false answer, the number of generations,
 * then the output file name. Both streams are swapped in type and put back after each test.
 */
package com.meldatro.gameoflife.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.meldatro.gameoflife.controller.Controller;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Iterator;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The console mode as a user runs it: Controller.main with -cli, answered at its prompts.
 */
class CLITest {
	
	/**
	 * A horizontal blinker in the world-file format: width, then height, then one x,y line per
	 * live cell.
	 */
	private static final String BLINKER = "x=5\ny=5\n1,2\n2,2\n3,2\n";
	private final InputStream stdin = System.in;
	private final PrintStream stdout = System.out;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	
	@TempDir
	Path dir;
	
	@AfterEach
	void restore() {
		System.setIn(stdin);
		System.setOut(stdout);
	}
	
	/**
	 * Hands out one line a read, as a terminal does: CLI opens a new Scanner for each file name.
	 */
	private void type(String... lines) {
		Iterator<String> answers = Arrays.asList(lines).iterator();
		System.setIn(new InputStream() {
			private byte[] line = new byte[0];
			private int next;
			
			@Override
			public int read() {
				byte[] one = new byte[1];
				return read(one, 0, 1) < 0 ? -1 : one[0];
			}
			
			@Override
			public int read(byte[] buffer, int offset, int length) {
				// A new line is loaded only once the last one is used up, and each call returns at
				// most the rest of that line. This way a Scanner never buffers an answer meant for
				// a later prompt.
				if (next == line.length) {
					if (!answers.hasNext()) return -1;
					line = (answers.next() + "\n").getBytes(StandardCharsets.UTF_8);
					next = 0;
				}
				int count = Math.min(length, line.length - next);
				System.arraycopy(line, next, buffer, offset, count);
				next += count;
				return count;
			}
		});
		System.setOut(new PrintStream(printed, true));
	}
	
	@Test
	void runsTheWorldFileGivenAsArgumentAndWritesTheResult() throws IOException {
		Path in = Files.writeString(dir.resolve("blinker.txt"), BLINKER);
		Path out = dir.resolve("out.txt");
		type("1", "false", "1", out.toString());
		
		Controller.main(new String[] { "-cli", in.toString() });
		
		// One step stands the blinker upright. The console prints each cell with a space after the
		// comma, while the file has none.
		assertTrue(printed.toString().contains("x=5\ny=5\n2, 1\n2, 2\n2, 3\nOutput to file\n"),
				printed.toString());
		assertEquals("x=5\ny=5\n2,1\n2,2\n2,3\n", Files.readString(out));
	}
	
	@Test
	void asksAgainForAFileThatDoesNotExist() throws IOException {
		Path in = Files.writeString(dir.resolve("blinker.txt"), BLINKER);
		Path out = dir.resolve("out.txt");
		// The missing file is answered first. Two steps bring the blinker back to where it
		// started, so the output equals the input.
		type(dir.resolve("missing.txt").toString(), "0", in.toString(), "true", "2",
				out.toString());
		
		Controller.main(new String[] { "-cli" });
		
		assertTrue(printed.toString().startsWith("Enter filename: \nModel Type?"), printed.toString());
		assertTrue(printed.toString().contains("FileNotFoundException\nEnter filename: \n"),
				printed.toString());
		assertEquals(BLINKER, Files.readString(out));
	}
}
