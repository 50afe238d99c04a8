/*
 * Plots the places held in Common.serviceDatas on a Google map, with an optional marker for the
 * user's own location. onCreate builds one geocoding request URL per place, in list order, and
 * hands them all to CordinatesAsyncTask. The task resolves each address to the first result's
 * coordinates in the background. onPostExecute then adds one rose marker per coordinate, titled
 * with the place at the same index, and moves the camera. The task's progress dialog is shown from
 * onPreExecute and dismissed in onPostExecute or, if the activity goes first, in onDestroy.
 */
package com.welvirix.vahanaguru.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.welvirix.vahanaguru.R;
import com.welvirix.vahanaguru.common.Common;
import com.welvirix.vahanaguru.model.Coordinate;
import com.welvirix.vahanaguru.web.JSONParser;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapActivity extends AppCompatActivity {

    /**
     * Read from the launching intent; when true and Common.currentLocation is set, a blue marker
     * for the user is added and becomes the camera target.
     */
    private boolean isNearest;

    public GoogleMap googleMap;

    private CordinatesAsyncTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Intent intent = getIntent();
        // getExtras() must be non-null here, so the launcher has to put at least one extra.
        isNearest = intent.getExtras().getBoolean("isNearest", false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Loading map
            if (googleMap == null) {

                // The field starts null, so the map is always taken from the layout's MapFragment
                // at this point.
                googleMap = ((MapFragment) getFragmentManager().findFragmentById(
                        R.id.map)).getMap();
            }
            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            googleMap.getUiSettings().setZoomGesturesEnabled(true);
            // One URL per place keeps urls[i] paired with Common.serviceDatas.get(i). Spaces in
            // the address become %20, so "12 Main St" is sent as 12%20Main%20St.
            String[] urls = new String[Common.serviceDatas.size()];
            for (int i = 0; i < Common.serviceDatas.size(); i++) {
                urls[i] = "https://maps.googleapis.com/maps/api/geocode/json?address="+ Common.serviceDatas.get(i).getAddress().replace(" ", "%20");
            }

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // The task is kept in a field so onDestroy can reach its dialog.
            task = new CordinatesAsyncTask(this);
            task.execute(urls);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (task != null) {
            // Dismissing here stops the dialog from outliving the activity window when the user
            // leaves before the task finishes.
            task.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private class CordinatesAsyncTask extends AsyncTask<String, Void, List<Coordinate>> {
        private Activity context;
        private ProgressDialog progressDialog;

        public CordinatesAsyncTask(Activity context) {
            this.context = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait...");
        }

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(List<Coordinate> coordinates) {
            progressDialog.dismiss();
            // These end up holding the last marker placed, so the camera lands on it; if nothing
            // is found and no user marker is added, they stay at 0,0.
            double latitude = 0;
            double longitude = 0;
            if (coordinates == null || coordinates.size() == 0) {
                Toast.makeText(context, "Place not found!", Toast.LENGTH_SHORT).show();
            }
            else {
                for (int i = 0; i < coordinates.size(); i++) {
                    Coordinate coordinate = coordinates.get(i);

                    // Creating a marker
                    latitude = coordinate.getLatitude();
                    longitude = coordinate.getLongitude();
                    MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude));


                    // adding marker
                    Marker marker = googleMap.addMarker(markerOptions);
                    marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ROSE));
                    marker.setPosition(new LatLng(latitude, longitude));

                    try {
                        // doInBackground stops at the first failure, so the coordinates form a
                        // prefix of the request order and index i names the matching place.
                        if (Common.serviceDatas.get(i) != null) {
                            marker.setTitle(Common.serviceDatas.get(i).getName());
                        }
                    }
                    catch (IndexOutOfBoundsException e){}

                }
            }
            // This marker is added after the place markers, so its position overrides the camera
            // target.
            if (isNearest && (Common.currentLocation != null)) {
                latitude = Common.currentLocation.getLatitude();
                longitude = Common.currentLocation.getLongitude();
                MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(latitude, longitude));
                Marker marker = googleMap.addMarker(markerOptions);
                marker.setTitle("You");
                marker.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                marker.setPosition(new LatLng(latitude, longitude));
            }

            // Zooms to level 10 centred on the last position set above: the user when that marker
            // was added, otherwise the last geocoded place.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 10);

            googleMap.animateCamera(cameraUpdate);

        }

        @Override
        protected List<Coordinate> doInBackground(String... strings) {
            List<Coordinate> coordinates = new Vector<Coordinate>();
            try {
                for (String url : strings) {
                    Log.i("URL----", url);
                    String response = JSONParser.getResponseFromUrl(url);
                    JSONObject jsonRootObject = new JSONObject(response);
                    JSONArray jsonArray = jsonRootObject.optJSONArray("results");

                    // Only the first match is used. With no matches outerOb is null and the next
                    // line throws, which ends the loop through the catch.
                    JSONObject outerOb = jsonArray.optJSONObject(0);
                    Log.i("LANSS", jsonArray.toString());

                    JSONObject locationJson = outerOb.getJSONObject("geometry").getJSONObject("location");
                    // optDouble gives NaN for a missing field instead of throwing.
                    double latitude = locationJson.optDouble("lat");
                    double longitude = locationJson.optDouble("lng");
                    Log.i("LANSS", latitude+" -- "+longitude);
                    Coordinate coordinate = new Coordinate(latitude, longitude);
                    coordinates.add(coordinate);
                }
            }
            catch (Exception e) {
                // Any failure skips the remaining URLs; the coordinates found so far are still
                // returned, never null.
                e.printStackTrace();
            }
            return coordinates;
        }
    }
}
