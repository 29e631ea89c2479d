package evsatro.petr.compareaccess.app;

import evsatro.petr.compareaccess.api.Results;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Properties;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Trida pro manipulaci se souby tria tridou Files
 */
public final class IOLib {

	private static final Logger logger = LoggerFactory.getLogger(IOLib.class);

	private IOLib(){}

	/**
	 * Metoda, ktera ziska Properties objekt pro zadane URL
	 * @param url   UNIFORM RESOURCE LOCATOR souboru
	 * @return      Properties objekt po nacteni ze souboru
	 */
	public static Properties getProperties(String url) throws IOException {
		Properties properties = new Properties();
		// A relative path is resolved against the working directory, not the classpath.
		try (FileInputStream in = new FileInputStream(Paths.get(url).toFile())) {
			properties.load(in);
		}
		return properties;
	}

	/**
	 *
	 * @param path		url cesta do souboru
	 * @return			Textovou podobu daneho souboru
	 * @throws IOException  chyba pri cteni souboru
	 */
	public static String getFileContent(String path) throws IOException {
		// Reads the file with the platform default charset.
		try (FileReader reader = new FileReader(new File(path))) {
			return IOUtils.toString(reader);
		}
	}

	public static void prepareDB(String script, String dbURL, String user, String password){
		try (Connection con = DriverManager.getConnection(dbURL, user, password);
				Statement stmt = con.createStatement()) {
			// The whole script is sent as one statement through execute. Any failure,
			// including a missing driver or a rejected script, is rethrown unchecked.
			stmt.execute(script);
		}catch (Exception e) {
			throw new RuntimeException("Nepovedlo se připravit databázi pro testy", e);
		}
	}

	/**
	 * Metoda, ktera ulozi vysledky do souboru .results.txt ve stejne slozce
	 * @param results	data, ktera se maji zapsat
	 * @throws IOException
	 */
	public static void saveResults(Results results) throws IOException {
		StringBuilder stringBuilder = new StringBuilder();
		logger.info("Ukladani vysledku do souboru results.txt");
		// Experiment 1 holds the basic test results and Experiment 2 holds the node test results.
		// Each Result is appended through its toString with no separator added.
		stringBuilder.append("Experiment 1 \n");
		logger.info("Ukladani Experimentu 1");
		for(int i=0; i<results.getBasicTestResults().length; i++){
			stringBuilder.append(results.getBasicTestResults()[i]);
		}
		logger.info("Ukladani Experimentu 2");
		stringBuilder.append("Experiment 2 \n");
		for(int i=0; i<results.getNodeTestResults().length; i++){
			stringBuilder.append(results.getNodeTestResults()[i]);
		}
		// Writes .results.txt in the working directory with the default charset. The file is
		// created if missing and overwritten otherwise.
		Files.write(Paths.get(".results.txt"),stringBuilder.toString().getBytes(),
				StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.CREATE);
		logger.info("ulozeno!");
	}
}
