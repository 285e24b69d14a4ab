/*
 * Shows seven quotations with their authors, plus a banner ad and an options menu. onCreate must
 * fill the shared static CargaFrase.datos through CargaLista before building AdaptadorFrases,
 * because the adapter's constructor and every getView call read that array. Tapping either text of
 * a row opens a browser on a URL built from a string resource and the author. Both the Salir menu
 * item and the BACK key lead to the same exit confirmation dialog.
 */
package obbevex.xam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class ObbeVex extends Activity {
	// Mensajes al Menu
	private static final int SALIR = 8;
	/**
	 * ACERCA, WEBSITE and SALIR serve only as menu item ids, so they must stay distinct for the
	 * switch in onMenuItemSelected to tell them apart.
	 */
	private static final int ACERCA = 5;
	private static final int WEBSITE = 13;
	private AdView adView;
	private static final String AD_UNIT_ID ="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		//Publicidad
		this.Publicidad();
		
		// CargaLista draws seven new quotes only when the date saved in xamfecha.tmp differs from
		// today; otherwise it rereads the seven saved ones, so every launch on the same day shows
		// the same list.
		CargaFrase cf = new CargaFrase();		
		cf.CargaLista(this);

		AdaptadorFrases adaptador = new AdaptadorFrases(this);
		ListView lstFrases = (ListView) findViewById(R.id.LstFrases);
		lstFrases.setAdapter(adaptador);
	}
	
	/**
	 * Needs setContentView to have run first, since findViewById looks up the llPublicidad
	 * container in the inflated layout before the banner is added and loaded.
	 */
	private void Publicidad() {
		// Создаем рекламу
        this.adView = new AdView(this);
        this.adView.setAdUnitId(AD_UNIT_ID);
        this.adView.setAdSize(AdSize.BANNER);
        
        LinearLayout layout = (LinearLayout) findViewById(R.id.llPublicidad);
        layout.addView(this.adView);
        
        AdRequest adRequest = new AdRequest.Builder().build();
        
        // Загружаем рекламный блок
        this.adView.loadAd(adRequest);
	}

	// Rutina que se activa cuando se cambia la orientacin del Fono
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * The item count is the length of CargaFrase.datos, which CargaLista always builds with seven
	 * entries, and rows are read by position straight from that static array.
	 */
	class AdaptadorFrases extends ArrayAdapter<Object> {
		Activity context;

		AdaptadorFrases(Activity context) {
			super(context, R.layout.listitem, CargaFrase.datos);
			this.context = context;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each visible row
			// gets its own views and listeners.
			View item = context.getLayoutInflater().inflate(
					R.layout.listitem, null);

			TextView lblFrase = (TextView) item.findViewById(R.id.Lbl1);
			lblFrase.setText(CargaFrase.datos[position].getFrase());
			TextView lblAutor = (TextView) item.findViewById(R.id.Lbl2);
			lblAutor.setText(CargaFrase.datos[position].getAutor());
			
			// position is final so both listeners can capture it, and both labels open the same
			// page for that row's author.
			lblFrase.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					IrWebAutor(CargaFrase.datos[position].getAutor());
				}
			});
			lblAutor.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					IrWebAutor(CargaFrase.datos[position].getAutor());
				}
			});
			return (item);
		}
	}
	
	private void IrWebAutor(String autor){
		String web = getString(R.string.WebWiki) + autor;
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(web));
		startActivity(i);
	}

	// Rutinas de men
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(Menu.NONE, ACERCA, Menu.NONE, R.string.Acerca);
		menu.add(Menu.NONE, WEBSITE, Menu.NONE, R.string.Web);
		menu.add(Menu.NONE, SALIR, Menu.NONE, R.string.Salir);
		return true;
	}

	/**
	 * Returns true for any id, including ones not handled by the switch.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		super.onMenuItemSelected(featureId, item);
		switch (item.getItemId()) {
		case SALIR:
			this.f_salir();
			break;
		case ACERCA:
			this.f_acerca();
			break;
		case WEBSITE:
			this.f_website();
			break;
		}
		return true;
	}

	/**
	 * Not cancelable, so the dialog closes only through Opc1, which finishes the activity, or
	 * Opc2, whose null listener just dismisses it.
	 */
	private void f_salir() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		alt_bld.setMessage(R.string.txt3);
		alt_bld.setCancelable(false);
		alt_bld.setPositiveButton(R.string.Opc1,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						ObbeVex.this.finish();
					}
				});
		alt_bld.setNegativeButton(R.string.Opc2, null);
		AlertDialog alert = alt_bld.create();
		alert.setTitle(R.string.app_name);
		alert.setIcon(R.drawable.icon);
		alert.show();
	}

	private void f_acerca() {
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
		// The about text is two string resources joined by a newline, the second being the same
		// Install2 address that f_website opens.
		alt_bld.setMessage(getString(R.string.txt5) +
				"\n" + getString(R.string.Install2));
		alt_bld.setNeutralButton(R.string.Opc3, null);
		AlertDialog alert = alt_bld.create();
		alert.setTitle(R.string.app_name);
		alert.setIcon(R.drawable.icon);
		alert.show();
	}

	private void f_website() {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.Install2)));
		startActivity(i);
	}

	// La tecla BACK no cierra directamente: se pide confirmacin antes de salir.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.f_salir(); // Procedemos a salir de la Aplicacin si se pulsa
							// BACK
			keyCode = KeyEvent.KEYCODE_UNKNOWN;
		}
		// After BACK the key code is KEYCODE_UNKNOWN, so the default handling does not finish the
		// activity and the dialog decides.
		return super.onKeyDown(keyCode, event);
	}
}
