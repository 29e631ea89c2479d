/*
 * Checks the statement DAO, the prepared statement DAO and a JPA EntityManager against the same
 * database with one shared assertion helper, so all three must map order 1500 and employee 1500
 * identically. prepare must run first: it loads the configuration into the shared properties and
 * constructs StatementTest and PreparedStatementTest, whose settings the DAOs created later in the
 * tests rely on. The connection test swaps those settings for a while and restores them before it
 * ends.
 */
package evsatro.petr.compareaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import evsatro.petr.compareaccess.api.Result;
import evsatro.petr.compareaccess.api.obj.Objednavka;
import evsatro.petr.compareaccess.api.obj.Zakaznik;
import evsatro.petr.compareaccess.api.obj.Zamestnanec;
import evsatro.petr.compareaccess.app.AppController;
import evsatro.petr.compareaccess.app.IOLib;
import evsatro.petr.compareaccess.jdbc.preparedstatement.PreparedStatementTest;
import evsatro.petr.compareaccess.jdbc.preparedstatement.PreparedStatementTestDao;
import evsatro.petr.compareaccess.jdbc.statement.StatementTest;
import evsatro.petr.compareaccess.jdbc.statement.StatementTestDao;
import evsatro.petr.compareaccess.jpa.JPATest;

import java.lang.ref.Reference;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * DAO a JPA entity nacitaji radky, ktere vytvoril script.sql, se spravnymi hodnotami; testy se
 * ohlasi i po chybe a DAO po sobe uzavira spojeni.
 */
class DataAccessTest {

    /**
     * Loaded once for the whole class and read by every test; the two tests that need other
     * settings copy it instead of changing it.
     */
    private static Properties properties;

    /**
     * Lets the same assertions take DAO method references and EntityManager lambdas alike.
     */
    interface Lookup<T> {
        T get(int id) throws Exception;
    }

    @BeforeAll
    static void prepare() throws Exception {
        // nacte ovladac a pripravi db jako okno
        new AppController();
        properties = IOLib.getProperties("config.properties");
        new StatementTest(new Random(), properties);
        new PreparedStatementTest(new Random(), properties);
    }

    /**
     * Objednavka 1500 ma zakaznika 501; zamestnanec 1500 ma nadrizene 750, 375, ... az 1.
     */
    private static void assertRows(Lookup<Objednavka> orders, Lookup<Zamestnanec> employees) throws Exception {
        Objednavka order = orders.get(1500);
        assertEquals(1500, order.getIdobjednavky());
        assertEquals(Timestamp.valueOf("2020-03-03 20:00:00"), order.getCasobjednavky());
        assertEquals(Timestamp.valueOf("2020-03-04 20:00:00"), order.getCasodeslani());
        assertEquals("Ulice 1500", order.getAdresa());
        assertEquals("Mesto 1500", order.getMesto());
        assertEquals("11500", order.getPsc());
        assertEquals("JmenoPrijemce1500", order.getJmenoprijemce());
        assertEquals("PrijmeniPrijemce1500", order.getPrijmeniprijemce());
        assertEquals("+420 700001500", order.getTelefonprijemce());
        Zakaznik customer = order.getZakaznik();
        assertEquals(501, customer.getIdzakaznika());
        assertEquals("Jmeno501", customer.getJmeno());
        assertEquals("Prijmeni501", customer.getPrijmeni());
        assertNull(customer.getTitulpredjmenem());
        assertEquals("Ph.D.", customer.getTitulzajmenem());
        assertEquals("Ulice 501", customer.getAdresa());
        assertEquals("Obec 501", customer.getObec());
        assertEquals("10501", customer.getPsc());
        // Id 0 has no row, so each lookup must return null for it; an exception would fail the
        // test.
        assertNull(orders.get(0));

        Zamestnanec employee = employees.get(1500);
        assertEquals("Prijmeni1500", employee.getPrijmeni());
        assertEquals("Jmeno1500", employee.getJmeno());
        assertEquals("Ing.", employee.getTitulpredjmenem());
        assertEquals("Ph.D.", employee.getTitulzajmenem());
        // Both dates are the id in days past a fixed start, which gives 1964-02-09 and 2004-02-09
        // for id 1500.
        assertEquals(Date.valueOf(LocalDate.of(1960, 1, 1).plusDays(1500)), employee.getDatumnarozeni());
        assertEquals(Date.valueOf(LocalDate.of(2000, 1, 1).plusDays(1500)), employee.getDatumnastupu());
        assertEquals("Ulice 1500", employee.getAdresa());
        assertEquals("Obec 1500", employee.getObec());
        assertEquals("11500", employee.getPsc());
        assertEquals("+420 600001500", employee.getTelefon());
        assertEquals("21500", employee.getPlat());
        assertEquals("Pozice 1500", employee.getNazevpozice());
        List<Integer> chain = new ArrayList<>();
        // Walks the superior links until a null superior ends the chain.
        for (Zamestnanec e = employee; e != null; e = e.getNadrizenyzamestnanec()) {
            chain.add(e.getIdzamestnance());
        }
        // Each superior id is the previous id halved and rounded down, e.g. 375 / 2 = 187 and 5 /
        // 2 = 2, ending at 1, which has no superior.
        assertEquals(List.of(1500, 750, 375, 187, 93, 46, 23, 11, 5, 2, 1), chain);
        // Checks that the superior is filled with its own columns, not only its id.
        assertEquals("Prijmeni750", employee.getNadrizenyzamestnanec().getPrijmeni());
        assertNull(employees.get(0));
    }

    @Test
    void scriptRunsAgainOnPreparedDatabase() throws Exception {
        // Passes as long as running the script again over the tables and rows that prepare already
        // set up raises no exception.
        IOLib.prepareDB(IOLib.getFileContent(properties.getProperty("scriptFile")), properties.getProperty("url"),
                properties.getProperty("user"), properties.getProperty("password"));
    }

    @Test
    void statementDaoMapsRows() throws Exception {
        StatementTestDao dao = new StatementTestDao();
        assertRows(dao::getObjednavka, dao::getZamestnanec);
        dao.close();
    }

    @Test
    void preparedStatementDaoMapsRows() throws Exception {
        PreparedStatementTestDao dao = new PreparedStatementTestDao();
        assertRows(dao::getObjednavka, dao::getZamestnanec);
        dao.close();
    }

    @Test
    void preparedStatementDaoCloseReleasesConnection() throws Exception {
        // A copy with an ApplicationName parameter in the URL tags the DAO's connection, so it can
        // be counted in the PostgreSQL pg_stat_activity view.
        Properties marked = new Properties();
        marked.putAll(properties);
        marked.setProperty("url", properties.getProperty("url") + "?ApplicationName=daoCloseTest");
        // The DAO created next takes the tagged URL from these settings; the plain settings are
        // restored right after close so later tests connect untagged.
        new PreparedStatementTest(new Random(), marked);
        PreparedStatementTestDao dao = new PreparedStatementTestDao();
        dao.close();
        new PreparedStatementTest(new Random(), properties);
        try (Connection con = DriverManager.getConnection(properties.getProperty("url"),
                properties.getProperty("user"), properties.getProperty("password"));
             PreparedStatement count = con.prepareStatement(
                     "SELECT count(*) FROM pg_stat_activity WHERE application_name = ?")) {
            count.setString(1, "daoCloseTest");
            // Starts at 1 so the loop queries at least once; it gives up after 50 tries of 100 ms,
            // about 5 seconds.
            int open = 1;
            // server ukonci spojeni az chvili po jeho uzavreni
            for (int i = 0; i < 50 && open > 0; i++) {
                Thread.sleep(100);
                ResultSet rs = count.executeQuery();
                rs.next();
                open = rs.getInt(1);
            }
            assertEquals(0, open, "spojeni DAO zustalo otevrene");
        }
        // DAO zustava dosazitelne, aby spojeni nezavrel az garbage collector
        Reference.reachabilityFence(dao);
    }

    /**
     * Beh, ktery selze (zde chybi pocet objektu), preda callbacku prazdne vysledky.
     */
    @Test
    void failedRunStillCallsBack() throws Exception {
        Properties noCount = new Properties();
        noCount.putAll(properties);
        noCount.remove("numberTestObjects");
        // Fully qualified because Test names JUnit's annotation in this file; each of the three
        // access methods is run with the object count missing.
        for (evsatro.petr.compareaccess.api.Test test : List.of(new StatementTest(new Random(), noCount),
                new PreparedStatementTest(new Random(), noCount), new JPATest(new Random(), noCount))) {
            // Capacity 2 holds the one callback from basicTest and the one from nodeTest; a
            // blocking queue also accepts callbacks that arrive on other threads.
            BlockingQueue<Result[]> results = new ArrayBlockingQueue<>(2);
            test.basicTest(results::add);
            test.nodeTest(results::add);
            for (int i = 0; i < 2; i++) {
                // Waits up to 30 seconds per callback; null means the test never reported back,
                // and a non-empty array means it produced results despite the error.
                Result[] result = results.poll(30, TimeUnit.SECONDS);
                assertNotNull(result, test + " se neohlasil");
                assertEquals(0, result.length);
            }
        }
    }

    @Test
    void jpaEntitiesLoadRows() throws Exception {
        // Overrides the connection settings of the persistence unit with those from
        // config.properties, so JPA reads the same database as the DAOs.
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("TestPersistenceUnit", Map.of(
                "hibernate.connection.url", properties.getProperty("url"),
                "hibernate.connection.user", properties.getProperty("user"),
                "hibernate.connection.password", properties.getProperty("password"),
                "hibernate.connection.driver_class", properties.getProperty("driverClasspath"),
                "hibernate.dialect", properties.getProperty("dialect")));
        EntityManager em = emf.createEntityManager();
        assertRows(id -> em.find(Objednavka.class, id), id -> em.find(Zamestnanec.class, id));
        // Within one EntityManager this find returns the instance already loaded above; the
        // employee and transport links are checked here because assertRows does not check them.
        Objednavka order = em.find(Objednavka.class, 1500);
        assertEquals(1500, order.getZamestnanec().getIdzamestnance());
        assertEquals(1, order.getPreprava().getIdprepravy());
        emf.close();
    }
}
