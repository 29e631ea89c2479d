/*
 * Maps single rows to Objednavka and Zamestnanec objects over one connection opened from the
 * static dbURL, user and password. Each query builds its SQL by appending the int id and runs it
 * on a new Statement. getZamestnanec calls itself to attach the superior. The static fields must
 * be set before construction.
 */
package evsatro.petr.compareaccess.jdbc.statement;

import evsatro.petr.compareaccess.api.obj.Objednavka;
import evsatro.petr.compareaccess.api.obj.Zakaznik;
import evsatro.petr.compareaccess.api.obj.Zamestnanec;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class StatementTestDao {

    private static final Logger logger = LoggerFactory.getLogger(StatementTestDao.class);

    /**
     * Assigned by the StatementTest constructor and read only when a new instance connects.
     */
    public static String dbURL;
    public static String user;
    public static String password;

    private Connection con;

    public StatementTestDao() throws SQLException {
        con = DriverManager.getConnection(dbURL, user, password);
    }

    /**
     * Statements created by the query methods are not tracked in fields; only the connection is
     * closed here.
     */
    public void close() throws SQLException {
        con.close();
    }

    /**
     * Returns the employee with this id, or null when no row matches. A non-null superior id in
     * column 14 triggers a recursive call, so a three-level chain issues three queries.
     */
    public Zamestnanec getZamestnanec(int id) throws SQLException {
        HashMap<Integer, Zamestnanec> zamestnanci = new HashMap<>();
        // A new Statement is used on each call, so the recursive call does not close this rs.
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT * FROM ZAMESTNANEC WHERE IDZAMESTNANCE=" + id);
        if (rs.next()) {
            Zamestnanec zamestnanec = new Zamestnanec();
            // Columns are read by position from SELECT *, so the table's column order fixes these
            // indexes; column 12 is skipped.
            zamestnanec.setIdzamestnance(rs.getInt(1));
            zamestnanec.setPrijmeni(rs.getString(2));
            zamestnanec.setJmeno(rs.getString(3));
            zamestnanec.setTitulpredjmenem(rs.getString(4));
            zamestnanec.setTitulzajmenem(rs.getString(5));
            zamestnanec.setDatumnarozeni(rs.getDate(6));
            zamestnanec.setDatumnastupu(rs.getDate(7));
            zamestnanec.setAdresa(rs.getString(8));
            zamestnanec.setObec(rs.getString(9));
            zamestnanec.setPsc(rs.getString(10));
            zamestnanec.setTelefon(rs.getString(11));
            zamestnanec.setPlat(rs.getString(13));

            zamestnanec.setNazevpozice(rs.getString(15));

            // getObject yields null for SQL NULL, so a missing superior means no lookup.
            Integer idNadrizeny = rs.getObject(14, Integer.class);
            if (idNadrizeny != null) {
                if (zamestnanci.containsKey(idNadrizeny)) {
                    zamestnanec.setNadrizenyzamestnanec(zamestnanci.get(idNadrizeny));
                } else {
                    // The superior fetched here is not stored in the map.
                    zamestnanec.setNadrizenyzamestnanec(getZamestnanec(idNadrizeny));
                }
            }

            return zamestnanec;
        }
        return null;

    }

    /**
     * Returns one order joined with its customer, or null when no order has this id. OBJEDNAVKA's
     * columns precede ZAKAZNIK's in the SELECT * result, so the customer fields are read from the
     * higher indexes.
     */
    public Objednavka getObjednavka(int id) throws SQLException {
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery("SELECT * FROM OBJEDNAVKA " +
                "JOIN  ZAKAZNIK ON OBJEDNAVKA.IDZAKAZNIKA = ZAKAZNIK.IDZAKAZNIKA " +
                "WHERE IDOBJEDNAVKY=" + id);

        if (rs.next()) {
            Objednavka objednavka = new Objednavka();
            objednavka.setIdobjednavky(rs.getInt(1));
            objednavka.setCasobjednavky(rs.getTimestamp(2));
            objednavka.setCasodeslani(rs.getTimestamp(3));
            objednavka.setAdresa(rs.getString(4));
            objednavka.setMesto(rs.getString(5));
            objednavka.setPsc(rs.getString(6));
            objednavka.setJmenoprijemce(rs.getString(8));
            objednavka.setPrijmeniprijemce(rs.getString(9));
            objednavka.setTelefonprijemce(rs.getString(10));
            Zakaznik zakaznik = new Zakaznik();
            zakaznik.setIdzakaznika(rs.getInt(12));
            zakaznik.setJmeno(rs.getString(14));
            zakaznik.setPrijmeni(rs.getString(15));
            zakaznik.setTitulpredjmenem(rs.getString(16));
            zakaznik.setTitulzajmenem(rs.getString(17));
            zakaznik.setAdresa(rs.getString(18));
            zakaznik.setObec(rs.getString(19));
            zakaznik.setPsc(rs.getString(20));
            objednavka.setZakaznik(zakaznik);
            return objednavka;
        }
        return null;
    }

}
