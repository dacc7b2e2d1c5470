package com.meldatro.gameoflife.view;

import com.meldatro.gameoflife.controller.GUIController;
import com.meldatro.gameoflife.model.IModel;
import com.meldatro.gameoflife.model.Position;
import com.meldatro.gameoflife.model.Size;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Random;

import javafx.application.Application;
import javafx.event.EventHandler;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * This Class displays the simulated world in a {@link Pane} and interacts with the
 * user.
 */
public class GUI extends Application implements IView {

    /**
     * This is static because Application.launch creates its own GUI instance. The controller
     * loaded there is shared with the instance used as the view.
     */
    private static GUIController guiController;
    private Random random;

    /**
     * Initialize the GUI with all its elements.
     *
     * @param stage
     *            The initial stage of the Application.
     * @throws Exception
     *             If initializing fails
     */
    @Override
    public void start(Stage stage) throws Exception {
        // GUI.fxml and icon.png are looked up as resources next to this class.
        FXMLLoader fxmlloader = new FXMLLoader(this.getClass().getResource("GUI.fxml"));
        Pane root = fxmlloader.load();
        guiController = fxmlloader.getController();
        guiController.setStage(stage);
        Scene scene = new Scene(root);
        stage.setScene(scene);
        stage.setMinHeight(250);
        stage.setTitle("Game of Life - MeldaTro");
        stage.getIcons().add(new Image(this.getClass().getResourceAsStream("icon.png")));
        // set behavior on exit
        stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
            @Override
            public void handle(WindowEvent we) {
                // Exits the whole JVM, so other threads stop when the window closes.
                System.exit(0);
            }
        });
        stage.show();
    }

    // ===========================// getter

    /**
     * @return cell size of the GUIController
     */
    public int getCellSize() {
        return guiController.getCellSize();
    }

    // ===========================// output

    /**
     * This method just calls the Methode launch of {@link Application} with the
     * given system arguments.
     *
     * @param args
     *            system arguments
     */
    @Override
    public void start(String[] args) {
        launch(args);
    }

    /**
     * Draws the world as one rectangle per cell into the pane of the
     * GUIController and shows the current generation.
     *
     * @param world
     *            Matrix with live cells as "true"
     */
    @Override
    public void output(IModel world) {
        // Returns without drawing while the controller has no pane.
        if (guiController.getPaneRectangle() == null)
            return;
        // Cleanup the Pane
        guiController.getPaneRectangle().getChildren().clear();
        // Show generation number
        guiController.currentGenerationSetText(world.getGeneration());
        for (int x = 0; x < world.getSize().getWidth(); x++) {
            for (int y = 0; y < world.getSize().getHeight(); y++) {
                // generate rectangle for each cell
                Rectangle rect = new Rectangle();
                Position pos = new Position(x, y);
                // Each cell is cellSize * 10 pixels. A cell size of 2 gives 20 px squares, with
                // cell (3, 1) placed at 60, 20.
                rect.setWidth(guiController.getCellSize() * 10);
                rect.setHeight(guiController.getCellSize() * 10);
                rect.setX(x * guiController.getCellSize() * 10);
                rect.setY(y * guiController.getCellSize() * 10);
                // Set the color of the cell
                if (world.getCell(pos) == false) {
                    // A dead cell under the pointer is drawn light gray.
                    if (guiController.getHoveredCell().compareTo(pos) == 0) {
                        rect.setFill(Color.LIGHTGRAY);
                    } else {
                        rect.setFill(Color.WHITE);
                    }
                } else {
                    if (guiController.isRandomColored()) {
                        // The seed depends only on the position, so a live cell keeps its colour
                        // across redraws. For width 10, cell (2, 3) gets seed 3 * 123456 * 10 + 2
                        // * 123456 = 3950592.
                        random = new Random();
                        random.setSeed((y * 123456) * world.getSize().getWidth() + x * 123456);
                        // The hue falls in [0, 255) degrees, at full saturation and brightness.
                        rect.setFill(Color.hsb(random.nextDouble() * 255, 1, 1));
                    } else {
                        rect.setFill(Color.BLACK);
                    }

                }
                // set a grid-look
                rect.setStroke(Color.BLACK);
                rect.setStrokeWidth(guiController.getGridLineSize());
                // push the rectangle to the pane to display it
                guiController.getPaneRectangle().getChildren().add(rect);
            }
        }
    }

    /**
     * Writes the lines in a file. The whole matrix will be written. True is written
     * as coordinates and false is not written.
     *
     * @param world
     *            world to be written
     * @param path
     *            not used
     */
    @Override
    public void outputToFile(IModel world, String path) {

        try {
            // The path argument is ignored; the controller's output path is used. Cells are
            // written as "x,y" without a space, which input parses back.
            PrintWriter writer = new PrintWriter(guiController.getOutputPath());
            writer.println("x=" + world.getSize().getWidth());
            writer.println("y=" + world.getSize().getHeight());
            // loops over the matrix and write the whole world in it
            for (int x = 0; x < world.getSize().getWidth(); x++) {
                for (int y = 0; y < world.getSize().getHeight(); y++) {
                    if (world.getCell(new Position(x, y))) {
                        writer.println(x + "," + y);
                    }
                }
            }
            writer.close();
        }
        // The file doesn't exist
        catch (FileNotFoundException e) {
            Alert alert = new Alert(Alert.AlertType.WARNING);
            alert.setTitle("Exception Dialog");
            alert.setHeaderText("File not found!");
            alert.setContentText(e.getMessage());

            alert.showAndWait();

        }
    }

    // ===========================// input

    /**
     * Reads the lines out of a file and sets the size of the world.
     *
     * @param world
     *            world to be loaded into
     */
    @Override
    public void input(IModel world) {
        String line;
        InputStreamReader isr;
        // Names the line in error alerts. It is raised only after a line parses, so a bad first
        // cell line reports 3.
        int lineNumber = 1;

        // checks if any file is chosen
        try {
            // Null means no file was chosen, and the world is left unchanged.
            if (guiController.getFileInputStream() == null)
                return;

            isr = new InputStreamReader(guiController.getFileInputStream());
            // reads out of a file
            BufferedReader br = new BufferedReader(isr);
            try {
                 /**
                  * Checks if the file is in the right format isn't it, it throws a
                  * notification
                  */
                Size size = new Size();
                line = br.readLine();
                // The first two lines must be the "x=" and "y=" headers. If a line is missing,
                // readLine gives null and substring throws, which the general handler below
                // reports.
                line = line.substring(2);
                size.setWidth(Integer.parseInt(line));
                lineNumber++;
                line = br.readLine();
                line = line.substring(2);
                size.setHeight(Integer.parseInt(line));
                lineNumber++;
                // The size goes to the controller and the world before any cell is read. An error
                // later leaves the new size with only the cells set so far.
                guiController.setSize(size);
                world.setSize(size);
                world.setBordered(bordered());

                // read the lines
                line = br.readLine();

                while (line != null) {
                    int commaIndex = line.indexOf(",");
                    // Requires text before the comma. An empty line or a line without a comma
                    // stops the load and reports its line number.
                    if (commaIndex > 0) {
                        int x = Integer.parseInt(line.substring(0, commaIndex));
                        int y = Integer.parseInt(line.substring(commaIndex + 1, line.length()));
                        world.setCell(new Position(x, y), true);
                        line = br.readLine();
                        lineNumber++;
                    }else{
                        throw new Exception("No Comma in line: "+lineNumber);
                    }

                }
            }catch (FileNotFoundException e) {
                Alert alert = new Alert(Alert.AlertType.WARNING);
                alert.setTitle("Exception Dialog");
                alert.setHeaderText("File not found!");
                alert.setContentText(e.getMessage());

                alert.showAndWait();

            } catch (NumberFormatException e) {
                Alert alert = new Alert(Alert.AlertType.WARNING);
                alert.setTitle("Exception Dialog");
                alert.setHeaderText("Error in file! Line "+lineNumber);
                alert.setContentText(e.getMessage());

                alert.showAndWait();
            } catch (Exception e) {
                Alert alert = new Alert(Alert.AlertType.WARNING);
                alert.setTitle("Exception Dialog");
                alert.setHeaderText("Error in file! Line "+lineNumber);
                alert.setContentText(e.getMessage());

                alert.showAndWait();
            } finally {
                // Closes the reader on every path, including after an alert.
                br.close();
            }
        } catch (IOException e) {
            Alert alert = new Alert(Alert.AlertType.WARNING);
            alert.setTitle("Exception Dialog");
            alert.setHeaderText("Error reading file!");
            alert.setContentText(e.getMessage());

            alert.showAndWait();
        }
    }

    @Override
    public boolean bordered() {
        // Border mode comes from the controller and is not asked for per load.
        return guiController.isBordered();
    }

    @Override
    public int generationCount() {
        return guiController.getGenerationNumber();
    }

    @Override
    public void setFilePath() {
        guiController.createFilePath();
    }

    @Override
    public Size getFieldSize() {
        return guiController.getPaneSize();
    }

    @Override
    public double getSpeed() {
        return guiController.getSpeed();
    }

    @Override
    public int getModelType() {
        return guiController.getModelType();
    }
}
