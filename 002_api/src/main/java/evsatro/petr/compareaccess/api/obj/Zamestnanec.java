/*
 * Maps one employee row, including a many-to-one link from idnadrizeneho back to this same entity,
 * so each employee can point to a superior whose own superior is loaded the same way. Dates are
 * java.sql.Date, while salary and phone are text. Following getNadrizenyzamestnanec walks upward
 * until a null link, which DataAccessTest uses to check the chain from 1500 down to 1.
 */
package evsatro.petr.compareaccess.api.obj;

import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * JPA entita nad tabulkou "zamestnanec"; nadrizeny je nacten s celym retezcem nadrizenych.
 */
@Entity
@Table(name = "zamestnanec")
public class Zamestnanec {

    /**
     * Primary key, and the value that the idnadrizeneho column of subordinates refers to.
     */
    @Id
    @Column(name = "idzamestnance")
    private int idzamestnance;

    @Column(name = "prijmeni")
    private String prijmeni;

    @Column(name = "jmeno")
    private String jmeno;

    @Column(name = "titulpredjmenem")
    private String titulpredjmenem;

    @Column(name = "titulzajmenem")
    private String titulzajmenem;

    /**
     * Date only, with no time; DataAccessTest expects 1960-01-01 plus the id in days, e.g.
     * 1964-02-09 for 1500.
     */
    @Column(name = "datumnarozeni")
    private Date datumnarozeni;

    /**
     * Same rule counted from 2000-01-01, giving 2004-02-09 for 1500.
     */
    @Column(name = "datumnastupu")
    private Date datumnastupu;

    @Column(name = "adresa")
    private String adresa;

    @Column(name = "obec")
    private String obec;

    @Column(name = "psc")
    private String psc;

    /**
     * Text with prefix and space, e.g. "+420 600001500" for employee 1500.
     */
    @Column(name = "telefon")
    private String telefon;

    /**
     * Text, not a number; DataAccessTest expects "21500" for employee 1500.
     */
    @Column(name = "plat")
    private String plat;

    /**
     * Many-to-one is fetched eagerly by default in JPA, so loading one employee also loads the
     * superior, its superior and so on; for 1500 that is ten more rows. A null idnadrizeneho gives
     * a null field and ends the chain.
     */
    @ManyToOne
    @JoinColumn(name = "idnadrizeneho")
    private Zamestnanec nadrizenyzamestnanec;

    @Column(name = "nazevpozice")
    private String nazevpozice;

    public int getIdzamestnance() {
        return idzamestnance;
    }

    public void setIdzamestnance(int idzamestnance) {
        this.idzamestnance = idzamestnance;
    }

    public String getPrijmeni() {
        return prijmeni;
    }

    public void setPrijmeni(String prijmeni) {
        this.prijmeni = prijmeni;
    }

    public String getJmeno() {
        return jmeno;
    }

    public void setJmeno(String jmeno) {
        this.jmeno = jmeno;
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

    public Date getDatumnarozeni() {
        return datumnarozeni;
    }

    public void setDatumnarozeni(Date datumnarozeni) {
        this.datumnarozeni = datumnarozeni;
    }

    public Date getDatumnastupu() {
        return datumnastupu;
    }

    public void setDatumnastupu(Date datumnastupu) {
        this.datumnastupu = datumnastupu;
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

    public String getTelefon() {
        return telefon;
    }

    public void setTelefon(String telefon) {
        this.telefon = telefon;
    }

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    /**
     * Returns null at the top of the chain, e.g. for employee 1.
     */
    public Zamestnanec getNadrizenyzamestnanec() {
        return nadrizenyzamestnanec;
    }

    public void setNadrizenyzamestnanec(Zamestnanec nadrizenyzamestnanec) {
        this.nadrizenyzamestnanec = nadrizenyzamestnanec;
    }

    public String getNazevpozice() {
        return nazevpozice;
    }

    public void setNazevpozice(String nazevpozice) {
        this.nazevpozice = nazevpozice;
    }

    /**
     * Prints the superior through its own toString, so the text nests the whole chain; for
     * employee 1500 it holds eleven levels, the innermost ending in nadrizenyzamestnanec=null.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Zamestnanec{");
        sb.append("idzamestnance=").append(idzamestnance);
        sb.append(", prijmeni='").append(prijmeni).append('\'');
        sb.append(", jmeno='").append(jmeno).append('\'');
        sb.append(", titulpredjmenem='").append(titulpredjmenem).append('\'');
        sb.append(", titulzajmenem='").append(titulzajmenem).append('\'');
        sb.append(", datumnarozeni=").append(datumnarozeni);
        sb.append(", datumnastupu=").append(datumnastupu);
        sb.append(", adresa='").append(adresa).append('\'');
        sb.append(", obec='").append(obec).append('\'');
        sb.append(", psc='").append(psc).append('\'');
        sb.append(", telefon='").append(telefon).append('\'');
        sb.append(", plat='").append(plat).append('\'');
        sb.append(", nazevpozice='").append(nazevpozice).append('\'');
        sb.append(", nadrizenyzamestnanec=").append(nadrizenyzamestnanec);
        sb.append('}');
        return sb.toString();
    }
}
