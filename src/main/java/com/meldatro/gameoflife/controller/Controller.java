package com.meldatro.gameoflife.controller;

import com.meldatro.gameoflife.model.BitSetWorld;
import com.meldatro.gameoflife.model.BooleanWorld;
import com.meldatro.gameoflife.model.IModel;
import com.meldatro.gameoflife.model.Position;
import com.meldatro.gameoflife.model.Size;
import com.meldatro.gameoflife.view.CLI;
import com.meldatro.gameoflife.view.GUI;
import com.meldatro.gameoflife.view.IView;

import javafx.application.Platform;
import javafx.concurrent.Task;

/**
 * @package GameOfLife
 * <p/>
 * controller for GUI and CLI
 */
public class Controller {

    /**
     * Set by createCLI or createGUI; update() assumes it holds a GUI.
     */
    private static IView view;
    /**
     * Starts as a BooleanWorld so cellChanged and update have a world before createWorld is first
     * called.
     */
    private static IModel world = new BooleanWorld();
    private static Thread thread;
    private static volatile boolean threadSuspended = false;

    /**
     * private constructor because of static methods only
     */
    private Controller() {}

    /**
     * main method creates GUI or CLI depending on the parameter args
     *
     * @param args example: -cli	creates CLI-> if no args given creates
     *             GUI, if wrong args given creates GUI
     */
    public static void main (String[] args) {
        if (args.length == 0) {
            createGUI(args);
        }
        else {

            if (args[0].equals("-cli")) {
                createCLI(args);
            }
            else {
                createGUI(args);
            }
        }
    }

    /**
     * starts CLI
     *
     * @param args file-path(relative from projectdir) with startconfig (optional add. parameter)
     */
    public static void createCLI(String[] args) {
        view = new CLI();
        view.start(args);
    }

    /**
     * starts GUI
     *
     * @param args
     */
    public static void createGUI(String[] args) {
        view = new GUI();
        view.start(args);
    }

    /**
     * chooses kind of model by using view.getModelType
     *
     * @param clear true if a new empty world should be created, false if the current world is copied
     * @param loadFile true if the world should be filled from the view's input
     */
    public static void createWorld(boolean clear, boolean loadFile) {
        // A model type of 0 selects BooleanWorld; any other value, including -1, selects
        // BitSetWorld.
        if (view.getModelType() == 0) {
            if (clear) {
                world = new BooleanWorld();
            } else {
                // The copy constructor carries the current cells into the new model, so switching
                // type keeps the pattern.
                world = new BooleanWorld(world);
            }
        }
        else {
            if (clear) {
                world = new BitSetWorld();
            } else {
                world = new BitSetWorld(world);
            }
        }
        if (view != null && loadFile) {
            view.input(world);
        }
    }

    public static void createFile(String filePath) {
        view.outputToFile(world, filePath);
    }

    /**
     * updates world by size and gets shown in GUI
     */
    public static void update() {
        // The listeners in GUIController can fire during layout, before a view or world exists.
        if (view == null || world == null) {
            return;
        }
        world.setBordered(view.bordered());

        Size newSize = new Size();
       	// The view is cast to GUI, so this is only valid while the GUI is the view. Width in cells
       	// is pixels / cellSize / 10 in integer division: 600 px at cell size 3 gives 20 cells.
       	newSize.setWidth(view.getFieldSize().getWidth() / ((GUI) view)
			.getCellSize() / 10);
       	newSize.setHeight(view.getFieldSize().getHeight() / ((GUI) view)
			.getCellSize() / 10);
        world.setSize(newSize);
        view.output(world);
    }

    /**
     * changes state of spezific cell of world
     *
     * @param pos chosen Position in world which changes its state
     */
    public static void cellChanged(Position pos) {
        if (world == null) {
            return;
        }

        boolean isAlive = world.getCell(pos);
        world.setCell(pos, !isAlive);
    }

    /**
     * calculates number of generations set by user without thread in GUI
     */
    public static void calculateGenerationsNoThread(int number) {
        world.calculateGenerations(number);
        view.output(world);
    }

    /**
     * uses a thread to calculate the generations of world
     */
    public static void calculateGenerationsThread(final int number) {
        // Only one calculation thread runs at a time; pressing Play again while it runs does
        // nothing.
        if (thread != null && thread.isAlive()) {
            return;
        }

        final Runnable runnable = new Runnable() {
            public void run() {
                // The generation step runs on the FX thread through runLater, so the world is
                // never changed while a mouse handler also changes it. A step posted before Stop or
                // Reset ended the thread is dropped.
                if (thread == null) {
                    return;
                }
                world.calculateNextGeneration();
                view.output(world);
            }
        };

        Task<Void> task = new Task<Void>() {
            @Override
            public Void call() {
                // A negative number keeps running until the thread is interrupted; 0 runs no
                // generation.
                for (int i = 0; i < number || number < 0; i++) {
                    try {
                        // While paused, the loop polls every 10 ms and keeps the thread alive, so
                        // Play cannot start a second one.
                        while (threadSuspended) {
                            Thread.sleep(10);
                        }
                        Platform.runLater(runnable);
                        // The delay is 1000 / (5 * speed) ms: speed 2 gives 100 ms, or 10
                        // generations per second.
                        Thread.sleep((int) (1000 / (5 * view.getSpeed())));
                    } catch (InterruptedException e) {
                        // Stop interrupts the thread, and the sleep or poll then throws, which
                        // ends the task.
                        return null;
                    }
                }
                return null;
            }
        };

        thread = new Thread(task);
        thread.start();
    }

    /**
     * pauses the thread which calculates the generations
     */
    public static void pauseCalculationGeneration() {
        threadSuspended = true;
    }

    /**
     * resumes the thread which calculates the generations
     */
    public static void resumeCalculationGeneration() {
        threadSuspended = false;
    }

    /**
     * stops the thread which calculates the generations
     */
    public static void stopCalculationGeneration() {
        if (thread == null) {
            return;
        }
        // Clearing the reference lets Play start a new thread and drops the steps already posted.
        thread.interrupt();
        thread = null;
    }
}
