/*
 * Returns the device's most recent cached position without asking for a new fix. getLocation needs
 * both fine and coarse location permission, and then fetchLocation asks getBestLastKnownLocation,
 * which scans every enabled provider and keeps the fix with the smallest accuracy radius. A
 * missing permission or the absence of any cached fix both give null, so callers must handle null.
 */
package com.calvatra.bhl.api;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;

import com.calvatra.bhl.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationHelper {
	
	Context context;
	
	 
	public LocationHelper(Context context) {
		this.context = context;
	}


	/**
	 * 检查定位权限后获取位置
	 */
	public Location getLocation() {
//检查权限 - 如果不具备定位权限
	    ArrayList<String> permissions = new ArrayList<String>();
	    //收集未授予的定位权限
	    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
	    }
	    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
	    }

	    // Both permissions must be granted; if either one is missing the list is not empty and
	    // null comes back without touching LocationManager.
	    if (permissions.size() == 0) {
	        final Location l = this.fetchLocation();
	        return l;
	        
	    } else {
	    	LogUtils.info("*************", "没有定位权限");
	    	return null;
	    }
	    
}

	/**
	 * 获取 手机的 经纬度
	 * @return 返回一个Location对象, 通过 location.getLongitude() ,  location.getLatitude() 来获取
	 */
	private Location fetchLocation() {
		LogUtils.debug("*************", "获取定位权限1 - 开始");
    
	    //直接通过Location 获取经纬度等信息
	    final Location location = this.getBestLastKnownLocation();

	    // Null here means no enabled provider had a cached fix; the coordinates are only logged,
	    // and the same Location object is returned.
	    if (location != null) {
	        String result = "" + "维度：" + location.getLatitude() + "\n" + "经度：" + location.getLongitude();
	        LogUtils.info("*************", "经纬度：" + result);
	        return location;
	    } else {
	    	LogUtils.info("*************", "获取定位权限7 - 位置获取失败");
	        return null;
	    }
	}

	/**
	 * 遍历所有已启用的定位源 - 取精度最高的最后已知 Location值
	 */
	private Location getBestLastKnownLocation() {
	    LocationManager locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	    // Passing true limits the list to enabled providers; an empty list leaves selectedLocation
	    // null.
	    List<String> locationProviders = locationManager.getProviders(true);
	    Location selectedLocation = null;
	    for (String locationProvider : locationProviders) {
	        Location location = null;
	        // This passes when at least one of the two permissions is granted, and
	        // getLastKnownLocation is only reached after it.
	        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	        	LogUtils.info("*************", "获取定位权限7 - 位置获取失败-------");
	            return null;
	        }
	        location = locationManager.getLastKnownLocation(locationProvider);
	        if (location != null) {
	            if (selectedLocation == null) {
	                selectedLocation = location;
	            }
	            // getAccuracy is a radius in meters, so smaller wins: with gps at 20 and network
	            // at 100, gps is kept whichever comes first. The first non-null fix seeds the
	            // choice, and on equal accuracy the earlier provider stays.
	            if (selectedLocation != null && location.getAccuracy() < selectedLocation.getAccuracy())
	                selectedLocation = location;
	        }
	    }
	    return selectedLocation;
	    }
	


}
