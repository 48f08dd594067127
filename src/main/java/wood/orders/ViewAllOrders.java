/*
 * Lists saved wood orders for a period picked from a spinner: the last 30 days, this month, last
 * month, everything, or a custom start and end date. Picking a preset, resuming the screen or
 * pressing search starts a LoadOrdersTask. The task turns the period into yyyy-MM-dd bounds on the
 * UI thread, queries OrderStore in the background and sets a WoodOrderAdapter on the list. Picking
 * Custom only reveals the date buttons, and the load waits for search. Every load's progress
 * dialog is tracked so onDestroy can dismiss any still showing.
 */
package wood.orders;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import app.db.OrderStore;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import logger.wood.seller.AppActivity;
import logger.wood.seller.R;

public class ViewAllOrders extends AppActivity {
	private ListView ordersList;
	private LinearLayout customLayout;
	private Spinner periodSpinner;

	private Button startDateButton;
	private Button endDateButton;
	
	/**
	 * These labels are also the case strings in LoadOrdersTask and the Custom check in the spinner
	 * listener, so renaming one means changing all of them.
	 */
	private final String[] periodOptions = new String[]{"Last 30 Days", "This Month", "Last Month", "View All","Custom"};
	/**
	 * Dates go to the store as zero-padded year-month-day text, in ASCII digits whatever the
	 * device locale.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat ("yyyy-MM-dd", Locale.US);

	/**
	 * Matches the spinner's first item, so a load started before any selection uses the 30-day
	 * range.
	 */
	private String selectedPeriod = "Last 30 Days";
	/**
	 * Each load's progress dialog, dismissed when the screen is destroyed so none outlives it.
	 */
	private final ArrayList<ProgressDialog> loadingDialogs = new ArrayList<> ();
	
	/**
	 * Opens a picker at today's date and writes the chosen day into the button's text, which is
	 * where Custom searches later read their bounds. The picker's month and Calendar.MONTH are
	 * both zero-based, so they pass through unchanged.
	 */
	private void showDatePicker (final Button btn) {
		DatePickerDialog.OnDateSetListener listener;
		final Calendar cal = java.util.Calendar.getInstance ();
		listener = new DatePickerDialog.OnDateSetListener () {
			@Override
			public void onDateSet (DatePicker view, int year, int month, int dayOfMonth) {
				cal.set (java.util.Calendar.YEAR, year);
				cal.set (java.util.Calendar.MONTH, month);
				cal.set (java.util.Calendar.DATE, dayOfMonth);
				Date selDate = cal.getTime ();
				btn.setText (dateFormat.format (selDate.getTime ()));
			}
		};
		DatePickerDialog dialog = new DatePickerDialog (context, listener,
			cal.get (java.util.Calendar.YEAR),
			cal.get (java.util.Calendar.MONTH),
			cal.get (java.util.Calendar.DAY_OF_MONTH));
		
		dialog.show ();
	}
	
	public void onClickEndDate (View v) {
		showDatePicker ((Button) v);
	}
	
	public void onClickSearchData (View v) {
        // Search is refused only when both buttons are blank. One chosen date is enough, and the
        // other bound goes through as whatever its button shows.
        if(startDateButton.getText().toString().trim().equals("") && endDateButton.getText().toString().trim().equals("")) {
            Toast.makeText(context, "Choose any option to search", Toast.LENGTH_SHORT).show();
            return;
        }
		new LoadOrdersTask ().execute ();
	}
	
	public void onClickStartDate (View v) {
		showDatePicker ((Button) v);
	}
	
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);
		setContentView (R.layout.view_all_orders);
		ordersList = findViewById (R.id.listAllOrders);
		periodSpinner = findViewById (R.id.spinner);
		
		customLayout = findViewById (R.id.linearCustom);
		customLayout.setVisibility (View.GONE);
		
		startDateButton = findViewById (R.id.btnStart);
		endDateButton = findViewById (R.id.btnEnd);
		
		ArrayAdapter<String> adapter = new ArrayAdapter<> (context, R.layout.z_auto_cmpt, R.id.txtAutoFill, periodOptions);
		periodSpinner.setAdapter (adapter);
		periodSpinner.setOnItemSelectedListener (new AdapterView.OnItemSelectedListener () {
			@Override
			public void onItemSelected (AdapterView<?> parent, View view, int position, long id) {
				// The spinner also fires this for its first selection when it is laid out, so
				// together with onResume the screen can start two loads at once; the dialog list
				// allows for that.
				selectedPeriod = periodSpinner.getSelectedItem ().toString ();
				try {
					// Clears the old results first, so the list never shows orders from the
					// previously chosen period, including while Custom waits for a search.
					ordersList.setAdapter (null);
				}catch (Exception ex) {
					ex.printStackTrace ();
				}
				if (selectedPeriod.equals ("Custom"))
					customLayout.setVisibility (View.VISIBLE);
				else {
					new LoadOrdersTask ().execute ();
					customLayout.setVisibility (View.GONE);
				}
			}
			
			@Override
			public void onNothingSelected (AdapterView<?> parent) {
				
			}
		});
	}
	
	private class LoadOrdersTask extends AsyncTask<Void, Void, Void> {
		String startDate = "";
		String endDate = "";
		/**
		 * The period chosen when this load was started; its dates and its query both use it.
		 */
		String period = selectedPeriod;
		
		ArrayList<WoodOrder> orders;
		ProgressDialog progressDialog;
		
		@Override
		protected Void doInBackground (Void... params) {
			OrderStore orderStore = new OrderStore (getBaseContext ());
			orders = orderStore.searchOrders (startDate, endDate, period);
			return null;
		}
		
		@Override
		protected void onPostExecute (Void aVoid) {
			super.onPostExecute (aVoid);
			// Runs on the UI thread. The dialog leaves the tracked list here, so onDestroy
			// dismisses only the ones still loading.
			progressDialog.dismiss ();
			loadingDialogs.remove (progressDialog);
			WoodOrderAdapter adapter = new WoodOrderAdapter (context, R.layout.custom_order_all, orders);
			ordersList.setAdapter (adapter);
		}
		
		@Override
		protected void onPreExecute () {
			super.onPreExecute ();
			progressDialog = new ProgressDialog (context);
			progressDialog.setMessage ("Loading...");
			progressDialog.setCancelable (false);
			progressDialog.show ();
			loadingDialogs.add (progressDialog);
			
			Calendar cal = java.util.Calendar.getInstance ();
			// A period matching no case leaves both bounds as the empty strings they start with,
			// the same as View All.
			switch (period) {
				case "Last 30 Days":
					
					cal.setTime (new Date ());
					// Example: on the 10th of a month this starts 30 days back, in the previous
					// month, and ends today. The bounds carry no time of day.
					cal.add (java.util.Calendar.DATE, -30);
					System.out.println (dateFormat.format (cal.getTime ()));
					startDate = dateFormat.format (cal.getTime ());
					
					cal.setTime (new Date ());
					System.out.println (dateFormat.format (cal.getTime ()));
					endDate = dateFormat.format (cal.getTime ());
					break;
				
				case "This Month":
					
					cal.setTime (new Date ());
					// Sets the day to the month's first, so This Month runs from the 1st to today.
					cal.set (java.util.Calendar.DAY_OF_MONTH, cal.getActualMinimum (java.util.Calendar.DAY_OF_MONTH));
					System.out.println (dateFormat.format (cal.getTime ()));
					startDate = dateFormat.format (cal.getTime ());
					
					cal.setTime (new Date ());
					System.out.println (dateFormat.format (cal.getTime ()));
					endDate = dateFormat.format (cal.getTime ());
					break;
				
				case "Last Month":

					cal.setTime (new Date ());
					// Steps back one month, then spans it from its first to its last day. From a
					// 31st, the step clamps to the previous month's last day before the day is set
					// to the 1st, and February ends on the 28th or 29th.
					cal.add (java.util.Calendar.MONTH, -1);
					cal.set (java.util.Calendar.DAY_OF_MONTH, cal.getActualMinimum (java.util.Calendar.DAY_OF_MONTH));
					System.out.println (dateFormat.format (cal.getTime ()));
					startDate = dateFormat.format (cal.getTime ());
					
					cal.set (java.util.Calendar.DAY_OF_MONTH, cal.getActualMaximum (java.util.Calendar.DAY_OF_MONTH));
					System.out.println (dateFormat.format (cal.getTime ()));
					endDate = dateFormat.format (cal.getTime ());
					break;
				
				case "View All":
					
					// Both bounds are left empty; the period label is passed to the store as well.
					startDate = "";
					endDate = "";
					
					break;
				
				case "Custom":
					// Reads the button text set by showDatePicker; a button that was never picked
					// passes whatever text it holds.
					startDate = startDateButton.getText ().toString ().trim ();
					endDate = endDateButton.getText ().toString ().trim ();
					break;
			}
			
		}
	}
	
	@Override
	protected void onResume () {
		super.onResume ();
		// Reloads each time the screen comes back, using the current spinner period, so the list
		// reflects the store after returning from another screen.
		new LoadOrdersTask ().execute ();
	}
	
	@Override
	protected void onDestroy () {
		// Dismisses the dialogs of loads still running, so none is left attached to a destroyed
		// window.
		for (ProgressDialog dialog : loadingDialogs)
			dialog.dismiss ();
		super.onDestroy ();
	}
}
