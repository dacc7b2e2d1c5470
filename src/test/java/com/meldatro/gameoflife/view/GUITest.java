/*
 * Drives the JavaFX window end to end: a daemon thread runs Controller.main with no arguments, and
 * the tests find the stage by its title. Every read or change of a node goes through onFx, which
 * posts a task with Platform.runLater and waits up to 10 seconds for its result. waitFor repeats
 * such a call until it yields something. Cells are found as Rectangles in the pane, each with a
 * side of the slider value times 10 pixels, and a black fill marks a live cell. Each test starts
 * from the New menu item, and the file tests need xdotool and a display.
 */
package com.meldatro.gameoflife.view;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.meldatro.gameoflife.controller.Controller;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.event.EventType;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The window as a user runs it: Controller.main with no argument, driven through its controls.
 */
class GUITest {

    private static Stage stage;

    @BeforeAll
    static void startWindow() throws Exception {
        // Run on a daemon thread, so the tests can go on while it runs and the JVM can exit when
        // they end.
        Thread program = new Thread(() -> Controller.main(new String[0]));
        program.setDaemon(true);
        program.start();
        stage = waitFor(() -> (Stage) Window.getWindows().stream()
                .filter(w -> w instanceof Stage && "Game of Life - MeldaTro".equals(((Stage) w).getTitle()))
                .findFirst().orElse(null));
    }

    @BeforeEach
    void newWorld() throws Exception {
        act(() -> menuItem("New").fire());
    }

    @Test
    void clicksToggleCellsAndPlayComputesTheGenerations() throws Exception {
        // Pressing (1,1) twice turns it on and then off again, so only the three cells on row 5
        // stay live.
        for (int[] cell : new int[][] { { 5, 5 }, { 6, 5 }, { 7, 5 }, { 1, 1 }, { 1, 1 } }) {
            mouse(MouseEvent.MOUSE_PRESSED, cell[0], cell[1]);
        }
        // Hovering paints a dead cell light gray, and leaving paints it white again.
        mouse(MouseEvent.MOUSE_MOVED, 2, 2);
        assertEquals(Color.LIGHTGRAY, onFx(() -> cellAt(2, 2).getFill()));
        mouse(MouseEvent.MOUSE_EXITED, 2, 2);
        assertEquals(Color.WHITE, onFx(() -> cellAt(2, 2).getFill()));
        assertEquals(Set.of("5,5", "6,5", "7,5"), onFx(GUITest::liveCells));

        // Three steps, an odd count, leave the blinker upright in column 6.
        play("3");
        waitFor(() -> label().getText().equals("Current Generation: 3"));
        assertEquals(Set.of("6,4", "6,5", "6,6"), onFx(GUITest::liveCells));
    }

    @Test
    void textThatIsNoIntegerWarnsAndComputesNothing() throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, 1, 1);
        // Posted without waiting, so the test thread is free to find the warning that Play raises
        // and press its OK button.
        Platform.runLater(() -> {
            ((TextField) stage.getScene().lookup("#textFieldGenerationNumber")).setText("three");
            button("Play").fire();
        });
        DialogPane warning = waitFor(() -> Window.getWindows().stream()
                .map(w -> w.getScene().getRoot())
                .filter(root -> root instanceof DialogPane).map(root -> (DialogPane) root)
                .findFirst().orElse(null));
        assertEquals("No Integer entered", warning.getHeaderText());
        act(() -> ((Button) warning.lookupButton(ButtonType.OK)).fire());
        // Gives any stray step time to show before the label and the cells are checked.
        Thread.sleep(500);
        assertEquals("Current Generation: 0", onFx(() -> label().getText()));
        assertEquals(Set.of("1,1"), onFx(GUITest::liveCells));
    }

    @Test
    void resetBringsBackTheLoadedExample() throws Exception {
        act(() -> menuItem("acht").fire());
        Set<String> loaded = onFx(GUITest::liveCells);
        assertEquals(12, loaded.size());

        // A count of -1 is played, and the test then waits until the cells differ from the loaded
        // ones, which shows that stepping has started.
        play("-1");
        waitFor(() -> !loaded.equals(liveCells()));
        // Steps posted while the FX thread is busy wait in its queue behind Reset.
        act(() -> {
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            button("Reset").fire();
        });
        // Leaves time for the steps queued behind Reset to run, so the checks show that they no
        // longer change the world.
        Thread.sleep(300);
        assertEquals("Current Generation: 0", onFx(() -> label().getText()));
        assertEquals(loaded, onFx(GUITest::liveCells));
    }

    @Test
    void cancelledOpenAndSaveLeaveWorldAndFile() throws Exception {
        Path file = Path.of("target", "saved.txt").toAbsolutePath();
        Files.deleteIfExists(file);
        act(() -> menuItem("acht").fire());
        answerDialog("Save...", "Save World-File", file.toString(), "Return");
        List<String> saved = Files.readAllLines(file);
        // The acht example has 12 live cells, and the file holds one line for each plus two for
        // the size, 14 in all.
        assertEquals(14, saved.size());

        mouse(MouseEvent.MOUSE_PRESSED, 0, 0);
        Set<String> changed = onFx(GUITest::liveCells);
        // An empty name and Escape cancel the dialog. The world, changed at (0,0) just before,
        // must stay as it was.
        answerDialog("Open...", "Choose World-File", "", "Escape");
        assertEquals(changed, onFx(GUITest::liveCells));

        act(() -> menuItem("New").fire());
        // Cancelling Save after New must leave the earlier file untouched.
        answerDialog("Save...", "Save World-File", "", "Escape");
        assertEquals(saved, Files.readAllLines(file));
    }

    /**
     * Opens a file dialog, which runs outside JavaFX, types the name into it with xdotool and
     * then presses the key.
     */
    private static void answerDialog(String item, String title, String name, String key)
            throws Exception {
        // Posted without waiting, so the test thread can answer the dialog with xdotool while it
        // is open.
        Platform.runLater(() -> menuItem(item).fire());
        // The first command waits for a visible window with the given title, focuses it and types
        // the name. The second presses the key. Each command pauses half a second first.
        for (List<String> command : List.of(List.of("xdotool", "search", "--sync", "--onlyvisible",
                "--name", title, "windowfocus", "--sync", "sleep", "0.5", "type", name),
                List.of("xdotool", "sleep", "0.5", "key", key))) {
            // Each xdotool call must exit with 0, or the test fails.
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        }
        // Sends a no-op round trip through the FX queue, so the caller checks only after the FX
        // thread has handled the work queued before it.
        onFx(() -> null);
    }

    private static void play(String generations) throws Exception {
        act(() -> {
            ((TextField) stage.getScene().lookup("#textFieldGenerationNumber")).setText(generations);
            button("Play").fire();
        });
    }

    private static void mouse(EventType<MouseEvent> type, int x, int y) throws Exception {
        act(() -> {
            Pane pane = (Pane) stage.getScene().lookup("#paneRectangle");
            // One cell spans the slider value times 10 pixels. The event is fired at the middle of
            // cell (x, y), turned into scene coordinates.
            double cell = cellSize() * 10;
            Point2D at = pane.localToScene(x * cell + cell / 2, y * cell + cell / 2);
            pane.fireEvent(new MouseEvent(type, at.getX(), at.getY(), at.getX(), at.getY(),
                    MouseButton.PRIMARY, 1, false, false, false, false, true, false, false,
                    false, false, false, null));
        });
    }

    private static int cellSize() {
        return (int) ((Slider) stage.getScene().lookup("#sliderCellSize")).getValue();
    }

    private static Rectangle cellAt(int x, int y) {
        return liveOrDead().stream()
                .filter(r -> r.getX() == x * cellSize() * 10 && r.getY() == y * cellSize() * 10)
                .findFirst().orElseThrow();
    }

    private static Set<String> liveCells() {
        Set<String> cells = new TreeSet<>();
        for (Rectangle r : liveOrDead()) {
            if (Color.BLACK.equals(r.getFill())) {
                // Dividing the pixel position by the rectangle's side gives the cell's column and
                // row.
                cells.add((int) (r.getX() / r.getWidth()) + "," + (int) (r.getY() / r.getHeight()));
            }
        }
        return cells;
    }

    private static List<Rectangle> liveOrDead() {
        // Every child of the pane is taken to be a cell Rectangle.
        return ((Pane) stage.getScene().lookup("#paneRectangle")).getChildren().stream()
                .map(node -> (Rectangle) node).toList();
    }

    private static Label label() {
        return (Label) stage.getScene().lookup("#labelCurrentGeneration");
    }

    private static Button button(String text) {
        return stage.getScene().getRoot().lookupAll(".button").stream()
                .map(node -> (Button) node).filter(b -> b.getText().equals(text))
                .findFirst().orElseThrow();
    }

    private static MenuItem menuItem(String text) {
        MenuBar bar = (MenuBar) stage.getScene().lookup(".menu-bar");
        // Searches the items of each top-level menu by their text.
        return bar.getMenus().stream().flatMap((Menu menu) -> menu.getItems().stream())
                .filter(item -> text.equals(item.getText())).findFirst().orElseThrow();
    }

    private static void act(Runnable action) throws Exception {
        onFx(Executors.callable(action));
    }

    private static <T> T onFx(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Platform.runLater(task);
        // Platform.runLater throws IllegalStateException while the toolkit has not started, which
        // waitFor catches. A result not ready within 10 seconds throws TimeoutException.
        return task.get(10, TimeUnit.SECONDS);
    }

    /**
     * Asks on the FX thread until the answer is neither null nor false, for up to 20 seconds.
     */
    private static <T> T waitFor(Callable<T> call) throws Exception {
        // 400 tries, 50 ms apart, give the 20 seconds.
        for (int i = 0; i < 400; i++) {
            try {
                T answer = onFx(call);
                if (answer != null && !Boolean.FALSE.equals(answer)) {
                    return answer;
                }
            } catch (IllegalStateException notStartedYet) {
                // The toolkit is still starting.
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
