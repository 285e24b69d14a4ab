/*
 * Renders the app's launcher activity and one home-screen widget to PNG files in Robolectric's
 * native graphics mode. arrancar looks up the launcher activity from the manifest, runs it through
 * its lifecycle and draws its decor view; it then creates one widget, sizes it by hand and draws
 * that too. dibujar needs a view that already has a nonzero width and height, which is why the
 * widget is measured and laid out before it is drawn.
 */
package obbevex.xam;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android would, here in Robolectric: the launcher's activity and one widget on
 * the home screen, each drawn to target/ so that a person can look at them. Asserts nothing; run
 * with mvn test -Dtest=Arranque.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Arranque {
	@Test
	public void arrancar() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest's launcher entry, so the activity class is
		// found without naming it here; for a package with no launcher it is null and the next
		// line throws.
		Intent lanzador = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> actividad = Class.forName(lanzador.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible, so its decor view
		// is attached and laid out with a real size before dibujar reads it.
		dibujar(Robolectric.buildActivity(actividad, lanzador).setup().get().getWindow().getDecorView(),
				"target/ObbeVex.png");

		ShadowAppWidgetManager escritorio = shadowOf(AppWidgetManager.getInstance(context));
		// With a count of 1, createWidgets returns one id, and getViewFor builds the view from the
		// RemoteViews the provider pushed for it.
		View widget = escritorio.getViewFor(escritorio.createWidgets(WidgetFraseDia.class, R.layout.widget, 1)[0]);
		// The widget view sits in no window, so nothing else measures it; without these two calls
		// its width and height stay 0 and createBitmap fails.
		widget.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
		widget.layout(0, 0, 320, 160);
		dibujar(widget, "target/WidgetFraseDia.png");
	}

	private static void dibujar(View vista, String fichero) throws Exception {
		// The bitmap takes the view's laid-out size, and ARGB_8888 keeps any transparent areas.
		Bitmap imagen = Bitmap.createBitmap(vista.getWidth(), vista.getHeight(), Bitmap.Config.ARGB_8888);
		vista.draw(new Canvas(imagen));
		try (FileOutputStream salida = new FileOutputStream(fichero)) {
			// PNG is lossless, so the quality of 100 has no effect; the path is relative to the
			// working directory, so target/ must already exist.
			imagen.compress(Bitmap.CompressFormat.PNG, 100, salida);
		}
	}
}
