package evsatro.petr.compareaccess.app;

import evsatro.petr.compareaccess.api.Result;
import evsatro.petr.compareaccess.api.TestType;
import evsatro.petr.compareaccess.api.Tests;

import java.io.OutputStream;
import java.net.URL;
import java.util.ResourceBundle;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.event.ActionEvent;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.XYChart;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.stage.Stage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hlavni JavaFX trida pro ovladani GUI aplikace
 */
public class GUI extends Application implements Initializable {

	private static final Logger logger = LoggerFactory.getLogger(GUI.class);

	/**
	 * Jedna se o overlay, ktery je zobrazen, pokud se spusti nejaky test
	 */
	@FXML
	public AnchorPane runningTest;
	//seznam vsech testu, jiz zvoleny je viditelný
	@FXML
	private ChoiceBox<Tests> choiceTestBox;
	@FXML
	private ChoiceBox<TestType> testTypeChoiceBox;
	@FXML
	private TextField seedTextField;
	@FXML
	private TextArea logTextArea;
	@FXML
    public LineChart timeChart;
	@FXML
	public LineChart memoryChart;


	private AppController controller;

	public static void main(String[] args) {
		launch(args);
	}

	/**
	 * Metoda, ktera pripravi GUI
	 */
	private Runnable prepare() {
		// Runs on a separate thread started from initialize, so reading the configuration and
		// preparing the database do not block the JavaFX thread. Scene changes are therefore
		// passed to Platform.runLater.
		return () -> {
			try {
				OutputStream os = new LogOutputStreamAppender.TextAreaOutputStream(logTextArea);
				// Routes log output into logTextArea.
				LogOutputStreamAppender.setStaticOutputStream(os);
				//nastaveni random seedu
				long seed = System.currentTimeMillis();
				// The current time is the default seed. The user may overwrite it before running.
				Platform.runLater(() -> seedTextField.setText(String.valueOf(seed)));
				//nastaveni druhu testu
				Platform.runLater(() -> {
					choiceTestBox.setItems(FXCollections.observableArrayList(Tests.values()));
					choiceTestBox.getSelectionModel().selectFirst();
				});
				//nastaveni typu testu
				Platform.runLater(() -> {
					testTypeChoiceBox.setItems(FXCollections.observableArrayList(TestType.values()));
					testTypeChoiceBox.getSelectionModel().selectFirst();
				});
				//nastaveni kontroleru
				controller = new AppController();
				//nastaveni grafu
				final XYChart.Series<Number, Number> series1 = new XYChart.Series<>();
				final XYChart.Series<Number, Number> series2 = new XYChart.Series<>();
				series1.setName("čas");
				series2.setName("paměť");
				//registrovani zmeny vysledku
				controller.onUpdateResults(() -> {
					// refresh may come from a test thread, so the chart update is moved onto the
					// JavaFX thread. The chart shows whichever test type is selected at the time
					// of the update.
					Platform.runLater(() -> {
						//ziskani aktualnich zvoleneho experimentu
						Result[] result = controller.getResult(testTypeChoiceBox.getSelectionModel().getSelectedItem());
						//vymazani grafu
						series1.getData().clear();
						series2.getData().clear();
						//projeti vsech vysledku objektu a pridani udaju o nem do grafu
						for (int i = 0; i < result.length; i++) {
							series1.getData().add(new XYChart.Data(i, result[i].getTime()));
							series2.getData().add(new XYChart.Data(i, result[i].getMemory()));
						}
						synchronized (runningTest) {
							runningTest.setVisible(false);
						}
					});
				});
				Platform.runLater(() -> timeChart.getData().add(series1));
				Platform.runLater(() -> memoryChart.getData().add(series2));
			} catch (Exception e) {
				error(e);
				Platform.exit();
			}
			// Runs on success and after an error, so the overlay is always hidden once preparation
			// ends.
			setRunningTest(false);
		};
	}

	@Override
	public void initialize(URL url, ResourceBundle resourceBundle) {
		new Thread(prepare()).start();
	}

	@Override
	public void start(Stage stage) throws Exception {
		Parent root = FXMLLoader.load(getClass().getClassLoader().getResource("gui.fxml"));
		Scene scene = new Scene(root);
		stage.setTitle("Testovací aplikace porovnání přístupů k databázi");
		stage.setScene(scene);
		stage.show();
	}

	/**
	 * Metoda, ktera je volana pri stiknuti tlacitka run (spousti zvoleny test)
	 * @param actionEvent
	 */
	public void runTest(ActionEvent actionEvent) {
		try {
			setRunningTest(true);
			// A seed that is not a valid long throws a NumberFormatException. That is reported
			// through error and the overlay is hidden.
			controller.runTest(choiceTestBox.getSelectionModel().getSelectedItem(),
					Long.parseLong(seedTextField.getText()),
					testTypeChoiceBox.getSelectionModel().getSelectedItem());
		}catch(Exception e) {
			error(e);
		}
	}

	public void runAllTests(ActionEvent actionEvent) {
		try {
			setRunningTest(true);
			controller.runAllTests(choiceTestBox.getSelectionModel().getSelectedItem(),
					Long.parseLong(seedTextField.getText()));
		}catch(Exception e) {
			error(e);
		}
	}

	public void onExit(ActionEvent actionEvent) {
		GraphicsLib.showExitMessage();
	}

	/**
	 * Metoda, ktera slouzi pro zobrazeni chyboveho okna uzivateli
	 * @param e     reference na chybu
	 */
	private void error(Exception e) {
		setRunningTest(false);
		logger.error("Chyba", e);
		GraphicsLib.showErrorMessage(e);
	}

	/**
	 * Nastavuje viditelnost overlay obrazovky
	 * @param bool  true= viditelny, false= neviditelny
	 */
	private void setRunningTest(boolean bool) {
		// Visibility is changed only on the JavaFX thread. Calling this method from any thread is
		// allowed.
		synchronized (runningTest){
			Platform.runLater(()->runningTest.setVisible(bool));
		}
	}

	public void saveResults(ActionEvent actionEvent) {
		try {
			controller.saveResults();
		}catch (Exception e){
			error(e);
		}
	}
}
