/*
 * Lists the login response's server locations, one row per server, with its title, flag, a premium
 * label and a tick for the selected server. The adapter's items come from getLocations, but
 * getView reads servers[position] directly, so both depend on getLocations keeping the servers
 * order.
 */
package belvovel.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import belvovel.logindata.Server;

public class LocationAdapter extends ArrayAdapter<String>
{
	private final Context context;
	Typeface typeFace;
	public LocationAdapter(Context context)
	{
		super(context, R.layout.location_list, CommonFunctions.getLoginResponse(context).getLocations());
		this.context = context;
	}

	private String getCompleteName(String isoName)
	{
		return CommonFunctions.getLoginResponse(context).getCompleteName(isoName);
	}

	private int getFlag(String isoName)
	{
		// The flag drawable is looked up by name, e.g. location "DE" gives "flag_de".
		String temp = "flag_" + isoName.toLowerCase();
		return context.getResources().getIdentifier(temp, "drawable", context.getPackageName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Server []servers  = CommonFunctions.getLoginResponse(context).getServers();
		Server currentServer = servers[position];
		
		View rowView;
		// A new row is inflated on every call, so views made visible for one server never carry
		// over into another server's row.
		rowView = inflater.inflate(R.layout.location_list, parent, false);
		rowView.setTag(currentServer);
		TextView locationTextView = (TextView) rowView.findViewById(R.id.locationTextView);
		locationTextView.setText(currentServer.title);
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/SegoeWP-Light.ttf");
		locationTextView.setTypeface(typeFace);
		
		if (currentServer.isPremium())
		{
			TextView premiumOnlyTextView = (TextView) rowView.findViewById(R.id.premiumOnlyTextView);
			premiumOnlyTextView.setTypeface(typeFace);
			premiumOnlyTextView.setVisibility(View.VISIBLE);
			// Premium servers are labeled premium_server for a premium account and premium_only
			// otherwise.
			premiumOnlyTextView.setText(CommonFunctions.getLoginResponse(context).isPremium() ?  context.getResources().getString(R.string.premium_server) : context.getResources().getString(R.string.premium_only));
		}
		
		ImageView imageView = (ImageView) rowView.findViewById(R.id.flag);
		ImageView tickImageView = (ImageView) rowView.findViewById(R.id.tickImageView);
		
		if(isSelectedServer(currentServer))
		{
			tickImageView.setVisibility(View.VISIBLE);
		}
		
		int icon = getFlag(currentServer.location);
		imageView.setImageResource(icon);
		return rowView;
	}

	private boolean isSelectedServer(Server currentServer)
	{
		// Identifiers combine location and premium flag, so the same location on the lite and
		// premium lists is not confused.
		return currentServer.identifier.equals(CommonFunctions.getSelectedServer(context).identifier);
	}
}
