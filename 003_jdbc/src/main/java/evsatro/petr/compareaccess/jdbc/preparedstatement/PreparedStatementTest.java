/*
 * Runs a timed read benchmark through a JDBC prepared-statement DAO. basicTest fetches random
 * orders with their customer, and nodeTest fetches random employees with their superior chain.
 * Each public method starts its runner on the common pool, then hands the Result array to the
 * consumer, or an empty array from failedRun when the runner throws. The constructor copies url,
 * user and password into static fields of PreparedStatementTestDao, so it must run before any
 * runner connects, and the most recently built instance decides the credentials for every later
 * DAO. Each runner uses one DAO for all fetches and closes it at the end or on the first failure.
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

public class PreparedStatementTest implements Test {

    private static final Logger logger = LoggerFactory.getLogger(PreparedStatementTest.class);

    private final Random random;
    /**
     * Read again on every run, so numberTestObjects must hold a parseable int; a missing key makes
     * parseInt throw inside the async runner, which ends in failedRun.
     */
    private Properties properties;

    public PreparedStatementTest(Random random, Properties properties) {

        this.random = random;
        this.properties = properties;
        // These are static fields, so the values apply to every PreparedStatementTestDao created
        // afterwards, whichever test instance set them.
        PreparedStatementTestDao.dbURL = properties.getProperty("url");
        PreparedStatementTestDao.password = properties.getProperty("password");
        PreparedStatementTestDao.user = properties.getProperty("user");

    }

    /**
     * Fetches numberTestObjects orders by random id over one open DAO and records, for each fetch,
     * elapsed milliseconds and used heap after a gc request. Ids fall in 0..1999; an id with no
     * row adds null to the list, which is why the final log skips nulls.
     */
    private Result[] basicTestRunner() {

        logger.info("Starting basicTestRunner...");
        int numberTestObjects = Integer.parseInt(properties.getProperty("numberTestObjects"));

        PreparedStatementTestDao preparedStatementTestDao = null;
        try {
            preparedStatementTestDao = new PreparedStatementTestDao();
        } catch (SQLException e) {
            throw new RuntimeException("Nepodařilo se otevřít nové připojení", e);
        }

        Result[] results = new Result[numberTestObjects];
        Runtime runtime = Runtime.getRuntime();
        runtime.totalMemory();
        // Fetched orders stay referenced here, so each memory figure includes every object fetched
        // so far; the fifth Result, for example, covers five orders.
        List<Objednavka> objednavky = new ArrayList<>();

        for (int i = 0; i < numberTestObjects; i++) {
            long startTime = System.currentTimeMillis();
            try {
                objednavky.add(preparedStatementTestDao.getObjednavka(random.nextInt(2000)));
            } catch (SQLException e) {
                // On the first SQL failure the DAO is closed before rethrowing, and a failure
                // while closing is attached as suppressed, so the log in failedRun shows both.
                logger.error((i + 1) + "Chyba při získávání dat z db", e);
                try {
                    preparedStatementTestDao.close();
                } catch (SQLException ex) {
                    e.addSuppressed(ex);
                }
                throw new RuntimeException(e);
            }
            // Time covers only the query and the mapping, because gc is requested after the clock
            // stops; used memory is total heap minus free heap.
            long time = System.currentTimeMillis() - startTime;
            runtime.gc();
            long memory = runtime.totalMemory() - runtime.freeMemory();
            results[i] = new Result(time, memory);
            logger.info("result: " + results[i]);
        }
        try {
            // Close runs before the objects are logged, and a close failure discards the collected
            // results and surfaces as a RuntimeException.
            preparedStatementTestDao.close();
            objednavky.forEach((objednavka) -> {
                if(objednavka != null) {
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
            // Runs on the common pool and returns at once; exceptions from the runner never reach
            // this catch, failedRun logs them and the consumer gets an empty array.
            CompletableFuture.supplyAsync(this::basicTestRunner)
                    .exceptionally(this::failedRun)
                    .thenAccept(taskAfterComplete);
        } catch (Exception e) {
            throw new TestException(e);
        }
    }


    @Override
    public void nodeTest(Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            // Same chain as basicTest. The consumer runs on the thread that completes the stage,
            // or on the calling thread if the stage has already completed.
            CompletableFuture.supplyAsync(this::nodeTestRunner)
                    .exceptionally(this::failedRun)
                    .thenAccept(taskAfterComplete);
        } catch (Exception e) {
            throw new TestException(e);
        }
    }

    /**
     * Counterpart of basicTestRunner for employees. Each fetch may issue further queries for the
     * superior chain, so the measured time grows with the depth of that chain.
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
                logger.error((i + 1) + "Chyba při získávání dat z db", e);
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
            logger.info("result: " + results[i]);
        }
        try {
            preparedStatementTestDao.close();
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

    /**
     * Zaloguje chybu behu testu; callback pak dostane prazdne vysledky.
     */
    private Result[] failedRun(Throwable e) {
        // e is normally a CompletionException whose cause is the RuntimeException thrown by a
        // runner.
        logger.error("Test skoncil chybou", e);
        return new Result[0];
    }

    @Override
    public String toString() {
        return "PreparedStatementTest";
    }
}
