/*
 * Shows one stored order, lets the user edit its customer fields, discount, other charges and two
 * taxes, and keeps its computed totals in the database. RefreshOrderTask loads the order named by
 * ViewOrderWebView.orderId, fills the views and calls recalculateTotals. recalculateTotals derives
 * the tax amounts, grand total and bill number and saves them with updateOrderTotals. Each edit
 * dialog saves one value and then reruns RefreshOrderTask, so totals are recomputed from the
 * reloaded record. onResume reruns it with justResumed set, so the "Order Updated" toast appears
 * only after edits, and order stays null until the first load completes.
 */
package wood.orders;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.db.BusinessInfoStore;
import app.db.OrderStore;
import app.helpers.AppHelper;
import app.helpers.CompanyInfo;

import java.math.BigDecimal;

import logger.wood.seller.AppActivity;
import logger.wood.seller.R;

import wood.orders.add.OrderListActivity;
import wood.orders.add.WoodOrderBlock;
import wood.orders.add.WoodOrderLog;

public class ViewSingleOrder extends AppActivity 
{
	private TextView customerName,phoneNumber,dateText,billNumber,orderType,totalCubic,
						totalAmount,discountText,grandTotal,otherChargesText;
	private TextView tax1Total,tax2Total,taxName1,taxName2,tax1,tax2;
	
	private LinearLayout editLayout;
	private WoodOrder order;
	private Dialog dialog;
	
	private CompanyInfo taxSettings;
	
	/**
	 * Static flag read only in onCreate to show or hide the edit controls; changing it later does
	 * not affect a screen that is already open.
	 */
	public static boolean editMode = false;
	/**
	 * Set to true by onResume so the save made by the first refresh shows no toast;
	 * recalculateTotals clears it after a run that does not throw.
	 */
	private boolean justResumed = true;
		
	
	/**
	 * Loads the order and business info off the main thread. onPostExecute fills the views and
	 * calls recalculateTotals, which writes to the database on the main thread.
	 */
	private class RefreshOrderTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... arg0) 
		{
			order = 
					new OrderStore(context).getOrder(
							ViewOrderWebView.orderId);


			taxSettings = new BusinessInfoStore(context).getBusinessInfo();
			
			System.out.println(order.getBillNumber()+" BILL NUMBER=========================================");
			// Tax names and rates are copied from the business settings only when the bill number
			// is blank. The copy changes only this loaded object until recalculateTotals passes it
			// to updateOrderTotals.
			if(order.getBillNumber().trim().isEmpty())
			{
				
				System.out.println("SETTING TAX============================================");
				order.setTax1(taxSettings.getTax1());
				order.setTax2(taxSettings.getTax2());
				order.setTax1Name(taxSettings.getTax1Name());
				order.setTax2Name(taxSettings.getTax2Name());
				
			}
				
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			// Tax rates are shown as stored text; the tax amounts are computed in
			// recalculateTotals.
			customerName.setText(order.getCustomerName());
			phoneNumber.setText(order.getPhone());
			dateText.setText(AppHelper.formatDateOnly(order.getOrderDate()));
			orderType.setText(order.getOrderType());
			totalCubic.setText(order.getTotalCubic());
			totalAmount.setText(order.getTotalAmount()+"/-");
			
			
			taxName1.setText(order.getTax1Name());
			taxName2.setText(order.getTax2Name());
			tax1.setText(order.getTax1());
			tax2.setText(order.getTax2());
			
			recalculateTotals();
			
		}
	}					
	
	
	/**
	 * The bill screen loads the order through the same static orderId, not through an intent
	 * extra.
	 */
	public void onClickBillView(View view) {
		
		startActivity(new Intent(context, ViewOrderWebView.class));
	}
	
	// recalculate tax and grand total and save to database after apply any 
	// changes to order
	private void recalculateTotals()
	{
		// Every amount is parsed from the order's strings. A blank or non-numeric value throws
		// NumberFormatException, which the catch turns into an error toast, with nothing saved.
		try {
			BigDecimal totalAmount = new BigDecimal(order.getTotalAmount());	
			BigDecimal tax1Value = new BigDecimal(order.getTax1());
			BigDecimal tax2Value = new BigDecimal(order.getTax2());
			BigDecimal otherCharges = new BigDecimal(order.getOtherCharges());
			// Each tax amount is the total times the rate divided by 100; the grand total adds
			// both taxes and other charges and subtracts the discount. For example, total 1000,
			// tax 1 at 5, tax 2 at 0, other charges 50 and discount 20 give 50, 0 and 1000 + 50 +
			// 0 + 50 - 20 = 1080. Dividing by 100 always gives an exact decimal, so divide without
			// a rounding mode cannot throw here.
			BigDecimal discount = new BigDecimal(order.getDiscount());
					
			// tax1 total
			BigDecimal taxTotal1 = totalAmount.multiply(tax1Value)
						.divide(new BigDecimal(100));
			// tax2 total
			BigDecimal taxTotal2 = totalAmount.multiply(tax2Value)
					.divide(new BigDecimal(100));
						
			// grand total 
			BigDecimal grandTotalValue = totalAmount.add(taxTotal1).add(taxTotal2)
					.add(otherCharges)
					.subtract(discount);
			
			otherChargesText.setText(order.getOtherCharges()+"/-");
			discountText.setText(order.getDiscount()+"/-");
			
			// Shown rounded to two decimals; WoodOrder's getters round the stored totals the same way.
			tax1Total.setText(AppHelper.formatTwoDecimals(taxTotal1.toString())+"/-");
			tax2Total.setText(AppHelper.formatTwoDecimals(taxTotal2.toString())+"/-");
			
			grandTotal.setText(AppHelper.formatTwoDecimals(grandTotalValue.toString())+"/-");
			
			// change values to order
			order.setTax1Total(taxTotal1.toString());
			order.setTax2Total(taxTotal2.toString());
			order.setGrandTotal(grandTotalValue.toString());
			
			// generate bill number from order id and date
			order.setBillNumber(AppHelper.buildOrderCode(order.getOrderId(), order.getOrderDate()));
			
			// The bill number is rebuilt from the order id and order date on every run and shown
			// before the save.
			billNumber.setText(order.getBillNumber());
			
			// update database
			boolean updated = new OrderStore(context).updateOrderTotals(order);
		
			// if updated
			if(updated && ! justResumed)
			{
				// Shown only for a successful save when justResumed is false, which means the run
				// was triggered by an edit dialog rather than a resume.
				Toast.makeText(context, "Order Updated", Toast.LENGTH_LONG).show();
			}
			// Cleared whether or not the update succeeded, so later runs triggered by edits can
			// toast.
			justResumed = false;
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "Error "+e.getMessage(), Toast.LENGTH_LONG).show();
		}
		
	}
	
	// hide keyboard
	private void hideKeyboard()
	{
		// Focus is read from the current dialog. With no focused view the call throws, the
		// exception is caught and printed, and the keyboard is left as it is.
		try {
			// hide keyboard if open
			InputMethodManager inputManager = (InputMethodManager)
	                  getSystemService(Context.INPUT_METHOD_SERVICE); 
			inputManager.hideSoftInputFromWindow(
				    dialog.getCurrentFocus().getWindowToken(), 
				    InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	// dialog to edit a single order field
	private void showSingleFieldDialog(String title,final String fieldName,final 
			String fieldValue)
	{
			
		if(order == null)
			return;
		
		// Each call replaces the shared dialog field, which hideKeyboard reads.
		dialog = new Dialog(context);
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_update_order_info);
		
		TextView txtCustomTitle = dialog.findViewById(R.id.txtCustomTitle);
		final EditText orderInfo = dialog.findViewById(R.id.edCustomOrderInfo);
				
		
		txtCustomTitle.setText(title);
		orderInfo.setText(fieldValue);
		
		final Button btnAccept = dialog.findViewById(R.id.btnaccass);
		final Button btnCancel = dialog.findViewById(R.id.btnCancelAlert);
		
		dialog.show();
		
		// fieldName is passed as-is to updateOrderField. Discount falls through to Other Charges
		// and gets the same settings.
		switch(fieldName)
		{
		case "Discount":
			orderInfo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			orderInfo.setFilters(new InputFilter[]
					{ new InputFilter.LengthFilter(15) });
					
		case "Other Charges":
			orderInfo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			orderInfo.setFilters(new InputFilter[]
					{ new InputFilter.LengthFilter(15) });
			break;
		
		// Name allows 15 characters and phone 20 digits; the numeric fields above also allow 15
		// characters, decimal point included.
		case "Name":
			orderInfo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			orderInfo.setFilters(new InputFilter[] 
					{ new InputFilter.LengthFilter(15) });
			break;
		
		case "Phone":
			orderInfo.setInputType(InputType.TYPE_CLASS_NUMBER);
			orderInfo.setFilters(new InputFilter[] 
					{ new InputFilter.LengthFilter(20) });
			break;
		
		default:
			break;
			}
		
		
		btnCancel.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				
				hideKeyboard();				
				dialog.dismiss();				
			}
		});
		
		btnAccept.setOnClickListener(new View.OnClickListener() {
		@Override
				public void onClick(View arg0) {
							
					// Empty input only sets an error and leaves the dialog open.
					String fieldValue = orderInfo.getText().toString().trim();
					
					if(fieldValue.isEmpty())
					{
						orderInfo.setError("Please Enter "+fieldName);					
					}
					else
					{
						// fieldName selects what updateOrderField changes. The text is saved
						// without a numeric check, so a value BigDecimal cannot parse shows up as
						// an error toast in the next recalculateTotals.
						boolean updated = new OrderStore(context).updateOrderField(fieldValue, 
						order.getOrderId(),fieldName);
						
						// refresh the order if updated
						if(updated)
						{
							
							// Reloading recomputes the totals from the saved value. If the update
							// returns false, the dialog stays open and no message appears.
							new RefreshOrderTask().execute();
							
							// hide keyboard if open
							hideKeyboard();								
							// The keyboard is hidden before dismiss, while the dialog still holds
							// the focused field.
							dialog.dismiss();							
						}						
					}
				}
			});
	}	
	
	// 1. set tax name 2. set tax 
		private void showTaxDialog(String taxNameValue,final String taxValue,final String taxName)
		{
				
			if(order == null)
				return;
			
			dialog = new Dialog(context);
			
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.custom_update_tax_info);
			
			final EditText edTaxNameCustom = dialog.findViewById(R.id.edTaxNameCustom);
			final EditText edTaxCustom = dialog.findViewById(R.id.edTaxCustom);						
			
			edTaxNameCustom.setText(taxNameValue);
			edTaxCustom.setText(taxValue);
			
			final Button btnAccept = dialog.findViewById(R.id.btnaccass);
			final Button btnCancel = dialog.findViewById(R.id.btnCancelAlert);
			
			dialog.show();
						
			btnCancel.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View arg0) {
					
					hideKeyboard();					
					dialog.dismiss();				
				}
			});
			
			btnAccept.setOnClickListener(new View.OnClickListener() {
			@Override
					public void onClick(View arg0) {
								
						String newTaxName = edTaxNameCustom.getText().toString().trim();
						String newTaxValue = edTaxCustom.getText().toString().trim();
						
							// Both fields are checked, so both errors can show at once; the tax is
							// saved only when the name and value are both non-empty.
							if(newTaxName.isEmpty())
							{
								edTaxNameCustom.setError("Please Enter "+"Name of " + taxName);					
							}
							if(newTaxValue.isEmpty())
							{
								edTaxCustom.setError("Please Enter "+ taxName);	
							}
							else if(!newTaxName.isEmpty())
							{
								// taxName, "Tax 1" or "Tax 2", tells updateOrderTax which tax to
								// change; the whole order is passed along with it.
								boolean updated = new OrderStore(context).updateOrderTax(newTaxName,newTaxValue, 
								order, taxName);
								
								// refresh the order if updated
								if(updated)
								{
									
									new RefreshOrderTask().execute();
									
									// hide keyboard if open
									hideKeyboard();								
									dialog.dismiss();							
								}						
							}
						}
					});
		}	
	
	/**
	 * The label passed here both prompts the user and selects the tax in updateOrderTax.
	 */
	public void onClickSetTax1(View view) {
		
		if(order == null)
			return;
		showTaxDialog(order.getTax1Name(),  order.getTax1(), "Tax 1");		
	}
	
	public void onClickSetTax2(View view) {
		
		if(order == null)
			return;
		showTaxDialog(order.getTax2Name(), order.getTax2(),"Tax 2");	
	}
	
	/**
	 * Discount and other charges use the same single-field dialog, with numeric decimal input.
	 */
	public void onClickChangeDiscount(View view) {
		
		if(order == null)
			return;
		showSingleFieldDialog("Set Discount","Discount", order.getDiscount());
				
	}
	
	public void onClickSetOtherCharges(View view) {
		
		if(order == null)
			return;
		showSingleFieldDialog("Set Other Charges","Other Charges", order.getOtherCharges());
		
	}
	
	public void onClickChangeName(View view) {
		
		if(order == null)
			return;
		showSingleFieldDialog("Change Name","Name", order.getCustomerName());
		
	}
	
	public void onClickChangePhone(View view) {
		
		if(order == null)
			return;
		showSingleFieldDialog("Change Phone No.","Phone", order.getPhone());
		
	}
	/**
	 * Deletes after confirmation. On success the screen closes; on failure only the confirmation
	 * closes.
	 */
	public void onClickDeleteOrder(View view) {
		
		new AlertDialog.Builder(context)
		.setTitle("Delete entry")
		.setMessage("Do you want to delete this entry?")
		
		// ok button
		.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	
	    	// delete order from database
	    	boolean deleted = new OrderStore(getBaseContext()).deleteOrder(order.getOrderId());
	    
	    	// show message
	    	if(deleted)
	    	{
	    		Toast.makeText(getApplicationContext(), "Deleted", Toast.LENGTH_SHORT).show();
	    		finish();
	    	}
	    	
	    	 
	    }})
	   
	   // cancel button
	 .setNegativeButton(android.R.string.no, null).show();
		
	
	
	}
	
	public void onClickEditOrder(View view) {
		
		if(order == null)
			return;
		// open the matching order editor
		Intent intent = null;
		
		// if log order
		if(order.getOrderType().equals("LOG"))
		{			
			// LOG orders open the log editor; any other type opens the block editor.
			intent = new Intent(context, WoodOrderLog.class);
		}
		else
		{
			intent = new Intent(context, WoodOrderBlock.class);
		}
		
		// add extras
		intent.putExtra("KEY_CUSTOMER", order.getCustomerName());
		intent.putExtra("KEY_PHONE", order.getPhone());
		intent.putExtra("KEY_TYPE", order.getOrderType());
		
		// add other extras from current order
		intent.putExtra("KEY_ORDER_ID", order.getOrderId());
		
		// Set to true before the editor starts and never reset in this class.
		OrderListActivity.suppressMenu = true;
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_single_order);
		
		customerName = findViewById(R.id.txtCustomerName);
		phoneNumber = findViewById(R.id.txtPhoneNumber);
		dateText = findViewById(R.id.txtDate);
		billNumber = findViewById(R.id.txtBillNumber);
		orderType = findViewById(R.id.txtOrderType);
		totalCubic = findViewById(R.id.txtTotalCubic);
		
		totalAmount = findViewById(R.id.txtTotalAmount);
		discountText = findViewById(R.id.txtDiscount);
		grandTotal = findViewById(R.id.txtGrandTotal);
		
		otherChargesText = findViewById(R.id.txtOtherCharges);
				
		
		tax1Total = findViewById(R.id.txtTax1Total);
		tax2Total= findViewById(R.id.txtTax2Total);
		
		taxName1 = findViewById(R.id.txtTaxName1);
		tax1 = findViewById(R.id.txtTax1);
		taxName2 = findViewById(R.id.txtTaxName2);
		tax2 = findViewById(R.id.txtTax2);
		
		editLayout = findViewById(R.id.linearEditData);
		// Visibility is chosen once, at creation, from the static editMode.
		editLayout.setVisibility(editMode? View.VISIBLE : View.GONE);
		
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Reset on every resume, including the return from the editor, so the save made by the
		// reload stays silent.
		justResumed = true;
		
		// Reloads on each resume, so changes made in the order editor appear when this screen
		// comes back.
		new RefreshOrderTask().execute();
	}
}
