/*
 * Static slots shared across activities for a service list and a device location, null until
 * assigned.
 */
package com.welvirix.vahanaguru.common;

import android.location.Location;

import com.welvirix.vahanaguru.model.ServiceData;

import java.util.List;

public class Common {

    public static List<ServiceData> serviceDatas;

    public static Location currentLocation;
}
