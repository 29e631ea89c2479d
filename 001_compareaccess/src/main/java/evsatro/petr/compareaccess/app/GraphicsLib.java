package evsatro.petr.compareaccess.app;

import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

/**
 * Trida pro zobrazovani dialogovych oken
 */
public final class GraphicsLib {

	/**
	 * Only static helpers; the class is never instantiated.
	 */
	private GraphicsLib(){}

	/**
	 * Zobrazi chybove okno se zpravou chyby a ceka, dokud ho uzivatel nezavre
	 * @param e     chyba, jejiz zprava se zobrazi
	 */
	public static void showErrorMessage(Exception e) {
		// Callers on other threads block until the user closes the dialog.
		if (!Platform.isFxApplicationThread()) {
			// Off the JavaFX thread the dialog is shown on it, and this thread waits until it is closed.
			FutureTask<Void> task = new FutureTask<>(() -> showErrorMessage(e), null);
			Platform.runLater(task);
			try {
				task.get();
			} catch (Exception ex) {
				// An interruption, or an exception thrown while showing the dialog, is rethrown
				// unchecked.
				throw new RuntimeException(ex);
			}
			return;
		}
		// A null message is shown as the text "null".
		Alert alert = new Alert(Alert.AlertType.ERROR, String.valueOf(e.getMessage()));
		alert.setHeaderText("Chyba");
		alert.showAndWait();
	}

	/**
	 * Zepta se uzivatele na potvrzeni a pri souhlasu ukonci aplikaci
	 */
	public static void showExitMessage() {
		Alert alert = new Alert(Alert.AlertType.CONFIRMATION, "Opravdu chcete ukončit aplikaci?",
				ButtonType.YES, ButtonType.NO);
		alert.setHeaderText("Konec");
		// Only YES exits. NO or closing the window keeps the application running.
		alert.showAndWait()
				.filter(ButtonType.YES::equals)
				.ifPresent(button -> Platform.exit());
	}
}
