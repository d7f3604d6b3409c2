package com.lornera.communitysecurity.location;

import android.location.Location;

/**
 * The interface Location result.
 */
public interface LocationResult {
    /**
     * Got location.
     *
     * @param location the location
     */
    public void gotLocation(Location location);
}
