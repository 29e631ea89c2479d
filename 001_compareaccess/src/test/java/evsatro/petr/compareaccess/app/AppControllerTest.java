/*
 * Drives AppController as the window does: runAllTests starts both test types for one method and
 * blocks on a latch that the controller's update callback counts down once per type. Afterwards
 * the results and the saved file are checked against the configured object count.
 */
package evsatro.petr.compareaccess.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import evsatro.petr.compareaccess.api.Result;
import evsatro.petr.compareaccess.api.TestType;
import evsatro.petr.compareaccess.api.Tests;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * Testy uloh okna pres AppController tak, jak ho pouziva GUI, nad skutecnou databazi.
 */
class AppControllerTest {

	/**
	 * Spusti oba druhy testu a pocka, az se oba ohlasi pres callback.
	 */
	private static AppController runAllTests(Tests test) throws Exception {
		AppController controller = new AppController();
		// One count per TestType; if a type never reports, await times out after two minutes and
		// the test fails.
		CountDownLatch refreshed = new CountDownLatch(TestType.values().length);
		controller.onUpdateResults(refreshed::countDown);
		controller.runAllTests(test, 42);
		assertTrue(refreshed.await(2, TimeUnit.MINUTES), "testy nedobehly");
		return controller;
	}

	private static int numberTestObjects() throws Exception {
		return Integer.parseInt(IOLib.getProperties("config.properties").getProperty("numberTestObjects"));
	}

	@ParameterizedTest
	@EnumSource(Tests.class)
	void eachMethodRunsBothTestTypes(Tests test) throws Exception {
		AppController controller = runAllTests(test);
		for (TestType type : TestType.values()) {
			Result[] results = controller.getResult(type);
			assertEquals(numberTestObjects(), results.length);
			for (Result result : results) {
				assertNotNull(result, type + " nevyplnil vsechny vysledky");
				// Time may be 0 ms for a fast fetch, but memory must be positive.
				assertTrue(result.getTime() >= 0 && result.getMemory() > 0);
			}
		}
	}

	@Test
	void saveResultsWritesBothExperimentsOneResultALine() throws Exception {
		AppController controller = runAllTests(Tests.STATEMENT_TEST);
		controller.saveResults();

		List<String> lines = Files.readAllLines(Paths.get(".results.txt"));
		int n = numberTestObjects();
		// One header line and n result lines per experiment: with n = 100 the file has 202 lines
		// and the second header sits at index 101.
		assertEquals(2 + 2 * n, lines.size());
		assertEquals("Experiment 1", lines.get(0).trim());
		assertEquals("Experiment 2", lines.get(n + 1).trim());
		for (int i = 0; i < n; i++) {
			// Trimmed because Result.toString ends with a newline, while readAllLines strips line
			// ends.
			assertEquals(controller.getResult(TestType.BASIC_TEST)[i].toString().trim(), lines.get(i + 1));
			assertEquals(controller.getResult(TestType.NODE_TEST)[i].toString().trim(), lines.get(n + 2 + i));
		}
	}
}
