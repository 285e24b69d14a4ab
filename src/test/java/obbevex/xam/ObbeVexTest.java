/*
 * Tests the main activity ObbeVex in Robolectric: its list of the day's seven phrases, taps that
 * open an author's page, the options menu (Acerca, Web and Salir), the back key and the ad area
 * above the list. arrancar builds a resumed activity, and fila and filas read rows straight from
 * the list's adapter. menu builds the options menu and picks an item by its title. abierto takes
 * the next started activity and requires ACTION_VIEW, dialogo checks the newest dialog's title and
 * opening text, and pulsar clicks a button. After each click the main looper is idled so that
 * posted work runs before the asserts.
 */
package obbevex.xam;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ObbeVexTest {
	private static ObbeVex arrancar() {
		// setup() leaves the activity resumed and laid out, which the ad test relies on for real
		// view sizes.
		return Robolectric.buildActivity(ObbeVex.class).setup().get();
	}

	private static View fila(ObbeVex actividad, int posicion) {
		ListView lista = actividad.findViewById(R.id.LstFrases);
		// Calling getView with no convertView builds a fresh row for any position, even one the
		// ListView has not laid out.
		return lista.getAdapter().getView(posicion, null, lista);
	}

	static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	private static List<String> filas(ObbeVex actividad) {
		ListAdapter adaptador = ((ListView) actividad.findViewById(R.id.LstFrases)).getAdapter();
		List<String> filas = new ArrayList<>();
		for (int n = 0; n < adaptador.getCount(); n++) {
			View fila = fila(actividad, n);
			// Lbl2 holds the author and Lbl1 the phrase, so this rebuilds the author#phrase form
			// of the stored files.
			filas.add(texto(fila, R.id.Lbl2) + "#" + texto(fila, R.id.Lbl1));
		}
		return filas;
	}

	private static void menu(ObbeVex actividad, int titulo) {
		RoboMenu menu = new RoboMenu(actividad);
		actividad.onCreateOptionsMenu(menu);
		// The item is found by its visible title, so the title string and the menu must match;
		// feature id 0 is the options panel.
		actividad.onMenuItemSelected(0, menu.findMenuItem(actividad.getString(titulo)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Intent abierto(ObbeVex actividad) {
		// getNextStartedActivity removes the intent it returns, so each call sees the next start;
		// if nothing was started it returns null and getAction fails the test.
		Intent abierto = shadowOf(actividad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, abierto.getAction());
		return abierto;
	}

	private static AlertDialog dialogo(ObbeVex actividad, int mensaje) {
		// This is the newest dialog created, which need not be showing, hence the check.
		AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialogo.isShowing());
		assertEquals(actividad.getString(R.string.app_name), shadowOf(dialogo).getTitle().toString());
		// Only the start of the message is compared because some messages, such as Acerca's,
		// append more text after it.
		assertTrue(shadowOf(dialogo).getMessage().toString().startsWith(actividad.getString(mensaje)));
		return dialogo;
	}

	private static void pulsar(AlertDialog dialogo, int boton) {
		dialogo.getButton(boton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listaLasSieteFrasesDelDiaYLasMismasAlVolver() throws Exception {
		ObbeVex actividad = arrancar();
		List<String> primera = filas(actividad);
		assertEquals(7, primera.size());
		for (int n = 0; n < 7; n++) {
			// Row n shows the line from file n+1, since the files are numbered from 1.
			assertEquals(CargaFraseTest.leer(actividad, "xamfrase" + (n + 1) + ".tmp"), primera.get(n));
		}
		// A second activity must show the same rows: the saved date is today, so the draw is
		// reused.
		assertEquals(primera, filas(arrancar()));
	}

	@Test
	public void frasesYAutoresAbrenLaPaginaDelAutor() {
		ObbeVex actividad = arrancar();
		View fila = fila(actividad, 2);
		// Row 2 is arbitrary; the expected page is the WebWiki prefix followed by the author shown
		// in that row.
		String pagina = actividad.getString(R.string.WebWiki) + texto(fila, R.id.Lbl2);
		// Tapping the phrase and tapping the author must both open the same author page.
		fila.findViewById(R.id.Lbl1).performClick();
		assertEquals(pagina, abierto(actividad).getDataString());
		fila.findViewById(R.id.Lbl2).performClick();
		assertEquals(pagina, abierto(actividad).getDataString());
	}

	@Test
	public void acercaMuestraElTextoYLaWeb() {
		ObbeVex actividad = arrancar();
		menu(actividad, R.string.Acerca);
		AlertDialog dialogo = dialogo(actividad, R.string.txt5);
		assertEquals(actividad.getString(R.string.txt5) + "\n" + actividad.getString(R.string.Install2),
				shadowOf(dialogo).getMessage().toString());
		assertEquals(actividad.getString(R.string.Opc3), dialogo.getButton(AlertDialog.BUTTON_NEUTRAL).getText());
	}

	@Test
	public void webAbreLaPaginaDeLaAplicacion() {
		ObbeVex actividad = arrancar();
		menu(actividad, R.string.Web);
		assertEquals(actividad.getString(R.string.Install2), abierto(actividad).getDataString());
	}

	@Test
	public void salirYAtrasPreguntanAntesDeCerrar() {
		ObbeVex actividad = arrancar();
		menu(actividad, R.string.Salir);
		AlertDialog dialogo = dialogo(actividad, R.string.txt3);
		// The dialog cannot be cancelled, so only its buttons can close it; the negative button
		// must leave the activity running.
		assertFalse(shadowOf(dialogo).isCancelable());
		pulsar(dialogo, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialogo.isShowing());
		assertFalse(actividad.isFinishing());

		// Back is sent as a full press, down then up; instead of closing the activity, it must
		// bring up the same confirmation.
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		actividad.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(actividad.isFinishing());
		// Only the positive button of the confirmation finishes the activity.
		pulsar(dialogo(actividad, R.string.txt3), AlertDialog.BUTTON_POSITIVE);
		assertTrue(actividad.isFinishing());
	}

	@Test
	public void elAnuncioOcupaSuSitioSobreLaLista() {
		ObbeVex actividad = arrancar();
		ViewGroup publicidad = actividad.findViewById(R.id.llPublicidad);
		assertTrue(publicidad.getChildAt(0) instanceof AdView);
		ListView lista = actividad.findViewById(R.id.LstFrases);
		// The ad area must have a height, and the list must start at or below its bottom while
		// keeping a nonzero height of its own.
		assertTrue(publicidad.getHeight() > 0 && lista.getTop() >= publicidad.getBottom() && lista.getHeight() > 0);
	}
}
