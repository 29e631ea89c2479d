package evsatro.petr.compareaccess.app;

import evsatro.petr.compareaccess.api.Result;
import evsatro.petr.compareaccess.api.Results;
import evsatro.petr.compareaccess.api.Test;
import evsatro.petr.compareaccess.api.TestException;
import evsatro.petr.compareaccess.api.TestType;
import evsatro.petr.compareaccess.api.Tests;
import evsatro.petr.compareaccess.jdbc.preparedstatement.PreparedStatementTest;
import evsatro.petr.compareaccess.jdbc.statement.StatementTest;
import evsatro.petr.compareaccess.jpa.JPATest;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Properties;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads the configuration, registers the JDBC driver and prepares the database, then holds the
 * results that the tests fill in and the GUI reads.
 */
public class AppController {

	private static final Logger logger = LoggerFactory.getLogger(AppController.class);

	private static final String CONFIG_URL = "config.properties";
	private Results results;

	private RefreshCallback onUpdateCallback;
	private Properties properties;
	
	/**
	 * A failed database script is only logged as a warning, so an already prepared database still
	 * works. Any other setup failure is wrapped in a TestException.
	 */
	public AppController() throws TestException {
		try {
			logger.info("ziskavani konfigurace ze souboru " + CONFIG_URL);
			properties =  IOLib.getProperties(CONFIG_URL);
			loadDBDriver();
			logger.info("priprava db pro testy...");
			try {
				prepareDB();
			}catch(Exception e){
				logger.warn("POZOR!! Do databaze se nepodarilo nahrat skript: " + properties.getProperty("scriptFile") +
						", skript neni validni s databazi, \n" +
						"pokuste se spustit skript rucne, nebo pokud je databaze jiz nastavena, ignorujte toto varovani\n" +
						" chyba pri nahravani:", e );
			}
			// numberTestObjects must be present and parse as an int. If it is missing, toString
			// throws a NullPointerException, which is wrapped in the TestException below.
			results = new Results(Integer.parseInt(properties.get("numberTestObjects").toString()));
			logger.info("Hotovo!");
		} catch (Exception e) {
			throw new TestException("Nepodarilo se pripravit aplikaci pro test dle zadane konfigurace", e);
		}
	}

	private void prepareDB() throws Exception {
		String dbURL = properties.getProperty("url");
		String password = properties.getProperty("password");
		String user = properties.getProperty("user");
		String urlScript = properties.getProperty("scriptFile");
		logger.info("ziskavani skriptu ze souboru: " + properties.getProperty("scriptFile"));
		String script = IOLib.getFileContent(urlScript);
		logger.info("vytvareni testovaci struktury");
		IOLib.prepareDB(script, dbURL, user, password);
	}

	private void loadDBDriver() throws Exception {
		logger.info("nacitani souboru s ovladacem db...");
		logger.info("soubor: " + properties.getProperty("driverFile"));
		// On Java 9+ the system class loader is not a URLClassLoader; its non-public
		// appendToClassPathForInstrumentation adds the driver jar to the classpath at runtime.
		// Reflection needs --add-opens java.base/jdk.internal.loader=ALL-UNNAMED.
		ClassLoader classLoader = ClassLoader.getSystemClassLoader();
		Method method = classLoader.getClass().getDeclaredMethod("appendToClassPathForInstrumentation", String.class);
		method.setAccessible(true);
		// driverFile is a file path. It is resolved against the working directory when relative.
		String url = Paths.get(properties.getProperty("driverFile")).toAbsolutePath().toString();
		method.invoke(classLoader, url);

		logger.info("registrace ovladace...");
		logger.info("trida: " + properties.getProperty("driverClasspath"));
		// Must run after the jar is added, or the class is not found. Loading a JDBC driver class
		// registers it with DriverManager, which the later getConnection calls rely on.
		Class.forName(properties.getProperty("driverClasspath")).newInstance();
	}

	/**
	 * Each test gets its own Random built from the seed, so the same seed repeats the same
	 * generated data. A Tests value not listed here returns null.
	 */
	private Test createTest(Tests testEnum, long seed, TestType type) {
		Test test = null;
		switch (testEnum){
			case STATEMENT_TEST:
				test = new StatementTest(new Random(seed), properties);
				break;
			case PREPARED_STATEMENT_TEST:
				test = new PreparedStatementTest(new Random(seed), properties);
				break;
			case JPA_TEST:
				test = new JPATest(new Random(seed), properties);
				break;
		}
		return test;
	}

	/**
	 * Checked failures are rethrown unchecked, so this can be called from the stream lambda in
	 * runAllTests.
	 */
	public void runTest(Tests testEnum, long seed, TestType type) {
		try {
			Test test = createTest(testEnum, seed, type);
			logger.info("Starting " + test);
			runTest(test, type, results);
		}catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Metoda, ktera provede zadany test nad zadanym druhem testu
	 * @param test              samotny test jak budou provadeny dane testy
	 * @param type              o jaky druh testu se jedna
	 * @param result            objekt, ktery slouzi pro ulozeni vysledku testu
	 * @throws TestException    V pripade jakekoliv chyby pri behu testu je vyhozena instance teto tridy
	 */
	private void runTest(Test test, TestType type, Results result) throws TestException {
		switch (type){
			case NODE_TEST:
				// The callback stores the results under the results lock, because getResult reads
				// them under the same lock. refresh is called outside the lock. onUpdateResults
				// must have been called first, or refresh throws a NullPointerException.
				test.nodeTest((longs)-> {
					synchronized (results) {
						result.setNodeTestResults(longs);
					}
					onUpdateCallback.refresh();
				});
				break;
			case BASIC_TEST:
				test.basicTest((longs)-> {
					synchronized (results) {
						result.setBasicTestResults(longs);
					}
					onUpdateCallback.refresh();
				});
				break;
		}
	}

	/**
	 * Runs every TestType in declaration order with the same seed. The first failure stops the
	 * remaining types.
	 */
	public void runAllTests(Tests testEnum, long seed) throws TestException {
		try {
			Arrays.stream(TestType.values())
					.forEach((test)->{
						runTest(testEnum, seed, test);
					});
		}catch (Exception e) {
			throw new TestException("Při behu testů se objevila chyba", e);
		}
	}

	/**
	 * vrati pole s jednotlivymi odpovednimi casy pro dany test pro jednotlive experimenty s jejich casem
	 * @param type  typ testu
	 * @return   Pole s bunkami vysledku, coz obsahuje data pro konkretni experiment
	 */
	public Result[] getResult(TestType type) {
		synchronized (results){
			switch (type) {
				case NODE_TEST:
					return results.getNodeTestResults();
				case BASIC_TEST:
					return results.getBasicTestResults();
			}
		}
		// Reached only for a TestType not handled in the switch, so callers may get null.
		return null;
	}

	public void onUpdateResults(RefreshCallback callback) {
		this.onUpdateCallback = callback;
	}

	public void saveResults() {
		try {
			IOLib.saveResults(results);
		}catch (IOException e) {
			throw new RuntimeException("Nepovedlo se uložit soubor", e);
		}
	}
}
