/*
 * Declares a class that holds only a class-level SLF4J logger and has no methods.
 */
package evsatro.petr.compareaccess.jdbc;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TstDaoTst {
    private static final Logger logger = LoggerFactory.getLogger(TstDaoTst.class);
}
