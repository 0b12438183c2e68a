/*
 * Presents a premium upgrade screen with three parts: a swipeable pager of four feature banners, a
 * list of plan radio buttons built at runtime from the stored login response, and a buy button.
 * The buy button runs the purchase through either the Amazon in-app purchasing library or
 * IabHelper, and CommonFunctions.isAmazon() chooses which. A purchase runs in order. First
 * makePreOrder gets an order ID from the server through PreOrderTask. Next the store flow is
 * launched with that ID. When the store reports success, makePostOrder sends the receipt or
 * purchase token back through PostOrderTask. A "success" status from the server leads to a
 * re-login through Check; any other result offers a retry-or-email dialog.
 */
package belvovel.pages;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.Offset;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchaseUpdatesResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.R;
import belvovel.logindata.Plan;
import belvovel.oncompleted.OnPostOrderCompleted;
import belvovel.oncompleted.OnPreOrderCompleted;
import belvovel.tasks.PostOrderTask;
import belvovel.tasks.PreOrderTask;
import belvovel.util.IabHelper;
import belvovel.util.IabResult;
import belvovel.util.Inventory;
import belvovel.util.Purchase;

import org.json.JSONObject;

public class PremiumPage extends Activity {

	/**
	 * Created only in setupPurchase on the non-Amazon path, so it stays null when
	 * CommonFunctions.isAmazon() is true; onDestroy disposes it and sets it back to null.
	 */
	IabHelper mHelper;
	PreOrderTask preOrderTask;
	PostOrderTask postOrderTask;
	/**
	 * Points at the dialog from the latest showLoading call; each call creates a new dialog and
	 * overwrites this reference, and hideLoading dismisses whichever dialog it currently holds.
	 */
	ProgressDialog progress;
	/**
	 * Decides which plan group is visible and which radio button setDefaultPlan checks; it starts
	 * true, so the monthly group is the first one shown.
	 */
	private boolean isMonthlySelected = true;
	/**
	 * Request code given to launchPurchaseFlow; onActivityResult passes every result, with its
	 * request code, to mHelper first.
	 */
	int RC_REQUEST = 10032;
	/**
	 * Becomes true only after IabHelper setup succeeds; buyIt checks it only on the non-Amazon
	 * path.
	 */
	private boolean purchaseEnabled = false;
	/**
	 * Filled only when setup fails with response 3; buyIt shows it as the toast text while
	 * purchasing is disabled.
	 */
	private String purchaseDisableReason;
	/**
	 * Both flags are reset in onStart, so the "Arrow used" analytics event is logged at most once
	 * per start for arrow taps and once for page swipes.
	 */
	boolean arrowUsed;
	boolean viewPagerScrolled;


	
	/**
	 * Call order matters. The layout must be set before setPager and setPlans look up views.
	 * Billing setup starts before the plans are built. handleVITorBelvoVel runs last because it
	 * fills the plan list and then switches to the monthly group.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching intent is expected to carry a "device-type" string; only the exact value
		// "Tablet" hides the top section.
		String deviceType=getIntent().getStringExtra("device-type");
		setContentView(R.layout.new_premium_page);
		setPager();
		setupPurchase();
		if (deviceType.equals("Tablet"))
			preparePageForTablet();
		handleVITorBelvoVel();
	}



	/**
	 * Passes the CommonFunctions.isVIT() result to setPlans, which uses it to decide whether data
	 * plans and the plan type chooser appear.
	 */
	private void handleVITorBelvoVel() {
		boolean isVIT=CommonFunctions.isVIT();
		setPlans(this,isVIT);
	}



	private void preparePageForTablet() {
		removeTopSection();
	}



	private void removeTopSection() {
		LinearLayout constantSegmentLinearLayout=(LinearLayout)findViewById(R.id.constantSegment);
		// GONE rather than INVISIBLE, so the hidden section also gives up its space in the layout.
		constantSegmentLinearLayout.setVisibility(View.GONE);
	}


	/**
	 * Runs on every start, not only on creation. The Flurry session opened here is closed in
	 * onStop, and fonts are applied again each time.
	 */
	@Override
    public void onStart() {
        super.onStart();
        arrowUsed = false;
        viewPagerScrolled = false;

        FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());


        setFonts();

    }

    @Override
    protected void onResume() {
        super.onResume();
	// On the Amazon path, each resume asks for the current user ID; MyObserver.onGetUserIdResponse
	// receives the answer.
	if (CommonFunctions.isAmazon())
		PurchasingManager.initiateGetUserIdRequest();
    }
	
	@Override
    protected void onStop() {
       super.onStop();         
       FlurryAgent.onEndSession(this);
    }
	
	/**
	 * Loads two typefaces from assets. The light face goes on the page title, the subscription
	 * checkbox and the per-month price and label. The regular face goes on the other headings.
	 */
	private void setFonts(){
		Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
		Typeface typeFaceR=Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
		
		TextView premiumTextView=(TextView)findViewById(R.id.premiumTextView);
		TextView premiumPageTitle=(TextView)findViewById(R.id.premiumPageTitle);
		TextView choosePlanTextView=(TextView)findViewById(R.id.choosePlanTextView);
		TextView premiumPackageTitleTextView=(TextView)findViewById(R.id.premiumPackageTitleTextView);
		TextView pBuyTextView=(TextView)findViewById(R.id.pBuyTextView);
		TextView happyTextView=(TextView)findViewById(R.id.happyTextView);
		CheckBox subscriptionCheckBox=(CheckBox)findViewById(R.id.subscriptionCheckBox);
		TextView perMonthPriceTextView = (TextView)findViewById(R.id.perMonthPriceTextView);
		TextView perMonthTextView = (TextView)findViewById(R.id.perMonthTextView);

		premiumPageTitle.setTypeface(typeFace);
		premiumPackageTitleTextView.setTypeface(typeFaceR);
		choosePlanTextView.setTypeface(typeFaceR);
		happyTextView.setTypeface(typeFaceR);
		pBuyTextView.setTypeface(typeFaceR);
		subscriptionCheckBox.setTypeface(typeFace);
		premiumTextView.setTypeface(typeFaceR);
		perMonthPriceTextView.setTypeface(typeFace);
		perMonthTextView.setTypeface(typeFace);
		
		
	}
	
	/**
	 * Returns the default display's size in pixels as {width, height}; createPlanRadioButton uses
	 * index 1, the height, as the radio button width.
	 */
	private int[] getScreenSize() {
		int[] size= new int[2];
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		int screenHeight = displaymetrics.heightPixels;
		size[0]=screenWidth;
		size[1]=screenHeight;
		return size;
		
	}

	/**
	 * On the Amazon path it only registers MyObserver and returns before mHelper is created.
	 * Otherwise IabHelper setup runs asynchronously. On success, purchases are enabled and the
	 * inventory is queried, so an owned purchase that carries the developer payload marker can be
	 * consumed.
	 */
	private void setupPurchase() {
		
		if (CommonFunctions.isAmazon())
		{
			PurchasingManager.registerObserver(new MyObserver());
			return;
		}
		
		mHelper = new IabHelper(this);
		
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	         public void onIabSetupFinished(IabResult result) {		        	 
	        	 // On failure purchaseEnabled stays false, so buyIt shows purchaseDisableReason
	        	 // instead of starting an order.
	        	 if (!result.isSuccess()) {
	        		 // 3: billing unavailable
	        		 if (result.getResponse()==3)
	        			 purchaseDisableReason=getResources().getString(R.string.billing_unavailable);
	        		 return;
	        	 }
	        	 
	        	 // Enabled before the inventory query returns, so the user can buy while an
	        	 // earlier purchase is still being consumed.
	        	 PremiumPage.this.purchaseEnabled=true;
	             PremiumPage.this.mHelper.queryInventoryAsync(mGotInventoryListener);    
	         }
	    }); 
	}
	
	/**
	 * IabHelper calls this when the flow started by launchPurchaseFlow ends. On failure it only
	 * shows a toast, and for response 7 it also queries the inventory again so
	 * mGotInventoryListener can consume the owned item. On success it acts only when the payload
	 * contains the developer payload marker: it consumes the purchase, builds a receipt, recovers
	 * the order ID and posts the order to the server. A success without the marker gets no action.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
        {
            if (result.isFailure()) {
            	// 7: item already owned, 4: item unavailable, 3: billing unavailable
            	if (result.getResponse() == 7) {            		
            		Toast.makeText(PremiumPage.this, getResources().getString(R.string.item_owned), Toast.LENGTH_LONG).show();
            		PremiumPage.this.mHelper.queryInventoryAsync(mGotInventoryListener);
                } else if (result.getResponse() == 4) {
                	Toast.makeText(PremiumPage.this, getResources().getString(R.string.item_unavailable), Toast.LENGTH_LONG).show();
                }
                else if (result.getResponse() == 3)
                	Toast.makeText(PremiumPage.this, getResources().getString(R.string.billing_unavailable), Toast.LENGTH_LONG).show();
            } 
            else if (verifyDeveloperPayload(purchase)) {
            	// Consumption starts before the post-order call; the two run on their own, and the
            	// post order does not wait for the consume result.
            	PremiumPage.this.mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            	String receipt=generateReceipt(purchase);
            	String developerPayload=purchase.getDeveloperPayload();
            	// Example: if pre-order returned "123", the payload sent was "123" followed by the
            	// marker, so the text before the marker gives back "123".
            	String orderID=getOrderIDFromDeveloperPayload(developerPayload);
            	makePostOrder(orderID, receipt); 
            }
        }
    };
    
    /**
     * Runs after IabHelper setup succeeds and after a purchase fails with response 7, so an owned
     * item left over from an earlier flow is consumed and can be bought again.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result,Inventory inventory) {

        	if (result.isFailure())
        		return;

            // consume only the first purchase that carries our developer payload
            for(Purchase p:inventory.mPurchaseMap.values()) {
            	// A null entry, or a purchase whose payload lacks the marker, is skipped without
            	// being consumed.
            	if (p == null || !verifyDeveloperPayload(p))
            		continue;

            	PremiumPage.this.mHelper.consumeAsync(p, mConsumeFinishedListener);
            	break;
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {

        }
    };
	
	/**
	 * Builds the receipt JSON by string concatenation. Double quotes in signedData are escaped
	 * with a backslash so they do not close the "signedData" string value; for example, a"b
	 * becomes a\"b in the output.
	 */
	private String generateReceipt(Purchase purchase){
		String signedData = purchase.getSignedData();
	    String signature = purchase.getSignature();
	    String receipt = "{\"signedData\" : \"" + signedData.replace("\"", "\\\"") + "\",\"signature\" : \"" + signature + "\"}";
	    return receipt;
	}
	
	/**
	 * Tapping outside does not dismiss the dialog. It stays up until handlePreOrderResponse or
	 * handlePostOrderResponse calls hideLoading.
	 */
	private void showLoading() {
		progress=new ProgressDialog(this);
		progress.setCanceledOnTouchOutside(false);
		progress.setMessage("Please Wait");
		progress.show();
	}
	
	private void hideLoading() {
		progress.dismiss();
	}

	/**
	 * Returns the text before the first place the developer payload marker appears. In
	 * mPurchaseFinishedListener, verifyDeveloperPayload has already confirmed that the marker is
	 * present before this runs.
	 */
	private String getOrderIDFromDeveloperPayload(String developerToken){
		String developerPayload = CommonFunctions.getDeveloperPayload();
		int index=developerToken.indexOf(developerPayload);
		String orderID = developerToken.substring(0, index);
		return orderID;
	}
	
	/**
	 * Accepts the purchase when the marker appears anywhere in its payload, not only at the end;
	 * indexOf returns -1 only when the marker is absent.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
	    String developerPayload = CommonFunctions.getDeveloperPayload();
	    String purchaseDeveloperPayload=p.getDeveloperPayload();
	    
	    int index=purchaseDeveloperPayload.indexOf(developerPayload);
	    
	    if(index==(-1)){
	    	return false;
	    }
	    return true;
	}
	
	/**
	 * Set in makePreOrder once the server returns an ID. MyObserver.onPurchaseResponse reads it
	 * because initiatePurchaseRequest receives only the SKU. A later pre-order overwrites it.
	 */
	String globalOrderID = "";
	
	/**
	 * Shows loading and runs PreOrderTask. Its callback hides loading inside
	 * handlePreOrderResponse, and a null order ID ends the flow there, after that method has shown
	 * a toast. The store SKU is the lowercased plan name plus "_gv", so "Gold" becomes "gold_gv".
	 */
	public void makePreOrder(final String planName, final boolean subscription) {
		showLoading();
		final String planNameInStore=planName.toLowerCase()+"_gv";
		
		preOrderTask=new PreOrderTask(this, new OnPreOrderCompleted() {
			public void onPreOrderCompleted(String result) {

				String orderID=handlePreOrderResponse(result);
		        if (orderID != null) 
		        {
		        	String purchaseType;
		        	// IabHelper needs the item type: "subs" for a subscription, "inapp" for a
		        	// one-time purchase.
		        	if (subscription)
		        		purchaseType = "subs";
		        	else
		        		purchaseType = "inapp";
		        	
				     globalOrderID = orderID;

		        	if(CommonFunctions.isAmazon())
		        		PurchasingManager.initiatePurchaseRequest(planNameInStore);
		        	else
		        		mHelper.launchPurchaseFlow(PremiumPage.this, planNameInStore,purchaseType, RC_REQUEST, mPurchaseFinishedListener, orderID+CommonFunctions.getDeveloperPayload());
				}			
			}
		}, planName, subscription); 
		preOrderTask.execute("dummy");	
	}
	
	/**
	 * Used for IabHelper purchases and by the retry button. The same orderID and receipt are
	 * handed on to handlePostOrderResponse, so a failure can offer a retry with identical data.
	 */
	public void makePostOrder(final String orderID, final String receipt) {
		showLoading();		
		postOrderTask=new PostOrderTask(this, new OnPostOrderCompleted() {			
			public void onPostOrderCompleted(String result) {		        
				handlePostOrderResponse(result, orderID, receipt);
			}
		}, orderID, receipt); 
		postOrderTask.execute("dummy");	
	}

	/**
	 * Amazon variant: it sends the user ID and purchase token in place of a receipt, and a failure
	 * offers a retry with those same values.
	 */
	public void makePostOrder(final String orderID, final String userID, final String purchaseToken) {
		showLoading();		
		postOrderTask=new PostOrderTask(this, new OnPostOrderCompleted() {			
			public void onPostOrderCompleted(String result) {		        
				handlePostOrderResponse(result, orderID, userID, purchaseToken);
			}
		}, orderID, userID, purchaseToken); 
		postOrderTask.execute("dummy");	
	}


	
	/**
	 * Starts a fresh login with the stored credentials once the server has accepted the purchase.
	 */
	private void handleSuccessfulPurchase() {
		Toast.makeText(this, getResources().getString(R.string.purchase_successful), Toast.LENGTH_LONG).show();
		String username=CommonFunctions.getCurrentUsername(this);
		String password=CommonFunctions.getCurrentPassword(this);
		reLogin(username,password);
	}

	private void reLogin(String username, String password){
		// NO_HISTORY keeps Check out of the back stack, and CLEAR_TOP removes any activities above
		// an existing Check instance.
		Intent intent = new Intent(this, Check.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		Bundle b = new Bundle();
		b.putString("task", "login");
		b.putString("username", username);
		b.putString("password", password);		
		intent.putExtras(b);
		
		this.startActivity(intent);
		// Finishing here means Back from the next screen does not return to the premium page.
		finish();
	}
	
	/**
	 * Shows a titleless dialog with a retry button and an email button, and each button dismisses
	 * the dialog before it acts. Any exception while the dialog is built or shown is caught and
	 * ignored, so in that case no prompt appears.
	 */
	private void handleFailedPurchase(final String orderID, final String receipt) {
		try
		{
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.postorder_failed_prompt);
			TextView retryBtn = (TextView) dialog.findViewById(R.id.retryPostOrder);
			TextView emailBtn = (TextView) dialog.findViewById(R.id.emailData);
			
			retryBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					PremiumPage.this.makePostOrder(orderID, receipt);
				}
			});
			
			emailBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					CommonFunctions.openMailClient(PremiumPage.this, orderID, receipt);
				}
			});
			
			dialog.show();		
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * Same prompt as the receipt version. Retry posts again with the same user ID and token, and
	 * email passes those values to the mail client.
	 */
	private void handleFailedPurchase(final String orderID, final String userID, final String purchaseToken) {
		try
		{
			final Dialog dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.postorder_failed_prompt);
			TextView retryBtn = (TextView) dialog.findViewById(R.id.retryPostOrder);
			TextView emailBtn = (TextView) dialog.findViewById(R.id.emailData);
			
			retryBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					PremiumPage.this.makePostOrder(orderID, userID, purchaseToken);
				}
			});
			
			emailBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					CommonFunctions.openMailClient(PremiumPage.this, orderID, userID, purchaseToken);
				}
			});
			
			dialog.show();		
		}
		catch(Exception ex){
			
		}
	}	
	
	public void handlePostOrderResponse(String response, String orderID, String receipt) {
		// Loading is hidden first, so the spinner is gone before either the success toast or the
		// failure dialog appears.
		hideLoading();
		PurchaseState purchaseState = getPurchaseState(response);
		if(purchaseState.equals(PurchaseState.OK))			
			handleSuccessfulPurchase();
		else
			handleFailedPurchase(orderID, receipt);
	}

	public void handlePostOrderResponse(String response, String orderID, String userID, String purchaseToken) {
		hideLoading();
		PurchaseState purchaseState = getPurchaseState(response);
		if(purchaseState.equals(PurchaseState.OK))
			handleSuccessfulPurchase();
		else
			handleFailedPurchase(orderID, userID, purchaseToken);
	}

	
	enum PurchaseState {
		OK, NoResponse, Failed
	}
	
	/**
	 * Parses the response as JSON and returns OK only when "status" equals "success". Bad JSON or
	 * a missing "status" field throws, and the catch turns that into Failed. Example:
	 * {"status":"success"} gives OK, and {"status":"error"} gives Failed.
	 */
	public PurchaseState getPurchaseState(String response) {
		try {
			JSONObject obj = new JSONObject(response);
			if(obj.getString("status").equals("success")) {
				return PurchaseState.OK;	
			} 			
		} catch (Exception e) {

		}		
		return PurchaseState.Failed;
	}	
	
	/**
	 * Returns the "id" field when "status" is "success". Any other status shows the status-failed
	 * toast and returns null. A parse error, such as non-JSON text or a missing "id", shows the
	 * connection-failed toast and returns null. Example: {"status":"success","id":"55"} returns
	 * "55".
	 */
	public String handlePreOrderResponse(String response) {  
		hideLoading();
		String orderNumber = null;
		try {
			JSONObject obj=new JSONObject(response);
			if(obj.getString("status").equals("success"))				
					orderNumber = obj.getString("id");
			else 
				Toast.makeText(this, getResources().getString(R.string.pre_order_status_failed), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this, getResources().getString(R.string.pre_order_connection_failed), Toast.LENGTH_SHORT).show();
		}
		return orderNumber;
	}
		
	/**
	 * Click handler for the buy button. On the Amazon path it always proceeds, because
	 * purchaseEnabled only tracks IabHelper setup. The plan comes from whichever plan radio button
	 * is checked, and the subscription flag comes from the checkbox.
	 */
	public void buyIt(View v) {
		if(!purchaseEnabled&&!CommonFunctions.isAmazon())
			Toast.makeText(this, purchaseDisableReason, Toast.LENGTH_LONG).show();
		else {
		CheckBox subscriptionCheckBox=(CheckBox)findViewById(R.id.subscriptionCheckBox); 
		boolean isSubscription=subscriptionCheckBox.isChecked();
		makePreOrder(this.getSelectedPlan().planName,isSubscription);
		}
	}
	
	/**
	 * Checks the ids plan0 to plan19 in order and returns the Plan tag of the first checked
	 * button. Ids with no view give null and are skipped. If no button is checked, the method
	 * returns null.
	 */
	private Plan getSelectedPlan() {
		int[] plansId={R.id.plan0, R.id.plan1, R.id.plan2, R.id.plan3, R.id.plan4, 
				R.id.plan5, R.id.plan6, R.id.plan7, R.id.plan8, R.id.plan9,
				R.id.plan10, R.id.plan11, R.id.plan12, R.id.plan13, R.id.plan14,
				R.id.plan15, R.id.plan16, R.id.plan17, R.id.plan18, R.id.plan19};

		for(int i=0;i<plansId.length;i++) {
			RadioButton temp=(RadioButton) findViewById(plansId[i]);
			if(temp!=null && temp.isChecked()) {
				Plan tag=(Plan) temp.getTag();
				return tag;
			}
		}
		
		return null;
		
	}
	
	/**
	 * mHelper gets the first chance at every result; only results it does not handle reach the
	 * superclass.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
	
	@Override
	public void onDestroy() {        
        super.onDestroy();
        // Disposes the helper only if setup created it, and the reference is then cleared.
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
		
    }
	
	/**
	 * Setup pager
	 */
	
	private void setPager() {


		MyPagerAdapter adapter=new MyPagerAdapter();
		final ViewPager premiumPackPager=(ViewPager)findViewById(R.id.premiumPackPager);
		// Selecting a page updates the title and the padding, and the first selection after each
		// start logs the same analytics event that the arrow buttons log.
		premiumPackPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int position) {
				setPremiumPackTitle(position);
				// getCount is 4, so the last position is 3.
				int last = premiumPackPager.getAdapter().getCount() - 1;

				int padPixels = 30;

				// On the last page the 30-pixel padding goes on the right; on every other page it
				// goes on the left.
				if(position==last)
					premiumPackPager.setPadding(0, 0, padPixels, 0);
				else
					premiumPackPager.setPadding(padPixels, 0, 0, 0);

				if(!viewPagerScrolled) {
					viewPagerScrolled = true;
					FlurryAgent.logEvent("Arrow used [Premium Page]");
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		premiumPackPager.setAdapter(adapter);
		premiumPackPager.setPageMargin(15);
		// The limit equals the page count (4), so once created, all four pages stay built rather
		// than being destroyed and rebuilt.
		premiumPackPager.setOffscreenPageLimit(adapter.getCount());
	}
	
	/**
	 * Indexes premiumPackTitles by page position, so the array needs an entry for each position
	 * from 0 to 3.
	 */
	private void setPremiumPackTitle(int index) {
		String[] titlesArray=getResources().getStringArray(R.array.premiumPackTitles);
		TextView premiumPackageTitleTextView=(TextView)findViewById(R.id.premiumPackageTitleTextView);
		premiumPackageTitleTextView.setText(titlesArray[index]);
	}
	
	/**
	 * Builds each of the four pages when it is instantiated. A page is a vertical container with a
	 * banner image on top and a comment box below, weighted 5 to 1, so the image takes five sixths
	 * of the height.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 4;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// the key object.
			return view==object;
		}
		
		@Override
		public float getPageWidth(int position) {
			// Each page takes 90% of the pager width, so part of the neighbouring page shows.
			return 0.9f;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LinearLayout mainContainer = createMainContainer(position);			
			container.addView(mainContainer);
			return mainContainer;
		}

		private LinearLayout createMainContainer(int position) {
			LinearLayout containerMain = new LinearLayout(PremiumPage.this);
			containerMain.setOrientation(LinearLayout.VERTICAL);
			containerMain.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			containerMain.setGravity(Gravity.CENTER);
			containerMain.setBackgroundResource(R.drawable.border);
			
			ImageView featureImageView = createFeatureImageView(position);
		    String commentText=getContent(position);

		    LinearLayout featureCommentBox = createFeatureCommentBox(commentText);
		    
		    containerMain.addView(featureImageView);
		    containerMain.addView(featureCommentBox);
		    
		    return containerMain;
		}
			
		private ImageView createFeatureImageView(int position) {
			ImageView imageView = new ImageView(PremiumPage.this);
			
			int image=getImage(position);
			// The image is set as the background, so it is stretched to the view's bounds instead
			// of keeping its own size.
			imageView.setBackgroundResource(image);
			
			// A height of 0 lets the weight alone set the height.
			LinearLayout.LayoutParams imageParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
			imageParams.weight=5;
			imageParams.gravity=Gravity.CENTER_HORIZONTAL;
			imageView.setLayoutParams(imageParams);
			return imageView;
		}

		private LinearLayout createFeatureCommentBox(String commentText) {
			LinearLayout containerMain = new LinearLayout(PremiumPage.this);
			containerMain.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
			// Weight 1 against the image's weight 5 leaves this box one sixth of the page height.
			layoutParams.weight=1;
			containerMain.setLayoutParams(layoutParams);
			containerMain.setGravity(Gravity.CENTER | Gravity.TOP);
			
		    TextView comment=createFeatureComment(commentText);
		    containerMain.addView(comment);
			return containerMain;
		}

		private TextView createFeatureComment(String commentText) {
			// The typeface is loaded from assets again each time a page is built.
			Typeface typeFace=Typeface.createFromAsset(PremiumPage.this.getAssets(), "fonts/SegoeWP-Light.ttf");

			TextView comment = new TextView(PremiumPage.this);
		    comment.setTextColor(getResources().getColor(R.color.premium_texts));
		    comment.setTypeface(typeFace);
		    comment.setText(commentText);
		    comment.setGravity(Gravity.CENTER_HORIZONTAL);
			return comment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
	}
	
	/**
	 * Positions 0, 1 and 2 pick the bandwidth, location and servers banners; any other position,
	 * including 3, keeps the default support banner.
	 */
	private int getImage(int position) {
		int image=R.drawable.banner_support;
		switch (position) {
			case 0: 
				image=R.drawable.banner_bandwidth;
				break;
			case 1:
				image=R.drawable.banner_location;
				break;
			case 2:
				image=R.drawable.banner_servers;
		}
		return image;
	}
	
	/**
	 * premiumPackComments needs an entry for each position from 0 to 3.
	 */
	private String getContent(int position) {
		String[] titlesArray=getResources().getStringArray(R.array.premiumPackComments);		
		return titlesArray[position];
	}
	
	public void monthlyPlanTapped(View v) {
		this.switchToMonthly();
	}
	
	public void dataPlanTapped(View v) {
		this.switchToData();
	}
	
	/**
	 * Sets the flag and checks plan0, which fires that button's listener to update the price and
	 * the checkbox. It then colours the monthly tab as selected, shows the monthly group, hides
	 * the data group and sets the label to the per-month text.
	 */
	private void switchToMonthly() {
		isMonthlySelected=true;
		setDefaultPlan(isMonthlySelected);
		TextView monthlyTextView=(TextView)findViewById(R.id.monthlyTextView);
		monthlyTextView.setBackgroundColor(getResources().getColor(R.color.white));
		TextView dataTextView=(TextView)findViewById(R.id.dataTextView);
		dataTextView.setBackgroundColor(getResources().getColor(R.color.border_location_faq));
		
		dataTextView.setTextColor(getResources().getColor(R.color.locations_faq));
		monthlyTextView.setTextColor(getResources().getColor(R.color.blue_texts));
				
		showMonthlyPlans();
		hideDataPlans();
		
		TextView perMonth = (TextView)findViewById(R.id.perMonthTextView);
		perMonth.setText(getResources().getString(R.string.per_month));
	}
	
	/**
	 * Mirror of switchToMonthly. The button it checks is the first data plan, whose id comes right
	 * after the monthly ids; with 3 monthly plans that is plan3.
	 */
	private void switchToData() {
		isMonthlySelected=false;
		setDefaultPlan(isMonthlySelected);
		TextView monthlyTextView=(TextView)findViewById(R.id.monthlyTextView);
		monthlyTextView.setBackgroundColor(getResources().getColor(R.color.border_location_faq));
		TextView dataTextView=(TextView)findViewById(R.id.dataTextView);
		dataTextView.setBackgroundColor(getResources().getColor(R.color.white));
		
		dataTextView.setTextColor(getResources().getColor(R.color.blue_texts));
		monthlyTextView.setTextColor(getResources().getColor(R.color.locations_faq));
		
		TextView perMonth = (TextView)findViewById(R.id.perMonthTextView);
		perMonth.setText(getResources().getString(R.string.per_GB));
		
		showDataPlans();
		hideMonthlyPlans();
		
	}

	private void showMonthlyPlans() {
		LinearLayout monthlyPlansLinearLayout=(LinearLayout) findViewById(R.id.monthlyPlansLinearLayout);
		monthlyPlansLinearLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideMonthlyPlans() {
		LinearLayout monthlyPlansLinearLayout=(LinearLayout) findViewById(R.id.monthlyPlansLinearLayout);
		monthlyPlansLinearLayout.setVisibility(View.GONE);
	}
	
	private void showDataPlans() {
		LinearLayout dataPlansLinearLayout=(LinearLayout) findViewById(R.id.dataPlansLinearLayout);
		dataPlansLinearLayout.setVisibility(View.VISIBLE);
	}
	
	private void hideDataPlans() {
		LinearLayout dataPlansLinearLayout=(LinearLayout) findViewById(R.id.dataPlansLinearLayout);
		dataPlansLinearLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Hides both the chooser and its line. setPlans calls it when VIT is on but the login response
	 * has no data plans.
	 */
	private void removeChoosePlanType() {
		LinearLayout choosePlanTypeLinearLayout=(LinearLayout) findViewById(R.id.choosePlanTypeLinearLayout);
		choosePlanTypeLinearLayout.setVisibility(View.GONE);
		
		View choosePlanTypeVerticalLine=findViewById(R.id.choosePlanTypeVerticalLine);
		choosePlanTypeVerticalLine.setVisibility(View.GONE);
	}

	/**
	 * Monthly plans take ids from plan0 upward. When VIT is on, data plans continue the numbering.
	 * Example: 3 monthly and 2 data plans give plan0 to plan2 for monthly and plan3 to plan4 for
	 * data. All plans together must fit within plan0 to plan19, because those are the only ids
	 * createPlanRadioButton assigns.
	 */
	private void setPlans(Context ctx, boolean isVIT) {
		
			Plan[] monthlyPlans=CommonFunctions.getLoginResponse(ctx).getMonthlyPlans();
			Plan[] dataPlans=CommonFunctions.getLoginResponse(ctx).getDataPlans();
			
			int i;
			for(i=0;i<monthlyPlans.length;i++)
				addMonthlyPlan(i,monthlyPlans[i]);
			
			// This reads CommonFunctions.isVIT() again. handleVITorBelvoVel passes that same value in
			// isVIT.
			if (CommonFunctions.isVIT())
			{
				if(dataPlans == null) {
					removeChoosePlanType();
				}
				else
				{
					// data plan ids continue after the monthly plan ids
					for(int j=0;j<dataPlans.length;j++)
						addDataPlan(i++,dataPlans[j]);
				}
			}
			
			setDefaultPlan(isMonthlySelected);	
			setDiscountMessage();
			// Checks plan0 and sets the tab colours and the per-month label, so the page always
			// opens on the monthly group.
			this.switchToMonthly();
			
			// Without VIT only monthly plans were added, so the plan type chooser is hidden.
			if(!isVIT)
				hidePlanTypeChooser();


	}

	private void hidePlanTypeChooser() {
		LinearLayout choosePlanTypeLinearLayout=(LinearLayout) findViewById(R.id.choosePlanTypeLinearLayout);
		choosePlanTypeLinearLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Adds one row to the monthly container: a vertical LinearLayout of fixed plan height that
	 * holds a 1-pixel divider above a RelativeLayout. The RelativeLayout contains the radio button
	 * and the right-aligned price segment.
	 */
	private void addMonthlyPlan(int index, Plan plan) {
		LinearLayout l=(LinearLayout)findViewById(R.id.monthlyPlansLinearLayout);
		RadioButton rb=createPlanRadioButton(index,plan);
		View verticalLine=createPlanVerticalLine();
		LinearLayout priceSegment=createPlanPriceSegment(plan.planPrice,plan.planPriceOff);
		RelativeLayout rl=createPlanRelativeLayout();
		LinearLayout ll=createPlanLinearLayout();
		rl.addView(rb);
		rl.addView(priceSegment);
		ll.addView(verticalLine);
		ll.addView(rl);
		l.addView(ll);
	}

	/**
	 * Same row structure as addMonthlyPlan, but appended to the data plans container.
	 */
	private void addDataPlan(int index, Plan plan) {
		LinearLayout l=(LinearLayout)findViewById(R.id.dataPlansLinearLayout);
		RadioButton rb=createPlanRadioButton(index,plan);
		View verticalLine=createPlanVerticalLine();
		LinearLayout priceSegment=createPlanPriceSegment(plan.planPrice,plan.planPriceOff);
		RelativeLayout rl=createPlanRelativeLayout();
		LinearLayout ll=createPlanLinearLayout();
		rl.addView(rb);
		rl.addView(priceSegment);
		ll.addView(verticalLine);
		ll.addView(rl);
		l.addView(ll);
		
	}

	private void setDiscountMessage()  {
		
		String discountMessage="";
		try {
			// Any exception while reading the discount message leaves the message empty.
			discountMessage=CommonFunctions.getLoginResponse(this).discount.message;
		}
		catch(Exception ex) {
		}
		
		try {
			TextView happyTextView=(TextView)findViewById(R.id.happyTextView);
			
			// A null or empty message hides the discount text and the chooser line; any other
			// message is shown as it is.
			if(discountMessage==null || discountMessage.equals(""))	{
				happyTextView.setVisibility(View.GONE);
				findViewById(R.id.choosePlanTypeVerticalLine).setVisibility(View.GONE);
			}
			else 
				happyTextView.setText(discountMessage);					
		}
		catch(Exception ex)	{						
		}
	}
	
	/**
	 * Monthly selection checks plan0. Data selection checks the id at the index equal to the
	 * number of monthly plans. Checking fires that button's listener, which updates the checkbox,
	 * the price and the other buttons.
	 */
	private void setDefaultPlan(boolean monthlySelected) {
		int defaultPlanID;
		if (monthlySelected==true)
			defaultPlanID=R.id.plan0;
		else {
			int[] plansId={R.id.plan0, R.id.plan1, R.id.plan2, R.id.plan3, R.id.plan4, 
					R.id.plan5, R.id.plan6, R.id.plan7, R.id.plan8, R.id.plan9,
					R.id.plan10, R.id.plan11, R.id.plan12, R.id.plan13, R.id.plan14,
					R.id.plan15, R.id.plan16, R.id.plan17, R.id.plan18, R.id.plan19};
			int firstDataPlanIndex=CommonFunctions.getLoginResponse(this).getMonthlyPlans().length;
			defaultPlanID=plansId[firstDataPlanIndex];
		}		
		RadioButton temp=(RadioButton) findViewById(defaultPlanID);
		temp.setChecked(true);		
	}
	
	private void handleSubscription(Plan plan) {		
		CheckBox subscriptionCheckBox=(CheckBox)findViewById(R.id.subscriptionCheckBox);
		// The checkbox is shown only for plans whose isSubscription() is true.
		if(plan.isSubscription())
			subscriptionCheckBox.setVisibility(View.VISIBLE);
		else
			subscriptionCheckBox.setVisibility(View.GONE);
	}
		
	private LinearLayout createPlanLinearLayout() {
		LinearLayout ll = new LinearLayout(this);
		// Every plan row uses the fixed plan_height dimension.
		ViewGroup.LayoutParams p= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)getResources().getDimension(R.dimen.plan_height)); 		
		ll.setLayoutParams(p);
		ll.setOrientation(LinearLayout.VERTICAL);
		return ll;
	}
		
	private View createPlanVerticalLine() {
		View verticalLine=new View(this);
		verticalLine.setBackgroundColor(getResources().getColor(R.color.plan_vertical_line));
		// A full-width line, 1 pixel high, that separates plan rows.
		ViewGroup.LayoutParams p=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
		verticalLine.setLayoutParams(p);
		return verticalLine;
	}		

	private RelativeLayout createPlanRelativeLayout() {
		RelativeLayout rl=new RelativeLayout(this);
		ViewGroup.LayoutParams p= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT); 
		rl.setLayoutParams(p);
		return rl;
	}
	
	/**
	 * The tag holds the Plan, which getSelectedPlan and the listener read back. The buttons are
	 * not in a RadioGroup, because each sits in its own RelativeLayout, so only one stays checked
	 * only because unCheckOther clears the others. The width is set to the screen height in
	 * pixels.
	 */
	private RadioButton createPlanRadioButton(int index, final Plan plan) {
		RadioButton rb = new RadioButton(this);
		
		
		rb.setText(plan.planTitle);
		rb.setTextColor(getResources().getColor(R.color.premium_texts));
		rb.setTag(plan);
		rb.setTextColor(getResources().getColor(R.color.error_button_border_color));
		rb.setGravity(Gravity.CENTER_VERTICAL);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(getScreenSize()[1], ViewGroup.LayoutParams.MATCH_PARENT);
		
		Typeface typeFace=Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Light.ttf");
		rb.setTypeface(typeFace);
		
		if (CommonFunctions.isVIT())
			rb.setButtonDrawable(R.drawable.vit_radio_button_shape);
		else
			rb.setButtonDrawable(R.drawable.radio_button_shape);
		rb.setLayoutParams(params);
		
		rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// ignore changes made while other plans are being unchecked
				if(inProgress) return;
				Plan senderPlan=(Plan)buttonView.getTag();
				handleSubscription(senderPlan);
				
				int id=buttonView.getId();
				// Shows the average from the Plan this button was created for.
				PremiumPage.this.setPerMonthPrice(plan.average);
				PremiumPage.this.unCheckOther(id); 
			}
		});
		
		// Index n gets the id plan<n>. An index above 19 leaves the button without any of these
		// ids, so getSelectedPlan, setDefaultPlan and unCheckOther cannot find it.
		switch (index) {
			case 0:
				rb.setId(R.id.plan0);
				break;
			case 1:
				rb.setId(R.id.plan1);
				break;
			case 2:
				rb.setId(R.id.plan2);
				break;
			case 3:
				rb.setId(R.id.plan3);
				break;
			case 4:
				rb.setId(R.id.plan4);
				break;
			case 5:
				rb.setId(R.id.plan5);
				break;
			case 6:
				rb.setId(R.id.plan6);
				break;
			case 7:
				rb.setId(R.id.plan7);
				break;
			case 8:
				rb.setId(R.id.plan8);
				break;
			case 9:
				rb.setId(R.id.plan9);
				break;
			case 10:
				rb.setId(R.id.plan10);
				break;
			case 11:
				rb.setId(R.id.plan11);
				break;
			case 12:
				rb.setId(R.id.plan12);
				break;
			case 13:
				rb.setId(R.id.plan13);
				break;
			case 14:
				rb.setId(R.id.plan14);
				break;
			case 15:
				rb.setId(R.id.plan15);
				break;
			case 16:
				rb.setId(R.id.plan16);
				break;
			case 17:
				rb.setId(R.id.plan17);
				break;
			case 18:
				rb.setId(R.id.plan18);
				break;
			case 19:
				rb.setId(R.id.plan19);
				break;
		}
		return rb;
	}
	
	private void setPerMonthPrice(String price) {
		TextView totalPriceTextView=(TextView)findViewById(R.id.perMonthPriceTextView);
		totalPriceTextView.setText(price);
	}
	
	/**
	 * Stays true only while unCheckOther runs; the radio button listener returns early while it is
	 * set.
	 */
	boolean inProgress=false;
	/**
	 * Walks the ids in order and stops at the first id with no view, which relies on plan ids
	 * being consecutive from plan0. Example: with plan0 to plan4 in use, the loop stops at plan5.
	 * findViewById also finds buttons in a group that is GONE, so buttons in the hidden group are
	 * unchecked as well.
	 */
	private void unCheckOther(int but) {
		inProgress = true;
		int[] plansId={R.id.plan0, R.id.plan1, R.id.plan2, R.id.plan3, R.id.plan4, 
						R.id.plan5, R.id.plan6, R.id.plan7, R.id.plan8, R.id.plan9,
						R.id.plan10, R.id.plan11, R.id.plan12, R.id.plan13, R.id.plan14,
						R.id.plan15, R.id.plan16, R.id.plan17, R.id.plan18, R.id.plan19};
		
		for(int i=0;i<plansId.length;i++)
		{
			if(plansId[i]!=but) {
				RadioButton temp=(RadioButton) findViewById(plansId[i]);
				if(temp==null)
					break;
				temp.setChecked(false);
			}
		}
		
		inProgress = false;


		
	}
	
	/**
	 * Builds a right-aligned horizontal row: the struck-through previous price first, then the
	 * current price.
	 */
	private LinearLayout createPlanPriceSegment(String currentPrice, String previousPrice) {
		LinearLayout ll = new LinearLayout(this);
		RelativeLayout.LayoutParams p=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)getResources().getDimension(R.dimen.plan_height));
		p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ll.setLayoutParams(p);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		
		TextView previousPriceTextView=createPlanPreviousPriceTextView(previousPrice);
		TextView currentPriceTextView=createPlanCurrentPriceTextView(currentPrice);
		
		ll.addView(previousPriceTextView);
		ll.addView(currentPriceTextView);
		
		return ll;		
	}

	private TextView createPlanCurrentPriceTextView(String currentPrice) {
		TextView tv=new TextView(this);
		// The two leading spaces separate the current price from the previous price before it.
		tv.setText("  "+currentPrice);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(getResources().getColor(R.color.premium_texts));
		
		// The semibold face is used only for the current price.
		Typeface typeFaceS=Typeface.createFromAsset(getAssets(), "fonts/SegoeWP-Semibold.ttf");
		tv.setTypeface(typeFaceS);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(params);
		return tv;
	}

	private TextView createPlanPreviousPriceTextView(String previousPrice) {
		TextView tv=new TextView(this);
		// OR keeps the existing paint flags and adds the strike-through.
		tv.setPaintFlags(tv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tv.setText(previousPrice);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setTextColor(getResources().getColor(R.color.red));
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		tv.setLayoutParams(params);
		return tv;
	}
	
	
	public void pGoBack(View v)
	{
		// Click handler that behaves like the Back key.
		super.onBackPressed();
	}
	
	/**
	 * Click handler that moves the pager back one page; any exception from the lookup or the page
	 * change is ignored. The first arrow tap after each start logs the analytics event.
	 */
	public void pageLeft(View v)
	{
		try {
			final ViewPager premiumPackPager=(ViewPager)findViewById(R.id.premiumPackPager);
			premiumPackPager.setCurrentItem(premiumPackPager.getCurrentItem()-1);
		}
		catch(Exception ex){
			
		}
		if(!arrowUsed) {
			arrowUsed = true;
			FlurryAgent.logEvent("Arrow used [Premium Page]");
		}
	}
	
	/**
	 * Moves the pager forward one page, with the same exception handling and one-time logging as
	 * pageLeft.
	 */
	public void pageRight(View v)
	{
		try {
			final ViewPager premiumPackPager=(ViewPager)findViewById(R.id.premiumPackPager);
			premiumPackPager.setCurrentItem(premiumPackPager.getCurrentItem()+1);
		}
		catch(Exception ex){
			
		}
		if(!arrowUsed) {
			arrowUsed = true;
			FlurryAgent.logEvent("Arrow used [Premium Page]");
		}
	}

	/**
	 * Receives Amazon purchasing callbacks after setupPurchase registers it, and posts the order
	 * to the server with the ID from the last pre-order.
	 */
	private class MyObserver extends BasePurchasingObserver
	{
		private String currentUserID=null;
	
		public MyObserver()
		{
			super(PremiumPage.this);
		}
	
		@Override
		public void onGetUserIdResponse(GetUserIdResponse getUserIdResponse) {
			// On success it stores the user ID and requests purchase updates from the beginning; a
			// failed request does nothing.
			if(getUserIdResponse.getUserIdRequestStatus() == GetUserIdResponse.GetUserIdRequestStatus.SUCCESSFUL)
			{
				currentUserID = getUserIdResponse.getUserId();
				PurchasingManager.initiatePurchaseUpdatesRequest(Offset.BEGINNING);
			} 
		}
	
		@Override
		public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse purchaseUpdatesResponse) {

		}
	
		@Override
		public void onItemDataResponse(ItemDataResponse itemDataResponse) {
		}
	
		@Override
		public void onPurchaseResponse(PurchaseResponse purchaseResponse) {
			PurchaseResponse.PurchaseRequestStatus purchaseStatus = purchaseResponse.getPurchaseRequestStatus();
			// On success it posts the order using globalOrderID, the user ID from this response
			// and the receipt's purchase token. INVALID_SKU shows the item-unavailable toast, and
			// any other status shows nothing.
			if(purchaseStatus == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
				Receipt receipt = purchaseResponse.getReceipt();
				String purchaseToken = receipt.getPurchaseToken();
				String userId = purchaseResponse.getUserId();
				makePostOrder(PremiumPage.this.globalOrderID, userId, purchaseToken);
			} else {
	  	 		if(purchaseStatus == PurchaseResponse.PurchaseRequestStatus.INVALID_SKU) {
		    		Toast.makeText(PremiumPage.this, getResources().getString(R.string.item_unavailable), Toast.LENGTH_LONG).show();
	  	 		}
	  	 	}
		}
	}
}
