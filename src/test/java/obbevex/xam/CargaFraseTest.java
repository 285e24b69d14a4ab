/*
 * Tests CargaFrase.CargaLista, the daily draw of seven author#phrase lines from one of three raw
 * text files, together with the private files it keeps: xamfecha.tmp holds the date as dd/MM/yyyy
 * and xamfrase1.tmp to xamfrase7.tmp hold one line each. The static helpers guardarDia, hoy and
 * leer write and read those files and are also used by ObbeVexTest and WidgetFraseDiaTest. A test
 * that stores today's date sees the saved draw reused, while deleting the date or storing another
 * one forces a new draw.
 */
package obbevex.xam;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CargaFraseTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** Stores a day's draw as CargaFrase keeps it: the date, then primera and six others. */
	static void guardarDia(Context context, String fecha, String primera) throws Exception {
		guardar(context, "xamfecha.tmp", fecha);
		for (int n = 1; n <= 7; n++) {
			// Only position 1 gets primera; the rest get the author "Otro", so a test can spot any
			// saved line that survives.
			guardar(context, "xamfrase" + n + ".tmp", n == 1 ? primera : "Otro#Frase " + n);
		}
	}

	static String hoy() {
		// The pattern must match the date that CargaFrase writes, because tests compare it with
		// the contents of xamfecha.tmp.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	static String leer(Context context, String fichero) throws Exception {
		try (BufferedReader br = new BufferedReader(new InputStreamReader(context.openFileInput(fichero)))) {
			// Only the first line is returned; the files are written with no newline, so that line
			// is the whole content.
			return br.readLine();
		}
	}

	private static void guardar(Context context, String fichero, String texto) throws Exception {
		try (OutputStream salida = context.openFileOutput(fichero, Context.MODE_PRIVATE)) {
			salida.write(texto.getBytes(StandardCharsets.UTF_8));
		}
	}

	private List<String> lineas(int raw) throws Exception {
		List<String> lineas = new ArrayList<>();
		try (BufferedReader br = new BufferedReader(new InputStreamReader(
				context.getResources().openRawResource(raw), StandardCharsets.UTF_8))) {
			for (String linea; (linea = br.readLine()) != null;) {
				// A byte-order mark at the start of a file would otherwise stay on its first line,
				// and that line would never equal the author#phrase string rebuilt from a frase.
				lineas.add(linea.replace("\uFEFF", ""));
			}
		}
		return lineas;
	}

	@Test
	public void cadaSorteoTomaSieteLineasDistintasDeUnFicheroYTodasSalen() throws Exception {
		List<List<String>> ficheros = List.of(lineas(R.raw.frases), lineas(R.raw.frases2), lineas(R.raw.frases3));
		Set<String> todas = new HashSet<>();
		ficheros.forEach(todas::addAll);
		Set<String> salidas = new HashSet<>();
		for (int sorteo = 0; sorteo < 300; sorteo++) {
			// Deleting the date forces a fresh draw on every pass; otherwise CargaLista would
			// reuse the saved draw and all 300 passes would be the same.
			context.deleteFile("xamfecha.tmp");
			new CargaFrase().CargaLista(context);
			Set<String> dia = new HashSet<>();
			for (frase f : CargaFrase.datos) {
				dia.add(f.getAutor() + "#" + f.getFrase());
			}
			// Seven entries in a set prove the seven lines of one draw are all different.
			assertEquals(7, dia.size());
			// All seven lines of a draw must come from a single file, never mixed across files.
			assertTrue(dia.toString(), ficheros.stream().anyMatch(lineas -> lineas.containsAll(dia)));
			salidas.addAll(dia);
		}
		// Over 300 draws, every line of all three files must have come up at least once.
		assertEquals(todas, salidas);
	}

	@Test
	public void otraFechaGuardadaDaUnSorteoNuevo() throws Exception {
		// The stored date is in the past, so the saved draw is stale: no "Viejo" or "Otro" line
		// may remain, and the date must be rewritten to today.
		guardarDia(context, "01/01/2000", "Viejo#Frase guardada");
		new CargaFrase().CargaLista(context);
		for (frase f : CargaFrase.datos) {
			assertNotEquals("Viejo", f.getAutor());
			assertNotEquals("Otro", f.getAutor());
		}
		assertEquals(hoy(), leer(context, "xamfecha.tmp"));
	}
}
