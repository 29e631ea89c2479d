/*
 * Runs the same timed read benchmark as the prepared-statement variant, but through a DAO that
 * builds a fresh SQL string and Statement for each query. basicTest fetches random orders with
 * their customer, and nodeTest fetches random employees with their superior chain. Each runs on
 * the common pool and passes its Result array, or an empty array from failedRun, to the consumer.
 * The constructor writes the connection settings into static fields of StatementTestDao, so the
 * most recently built instance decides the credentials for every later DAO.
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

public class StatementTest implements Test {

    private static final Logger logger = LoggerFactory.getLogger(StatementTest.class);

    private final Random random;
    /**
     * numberTestObjects is parsed at the start of each run; a missing or non-numeric value fails
     * the runner, and the consumer then gets an empty array.
     */
    private Properties properties;

    public StatementTest(Random random, Properties properties) {

        this.random = random;
        this.properties = properties;
        // Static assignment: every StatementTestDao created after this point connects with these
        // values.
        StatementTestDao.dbURL = properties.getProperty("url");
        StatementTestDao.password = properties.getProperty("password");
        StatementTestDao.user = properties.getProperty("user");
    }

    /**
     * Fetches numberTestObjects random orders over one DAO and records, for each fetch, elapsed
     * milliseconds and used heap measured after a gc request. Ids range over 0..1999, and an
     * unknown id contributes null.
     */
    private Result[] basicTestRunner() {

        logger.info("Starting basicTestRunner...");
        int numberTestObjects = Integer.parseInt(properties.getProperty("numberTestObjects"));
        StatementTestDao statementTestDao = null;
        try {
            statementTestDao = new StatementTestDao();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se vytořit připojení", e);
        }
        Result[] results = new Result[numberTestObjects];
        Runtime runtime = Runtime.getRuntime();
        // Keeping every fetched order referenced makes each memory sample cumulative; sample n
        // reflects n orders.
        List<Objednavka> objednavky = new ArrayList<>();
        runtime.totalMemory();

        for (int i = 0; i < numberTestObjects; i++) {
            long startTime = System.currentTimeMillis();
            try {
                objednavky.add(statementTestDao.getObjednavka(random.nextInt(2000)));
            } catch (SQLException e) {
                // The DAO is closed before the exception leaves the runner, and a failure while
                // closing is recorded as suppressed on the original exception.
                logger.error((i + 1) + "Chyba při získávání dat z db", e);
                try {
                    statementTestDao.close();
                } catch (SQLException ex) {
                    e.addSuppressed(ex);
                }
                throw new RuntimeException(e);
            }
            // The clock stops before gc is requested, so collection time is not counted; memory is
            // total heap minus free heap.
            long time = System.currentTimeMillis() - startTime;
            runtime.gc();
            long memory = runtime.totalMemory() - runtime.freeMemory();
            results[i] = new Result(time, memory);
            logger.info("result: " + results[i]);
        }
        try {
            // A failing close throws away the results gathered so far and turns into a
            // RuntimeException, which failedRun then handles.
            statementTestDao.close();
            objednavky.forEach((objednavka) -> {
                if (objednavka != null) {
                    logger.info(objednavka.toString());
                }
            });
            return results;
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se uzavřít spojení", e);
        }
    }

    @Override
    public void basicTest(Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            // Returns immediately; a failure in the runner is logged by failedRun and the consumer
            // gets an empty array.
            CompletableFuture.supplyAsync(this::basicTestRunner)
                    .exceptionally(this::failedRun)
                    .thenAccept(taskAfterComplete);
        } catch (Exception e) {
            throw new TestException(e);
        }
    }


    /**
     * Counterpart of basicTestRunner for employees; each fetch can trigger extra queries for
     * superiors, so per-fetch time depends on the chain depth.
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
                zamestnaneci.add(statementTestDao.getZamestnanec(random.nextInt(2000)));
            } catch (SQLException e) {
                logger.error((i + 1) + "Chyba při získávání dat z db", e);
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
            logger.info("result: " + results[i]);
        }
        try {
            statementTestDao.close();
            zamestnaneci.forEach((zamestnanec) -> {
                if (zamestnanec != null) {
                    logger.info(zamestnanec.toString());
                }
            });
            return results;
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se uzavřít spojení", e);
        }
    }

    @Override
    public void nodeTest(Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            // Same chain as basicTest with nodeTestRunner; only exceptions raised while the chain
            // is being set up reach the catch.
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
        // e normally arrives as a CompletionException wrapping the runner's RuntimeException.
        logger.error("Test skoncil chybou", e);
        return new Result[0];
    }

    @Override
    public String toString() {
        return "StatementTest";
    }
}
