/*
 * Maps one row of the objednavka table to a JPA entity. Plain columns are held as strings and
 * timestamps, and three foreign keys are held as many-to-one references to other entities. The
 * persistence provider fills the generated key on insert and resolves the references, while the
 * getters and setters just read and write fields without checks. toString renders every field,
 * including the related entities through their own toString, so how those references are fetched
 * affects when it can be called.
 */
package evsatro.petr.compareaccess.api.obj;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "objednavka")
public class Objednavka {

    /**
     * The database's identity column assigns the key on insert, so an entity that has not been
     * persisted yet still holds the int default of 0.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "idobjednavky")
    private int idobjednavky;

    @Column(name = "casobjednavky")
    private Timestamp casobjednavky;

    @Column(name = "casodeslani")
    private Timestamp casodeslani;

    @Column(name = "adresa")
    private String adresa;

    @Column(name = "mesto")
    private String mesto;

    @Column(name = "psc")
    private String psc;

    /**
     * Lazy fetch means the employee may be a proxy that is loaded only on first access, and that
     * needs an open persistence context.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "idzamestnance")
    private Zamestnanec zamestnanec;

    @Column(name = "jmenoprijemce")
    private String jmenoprijemce;

    @Column(name = "prijmeniprijemce")
    private String prijmeniprijemce;

    @Column(name = "telefonprijemce")
    private String telefonprijemce;

    /**
     * Also lazy, joined through the idprepravy column, so it behaves like the employee reference.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "idprepravy")
    private Prepravnimoznost preprava;

    /**
     * Eager fetch loads the customer together with the order, so it is already present once the
     * order has been read.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "idzakaznika")
    private Zakaznik zakaznik;

    public int getIdobjednavky() {
        return idobjednavky;
    }

    public void setIdobjednavky(int idobjednavky) {
        this.idobjednavky = idobjednavky;
    }

    public Timestamp getCasobjednavky() {
        return casobjednavky;
    }

    public void setCasobjednavky(Timestamp casobjednavky) {
        this.casobjednavky = casobjednavky;
    }

    public Timestamp getCasodeslani() {
        return casodeslani;
    }

    public void setCasodeslani(Timestamp casodeslani) {
        this.casodeslani = casodeslani;
    }

    public String getAdresa() {
        return adresa;
    }

    public void setAdresa(String adresa) {
        this.adresa = adresa;
    }

    public String getMesto() {
        return mesto;
    }

    public void setMesto(String mesto) {
        this.mesto = mesto;
    }

    public String getPsc() {
        return psc;
    }

    public void setPsc(String psc) {
        this.psc = psc;
    }

    public Zamestnanec getZamestnanec() {
        return zamestnanec;
    }

    public void setZamestnanec(Zamestnanec zamestnanec) {
        this.zamestnanec = zamestnanec;
    }

    public String getJmenoprijemce() {
        return jmenoprijemce;
    }

    public void setJmenoprijemce(String jmenoprijemce) {
        this.jmenoprijemce = jmenoprijemce;
    }

    public String getPrijmeniprijemce() {
        return prijmeniprijemce;
    }

    public void setPrijmeniprijemce(String prijmeniprijemce) {
        this.prijmeniprijemce = prijmeniprijemce;
    }

    public String getTelefonprijemce() {
        return telefonprijemce;
    }

    public void setTelefonprijemce(String telefonprijemce) {
        this.telefonprijemce = telefonprijemce;
    }

    public Prepravnimoznost getPreprava() {
        return preprava;
    }

    public void setPreprava(Prepravnimoznost preprava) {
        this.preprava = preprava;
    }

    public Zakaznik getZakaznik() {
        return zakaznik;
    }

    public void setZakaznik(Zakaznik zakaznik) {
        this.zakaznik = zakaznik;
    }

    /**
     * Call this while the persistence context is still open whenever the lazy references may be
     * unloaded, because appending them calls their toString and initializes them.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Objednavka{");
        sb.append("idobjednavky=").append(idobjednavky);
        sb.append(", casobjednavky=").append(casobjednavky);
        sb.append(", casodeslani=").append(casodeslani);
        // Null strings print inside the quotes, so a missing address gives adresa='null'.
        sb.append(", adresa='").append(adresa).append('\'');
        sb.append(", mesto='").append(mesto).append('\'');
        sb.append(", psc='").append(psc).append('\'');
        // A null reference appends as plain null, without quotes.
        sb.append(", zamestnanec=").append(zamestnanec);
        sb.append(", jmenoprijemce='").append(jmenoprijemce).append('\'');
        sb.append(", prijmeniprijemce='").append(prijmeniprijemce).append('\'');
        sb.append(", telefonprijemce='").append(telefonprijemce).append('\'');
        sb.append(", preprava=").append(preprava);
        sb.append(", zakaznik=").append(zakaznik);
        sb.append('}');
        return sb.toString();
    }
}
