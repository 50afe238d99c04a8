/*
 * Shows a searchable list of service places fetched as JSON from a URL passed in the launching
 * intent, and opens the map for the place the user taps. onCreate wires the views and listeners,
 * then starts ServiceDatasAsyncTask on the base URL, and each search starts another task on that
 * URL with the encoded query appended. The task parses the reply's services array into ServiceData
 * items on a background thread. onPostExecute stores that list in serviceList and builds the
 * adapter from the same list, so a tapped row's position indexes it directly. The chosen item is
 * handed to MapActivity through the shared Common.serviceDatas vector.
 */
package com.welvirix.vahanaguru.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welvirix.vahanaguru.R;
import com.welvirix.vahanaguru.adapter.ServiceListAdapter;
import com.welvirix.vahanaguru.common.Common;
import com.welvirix.vahanaguru.model.ServiceData;
import com.welvirix.vahanaguru.web.JSONParser;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoListActivity extends AppCompatActivity {

    private LinearLayout progressViewLayout;
    private ListView serviceListView;
    private EditText searchText;
    private String url;
    /**
     * Replaced wholesale by each finished task; it stays null until the first one completes, and
     * the list view has no adapter until then.
     */
    private List<ServiceData> serviceList;
    private ServiceData selectedItem;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_list);
        adView = (AdView) findViewById(R.id.adView);
        progressViewLayout = (LinearLayout) findViewById(R.id.progressViewLayout);
        serviceListView = (ListView) findViewById(R.id.serviceListView);
        searchText = (EditText) findViewById(R.id.searchText);
        actionMethods();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The launcher must supply both extras: the url lookup assumes a bundle is present, and
        // the title drawable id is decoded straight into the action bar background.
        url = bundle.getString("url");
        int resTitle = bundle.getInt("resTitle");
        getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), resTitle)));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // One title id hides the search box; any other title keeps it visible.
        if (resTitle == R.drawable.title_asannasewa) {
            searchText.setVisibility(View.GONE);
        }
        // Lifting every StrictMode thread check stops the platform from flagging disk or network
        // work done on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        ServiceDatasAsyncTask task = new ServiceDatasAsyncTask(this);
        task.execute(url);
        initAds();
    }

    private void actionMethods() {
        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(InfoListActivity.this, MapActivity.class);
                // serviceList is the same list the current adapter was built from, so position
                // lines up with the row shown.
                selectedItem = serviceList.get(position);
                // A fresh one-element vector replaces the shared list, so MapActivity geocodes and
                // marks just this place.
                Common.serviceDatas = new Vector<ServiceData>();
                Common.serviceDatas.add(selectedItem);
                intent.putExtra("resTitle", R.drawable.title_vividasewa);
                // isNearest is forwarded from this activity's own intent, defaulting to false, so
                // MapActivity knows whether to add the user's location marker.
                intent.putExtra("isNearest", getIntent().getBooleanExtra("isNearest", false));
                startActivity(intent);
            }
        });

        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                        .permitAll().build();
                StrictMode.setThreadPolicy(policy);
                ServiceDatasAsyncTask task = new ServiceDatasAsyncTask(InfoListActivity.this);
                // The trimmed query is percent-encoded and appended to the base URL, which is
                // expected to end with an empty search parameter; for example "car wash" is
                // appended as car%20wash. Returning true marks the editor action handled.
                task.execute(url + Uri.encode(searchText.getText().toString().trim()));
                return true;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the action bar shows only the up arrow handled below.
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

    private class ServiceDatasAsyncTask extends AsyncTask<String, Void, List<ServiceData>> {
        /**
         * Used only as the context for the adapter built in onPostExecute.
         */
        private Activity context;

        public ServiceDatasAsyncTask(Activity context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            progressViewLayout.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // Runs on the UI thread whenever doInBackground calls publishProgress, which happens
            // for a "0 results" reply or a reply with no services array.
            Toast.makeText(InfoListActivity.this, "Search result not found!", Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onPostExecute(List<ServiceData> serviceList) {
            progressViewLayout.setVisibility(View.GONE);
            InfoListActivity.this.serviceList = serviceList;
            // A new adapter per result replaces the old rows; an empty list clears the view.
            serviceListView.setAdapter(new ServiceListAdapter(context, serviceList));
        }

        @Override
        protected List<ServiceData> doInBackground(String... urls) {
            List<ServiceData> list = new Vector<ServiceData>();

            try {
                for (String url : urls) {
                    String response = JSONParser.getResponseFromUrl(url);
                    // The "0 results" reply is plain text. After the toast it fails to parse as
                    // JSON, the catch below ends the loop, and the list comes back with whatever
                    // was collected before.
                    if ("0 results".equals(response)) {
                        publishProgress();
                    }

                    JSONObject jsonRootObject = new JSONObject(response);
                    // optJSONArray returns null rather than throwing when the key is absent or not
                    // an array.
                    JSONArray jsonArray = jsonRootObject.optJSONArray("services");
                    if (jsonArray == null) {
                        publishProgress();
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            // optString yields an empty string for a missing field, so rows never
                            // hold null text.
                            String name = jsonObject.optString("name");
                            String address = jsonObject.optString("address");
                            String contact = jsonObject.optString("contact");

                            ServiceData serviceData = new ServiceData(name, address, contact, null);
                            list.add(serviceData);
                            Log.i("MSG  ---", name);
                        }
                    }
                }
            } catch (Exception e) {
                // Any network or parse failure stops processing the remaining urls but still
                // returns the items gathered so far, never null.
                e.printStackTrace();
            }

            return list;
        }
    }

    private void initAds() {
        // Loads a banner into the layout's AdView; onCreate calls this last, after the data task
        // has started.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }
}
