/*
 * Logback output passes through a proxy stream made in start, which forwards each write to
 * whatever stream the shared static field holds at that moment. TextAreaOutputStream is one such
 * target: it decodes each chunk as UTF-8 and appends it to a JavaFX TextArea.
 */
package evsatro.petr.compareaccess.app;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import ch.qos.logback.core.OutputStreamAppender;
import javafx.application.Platform;
import javafx.scene.control.TextArea;

/**
 * Logback appender, ktery zapisuje do proudu predaneho metodou setStaticOutputStream;
 * do te doby se vystup zahazuje.
 */
public class LogOutputStreamAppender<E> extends OutputStreamAppender<E> {

	/**
	 * Volatile so that a target set on one thread is seen by the logging threads.
	 */
	private static volatile OutputStream staticOutputStream;

	public static void setStaticOutputStream(OutputStream outputStream) {
		staticOutputStream = outputStream;
	}

	@Override
	public void start() {
		setOutputStream(new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[]{(byte) b}, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Read once into a local, so a change between the check and the write cannot lead
				// to a null write.
				OutputStream os = staticOutputStream;
				if (os != null) {
					os.write(b, off, len);
				}
			}
		});
		super.start();
	}

	/**
	 * Proud, ktery pripisuje zapsany text do textoveho pole na vlakne JavaFX
	 */
	public static class TextAreaOutputStream extends OutputStream {

		private final TextArea textArea;

		public TextAreaOutputStream(TextArea textArea) {
			this.textArea = textArea;
		}

		@Override
		public void write(int b) throws IOException {
			write(new byte[]{(byte) b}, 0, 1);
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			String text = new String(b, off, len, StandardCharsets.UTF_8);
			Platform.runLater(() -> textArea.appendText(text));
		}
	}
}
