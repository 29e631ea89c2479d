/*
 * Maps single rows to Objednavka and Zamestnanec objects. It uses two statements, prepared once
 * per instance over one connection that is built from the static dbURL, user and password. stmt1
 * joins an order with its customer and stmt2 reads one employee; getZamestnanec reuses stmt2
 * recursively to attach the superior. The static fields must be set before construction, and close
 * must be called when the work is done.
 */
package evsatro.petr.compareaccess.jdbc.preparedstatement;

import evsatro.petr.compareaccess.api.obj.Objednavka;
import evsatro.petr.compareaccess.api.obj.Zakaznik;
import evsatro.petr.compareaccess.api.obj.Zamestnanec;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreparedStatementTestDao {

    private Connection con;
    private PreparedStatement stmt1;
    private PreparedStatement stmt2;

    private static final Logger logger = LoggerFactory.getLogger(PreparedStatementTestDao.class);

    /**
     * Set by the PreparedStatementTest constructor and read only when a new instance opens its
     * connection.
     */
    public static String dbURL;
    public static String user;
    public static String password;

    public PreparedStatementTestDao() throws SQLException {

        // The connection is kept in a field, so close releases it with the statements.
        con = DriverManager.getConnection(dbURL, user, password);
        stmt1 = con.prepareCall("SELECT * FROM OBJEDNAVKA JOIN  ZAKAZNIK ON OBJEDNAVKA.IDZAKAZNIKA = ZAKAZNIK.IDZAKAZNIKA WHERE IDOBJEDNAVKY=?");
        stmt2 = con.prepareCall("SELECT * FROM ZAMESTNANEC WHERE IDZAMESTNANCE=?");
    }

    /**
     * Statements are closed first and the connection last; the isClosed checks skip statements
     * that are already closed.
     */
    public void close() throws SQLException{
        if(!stmt1.isClosed()) {
            stmt1.close();
        }
        if(!stmt2.isClosed()) {
            stmt2.close();
        }
        con.close();
    }

    /**
     * Returns the employee with this id, or null when no row matches. When column 14 holds a
     * superior id, the superior is fetched by a recursive call, so a chain of three levels runs
     * three queries on stmt2.
     */
    public Zamestnanec getZamestnanec(int id) throws SQLException {
        HashMap<Integer, Zamestnanec> zamestnanci = new HashMap<>();
        // Every needed column is read before the recursive call, because re-executing stmt2 closes
        // the current rs.
        stmt2.setInt(1, id);
        ResultSet rs = stmt2.executeQuery();
        if(rs.next()) {
            Zamestnanec zamestnanec = new Zamestnanec();
            // Columns are read by position from SELECT *, so the table's column order fixes these
            // indexes; column 12 is not read.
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

            // getObject returns null for SQL NULL, so an employee with no superior needs no lookup.
            Integer idNadrizeny = rs.getObject(14, Integer.class);
            if(idNadrizeny != null) {
                if(zamestnanci.containsKey(idNadrizeny)) {
                    zamestnanec.setNadrizenyzamestnanec(zamestnanci.get(idNadrizeny));
                } else {
                    // The fetched superior goes into the map, and a null result leaves the
                    // employee with a null superior.
                    Zamestnanec zm = getZamestnanec(idNadrizeny);
                    zamestnanci.put(idNadrizeny, zm);
                    zamestnanec.setNadrizenyzamestnanec(zm);
                }
            }
            return zamestnanec;
        }
        return null;
    }

    /**
     * Returns one order with its customer from the join, or null when no order has this id. With
     * SELECT * over the join, OBJEDNAVKA's columns come first and ZAKAZNIK's follow; the higher
     * indexes address the latter, and columns 7, 11 and 13 are skipped.
     */
    public Objednavka getObjednavka(int id) throws SQLException {
        stmt1.setInt(1, id);
        ResultSet rs = stmt1.executeQuery();

        if(rs.next()) {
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
