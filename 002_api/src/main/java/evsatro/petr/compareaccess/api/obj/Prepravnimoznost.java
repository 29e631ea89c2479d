/*
 * Maps only the key column, so a loaded instance carries just the id; DataAccessTest reaches it
 * through an order's getPreprava and expects id 1.
 */
package evsatro.petr.compareaccess.api.obj;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * JPA entita nad tabulkou "prepravnimoznost"; testy z ni ctou jen id.
 */
@Entity
@Table(name = "prepravnimoznost")
public class Prepravnimoznost {

    @Id
    @Column(name = "idprepravy")
    private int idprepravy;

    public int getIdprepravy() {
        return idprepravy;
    }

    public void setIdprepravy(int idprepravy) {
        this.idprepravy = idprepravy;
    }

    /**
     * Prints only the id, e.g. Prepravnimoznost{idprepravy=1}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Prepravnimoznost{");
        sb.append("idprepravy=").append(idprepravy);
        sb.append('}');
        return sb.toString();
    }
}
