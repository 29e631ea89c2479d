/*
 * Runs timing and memory measurements through StatementTestDao. A runner opens one DAO and fetches
 * one object per iteration by a random id. It stores the elapsed milliseconds and used heap of
 * each fetch in a Result array sized by the numberTestObjects property. The public test methods
 * return at once and deliver that array, or an empty one on failure, to a consumer on a pool
 * thread. Connection settings reach the DAO class through static fields set in the constructor.
 */
package evsatro.petr.compareaccess.jdbc.statement;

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
 * Testovací třída testu spojení pomocí JDBC
 */
public class StatementTest implements Test {
    private static final Logger logger = LoggerFactory.getLogger(StatementTest.class);

    private final Random random;
    private Properties properties;

    /**
     * Konstruktor
     * @param random generátor náhodných čísel
     * @param properties parametry pro běh testu
     */
    public StatementTest(Random random, Properties properties) {
        this.random = random;
        this.properties = properties;

        // Static assignment: each StatementTest built later overwrites these for the whole DAO
        // class, so the properties of the last constructed instance win.
        StatementTestDao.dbURL = properties.getProperty("url");
        StatementTestDao.password = properties.getProperty("password");
        StatementTestDao.user = properties.getProperty("user");
    }

    /**
     * Provedení základního běžného testu
     * @return naměřené hodnoty času a paměti
     */
    private Result[] basicTestRunner() {
        logger.info("Starting basicTestRunner...");
        // parseInt throws on a missing or non-numeric value. Inside the async runner, that ends in
        // failedRun and an empty array.
        int numberTestObjects = Integer.parseInt(properties.getProperty("numberTestObjects"));

        StatementTestDao statementTestDao = null;
        try {
            // The DAO is created on the pool thread, so a connection failure reaches the consumer
            // only as an empty array from failedRun.
            statementTestDao = new StatementTestDao();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se vytořit připojení", e);
        }
        Result[] results = new Result[numberTestObjects];

        Runtime runtime = Runtime.getRuntime();
        // Holding every fetched object keeps it on the heap, so later memory figures include
        // earlier objects; after 3 fetches, the reading covers all 3.
        List<Objednavka> objednavky = new ArrayList<>();

        runtime.totalMemory();
        for (int i=0; i < numberTestObjects; i++) {
            long startTime = System.currentTimeMillis();

            try {
                // Ids come from 0 to 1999, and both runners of this instance draw from the same
                // Random.
                objednavky.add (statementTestDao.getObjednavka(random.nextInt(2000)));
            } catch (SQLException e) {
                logger.error((i+1) + "Chyba při získávání dat z db", e);
                try {
                    // The DAO is closed before rethrowing. A close error is kept as suppressed on
                    // the original exception rather than replacing it.
                    statementTestDao.close();
                } catch (SQLException ex) {
                    e.addSuppressed(ex);
                }
                throw new RuntimeException(e);
            }

            // Only the fetch is timed. With millisecond resolution, a very fast fetch records 0.
            long time = System.currentTimeMillis() - startTime;
            // Requesting gc first aims the reading at live data, though the JVM may ignore the
            // request.
            runtime.gc();
            // For example, 512 MB total and 480 MB free record 32 MB used.
            long memory = runtime.totalMemory() - runtime.freeMemory();

            results[i] = new Result(time, memory);
            logger.info("result: "+results[i]);
        }

        try {
            // This is reached only after every iteration succeeds. A close failure throws and
            // discards the collected results.
            statementTestDao.close();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se uzavřít spojení", e);
        }
        return results;
    }

    /**
     * Vytvoří asynchronní úlohu pro provedení základního testu
     * @param taskAfterComplete metoda spuštěná po dokončení testu
     * @throws TestException chyba provedení testu
     */
    public void basicTest(final Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            // Non-blocking; failures inside the runner are logged and the consumer gets an empty
            // array.
            CompletableFuture.supplyAsync(this::basicTestRunner)
                    .exceptionally(this::failedRun)
                    .thenAccept(taskAfterComplete);
        } catch (Exception e) {
            throw new TestException(e);
        }
    }
    /**
     * Provedení testu získávání uzlových objektů
     * @return tabulka výsledků
     */

    private Result[] nodeTestRunner() {
        logger.info("Starting nodeTestRunner...");
        int numberTestObjects = Integer.parseInt(properties.getProperty("numberTestObjects"));

        StatementTestDao statementTestDao = null;
        try {
            statementTestDao = new StatementTestDao();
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
                // The id range is the same as in basicTestRunner, and each fetched object joins
                // the list, so memory readings keep growing.
                zamestnaneci.add(statementTestDao.getZamestnanec(random.nextInt(2000)));
            } catch (SQLException e) {
                logger.error((i+1) + "Chyba při získávání dat z db", e);
                try {
                    statementTestDao.close();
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
            statementTestDao.close();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se uzavřít spojení", e);
        }
        return results;
    }

    /**
     * Vytvoří asynchronní úlohu pro provedení testu uzlových objektů
     * @param taskAfterComplete metoda spuštěná po dokončení testu
     * @throws TestException chyba provedení testu
     */
    public void nodeTest(final Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            // Schedules nodeTestRunner the same way basicTest schedules its runner. The consumer
            // runs on whichever thread completes the stage.
            CompletableFuture.supplyAsync(this::nodeTestRunner)
                    .exceptionally(this::failedRun)
                    .thenAccept(taskAfterComplete);
        } catch (Exception e) {
            throw new TestException(e);
        }
    }

    /**
     * Zaloguje chybu behu testu; callback pak dostane prazdne vysledky.
     */
    private Result[] failedRun(Throwable e) {
        // exceptionally passes a CompletionException wrapping the runner's exception. The stack
        // trace is logged, and the consumer sees a zero-length array.
        logger.error("Test skoncil chybou", e);
        return new Result[0];
    }

    @Override
    public String toString() {
        return "StatementTest";
    }
}
