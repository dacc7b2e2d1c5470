package com.meldatro.gameoflife.controller;

import com.meldatro.gameoflife.model.Position;
import com.meldatro.gameoflife.model.Size;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Alert;
import javafx.scene.control.CheckBox;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * @package GameOfLife
 * <p/>
 * separated GUI controller
 */
public class GUIController {

    private InputStream fileInputStream;
    private String outputPath = "";
    /**
     * Stays 0 by 0 until the pane's size listeners or setSize fill it in.
     */
    private Size paneSize = new Size(0, 0);
    private Stage stage;
    /**
     * (-1, -1) means that no cell is hovered.
     */
    private Position hoveredCell = new Position(-1, -1);

    @FXML
    private CheckBox checkBoxBordered;
    @FXML
    private CheckMenuItem checkMenuItemRandomColor;
    @FXML
    private ComboBox<String> comboBoxModelType;
    @FXML
    private Label labelCurrentGeneration;
    @FXML
    private Pane paneRectangle;
    @FXML
    private Slider sliderCellSize;
    @FXML
    private Slider sliderGridLineSize;
    @FXML
    private Slider sliderSpeed;
    @FXML
    private TextField textFieldGenerationNumber;

    /**
     * this method is invoked as soon as the fxml file has been loaded
     * <p/>
     * it is used to add change listener
     * to update the world if the size of the plane has changed
     */
    @FXML
    public void initialize() {
        // The order must match the model types: index 0 is BooleanWorld and index 1 is
        // BitSetWorld, as used by getModelType and Controller.createWorld.
        comboBoxModelType.getItems().addAll(
                "Boolean World",
                "BitSet World"
        );

        // Each change of pane width or height recomputes the world size and redraws.
        paneRectangle.widthProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldWidth, Number newWidth) {
                paneSize.setWidth(newWidth.intValue());
                Controller.update();
            }
        });
        paneRectangle.heightProperty().addListener(new ChangeListener<Number>() {
            @Override
            public void changed(ObservableValue<? extends Number> observable, Number oldHeight, Number newHeight) {
                paneSize.setHeight(newHeight.intValue());
                Controller.update();
            }
        });
    }

    /**
     * this method returns the input stream of the world file, rewound to its start
     *
     * @return input stream of the chosen world file
     * @throws IOException if the world file can't be read
     */
    public InputStream getFileInputStream() throws IOException {
        // The file is kept as its bytes, so Reset can read it again after input has closed it.
        if (fileInputStream instanceof ByteArrayInputStream) {
            fileInputStream.reset();
        } else if (fileInputStream != null) {
            try (InputStream file = fileInputStream) {
                fileInputStream = new ByteArrayInputStream(file.readAllBytes());
            }
        }
        return this.fileInputStream;
    }

    /**
     * setter for fileInputStream
     *
     * @param newFileInputStream same as fileInputStream
     */
    public void setFileInputStream(InputStream newFileInputStream) {
        this.fileInputStream = newFileInputStream;
    }

    /**
     * getter for outputPath
     *
     * @return the filePath of the output file
     */
    public String getOutputPath() {
        return this.outputPath;
    }

    /**
     * creates the input file path (file Path) for the initial world set by the
     * user with a FileChooser from JavaFX
     */
    public void createFilePath() {

        try {
            FileChooser fileChooser = new FileChooser();
            fileChooser.setTitle("Choose World-File");
            fileChooser.getExtensionFilters().addAll(
                    new FileChooser.ExtensionFilter("Text Files", "*.txt")
            );
            // The dialog opens in the working directory.
            fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
            File selectedFile = fileChooser.showOpenDialog(stage);

            // The dialog returns null when cancelled, and the previous stream is then kept.
            if (selectedFile != null) {
                fileInputStream = new FileInputStream(selectedFile);
            }
        } catch (FileNotFoundException e) {
            Alert alert = new Alert(Alert.AlertType.WARNING);
            alert.setTitle("Exception Dialog");
            alert.setHeaderText("File not foand!");
            alert.setContentText(e.getMessage());
            alert.showAndWait();
        }
    }

    /**
     * this method uses a FileChooser from JavaFX to create the
     * output file path (filePath)
     */
    public void saveFilePath() {
        FileChooser saveFileChooser = new FileChooser();
        saveFileChooser.setTitle("Save World-File");
        saveFileChooser.getExtensionFilters().addAll(new FileChooser.ExtensionFilter("Text Files", "*.txt"));
        File saveFile = saveFileChooser.showSaveDialog(stage);

        if (saveFile != null) {
            outputPath = saveFile.getPath();
        }
    }

    /**
     * getter for paneSize
     *
     * @return paneSize
     */
    public Size getPaneSize() {
        return paneSize;
    }

    /**
     * setter for PaneSize and also for the cellSize
     *
     * @param newSize same as paneSize
     */
    public void setSize(Size newSize) {
        // Picks the largest cell size, from 10 down to 1, at which the pane fits. Width and height
        // must both be within the limits, or the next smaller size is used. At each step the pane
        // stays under about 1760 by 720 px; for example, 58 by 24 cells at size 3 gives 1740 by
        // 720 px. Worlds larger than 86 by 36 get size 1 with no limit.
        if (newSize.getWidth() <= 86 && newSize.getHeight() <= 36) {
            if (newSize.getWidth() <= 58 && newSize.getHeight() <= 24) {
                if (newSize.getWidth() <= 43 && newSize.getHeight() <= 18) {
                    if (newSize.getWidth() <= 34 && newSize.getHeight() <= 14) {
                        if (newSize.getWidth() <= 29 && newSize.getHeight() <= 12) {
                            if (newSize.getWidth() <= 24 && newSize.getHeight() <= 10) {
                                if (newSize.getWidth() <= 22 && newSize.getHeight() <= 9) {
                                    if (newSize.getWidth() <= 19 && newSize.getHeight() <= 8) {
                                        if (newSize.getWidth() <= 17 && newSize.getHeight() <= 7) {
                                            setCellSize(10);
                                        }
                                        else {
                                            setCellSize(9);
                                        }
                                    }
                                    else {
                                        setCellSize(8);
                                    }
                                }
                                else {
                                    setCellSize(7);
                                }
                            }
                            else {
                                setCellSize(6);
                            }
                        }
                        else {
                            setCellSize(5);
                        }
                    }
                    else {
                        setCellSize(4);
                    }
                }
                else {
                    setCellSize(3);
                }
            }
            else {
                setCellSize(2);
            }
        }
        else {
            setCellSize(1);
        }

        paneSize = new Size(newSize);
        // Uses the factor cellSize * 10 pixels per cell, the same factor Controller.update and the
        // mouse handlers divide by.
        paneSize.scale(getCellSize() * 10);

        Size windowSize = new Size(paneSize);
        windowSize.translate(27, 236);
        stage.setWidth(windowSize.getWidth());
        stage.setHeight(windowSize.getHeight());
    }

    /**
     * setter for stage
     *
     * @param stage same as stage
     */
    public void setStage(Stage stage) {
        this.stage = stage;
    }

    /**
     * getter for hoveredCell
     *
     * @return the hovered cell
     */
    public Position getHoveredCell() {
        return hoveredCell;
    }

    /**
     * returns if the checkbox for bordered is checked
     *
     * @return true if the checkbox for bordered is checked
     */
    public boolean isBordered() {
        return checkBoxBordered.isSelected();
    }

    /**
     * returns if the item for random colored is checked
     *
     * @return true if the checkbox for random colored is checked
     */
    public boolean isRandomColored() {
        return checkMenuItemRandomColor.isSelected();
    }

    /**
     * returns the selected index of the comboBoxModelType which is interpreted as the model type
     *
     * @return 0 for BooleanWorld 1 for BitSetWorld
     */
    public int getModelType() {
        // Returns -1 when nothing is selected.
        return comboBoxModelType.getSelectionModel().getSelectedIndex();
    }

    /**
     * sets the text of the labelCurrentGeneration
     *
     * @param num number of current generation
     */
    public void currentGenerationSetText(int num) {
        labelCurrentGeneration.setText(String.format("Current Generation: %d", num));
    }

    /**
     * returns paneRectangle which is the pane which shows the world
     *
     * @return paneRectangle of GUI
     */
    public Pane getPaneRectangle() {
        return paneRectangle;
    }

    /**
     * returns the value of the slider which is used to set the cell size
     *
     * @return cellSize of the cells in the GUI
     */
    public int getCellSize() {
        return (int) sliderCellSize.getValue();
    }

    /**
     * sets the value of the cell size slider
     *
     * @param newSize same as cellSize
     */
    public void setCellSize(int newSize) {
        sliderCellSize.setValue(newSize);
    }

    /**
     * returns the value of the slider which is used to set the grid line size
     *
     * @return gridLineSize of the grid lines in the GUI
     */
    public int getGridLineSize() {
        return (int) sliderGridLineSize.getValue();
    }

    /**
     * returns the value of the slider which is used to set the speed
     *
     * @return speed of the animation of the world in the GUI
     */
    public double getSpeed() {
        return sliderSpeed.getValue();
    }

    /**
     * returns number of generations entered by the user
     *
     * @return generatationNumber of the world, 0 if no integer was entered
     */
    public int getGenerationNumber() {
    	// Empty or non-numeric text shows a warning and returns 0, so Play then calculates no
    	// generation.
    	try {
            return Integer.parseInt(textFieldGenerationNumber.getText());
    	} catch (NumberFormatException e){
            Alert alert = new Alert(Alert.AlertType.WARNING);
            alert.setTitle("Warning!");
            alert.setHeaderText("No Integer entered");
            alert.setContentText("Please insert an Integer!");
            alert.showAndWait();
	}
    	return 0;
    }

    @FXML
    protected void checkBoxBorderedChanged() {
        Controller.update();
    }

    @FXML
    protected void checkMenuItemRandomColorChanged() {
        Controller.update();
    }

    @FXML
    protected void comboBoxModelTypeChanged() {
        // Pausing stops the task from posting generations while the world is being replaced.
        // Passing false, false copies the current cells into the other model without reading a
        // file.
        Controller.pauseCalculationGeneration();
        Controller.createWorld(false, false);
        Controller.update();
        Controller.resumeCalculationGeneration();
    }

    @FXML
    protected void paneRectangleMouseExited() {
        // Clears the hover mark when the mouse leaves the pane.
        hoveredCell = new Position(-1, -1);
        Controller.update();
    }

    @FXML
    protected void paneRectangleMousePressed(MouseEvent event) {
        // Converts pixels to cells with the same factor as update: x = 125 px at cell size 3 gives
        // 125 / 3 / 10 = 4.16, which is column 4.
        int x = (int) (event.getX() / getCellSize() / 10.0);
        int y = (int) (event.getY() / getCellSize() / 10.0);
        Position pos = new Position(x, y);

        Controller.cellChanged(pos);
        Controller.update();
    }

    @FXML
    protected void paneRectangleMouseMoved(MouseEvent event) {
        Position oldHoveredCell = hoveredCell;
        int x = (int) (event.getX() / getCellSize() / 10.0);
        int y = (int) (event.getY() / getCellSize() / 10.0);
        hoveredCell = new Position(x, y);

        // Redraws only when the pointer moves into a different cell, not on every pixel of
        // movement.
        if (hoveredCell.compareTo(oldHoveredCell) != 0) {
            Controller.update();
        }
    }

    @FXML
    protected void sliderCellSizeMousePressed() {
        // Calculation is paused while the cell-size slider is dragged, and update and resume
        // happen on release.
        Controller.pauseCalculationGeneration();
    }

    @FXML
    protected void sliderCellSizeMouseReleased() {
        Controller.update();
        Controller.resumeCalculationGeneration();
    }

    @FXML
    protected void sliderGridLineSizeMouseReleased() {
        Controller.update();
    }

    @FXML
    protected void buttonPlayPressed() {
        // If a thread is already running, this call does nothing and the resume only clears a
        // pause.
        Controller.calculateGenerationsThread(getGenerationNumber());
        Controller.resumeCalculationGeneration();
    }

    @FXML
    protected void buttonStopPressed() {
        Controller.stopCalculationGeneration();
    }

    @FXML
    protected void buttonResetPressed() {
        // Rebuilds an empty world and fills it from the current fileInputStream, which New sets to
        // null.
        Controller.createWorld(true, true);
        Controller.stopCalculationGeneration();
        Controller.update();
    }

    @FXML
    protected void menuItemNewPressed() {
        fileInputStream = null;
        Controller.createWorld(true, false);
        Controller.update();
    }

    @FXML
    protected void menuItemOpenPressed() {
        InputStream previousFile = fileInputStream;
        createFilePath();
        // Only a chosen file replaces the world; cancelling the dialog leaves it unchanged.
        if (fileInputStream != previousFile) {
            Controller.createWorld(true, true);
            Controller.update();
        }
    }

    @FXML
    protected void menuItemAchtTxtPressed() {
        // The leading slash resolves the name from the classpath root; a resource that is not
        // found gives null.
        fileInputStream = GUIController.class.getResourceAsStream("/acht.txt");
        Controller.createWorld(true, true);
        Controller.update();
    }

    @FXML
    protected void menuItemFuenfzehnkampfTxtPressed() {
        fileInputStream = GUIController.class.getResourceAsStream("/Fuenfzehnkampf.txt");
        Controller.createWorld(true, true);
        Controller.update();
    }

    @FXML
    protected void menuItemGliderStreamTxtPressed() {
        fileInputStream = GUIController.class.getResourceAsStream("/gliderStream.txt");
        Controller.createWorld(true, true);
        Controller.update();
    }

    @FXML
    protected void menuItemRadDerHlKatharinaTxtPressed() {
        fileInputStream = GUIController.class.getResourceAsStream("/RadDerHlKatharina.txt");
        Controller.createWorld(true, true);
        Controller.update();
    }

    @FXML
    protected void menuItemUhrTxtPressed() {
        fileInputStream = GUIController.class.getResourceAsStream("/Uhr.txt");
        Controller.createWorld(true, true);
        Controller.update();
    }

    @FXML
    protected void menuItemSaveFilePressed() {
        // A cancelled dialog leaves outputPath empty, and nothing is written.
        outputPath = "";
        saveFilePath();
        if (outputPath != null && !outputPath.isEmpty()) {
            Controller.createFile(this.outputPath);
        }
    }

    @FXML
    protected void menuItemExitPressed() {
        // Exiting the JVM also ends the calculation thread, which is not a daemon thread.
        System.exit(0);
    }

    @FXML
    protected void menuItemAboutPressed() {
        Alert alert = new Alert(Alert.AlertType.INFORMATION);
        alert.setTitle("About");
        alert.setHeaderText("Website: http://gameoflife.example/\nAuthors:");
        alert.setContentText("Alex Example\nSam Sample\nKim Placeholder");
        alert.showAndWait();
    }
}
