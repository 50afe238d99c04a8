/*
 * Shows the categories string array as a tappable list and, on a tap, starts InfoListActivity with
 * a services URL for the chosen category. The starting intent supplies the action-bar image
 * (resTitle), the nearest-mode flag (isNearest) and whether Fuel Stations stays listed
 * (isFuelExist). In nearest mode onCreate stores the last known location in the shared
 * Common.currentLocation. The click listener later appends that location as lat and lng, while the
 * other mode appends an empty search parameter.
 */
package com.welvirix.vahanaguru.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.welvirix.vahanaguru.R;
import com.welvirix.vahanaguru.common.Common;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class CategoryActivity extends AppCompatActivity {

    private ListView categoryListView;
    private List<String> categories;
    private boolean isNearest;
    private int resTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        categoryListView = (ListView) findViewById(R.id.categoryListView);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The intent must carry these extras, and resTitle has to be a drawable because it is
        // decoded into the action-bar background.
        resTitle = bundle.getInt("resTitle");
        isNearest = bundle.getBoolean("isNearest");
        getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), resTitle)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Copied into a Vector because the list from Arrays.asList is fixed-size and remove would
        // throw; the adapter shows this same list, so tap positions index it.
        categories = new Vector<String>(Arrays.asList(getResources().getStringArray(R.array.categories)));
        if (!bundle.getBoolean("isFuelExist")) {
            // Removal matches the exact text, so a renamed array entry would stay listed.
            categories.remove("Fuel Stations");
        }
        categoryListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories));

        if (isNearest) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // GPS is tried first and the network provider only when GPS has no fix; the location
            // is read once here, so a later fix needs the activity recreated.
            Common.currentLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (Common.currentLocation == null) {
                Common.currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        }
        actionMethods();
    }

    private void actionMethods() {
        categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Only spaces are encoded, so Tyre Shops gives cat=Tyre%20Shops; in nearest mode
                // with no location the tap just toasts and starts nothing.
                String url = "http://services.vahanaguru.example/appsadmin/vahanaguru/services.php?cat=" + categories.get(position).replace(" ", "%20");
                if (!isNearest) {
                    url += "&search=";
                } else if (Common.currentLocation != null) {
                    url += "&lat=" + Common.currentLocation.getLatitude() + "&lng=" + Common.currentLocation.getLongitude();
                } else {
                    Toast.makeText(CategoryActivity.this, "Location not found!", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(CategoryActivity.this, InfoListActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("resTitle", resTitle);
                intent.putExtra("isNearest", isNearest);
                startActivity(intent);
            }
        });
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
}
