/*
 * Lists VPN server locations through LocationAdapter and lets the user pick one, refusing premium
 * servers for free accounts. A pick clears the tick on every visible row, ticks the chosen row and
 * stores the server through CommonFunctions. A Flurry session runs from onStart to onStop.
 */
package belvovel.pages;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import belvovel.helper.CommonFunctions;
import belvovel.helper.LocationAdapter;
import belvovel.helper.R;
import belvovel.logindata.Server;

public class LocationPage extends ListActivity{
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_location_page);
		setList();
		handlePremiumBox();
	}	
	
	

	@Override
	public void onStart() {
		
		super.onStart();
		
		
		FlurryAgent.onStartSession(this, CommonFunctions.getFlurryKey());
		setFonts();
		
	}
	
	
	/**
	 * The upsell box is hidden for premium users and otherwise keeps its visibility from the
	 * layout.
	 */
	private void handlePremiumBox() {
		
		LinearLayout locationBox = (LinearLayout) findViewById(R.id.locationBox);
		boolean isPremium = CommonFunctions.getLoginResponse(this).isPremium();
		
		if(isPremium){
			locationBox.setVisibility(LinearLayout.GONE);
		}
			
		
	}



	public void setFonts(){
		
		TextView locationTitle = (TextView)findViewById(R.id.locationTitle);
		Typeface typeFaceR = Typeface.createFromAsset(getAssets(), "fonts/SegoeWP.ttf");
		locationTitle.setTypeface(typeFaceR);
		
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
	}

	
	
	
	private void setList() {
		
		setListAdapter(new LocationAdapter(this));
		
	}

	
	
	/**
	 * The row's tag holds its Server. A premium server picked by a free user is refused with a
	 * toast and leaves the selection unchanged.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		Server selectedServer = (Server) v.getTag();
		
		boolean isPremiumUser =CommonFunctions.getLoginResponse(this).isPremium();
		
		boolean canSetAsDefault = true;
		
		
		
		if(selectedServer.isPremium()&&!isPremiumUser){
			
			canSetAsDefault = false;
			FlurryAgent.logEvent("Unavailable server selected ["+selectedServer.location+"]");
			CommonFunctions.showOnlyPremiumToast(this);
		}
		
		
		if(canSetAsDefault){
			
			FlurryAgent.logEvent("Available server selected ]"+selectedServer.location+"]");
			
			unSelectOther(l);
			setAsSelectedServer(v);
			saveLocation(selectedServer);
			
			// The selection is saved even while connected. A toast then says the change applies
			// after connecting again.
			try{
				String vpnStatus = CommonFunctions.getVPNStatus(this);
				if(!vpnStatus.equals("DISCONNECTED"))
					Toast.makeText(LocationPage.this, getResources().getString(R.string.location_change_after_connecting), Toast.LENGTH_LONG).show();
			}catch(Exception e){}
			

		}
		
	}
	
	
	private void setAsSelectedServer(View v) {
		
		ImageView tickImageView = (ImageView) v.findViewById(R.id.tickImageView);
		tickImageView.setVisibility(ImageView.VISIBLE);
		
		
	}

	/**
	 * Only rows currently attached to the list are cleared, because getChildCount counts visible
	 * children only.
	 */
	private void unSelectOther(ListView listView) {
		
		int locationsCount = listView.getChildCount();
		
		for(int i = 0; i < locationsCount ; i++){
			
			ImageView tickImageView = (ImageView) listView.getChildAt(i).findViewById(R.id.tickImageView);
			tickImageView.setVisibility(ImageView.INVISIBLE);
			
		}
		
	}


	public void dGoToPremiumPage(View v) {
		
		FlurryAgent.logEvent("Premium Page [location]");
		Intent intent = new Intent(this,PremiumPage.class);
		intent.putExtra("device-type", "Phone");
		startActivity(intent);
		
	}

	
	 private void saveLocation(Server selectedServer){
		
		 CommonFunctions.setSelectedServer(this,selectedServer);
		
	}


	
	@Override
	protected void onStop() {
		
		super.onStop();
		FlurryAgent.onEndSession(this);
		
	}

	

	/**
	 * Back button handler that behaves like the system back key.
	 */
	public void lGoBack(View v){
		
		super.onBackPressed();
		
	}

	
}
