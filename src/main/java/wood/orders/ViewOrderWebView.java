/*
 * Renders a stored wood order as an HTML bill in a WebView, then prints it or saves it as a PDF.
 * On creation BillGenerateTask reads the business info and the order picked by the static orderId.
 * It fills the placeholders of the index.html asset with header fields, one table row per order
 * item, tax rows and totals, and loads the result into the WebView. The print and PDF buttons work
 * on whatever the WebView currently holds. BillGenerateTask also sets pdfName, createPdf builds
 * pdfPath from it, and the saved-file dialog opens or shares the file at pdfPath.
 */
package wood.orders;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;

import app.print.PdfPrinter;

import app.db.BusinessInfoStore;
import app.db.OrderStore;
import app.db.StoragePaths;
import app.helpers.AppHelper;
import app.helpers.CompanyInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logger.wood.seller.AppActivity;
import logger.wood.seller.MainActivity;
import logger.wood.seller.R;

public class ViewOrderWebView extends AppActivity {
	private WebView webView;
	/**
	 * Static, so the value is shared with ViewSingleOrder, which reads the same id to load the
	 * order it shows and opens this screen from its bill button.
	 */
	public static String orderId;
	/**
	 * File name only, set by BillGenerateTask from the bill number, an underscore and the customer
	 * name with spaces removed; for example, bill number B12 and customer "A B" give B12_AB.pdf.
	 * createPdf writes under this name and the saved-file dialog shows it.
	 */
	private String pdfName;
	/**
	 * Full path that createPdf builds from the bills directory and pdfName; the open and share
	 * actions build their content URIs from it.
	 */
	private String pdfPath;
	
	/**
	 * Builds the bill HTML off the main thread and loads it into the WebView on the main thread;
	 * billHtml carries the text from doInBackground to onPostExecute.
	 */
	private class BillGenerateTask extends AsyncTask<Void,Void,Void>
	{
		ProgressDialog progressDialog;
		String billHtml;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Generating Bill...");
			// Not cancelable, so the user cannot dismiss it before onPostExecute closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
			
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			BusinessInfoStore businessInfoProcess = new BusinessInfoStore(context);
	        	        
	        // get business info
	        CompanyInfo companyInfo = businessInfoProcess.getBusinessInfo();
	        // get business details
	        String businessName = companyInfo.getCompanyName();
	        String businessAddress = companyInfo.getAddress();
	        String businessPhone = companyInfo.getCompanyPhone();
	        String businessEmail = companyInfo.getEmail();
	        String businessUrl = companyInfo.getWebsite();
	        
	         OrderStore orderSqlDbHelper = 
	        		new OrderStore(context);
	        
	        
	        // prepare common data 
	        WoodOrder order = orderSqlDbHelper.getOrder(orderId);	                
	        
	        SystemClock.sleep(320);
	        List<WoodOrder> orders=orderSqlDbHelper.getOrderItems(order.getOrderId());
	        
	        String dataHtml = "";
			int totalQuantity = 0;
			int srNo = 0;
	        
	        // add items rows
	        for(WoodOrder thisOrder : orders)
	        {
	        	// Pieces must parse as an int; the sum fills %TOTAL_ITEMS_COUNT%. For example,
	        	// items with 3 and 5 pieces give 8.
	        	totalQuantity += Integer.parseInt(thisOrder.getPieces());
								
				// increment the serial number
	        	srNo++;
	        	
	        	// Each row starts with the serial number, wood type and length in feet; rowPart
	        	// then adds the size cells and rowFoot the pieces, cubic feet, rate and amount.
	        	String rowHead = "<tr>\n" +
	        			"<td class=\"service\">"+(srNo)+"</td>\n" +
	        			"<td class=\"desc\">"+thisOrder.getWoodType()+"</td>\n" +
	        			"<td>"+thisOrder.getLength() +"<i id=\"unit_of\" >ft</i></td>\n";
	        	
	        	 
	        	String rowPart = "";
				 
	        	// Each item's own trimmed type picks its size cells: BLOCK gets two cells (width
	        	// and thickness), and any other value gets a single girth cell.
	        	if(thisOrder.getOrderType().trim().equals("BLOCK"))
	        	{
	        		rowPart = "<td>"+thisOrder.getWidth()+"<i id=\"unit_of\" >in</i></td>"
	        				   + "<td>"+thisOrder.getThickness()+"<i id=\"unit_of\" >in</i></td>";
	        	}
	        	else
	        	{
	        		rowPart = "<td>"+thisOrder.getGirth()+"<i id=\"unit_of\" >in</i></td>";
	        	}
	        	
	        	String rowFoot = "<td>"+thisOrder.getPieces()+"</td>\n"			+
	        			"<td>"+thisOrder.getTotalCubic()+" <i id=\"unit_of\" >ft³</i></td>\n"+
	        			"<td>"+thisOrder.getRate()+"</td>\n" +
	        			"<td class=\"total\">"+thisOrder.getTotalAmount()+"/-</td>\n"+
	        			"</tr>";				
	        	
	        	 dataHtml += rowHead + rowPart + rowFoot ; 

				
	        }
	        
	        // The header and colspan values depend on the order's type, not on the items' types.
	        String columnSpanMain = "",columnSpanSmall = "",sizeColumnsHead = "";
	        
	        // modify table according to wood type
	        if(order.getOrderType().equals("LOG"))
	        {
	        	sizeColumnsHead = "<th>Girth</th>";
				columnSpanSmall = "4";
				columnSpanMain = "7";
	        }
	        else
	        {
	        	sizeColumnsHead = "<th>Width</th> " +
						"<th>Thickness</th>";
				columnSpanSmall = "5";
				columnSpanMain =  "8";
	        }
	        
	        
	        
	        // if tax 1 exists
	        String taxRow1 = "";
	        // A tax row appears only when the rate parses to more than zero, so "0" or "0.0" adds
	        // no row; a non-numeric rate throws NumberFormatException.
	        if(Double.parseDouble(order.getTax1()) > 0)	
	        {	
	        	// add tax 1 row
	        	taxRow1 = "<tr><td colspan=\""+columnSpanMain+"\">"+ order.getTax1Name() +" ("+
	        			order.getTax1()+"%"+")</td><td>"+order.getTax1Total()+"/-</td></tr>";
	        }
	        	
	        // append tax 2 row if tax 2 exists
	        String taxInfo = taxRow1;
	        // Tax 2 is appended after tax 1 but does not depend on it: with tax 1 at 0 and tax 2
	        // at 5, taxInfo holds only the tax 2 row.
	        if(Double.parseDouble(order.getTax2()) > 0)	{
	        	
	        	taxInfo = taxRow1 + "<tr><td colspan=\""+columnSpanMain+"\">"+
	        			order.getTax2Name()
	        	+" ("+order.getTax2()+"%"+")</td><td>"+order.getTax2Total()+"/-</td></tr>";
	        }
	        	
	        // generate bill html
	        billHtml = AppHelper.readAssetText("index.html", context);
	        
	        // set file name
	        pdfName = order.getBillNumber()+"_"+order.getCustomerName().replaceAll(" ", "").trim()+".pdf";
	        
	        // The invoice date comes from the device clock when the bill is generated, in
	        // day-month-year form, not from the order's date.
	        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
	        String dateTimeGot = dateFormat.format(new Date());
	         
	        // Literal replace, so values holding '$' or '\' are inserted as written.
	        billHtml = billHtml.replace("%COMPANY_NAME%", businessName)
			.replace("%COMPANY_ADDRESS%", businessAddress)
			.replace("%COMPANY_PHONE%", businessPhone)
			.replace("%COMPANY_EMAIL%", businessEmail)
			.replace("%COMPANY_WEBSITE%", businessUrl);
			
	        // The logo path is inserted as stored; a relative path would resolve against the asset
	        // base URL given in onPostExecute.
	        billHtml = billHtml.replace("%LOGO_PATH%", companyInfo.getLogoPath());
	         
			// Customer and invoice-number fields come from the order record.
			billHtml = billHtml.replace("%CUSTOMER_NAME%", order.getCustomerName())
			.replace("%CUSTOMER_PHONE%", order.getPhone())
			.replace("%INVOICE_DATE%",dateTimeGot)
			.replace("%INVOICE_NO%",order.getBillNumber());
					
			// These carry the spans and one or two size headers chosen above, so the header
			// matches the cells in each item row and tax row.
			billHtml = billHtml.replace("%COLSPAN_MAIN%", columnSpanMain);
			billHtml = billHtml.replace("%COLSPAN%",columnSpanSmall ); 
			billHtml = billHtml.replace("%TH_HEAD_INFO%",sizeColumnsHead ); 
			billHtml = billHtml.replace("%ORDER_INFO%", dataHtml); 
			billHtml = billHtml.replace("%TOTAL_ITEMS_COUNT%",String.valueOf(totalQuantity));
			// Order-level totals come from the order record as stored, not from the item rows; the
			// loop above computes only the item count.
			billHtml = billHtml.replace("%TOTAL_CUBIC_SUM%",order.getTotalCubic()+"<i id=\"unit_of\" >ft³</i>");
			billHtml = billHtml.replace("%SUB_TOTAL_AMOUNT%",order.getTotalAmount());
			billHtml = billHtml.replace("%TAX_INFO%",taxInfo);
			billHtml = billHtml.replace("%TOTAL_DISCOUNT%",order.getDiscount());
			billHtml = billHtml.replace("%OTHER_CHARGES%",order.getOtherCharges());
			billHtml = billHtml.replace("%GRAND_TOTAL_AMOUNT%",order.getGrandTotal());
			
	        return null;	    
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The asset base URL lets relative references in the template load from the app's
			// assets.
			webView.loadDataWithBaseURL( "file:///android_asset/",billHtml, "text/html", "utf-8", null);
			
			
		}
	}
	
	/**
	 * PDF creation needs API 21 or later; on older versions isPrintSupported shows an alert and
	 * nothing is created.
	 */
	public void onClickCreatePdf(View view) {
	
		if(isPrintSupported())
		{
			// create pdf in background thread	
	        new CreatePdfTask().execute();
		}		
	}
	
	/**
	 * Sends the rendered bill to the system print flow, after the same version check as the PDF
	 * button.
	 */
	public void onClickDirectPrint(View view) {
		if(isPrintSupported())
		{
			directPrint(webView,context);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_order_web);
		
		webView = findViewById(R.id.webViewOrder);
		// Overview mode with a wide viewport fits the page width to the screen; pinch zoom stays
		// enabled while the on-screen zoom buttons are hidden.
		webView.getSettings().setLoadWithOverviewMode(true);
		
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDisplayZoomControls(false);
		// The bill task runs once per creation, and the WebView stays empty until it finishes.
		new BillGenerateTask().execute();
		
	}
	
	// create pdf document from the web view
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private boolean createPdf(WebView webView)
	{
		// Prints the WebView into an A4, 600 dpi, margin-free PDF named pdfName inside the bills
		// directory. Any exception is printed and gives false; otherwise the result is true.
		try {
			
			String pdfJobName = getString(R.string.app_name) + " Document";
			PrintAttributes printAttributes = new PrintAttributes.Builder()
					.setMediaSize(PrintAttributes.MediaSize.ISO_A4)
					.setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
					.setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
		
			File pdfDirPath = new File(StoragePaths.billsDir);	
			
			PdfPrinter pdfPrinter = new PdfPrinter(printAttributes);
			
			// Recorded before printing so the saved-file dialog's open and share actions can point
			// at the file.
			pdfPath = StoragePaths.billsDir + "/" + pdfName;
			System.out.println(pdfPath + " ===============");
					
			// create print adapter based on API level
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			{
				pdfPrinter.print(webView.createPrintDocumentAdapter(pdfJobName), pdfDirPath,
						pdfName);
			}
			else
			{
				pdfPrinter.print(webView.createPrintDocumentAdapter(), pdfDirPath,
						pdfName);
			}
			
			return true;

		} catch (Exception ex) {
			ex.printStackTrace();
			
			return false;
		}
	}
	
	//print document directly
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void directPrint(WebView webView, Context ctx)
	{
		PrintManager printManager = (PrintManager) ctx
				.getSystemService(Context.PRINT_SERVICE);
		String pdfJobName = ctx.getString(R.string.app_name) + " Document";

		// No attributes are set, so the system print dialog supplies paper size and the other
		// options.
		PrintAttributes.Builder builder = new PrintAttributes.Builder();
	

		// create print adapter based on API level
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			printManager.print(pdfJobName,
					webView.createPrintDocumentAdapter(pdfJobName),
					builder.build());
		}
		else
		{
			printManager.print(pdfJobName, webView.createPrintDocumentAdapter(),
					builder.build());
		}

	}
	

	// show message if below lollipop devices
	private boolean isPrintSupported()
	{
		// API 21 and later return true; older versions show an alert and return false, so both
		// click handlers skip printing.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			return true;
		}
		else
		{
			new AlertDialog.Builder(context)
			.setMessage("This Feature is Only Supported Android "+
					"LOLLIPOP and above versions").show();
			return false;
		}
	}
	
	// background task to create pdf
	private class CreatePdfTask extends AsyncTask<Void,Void,Void>
	{
		ProgressDialog progressDialog;
		
		/**
		 * createPdf runs here on the main thread, where the WebView is accessed. doInBackground
		 * only waits 500 ms, which keeps the progress dialog up for that long before the
		 * saved-file dialog appears.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Generating PDF...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			// create pdf
			createPdf(webView);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			SystemClock.sleep(500);
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// show message with actions
			showSavedFileDialog();
		}
	}
	 
	/**
	 * Shows the file name with three actions: open, share and go home. Open and share both wrap
	 * pdfPath in a FileProvider URI whose authority is the package name plus ".provider", which
	 * must match a provider declared for the app.
	 */
	private void showSavedFileDialog()
	{
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_saved_file_alert);
		
		LinearLayout linearOpenFile, linearShareFile, linearGoHome;
		TextView txtPdfName;
		
		linearOpenFile = dialog.findViewById(R.id.linearOpenFile);
		txtPdfName = dialog.findViewById(R.id.txtPdfNameCustom);
		linearGoHome = dialog.findViewById(R.id.btnGoHome);
		linearShareFile = dialog.findViewById(R.id.btnShareFile);
		
		txtPdfName.setText(pdfName);
		dialog.show();
		
		//open file with app
		linearOpenFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// open pdf file
					Uri contentUri = FileProvider.getUriForFile(
							context,
							getApplicationContext().getPackageName()
									+ ".provider",
							new File(pdfPath));

					// intent for opening pdf file
					Intent target = new Intent(Intent.ACTION_VIEW);
					// The read grant lets the viewer app open the content URI; NO_HISTORY keeps
					// the viewer out of the back stack once the user leaves it.
					target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_ACTIVITY_NO_HISTORY);
					target.setDataAndType(contentUri, "application/pdf");

					// check if app is installed or not
					PackageManager packageManager = getPackageManager();
					List<ResolveInfo> list = packageManager
							.queryIntentActivities(target, 0);
					// The viewer starts only if some activity handles PDFs; otherwise the tap does
					// nothing. Exceptions, such as a path the provider does not cover, are printed
					// and ignored.
					if (list.size() > 0) {
						startActivity(target);
						System.out.println("FIRST PART===============PDF");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		// share file
		linearShareFile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				shareIntent.setType("text/plain");
									
				File filePath = new File(pdfPath);
				Uri uri = FileProvider.getUriForFile(context,getApplicationContext().getPackageName() + ".provider",filePath);

			        // ShareCompat builds the ACTION_SEND intent with the PDF as its stream; the
			        // read grant lets the receiving app open that URI.
			        ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(ViewOrderWebView.this);
			        builder.setType("application/pdf");
			        builder.setStream(uri);
			        Intent share = builder.getIntent();

			        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			       
			       startActivity(share);
				
			}
		});
		
		linearGoHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// close dialog
				dialog.dismiss();
				// Closes this screen and starts MainActivity as a new activity.
				finish();
				startActivity(new Intent(context, MainActivity.class));
			}
		});
		
	}
}
