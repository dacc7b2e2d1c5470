/*
 * Runs the game from the console: reads a world from a text file, asks for border mode and
 * generation count, and writes the result to a second file. The format is a line "x=W", a line
 * "y=H", then one "x,y" line per live cell; input parses it and both output methods produce it.
 * filePath first holds the path input reads, then is overwritten with the output path before
 * createFile.
 */
package com.meldatro.gameoflife.view;

import com.meldatro.gameoflife.controller.Controller;
import com.meldatro.gameoflife.model.IModel;
import com.meldatro.gameoflife.model.Position;
import com.meldatro.gameoflife.model.Size;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Scanner;

public class CLI implements IView {
	private String filePath;
	private Scanner scan = new Scanner(System.in);
	/**
	 * Starts 0x0; input fills its width and height and passes this same object to the world.
	 */
	private Size fieldSize = new Size(0, 0);
	
	@Override
	public void start(String[] args) {
		// With fewer than two arguments the input path is asked for; otherwise the second argument
		// is used.
		if (args.length < 2) {
			setFilePath();
		} else {
			filePath = args[1];
		}
		Controller.createWorld(true, true);
		Controller.calculateGenerationsNoThread(generationCount());
		System.out.println("Output to file");
		// Asking again replaces the stored input path with the output path.
		setFilePath();
		Controller.createFile(filePath);
	}

	@Override
	public void output(IModel world) {
		System.out.println("x=" + world.getSize().getWidth());
		System.out.println("y=" + world.getSize().getHeight());		
		// Live cells are listed column by column, x outer, as "x, y" with a space, unlike the file
		// form.
		for (int x = 0; x < world.getSize().getWidth(); x++) {
			for (int y = 0; y < world.getSize().getHeight(); y++) {
				if (world.getCell(new Position(x, y))) {
					System.out.println(x + ", " + y);
				}
			}
		}
	}

	@Override
	public void outputToFile(IModel world, String path) {
		try {
			PrintWriter writer = new PrintWriter(path);
			writer.println("x=" + world.getSize().getWidth());
			writer.println("y=" + world.getSize().getHeight());
			for (int x = 0; x < world.getSize().getWidth(); x++) {
				for (int y = 0; y < world.getSize().getHeight(); y++) {
					if (world.getCell(new Position(x, y))) {
						writer.println(x + "," + y);
					}
				}
			}
			writer.close();
		} 
		catch (FileNotFoundException e) {
			System.out.println("FileNotFoundException");
		}

	}

	@Override
	public void input(IModel world) {
		
		try {
			FileReader fr = new FileReader(filePath);
			String line;		
			BufferedReader br = new BufferedReader(fr);		
			line = br.readLine();
			// substring(2) drops the "x=" or "y=" prefix, so "x=20" gives width 20.
			line = line.substring(2);
			fieldSize.setWidth(Integer.parseInt(line));
			line = br.readLine();
			line = line.substring(2);
			fieldSize.setHeight(Integer.parseInt(line));
			world.setSize(fieldSize);
			// The border question is asked only after the size is applied and before any cell is
			// set.
			world.setBordered(bordered());
			line = br.readLine();
			while (line != null) {
				int commaIndex = line.indexOf(",");
				// A line "3,7" gives x 3, y 7; BitSetWorld and BooleanWorld drop cells outside the
				// size in setCell.
				int x = Integer.parseInt(line.substring(0, commaIndex));
				int y = Integer.parseInt(line.substring(commaIndex + 1, line.length()));
				world.setCell(new Position(x, y), true);
				line = br.readLine();
			}
			br.close();
		} catch (FileNotFoundException e) {
			System.out.println("FileNotFoundException");
			// A missing file asks for a new path and retries recursively until one opens.
			setFilePath();
			input(world);
		} catch (IOException e) {
			System.out.println("IOExcption");
		} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
			// A line without a comma or a number ends the load with the cells read so far.
			System.out.println("Error in file! " + e.getMessage());
		}
		
		
		
	}

	@Override
	public boolean bordered() {
		System.out.print("Bordered? (True|False): ");
		return scan.nextBoolean();
	}
	
	@Override
	public int getModelType() {
		System.out.print("Model Type? (Boolean World = 0|BitSet World = 1): ");
		return scan.nextInt();
	}

	@Override
	public int generationCount() {
		System.out.print("Generations to calculate: ");
		return scan.nextInt();
	}
	
	@Override
	public void setFilePath() {
		scan = new Scanner(System.in);
		System.out.println("Enter filename: ");
		filePath = scan.nextLine();
	}

	@Override
	public Size getFieldSize() {
		return fieldSize;
	}

	@Override
	public double getSpeed() {
		return 0;
	}

}
