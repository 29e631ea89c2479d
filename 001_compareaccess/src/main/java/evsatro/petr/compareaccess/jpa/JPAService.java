/*
 * Builds a JPA EntityManager from connection properties by mapping them to Hibernate settings and
 * creating a factory for a named persistence unit.
 */
package evsatro.petr.compareaccess.jpa;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Service pro tvoření JPA pripojení
 */
public class JPAService {
    private Class[] entityClasses;

    private Properties properties;

    public JPAService(final Class[] entityClasses, final Properties properties) {
        this.entityClasses = entityClasses;
        this.properties = properties;
    }

    /**
     * Each call builds a fresh EntityManagerFactory and returns one manager from it. The factory
     * is reachable afterwards only through that manager.
     */
    protected EntityManager getEntityManager() {
        EntityManagerFactory managerFactory = null;

        //Create a map and put the properties we created inside
        Map<String, String> persistenceMap = new HashMap<>();
        persistenceMap.put("hibernate.connection.url", properties.getProperty("url"));
        persistenceMap.put("hibernate.connection.user", properties.getProperty("user"));
        persistenceMap.put("hibernate.connection.password",  properties.getProperty("password"));
        persistenceMap.put("hibernate.connection.driver_class", properties.getProperty("driverClasspath"));
        // These settings make Hibernate detect annotated entity classes itself, print formatted
        // SQL, and alter the schema to match the entities.
        persistenceMap.put("hibernate.archive.autodetection", "class");
        persistenceMap.put("hibernate.show_sql", "true");
        persistenceMap.put("hibernate.format_sql", "true");
        persistenceMap.put("hibernate.hbm2ddl.auto", "update");

        managerFactory = Persistence.createEntityManagerFactory("Hibernate persistence unit", persistenceMap);

        return managerFactory.createEntityManager();
    }


}
