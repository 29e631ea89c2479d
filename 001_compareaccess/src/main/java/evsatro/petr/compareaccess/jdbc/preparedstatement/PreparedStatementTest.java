/*
 * Measures single-row reads through PreparedStatementTestDao. Each runner opens one DAO and
 * fetches a configured number of records by random id. It records the elapsed milliseconds and
 * used heap of each fetch as a Result. The constructor writes connection settings into static
 * fields of the DAO class before any runner opens a DAO. basicTest and nodeTest only schedule a
 * runner with CompletableFuture and pass its results, or an empty array after a failure, to the
 * caller's consumer.
 */
package evsatro.petr.compareaccess.jdbc.preparedstatement;

import evsatro.petr.compareaccess.api.Result;
import evsatro.petr.compareaccess.api.Test;
import evsatro.petr.compareaccess.api.TestException;
import evsatro.petr.compareaccess.api.obj.Objednavka;
import evsatro.petr.compareaccess.api.obj.Zamestnanec;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JDBC Prepared Statement test
 */
public class PreparedStatementTest implements Test {
    private static final Logger logger = LoggerFactory.getLogger(PreparedStatementTest.class);

    private final Random random;
    private Properties properties;

    /**
     * Konstruktor
     * @param random generátor náhodných čísel
     * @param properties parametry pro běh testů
     */
    public PreparedStatementTest(Random random, Properties properties) {
        this.random = random;
        this.properties = properties;

        // These are static fields assigned through the class name, so the values from the latest
        // constructed instance replace any set by earlier instances.
        PreparedStatementTestDao.dbURL = properties.getProperty("url");
        PreparedStatementTestDao.password = properties.getProperty("password");
        PreparedStatementTestDao.user = properties.getProperty("user");
    }

    /**
     * Základní běžný test
     * @return naměřené hodnoty času a paměti
     */
    private Result[] basicTestRunner() {
        logger.info("Starting basicTestRunner...");
        // The value is read on every run. A missing key makes parseInt throw
        // NumberFormatException, which surfaces through failedRun as an empty array. Zero gives an
        // empty array after the DAO is opened and closed.
        int numberTestObjects = Integer.parseInt(properties.getProperty("numberTestObjects"));

        PreparedStatementTestDao preparedStatementTestDao = null;
        try {
            // Opening fails before any measurement, so this exception carries no partial results.
            preparedStatementTestDao = new PreparedStatementTestDao();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se otevřít nové připojení", e);
        }

        Result[] results = new Result[numberTestObjects];

        Runtime runtime = Runtime.getRuntime();
        runtime.totalMemory();

        // Every fetched object stays reachable, so each memory reading is cumulative: reading i
        // covers the objects from all i+1 fetches so far, not only the latest one.
        List<Objednavka> objednavky = new ArrayList<>();

        for (int i=0; i < numberTestObjects; i++) {
            long startTime = System.currentTimeMillis();

            try {
                // nextInt(2000) picks ids from 0 to 1999 inclusive, and ids may repeat across
                // iterations.
                objednavky.add (preparedStatementTestDao.getObjednavka(random.nextInt(2000)));
            } catch (SQLException e) {
                logger.error((i+1) + "Chyba při získávání dat z db", e);
                try {
                    // Closing here keeps the connection from staying open when the loop aborts. A
                    // failure to close is attached as suppressed, so the original SQLException
                    // stays the reported cause.
                    preparedStatementTestDao.close();
                } catch (SQLException ex) {
                    e.addSuppressed(ex);
                }
                throw new RuntimeException(e);
            }

            // Only the fetch and list insert are timed; for example, start 1000 and end 1012 give
            // 12 ms. gc and logging below are not counted.
            long time = System.currentTimeMillis() - startTime;
            // gc is only a request to the JVM. It runs before the reading so that unreachable
            // garbage weighs less in the used-heap figure.
            runtime.gc();
            // Used heap is allocated total minus free; for example, 256 MB total and 200 MB free
            // give 56 MB.
            long memory = runtime.totalMemory() - runtime.freeMemory();

            results[i] = new Result(time, memory);
            logger.info("result: "+results[i]);

        }

        try {
            // A failed fetch closes the DAO in its catch block, so this close is for a full run.
            preparedStatementTestDao.close();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se uzavřít spojení", e);
        }

        return results;
    }

    /**
     * Základní běžný test
     * @param taskAfterComplete metoda spuštěná po dokončení testu
     * @throws TestException chyba v provedení testu
     */
    public void basicTest(final Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            // Returns at once; the runner executes on the common pool, and a runner exception is
            // logged by failedRun, after which the consumer gets an empty array.
            CompletableFuture.supplyAsync(this::basicTestRunner)
                    .exceptionally(this::failedRun)
                    .thenAccept(taskAfterComplete);
        } catch (Exception e) {
            throw new TestException(e);
        }
    }

    /**
     * Base test - získaní uzlových objektů
     * @param taskAfterComplete metoda spuštěná po dokončení testu
     * @throws TestException chyba v provedení testu
     */
    public void nodeTest(final Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            // Same scheduling as basicTest. The future returned by thenAccept is not kept, so
            // callers cannot wait for the consumer to finish.
            CompletableFuture.supplyAsync(this::nodeTestRunner)
                    .exceptionally(this::failedRun)
                    .thenAccept(taskAfterComplete);
        } catch (Exception e) {
            throw new TestException(e);
        }
    }

    /**
     * Provedení testu získávání uzlových objektů
     * @return výsledky
     */
    private Result[] nodeTestRunner() {
        logger.info("Starting nodeTestRunner...");
        int numberTestObjects = Integer.parseInt(properties.getProperty("numberTestObjects"));

        PreparedStatementTestDao preparedStatementTestDao = null;
        try {
            preparedStatementTestDao = new PreparedStatementTestDao();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se vytořit připojení", e);
        }

        Result[] results = new Result[numberTestObjects];
        Runtime runtime = Runtime.getRuntime();

        List<Zamestnanec> zamestnaneci = new ArrayList<>();

        runtime.totalMemory();
        for (int i = 0; i < numberTestObjects; i++) {
            long startTime = System.currentTimeMillis();

            try {
                zamestnaneci.add(preparedStatementTestDao.getZamestnanec(random.nextInt(2000)));
            } catch (SQLException e) {
                logger.error((i+1) + "Chyba při získávání dat z db", e);
                try {
                    preparedStatementTestDao.close();
                } catch (SQLException ex) {
                    e.addSuppressed(ex);
                }
                throw new RuntimeException(e);
            }

            long time = System.currentTimeMillis() - startTime;

            runtime.gc();
            long memory = runtime.totalMemory() - runtime.freeMemory();

            results[i] = new Result(time, memory);
            logger.info("result: "+results[i]);
        }

        try {
            preparedStatementTestDao.close();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se uzavřít spojení", e);
        }
        return results;
    }

    /**
     * Zaloguje chybu behu testu; callback pak dostane prazdne vysledky.
     */
    private Result[] failedRun(Throwable e) {
        // The Throwable passed by exceptionally is a CompletionException whose cause is the
        // runner's exception.
        logger.error("Test skoncil chybou", e);
        return new Result[0];
    }

    @Override
    public String toString() {
        return "PreparedStatementTest";
    }
}
