/*
 * Home screen: four image buttons each launch another screen with the extras that screen reads,
 * and on start the app may offer an SMS news subscription chosen by the SIM operator. The nearest
 * and service buttons both open CategoryActivity, differing in title, isNearest and isFuelExist.
 * The fuel button goes straight to InfoListActivity with a fixed listing URL, and the post button
 * opens ViewContentActivity over a fixed sequence of images. smsNotify runs after the ad request
 * and reads the operator name. When it matches one of the known names, it shows a yes/no dialog
 * whose YES sends a registration text.
 */
package com.welvirix.vahanaguru.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.welvirix.vahanaguru.R;

public class MainActivity extends AppCompatActivity {

    private ImageButton nearestButton;
    private ImageButton serviceButton;
    private ImageButton fuelButton;
    private ImageButton postButton;

    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        adView = (AdView) findViewById(R.id.adView);
        // The title is blank so the action bar shows only the title image set as its background.
        setTitle("");
        getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.title_app)));

        nearestButton = (ImageButton) findViewById(R.id.nearestButton);
        fuelButton = (ImageButton) findViewById(R.id.fuelButton);
        serviceButton = (ImageButton) findViewById(R.id.serviceButton);
        postButton = (ImageButton) findViewById(R.id.postButton);


        nearestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewNearstActivity();
            }
        });

        fuelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The URL ends with an empty search parameter because InfoListActivity loads it
                // unchanged at first and appends the user's encoded query to it for searches.
                String url = "http://services.vahanaguru.example/appsadmin/vahanaguru/services.php?cat=Fuel%20Stations&search=";
                Intent intent = new Intent(MainActivity.this, InfoListActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("resTitle", R.drawable.title_indana);
                startActivity(intent);
                displayInterstitial();
            }
        });

        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, ViewContentActivity.class);
                intent.putExtra("resTitle", R.drawable.title_vahanaguru);
                // The pages are shown in array order starting with the first; ViewContentActivity
                // needs at least one entry.
                intent.putExtra("resContents", new int[]{
                        R.drawable.pt1,
                        R.drawable.pt2,
                        R.drawable.pt3,
                        R.drawable.pt4,
                        R.drawable.pt5,
                        R.drawable.pt6,
                        R.drawable.pt7,
                        R.drawable.pt8,
                        R.drawable.pt9,
                        R.drawable.pt10,
                        R.drawable.pt11,
                        R.drawable.pt12,
                        R.drawable.pt13,
                        R.drawable.pt14,
                        R.drawable.pt15,
                        R.drawable.pt16,
                        R.drawable.pt17,
                        R.drawable.pt18,
                        R.drawable.pt19,
                        R.drawable.pt20,
                        R.drawable.pt21,
                        R.drawable.pt22,
                        R.drawable.pt23,
                        R.drawable.pt24,
                        R.drawable.pt25
                });
                startActivity(intent);
                displayInterstitial();
            }
        });

        serviceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same target as the nearest button, but with both flags false and a different
                // title image.
                Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
                intent.putExtra("resTitle", R.drawable.title_vividasewa);
                intent.putExtra("isNearest", false);
                intent.putExtra("isFuelExist", false);
                startActivity(intent);
                displayInterstitial();
            }
        });
        initAds();
        smsNotify();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_close:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    private void smsNotify() {
        String provider = getServiceProvider();
        // The operator name is compared ignoring case against fixed names, with the first check
        // accepting three forms. An operator matching none gets no dialog. Two of the branches
        // send the same number and keyword.
        if (provider.equalsIgnoreCase("DIALOG") || provider.equalsIgnoreCase("SRI DIALOG") || provider.equalsIgnoreCase("413002")) {
            alert("77100", "REG VTRACK", "5LKR + Tax P/D", "Dialog");
        } else if (provider.equalsIgnoreCase("Mobitel")) {
            alert("2244", "REG VGURUX", "1.25LKR + Tax P/D", "Mobitel");
        } else if (provider.equalsIgnoreCase("Etisalat")) {
            alert("4499", "VDRIVER", "30LKR + Tax P/M", "Etisalat");
        } else if (provider.equalsIgnoreCase("Hutch")) {
            alert("77100", "REG VTRACK", "5LKR + Tax P/D", "Hutch");
        }

    }

    private String getServiceProvider() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the SIM operator's display name, which smsNotify matches against.
        return telephonyManager.getSimOperatorName();
    }


    /**
     * number and regMsg are final because the YES listener captures them; charge and provider only
     * fill in the dialog text.
     */
    private void alert(final String number, final String regMsg, String charge, String provider) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Vahana Guru With SMS via " + provider);
        builder.setMessage("Do you want to receive vehicle news on your mobile. " + charge);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Sending happens only when the user taps YES; NO just closes the dialog.
                sendSmsByManager(number, regMsg);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void sendSmsByManager(String number, String regMsg) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            // With no sent or delivery intents the call reports nothing back, so the success toast
            // means only that the call did not throw.
            smsManager.sendTextMessage(number, null, regMsg, null, null);
            Toast.makeText(this, "Message has been sent.", Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            // Any exception from the send, such as a SecurityException when SMS permission is
            // missing, lands here.
            Toast.makeText(this, "Message sending failed!", Toast.LENGTH_SHORT).show();
        }
    }

    private void initAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void displayInterstitial(){
    }

    private void viewNearstActivity() {

        Intent intent = new Intent(MainActivity.this, CategoryActivity.class);
        // The nearest flow sets both flags true and uses the title id that also hides
        // InfoListActivity's search box.
        intent.putExtra("resTitle", R.drawable.title_asannasewa);
        intent.putExtra("isNearest", true);
        intent.putExtra("isFuelExist", true);
        startActivity(intent);
        displayInterstitial();
    }

}
