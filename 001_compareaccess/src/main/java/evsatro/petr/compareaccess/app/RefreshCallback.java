package evsatro.petr.compareaccess.app;

import javax.security.auth.callback.Callback;

/**
 * Funkcni rozhrani pro registrování potřeby obnovení ve
 */
@FunctionalInterface
public interface RefreshCallback extends Callback {

	/**
	 * Metoda, ktera slouzi pro oznameni registrovaneho GUI, ze zmena by mela byt zohledenana
	 * a mela by tedy dojit k obnovení
	 */
	void refresh();
}
