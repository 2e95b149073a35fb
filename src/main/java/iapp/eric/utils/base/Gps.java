/*
 * Logs every location provider, picks the best enabled one for fine, high-power fixes with speed
 * and altitude, and registers the caller's listener on it.
 */
package iapp.eric.utils.base;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

public class Gps {
	
	public static void findMe(Context context, LocationListener listener) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		List<String> providerList = lm.getAllProviders();
		for(String s : providerList)
			Constant.innerTrace(s);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_HIGH);
		criteria.setSpeedRequired(true);
		criteria.setAltitudeRequired(true);
		
		String bestProvider = lm.getBestProvider(criteria, true);
		Constant.innerTrace("最好的位置提供者是:"+bestProvider);
		// With no enabled provider there is nothing to request updates from.
		if (bestProvider == null)
			return;
		
		// Asks for a minimum of 10000 ms and 100 metres between updates.
		lm.requestLocationUpdates(bestProvider, 10000,100, listener);
	}
	
	
	
}
