package obbevex.xam;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

/**
 * Home screen widget showing datos[0], the first quote of the day, and opening the app when
 * tapped.
 */
public class WidgetFraseDia extends AppWidgetProvider {

	/**
	 * Package.toString() returns "package " plus the name, so these keys carry that prefix; they
	 * only have to match between setOnClickListener and onReceive.
	 */
	private static final String PNAME = WidgetFraseDia.class.getPackage().toString();
    private static final String ACTION_CLICK = PNAME + ".ACTION_CLICK";
    private static final String EXTRA_CLICK_APPWIDGET_ID = PNAME + ".CLICK_APPWIDGET_ID";
    private static final String EXTRA_CLICK_VIEW_ID = PNAME + ".CLICK_VIEW_ID";
    
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			 int[] appWidgetIds) {
		 RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
		 
		 CargaFrase cf = new CargaFrase();	
		 cf.CargaLista(context);
		 String sFrase = CargaFrase.datos[0].getFrase();
		 // Quotes over 120 characters are cut at the first space from index 100 and get
		 // R.string.more appended; such a quote needs a space at or after index 100.
		 if (sFrase.length() > 120){
			 sFrase = sFrase.substring(0, sFrase.indexOf(" ", 100)) + context.getString(R.string.more);
		 }
		 updateViews.setTextViewText(R.id.TVFrase, sFrase);
		 updateViews.setTextViewText(R.id.TVAutor, CargaFrase.datos[0].getAutor());

		 // Perform this loop procedure for each App Widget that belongs to this provider
	      final int N = appWidgetIds.length;
	      Log.d("XAM - DEBUG", "OnUpdate");
	      // One RemoteViews is shared; each widget gets its own click intent set before its
	      // update.
	      for (int i=0; i<N; i++) {
	          int appWidgetId = appWidgetIds[i];

	          // Attach an on-click listener to the widget background
	          setOnClickListener(context, appWidgetId, updateViews, R.id.fondo);
	          
	          // Tell the AppWidgetManager to perform an update on the current app widget
	          appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	      }
    }
	
	@Override
    public void onReceive(Context context, Intent intent) {
        // super passes the standard widget broadcasts, such as updates, on to onUpdate.
        super.onReceive(context, intent);

        if (ACTION_CLICK.equals(intent.getAction())) {
            onClick(
                    context,
                    intent.getIntExtra(EXTRA_CLICK_APPWIDGET_ID, -1),
                    intent.getIntExtra(EXTRA_CLICK_VIEW_ID, -1));
            RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.widget);
   		    CargaFrase cf = new CargaFrase();	
   		    cf.CargaLista(context);
   		    String sFrase = CargaFrase.datos[0].getFrase();
   		    if (sFrase.length() > 120){
   			    sFrase = sFrase.substring(0, sFrase.indexOf(" ", 100)) + context.getString(R.string.more);
   		    }
   		    updateViews.setTextViewText(R.id.TVFrase, sFrase);
   		    updateViews.setTextViewText(R.id.TVAutor, CargaFrase.datos[0].getAutor());
   		    
   		    // Refreshes every instance of this widget, not only the one that was clicked; the new
   		    // views replace the old ones, so they take the click intent again.
   		    setOnClickListener(context, intent.getIntExtra(EXTRA_CLICK_APPWIDGET_ID, -1), updateViews, R.id.fondo);
   		    ComponentName thisWidget = new ComponentName(context, WidgetFraseDia.class);
   		    AppWidgetManager manager = AppWidgetManager.getInstance(context);
   	        manager.updateAppWidget(thisWidget, updateViews);
        }
    }
	
	private void setOnClickListener(Context context, int appWidgetId, RemoteViews views, int viewId) {
        // Build intent and a pending intent to trigger it on click
        Intent active = new Intent(context.getApplicationContext(), WidgetFraseDia.class);
        active.setAction(ACTION_CLICK);
        active.putExtra(EXTRA_CLICK_APPWIDGET_ID, appWidgetId);
        active.putExtra(EXTRA_CLICK_VIEW_ID, viewId);

        // Set unique data (URI) to differentiate between click event by appWidgetId
        active.setData(Uri.parse(String.valueOf(appWidgetId) + ':' + viewId));

        PendingIntent actionPendingIntent = PendingIntent.getBroadcast(
                context.getApplicationContext(),
                0,
                active,
                PendingIntent.FLAG_CANCEL_CURRENT);
        views.setOnClickPendingIntent(viewId, actionPendingIntent);
    }
	
	private void onClick(Context context, int appWidgetId, int viewId) {
		Intent in = new Intent(context, ObbeVex.class);
		// Required because the activity is started from a receiver context rather than from an
		// activity.
		in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(in);
    }

}
