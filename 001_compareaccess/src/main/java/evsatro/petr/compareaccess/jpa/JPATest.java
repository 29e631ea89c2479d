/*
 * Measures entity loads through Hibernate. The constructor opens an EntityManager for the
 * TestPersistenceUnit unit. Each runner loads a configured number of entities by random id,
 * recording per-load milliseconds and used heap. The manager sits in a static field, so all
 * instances and both runners share the one set by the most recently constructed instance. Runs are
 * scheduled with CompletableFuture, a failure reaches the consumer as an empty array, and the
 * manager stays open after a run.
 */
package evsatro.petr.compareaccess.jpa;

import evsatro.petr.compareaccess.api.Result;
import evsatro.petr.compareaccess.api.Test;
import evsatro.petr.compareaccess.api.TestException;
import evsatro.petr.compareaccess.api.obj.Objednavka;
import evsatro.petr.compareaccess.api.obj.Zamestnanec;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.persistence.PersistenceContext;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JPATest implements Test {
    private static final Logger logger = LoggerFactory.getLogger(JPATest.class);

    private static final String PERSISTENCE_UNIT = "TestPersistenceUnit";

    /**
     * The field is static, so a second JPATest replaces the manager used by the first. It is
     * assigned explicitly in the constructor.
     */
    @PersistenceContext
    private static EntityManager em;

    private Properties properties;
    private Random random;

    public JPATest(Random random, Properties properties) {
        // Any failure while building the factory, such as an unknown unit or driver, is rethrown
        // unchecked, so no instance is returned without a manager.
        try {
            this.random = random;
            this.properties = properties;

            em = createEntityManager(properties);
        } catch (Exception e) {
            throw new RuntimeException("Nelze vytořit JPA test", e);
        }

    }

    private EntityManager createEntityManager(Properties properties) throws Exception {
        Properties props = new Properties();
        props.put("hibernate.connection.url", properties.getProperty("url"));
        props.put("hibernate.connection.user", properties.getProperty("user"));
        props.put("hibernate.connection.password",  properties.getProperty("password"));
        props.put("hibernate.connection.driver_class", properties.getProperty("driverClasspath"));
        // Unlike in JPAService, the dialect here is taken from the properties.
        props.put("hibernate.dialect", properties.getProperty("dialect"));

        // Persistence.createEntityManagerFactory looks up the named unit in the persistence
        // configuration, and these props override its settings.
        EntityManagerFactory emf = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT, props);
        // The constructor assigns the returned manager to em again.
        em = emf.createEntityManager();

        return em;

    }

    private Result[] basicTestRunner() {
        logger.info("Starting basicTestRunner...");
        int numberTestObjects = Integer.parseInt(properties.getProperty("numberTestObjects"));
        Result[] results = new Result[numberTestObjects];

        List<Objednavka> objednavky = new ArrayList<>();

        Runtime runtime = Runtime.getRuntime();
        // The Session is unwrapped once and reused. Its first-level cache serves an already loaded
        // id without another query, which lowers timings once ids repeat.
        Session session = em.unwrap(Session.class);

        runtime.totalMemory();
        for (int i=0; i < numberTestObjects; i++) {
            long startTime = System.currentTimeMillis();

            try {
                // session.get returns null when no row has the id, so a missing id adds null
                // instead of failing. Ids run from 0 to 1999.
                objednavky.add(session.get(Objednavka.class, random.nextInt(2000)));
            } catch (Exception e) {
                // Nothing is closed on failure; the shared manager remains available to later
                // runs.
                logger.error((i+1) + "Chyba při získávání dat z db", e);
                throw new RuntimeException(e);
            }

            long time = System.currentTimeMillis() - startTime;
            runtime.gc();
            long memory = runtime.totalMemory() - runtime.freeMemory();

            results[i] = new Result(time, memory);
            logger.info("result: "+results[i]);
        }
        return results;
    }

    public void basicTest(final Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            CompletableFuture.supplyAsync(this::basicTestRunner)
                    .exceptionally(this::failedRun)
                    .thenAccept(taskAfterComplete);
        } catch (Exception e) {
            throw new TestException(e);
        }
    }

    private Result[] nodeTestRunner() {
        logger.info("Starting nodeTestRunner...");
        int numberTestObjects = Integer.parseInt(properties.getProperty("numberTestObjects"));
        Result[] results = new Result[numberTestObjects];

        List<Zamestnanec> zamestnaneci = new ArrayList<>();

        Runtime runtime = Runtime.getRuntime();
        runtime.totalMemory();
        for (int i = 0; i < numberTestObjects; i++) {
            long startTime = System.currentTimeMillis();

            try {
                // The Session is unwrapped on every iteration but is backed by the same static
                // manager. Ids span only 0 to 999, so repeats and cache hits come sooner than in
                // basicTestRunner.
                Session session = em.unwrap(Session.class);
                    zamestnaneci.add(session.get(Zamestnanec.class, random.nextInt(1000)));
                } catch (Exception e) {
                    logger.error((i + 1) + "Chyba při získávání dat z db", e);
                    throw new RuntimeException(e);
                }

                long time = System.currentTimeMillis() - startTime;

                // Used heap is total minus free after the gc request; for example, 300 MB total
                // with 100 MB free records 200 MB.
                runtime.gc();
                long memory = runtime.totalMemory() - runtime.freeMemory();

                results[i] = new Result(time, memory);
                logger.info("result: " + results[i]);
            }

        return results;
    }

    public void nodeTest(final Consumer<Result[]> taskAfterComplete) throws TestException {
        try {
            // Works like basicTest. Runner exceptions reach failedRun wrapped in a
            // CompletionException.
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
        logger.error("Test skoncil chybou", e);
        return new Result[0];
    }

    @Override
    public String toString() {
        return "JPATest";
    }
}
