/*
 * Tests the home-screen widget provider WidgetFraseDia: it shows the first line of today's draw,
 * shortens long phrases, and opens ObbeVex when tapped while refreshing its text. Each test first
 * stores today's draw with guardarDia, so the provider reads those files instead of drawing anew.
 * createWidgets runs the provider's update for the new ids. ShadowEscritorio makes an update
 * addressed to the provider by name reach each of its widget ids, which the refresh after a tap
 * depends on.
 */
package obbevex.xam;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static obbevex.xam.CargaFraseTest.guardarDia;
import static obbevex.xam.CargaFraseTest.hoy;
import static obbevex.xam.ObbeVexTest.texto;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetFraseDiaTest.ShadowEscritorio.class)
public class WidgetFraseDiaTest {
	/** Robolectric's home screen leaves out the update of every widget of a provider. */
	@Implements(AppWidgetManager.class)
	public static class ShadowEscritorio extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName proveedor, RemoteViews vistas) {
			// Looks up every id bound to the provider and applies the same views to each one.
			updateAppWidget(getAppWidgetIds(proveedor), vistas);
		}
	}

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Widgets are created and their views read through this shadow of the application's
	 * AppWidgetManager.
	 */
	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

	/** Taps the widget and returns the activity that the tap started, or null. */
	private Intent tocar(int id) {
		// fondo is the view that carries the widget's click; performClick fires its pending
		// intent.
		widgets.getViewFor(id).findViewById(R.id.fondo).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Starts are recorded on the application, because the widget's pending intent is not sent
		// from an activity.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void cadaWidgetMuestraLaPrimeraFraseDelDia() throws Exception {
		guardarDia(context, hoy(), "Séneca#No es pobre el que tiene poco.");
		for (int id : widgets.createWidgets(WidgetFraseDia.class, R.layout.widget, 2)) {
			assertEquals("No es pobre el que tiene poco.", texto(widgets.getViewFor(id), R.id.TVFrase));
			assertEquals("Séneca", texto(widgets.getViewFor(id), R.id.TVAutor));
		}
	}

	@Test
	public void unaFraseDeMasDe120SeCortaEnElPrimerEspacioDesde100() throws Exception {
		// 16 copies of "palabra " make 128 characters, which is over 120; the spaces fall at 7,
		// 15, ..., so the first one at or after index 100 is at 103, and the text is cut there and
		// ends with R.string.more.
		String larga = "palabra ".repeat(16);
		guardarDia(context, hoy(), "Autor#" + larga);
		View widget = widgets.getViewFor(widgets.createWidgets(WidgetFraseDia.class, R.layout.widget, 1)[0]);
		assertEquals(larga.substring(0, 103) + context.getString(R.string.more), texto(widget, R.id.TVFrase));
	}

	@Test
	public void tocarElWidgetAbreLaAplicacionYRefrescaLaFrase() throws Exception {
		guardarDia(context, hoy(), "Antes#Primera frase.");
		// Views are then rebuilt from scratch on each update, so the refreshed RemoteViews must
		// set the click again.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int id = widgets.createWidgets(WidgetFraseDia.class, R.layout.widget, 1)[0];
		// The day is rewritten after the widget exists, so the tap must reread the files to show
		// the new line.
		guardarDia(context, hoy(), "Después#Segunda frase.");
		Intent abierta = tocar(id);
		assertEquals(ObbeVex.class.getName(), abierta.getComponent().getClassName());
		// FLAG_ACTIVITY_NEW_TASK is required because the start comes from outside any activity.
		assertTrue((abierta.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals("Segunda frase.", texto(widgets.getViewFor(id), R.id.TVFrase));
		assertEquals("Después", texto(widgets.getViewFor(id), R.id.TVAutor));
		// The refreshed views keep the tap, even on a home screen that builds them anew.
		assertEquals(ObbeVex.class.getName(), tocar(id).getComponent().getClassName());
	}
}
