/*
 * Holds one customer row as plain fields mapped column by column, with no links to other entities,
 * so a find loads it alone. DataAccessTest reaches it through an order and compares every column.
 */
package evsatro.petr.compareaccess.api.obj;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entita nad tabulkou "zakaznik".
 */
@Entity
@Table(name = "zakaznik")
public class Zakaznik {

    /**
     * Primary key; as an int it is never null and reads 0 on an instance not yet filled.
     */
    @Id
    @Column(name = "idzakaznika")
    private int idzakaznika;

    @Column(name = "jmeno")
    private String jmeno;

    @Column(name = "prijmeni")
    private String prijmeni;

    /**
     * May be null: DataAccessTest expects no title before the name for customer 501, while the
     * title after it is Ph.D.
     */
    @Column(name = "titulpredjmenem")
    private String titulpredjmenem;

    @Column(name = "titulzajmenem")
    private String titulzajmenem;

    @Column(name = "adresa")
    private String adresa;

    @Column(name = "obec")
    private String obec;

    /**
     * Kept as text, e.g. "10501" for customer 501.
     */
    @Column(name = "psc")
    private String psc;

    public int getIdzakaznika() {
        return idzakaznika;
    }

    public void setIdzakaznika(int idzakaznika) {
        this.idzakaznika = idzakaznika;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getTitulpredjmenem() {
        return titulpredjmenem;
    }

    public void setTitulpredjmenem(String titulpredjmenem) {
        this.titulpredjmenem = titulpredjmenem;
    }

    public String getTitulzajmenem() {
        return titulzajmenem;
    }

    public void setTitulzajmenem(String titulzajmenem) {
        this.titulzajmenem = titulzajmenem;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getObec() {
        return obec;
    }

    public void setObec(String obec) {
        this.obec = obec;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    /**
     * Null fields print as the word null inside quotes, e.g. titulpredjmenem='null' for customer
     * 501, so a null field and the string null look the same.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Zakaznik{");
        sb.append("idzakaznika=").append(idzakaznika);
        sb.append(", jmeno='").append(jmeno).append('\'');
        sb.append(", prijmeni='").append(prijmeni).append('\'');
        sb.append(", titulpredjmenem='").append(titulpredjmenem).append('\'');
        sb.append(", titulzajmenem='").append(titulzajmenem).append('\'');
        sb.append(", adresa='").append(adresa).append('\'');
        sb.append(", obec='").append(obec).append('\'');
        sb.append(", psc='").append(psc).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
