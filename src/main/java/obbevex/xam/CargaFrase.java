package obbevex.xam;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * Picks seven quotes once per calendar day and keeps them both in datos and in private files, so
 * every caller on the same day sees the same set.
 */
public class CargaFrase {
	/**
	 * Filled only by CargaLista; the activity adapter and the widget read it right after calling
	 * CargaLista.
	 */
	public static frase datos[];

	public void CargaLista(Context context) {
		String cadena = "";
		// True when the stored date differs from today's, which includes the first run, when there
		// is no date file yet.
		if (this.cargar(context)) {
			InputStream is = null;
			Random mRnd2 = new Random();
			switch (mRnd2.nextInt(3)) {
			case 0:
				is = context.getResources().openRawResource(
						R.raw.frases);
				break;
			case 1:
				is = context.getResources().openRawResource(R.raw.frases2);
				break;
			case 2:
				is = context.getResources().openRawResource(R.raw.frases3);
				break;
			}

			BufferedInputStream bi = new BufferedInputStream(is);
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] contenido = new byte[1000];
			try {
				int leidos = bi.read(contenido);				
				while (leidos > 0) {
					bo.write(contenido, 0, leidos);
					leidos = bi.read(contenido);
				}
				cadena = bo.toString();
				bi.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Each line holds one quote in the form author#text.
			String[] sDatos = cadena.split("\n");
			// The first line loses its first and last character, every other line only its last;
			// an empty line makes substring throw.
			for (int n = 0; n < sDatos.length; n++) {
				if (n == 0) {
					sDatos[n] = sDatos[n].substring(1,
							sDatos[n].length() - 1);
				} else {
					sDatos[n] = sDatos[n].substring(0,
							sDatos[n].length() - 1);
				}
			}

			Random mRnd = new Random();
			// Indices fall in 0..length-1, and the list needs at least seven lines or these loops
			// never end.
			int a1 = mRnd.nextInt(sDatos.length);
			int a2 = a1;
			while (a1 == a2) {
				a2 = mRnd.nextInt(sDatos.length);
			}
			int a3 = a1;
			while ((a1 == a3) || (a2 == a3)) {
				a3 = mRnd.nextInt(sDatos.length);
			}
			int a4 = a1;
			while ((a1 == a4) || (a2 == a4) || (a3 == a4)) {
				a4 = mRnd.nextInt(sDatos.length);
			}
			int a5 = a1;
			while ((a1 == a5) || (a2 == a5) || (a3 == a5) || (a4 == a5)) {
				a5 = mRnd.nextInt(sDatos.length);
			}
			int a6 = a1;
			while ((a1 == a6) || (a2 == a6) || (a3 == a6) || (a4 == a6) 
					|| (a5 == a6)) {
				a6 = mRnd.nextInt(sDatos.length);
			}
			int a7 = a1;
			while ((a1 == a7) || (a2 == a7) || (a3 == a7) || (a4 == a7)
					|| (a5 == a7) || (a6 == a7) ) {
				a7 = mRnd.nextInt(sDatos.length);
			}
			datos = null;
			datos = new frase[] {
					new frase(sDatos[a1]),
					new frase(sDatos[a2]),
					new frase(sDatos[a3]),
					new frase(sDatos[a4]),
					new frase(sDatos[a5]),
					new frase(sDatos[a6]),
					new frase(sDatos[a7]) };

			Date hoy = new Date();
			String DATE_FORMAT = "dd/MM/yyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			String c1 = sdf.format(hoy);
			// The date file marks today's set as drawn; later calls on the same day take the else
			// branch and read the seven quote files.
			this.CrearArchivo(context, "xamfecha.tmp", c1);
			this.CrearArchivo(context, "xamfrase1.tmp", sDatos[a1]);
			this.CrearArchivo(context, "xamfrase2.tmp", sDatos[a2]);
			this.CrearArchivo(context, "xamfrase3.tmp", sDatos[a3]);
			this.CrearArchivo(context, "xamfrase4.tmp", sDatos[a4]);
			this.CrearArchivo(context, "xamfrase5.tmp", sDatos[a5]);
			this.CrearArchivo(context, "xamfrase6.tmp", sDatos[a6]);
			this.CrearArchivo(context, "xamfrase7.tmp", sDatos[a7]);
		} else {
			// Same order as the draw, so datos[0] is still the quote stored in xamfrase1.tmp.
			datos = null;
			datos = new frase[] {
					new frase(this.LeerArchivo(context, "xamfrase1.tmp")),
					new frase(this.LeerArchivo(context, "xamfrase2.tmp")),
					new frase(this.LeerArchivo(context, "xamfrase3.tmp")),
					new frase(this.LeerArchivo(context, "xamfrase4.tmp")),
					new frase(this.LeerArchivo(context, "xamfrase5.tmp")),
					new frase(this.LeerArchivo(context, "xamfrase6.tmp")),
					new frase(this.LeerArchivo(context, "xamfrase7.tmp")) };
		}
	}

	/**
	 * Overwrites the file; returns false only when an IOException is thrown.
	 */
	private boolean CrearArchivo(Context context, String sFichero,
			String sTexto) {
		boolean r = true;

		try {
			// Creamos la variable de texto a gurdar en el fichero
			String Cadena_Guardar = new String(sTexto);

			// El nombre del itcherro en que queremos guardar el archivo
			String FILENAME = sFichero;

			// Creamos el objeto OutputStream para poder escribir sobre el ficho
			FileOutputStream fOut = context.openFileOutput(FILENAME,
					Context.MODE_WORLD_READABLE);

			// Creamos un objeto para escribir sobre un fichero, usando el
			// contructor
			// de la clase OutputSreamWriter
			OutputStreamWriter osw = new OutputStreamWriter(fOut);

			/*
			 * Escribimos donde apunta osw la cadena que queremos guardar
			 * usamos el metodo write del objeto OutputStreamWriter para
			 * escribir la variable de tipo String, que contiene el mensaje a
			 * escribir sobre el fichero
			 */
			osw.write(Cadena_Guardar);

			// Con el metodo flush, lo que hacemos e escribir efectivamente sobre
			// el
			// fichero, a partir de donde apunta OutputSreamWriter, escribe sobre
			// el
			// fichero todo el contenido que tenemos.
			osw.flush();

			// Cerramos el fichero
			osw.close();
		} catch (IOException ioe) // En caso que no podamos crear el archivo,
		// capturamos el error
		{
			r = false;
		}
		return r;
	}

	/**
	 * Returns only the last line of the file, and an empty string when the file is missing or
	 * cannot be read.
	 */
	private String LeerArchivo(Context context, String sFichero) {
		String Cadena_Leer = "";
		String sReturn = "";
		try {
			FileInputStream fIn = context.openFileInput(sFichero);
			InputStreamReader isr = new InputStreamReader(fIn);
			BufferedReader br = new BufferedReader(isr);
			while ((Cadena_Leer = br.readLine()) != null) {
				if (Cadena_Leer != null) {
					sReturn = Cadena_Leer;
				}
			}
			isr.close();
		} catch (IOException ioe) {
		}
		return sReturn;
	}

	private boolean cargar(Context context) {
		Date hoy = new Date();
		String DATE_FORMAT = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
		String c1 = sdf.format(hoy);
		String c2 = this.LeerArchivo(context, "xamfecha.tmp");
		// Compares the formatted text, so a new set is drawn as soon as the local day changes.
		return !c1.equals(c2);
	}
}
