package com.welvirix.vahanaguru;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.welvirix.vahanaguru.activity.CategoryActivity;
import com.welvirix.vahanaguru.activity.InfoListActivity;
import com.welvirix.vahanaguru.activity.MainActivity;
import com.welvirix.vahanaguru.activity.MapActivity;
import com.welvirix.vahanaguru.activity.ViewContentActivity;
import com.welvirix.vahanaguru.common.Common;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import server.StandInServers;

// The app run from its start, with the JDK's TLS on both sides.
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class VahanaGuruTest {

    @BeforeClass
    public static void startServers() throws Exception {
        // start returns early once its system property is set, so later test classes in the same
        // JVM reuse the running servers.
        StandInServers.start();
    }

    @Test
    public void startsFromLauncherAndEachButtonOpensItsScreen() throws Exception {
        MainActivity main = startApp("");
        // buttons and titles are parallel arrays: the button at index i must start an activity
        // whose resTitle extra is titles[i].
        int[] buttons = {R.id.fuelButton, R.id.serviceButton, R.id.nearestButton, R.id.postButton};
        int[] titles = {R.drawable.title_indana, R.drawable.title_vividasewa, R.drawable.title_asannasewa, R.drawable.title_vahanaguru};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the recorded intent, so each click is checked
            // against its own; the default 0 makes a missing extra fail.
            assertEquals(titles[i], shadowOf(main).getNextStartedActivity().getIntExtra("resTitle", 0));
        }

        shadowOf(main).clickMenuItem(R.id.action_close);
        assertTrue(main.isFinishing());
    }

    @Test
    public void onlyCarriersAreOfferedSmsNewsThatYesSendsAndNoDoesNot() throws Exception {
        // Each row holds the operator name, the expected destination number and the expected
        // message text; Dialog and Hutch expect the same number and text.
        String[][] carriers = {{"Dialog", "77100", "REG VTRACK"}, {"Mobitel", "2244", "REG VGURUX"},
                {"Etisalat", "4499", "VDRIVER"}, {"Hutch", "77100", "REG VTRACK"}};
        ShadowSmsManager smsManager = shadowOf(SmsManager.getDefault());
        for (String[] carrier : carriers) {
            // Cleared first, so a message sent for the previous carrier can't satisfy this
            // carrier's assertions.
            smsManager.clearLastSentTextMessageParams();
            startApp(carrier[0]);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Vahana Guru With SMS via " + carrier[0], shadowOf(dialog).getTitle());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs whatever the click posted to the main thread before the sent message, toast and
            // dialog state are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(carrier[1], smsManager.getLastSentTextMessageParams().getDestinationAddress());
            assertEquals(carrier[2], smsManager.getLastSentTextMessageParams().getText());
            assertEquals("Message has been sent.", ShadowToast.getTextOfLatestToast());
            assertFalse(dialog.isShowing());
        }

        smsManager.clearLastSentTextMessageParams();
        startApp("Mobitel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The negative button must send nothing, so the params cleared above stay null.
        assertNull(smsManager.getLastSentTextMessageParams());

        // reset forgets earlier dialogs, so a null latest dialog proves that an empty operator
        // name shows none.
        ShadowAlertDialog.reset();
        startApp("");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void postButtonOpensPagesThatNextAndPreviousWalk() throws Exception {
        ViewContentActivity viewer = open(startApp(""), R.id.postButton, ViewContentActivity.class);
        ImageView page = (ImageView) viewer.findViewById(R.id.contentImageView);
        View next = viewer.findViewById(R.id.nextButton);
        View previous = viewer.findViewById(R.id.previousButton);
        // getCreatedFromResId names the drawable the image was built from, which identifies the
        // page shown.
        assertEquals(R.drawable.pt1, shadowOf(page.getDrawable()).getCreatedFromResId());
        assertFalse(previous.isEnabled());
        next.performClick();
        assertEquals(R.drawable.pt2, shadowOf(page.getDrawable()).getCreatedFromResId());
        assertTrue(previous.isEnabled());
        // From page 2, these 23 clicks reach page 25, the last one, where next must be disabled.
        for (int i = 2; i < 25; i++) {
            next.performClick();
        }
        assertEquals(R.drawable.pt25, shadowOf(page.getDrawable()).getCreatedFromResId());
        assertFalse(next.isEnabled());
        // 24 clicks back from page 25 return to page 1.
        for (int i = 24; i > 0; i--) {
            previous.performClick();
        }
        assertEquals(R.drawable.pt1, shadowOf(page.getDrawable()).getCreatedFromResId());
        assertTrue(next.isEnabled() && !previous.isEnabled());
        assertUpCloses(viewer);
    }

    @Test
    public void fuelButtonListsStationsThatSearchNarrowsAndTapOpensTheMap() throws Exception {
        InfoListActivity fuel = open(startApp(""), R.id.fuelButton, InfoListActivity.class);
        ListView listView = serviceListView(fuel);
        // With no lat parameter the server does not sort, so rows follow the order of the fuel
        // entries in services.txt; row 1 is checked in full below.
        assertEquals(Arrays.asList("Lanka Filling Station", "Hill Fuel Centre", "Southern Fuel Mart", "Lakeside Fuel Stop",
                "Ruhuna Fuel Point"), rows(listView));
        View row = listView.getAdapter().getView(1, null, listView);
        assertEquals("No. 12, Peradeniya Road, Kandy", ((TextView) row.findViewById(R.id.addressTextView)).getText().toString());
        assertEquals("0812233445", ((TextView) row.findViewById(R.id.contactTextView)).getText().toString());

        // The server lowercases both the search text and each name and address, so fuel centre
        // matches Hill Fuel Centre.
        search(fuel, "fuel centre");
        assertEquals(Arrays.asList("Hill Fuel Centre"), rows(listView));
        tap(listView, 0);
        started(fuel, MapActivity.class);
        // A tap leaves only the tapped service in the shared Common.serviceDatas.
        assertEquals(1, Common.serviceDatas.size());
        assertEquals("Hill Fuel Centre", Common.serviceDatas.get(0).getName());

        search(fuel, "Jaffna");
        // When nothing matches, the services server replies with the plain text 0 results rather
        // than JSON, and the screen must empty the list and toast.
        assertEquals(0, listView.getAdapter().getCount());
        assertEquals("Search result not found!", ShadowToast.getTextOfLatestToast());
        assertUpCloses(fuel);
    }

    @Test
    public void tappedServiceIsMarkedAtItsTownOnTheMapOrNotFound() throws Exception {
        // Position 2 is Southern Fuel Mart; the marker and the camera must sit at the town
        // coordinates that the geocoding server finds in its address.
        MapActivity map = mapOfFuelStation(2);
        assertEquals(1, map.googleMap.markers.size());
        assertMarker(map.googleMap.markers.get(0), "Southern Fuel Mart", BitmapDescriptorFactory.HUE_ROSE, 6.0535, 80.2210);
        assertEquals(6.0535, map.googleMap.cameraTarget.latitude, 0);
        assertEquals(80.2210, map.googleMap.cameraTarget.longitude, 0);
        assertUpCloses(map);

        // Position 4 must geocode to an empty results array, which gives the toast and no marker.
        map = mapOfFuelStation(4);
        assertEquals("Place not found!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map.googleMap.markers.size());
    }

    @Test
    public void leavingTheMapWhileItLooksUpClosesItsDialog() throws Exception {
        InfoListActivity fuel = open(startApp(""), R.id.fuelButton, InfoListActivity.class);
        tap(serviceListView(fuel), 0);
        // The replacement executor drops every task, so the lookup never finishes and its dialog
        // is still showing when the activity is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(command -> { });
        Robolectric.buildActivity(MapActivity.class, shadowOf(fuel).getNextStartedActivity()).setup().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void serviceButtonListsCategoriesButFuelAndTheirServicesWithSearch() throws Exception {
        CategoryActivity categories = open(startApp(""), R.id.serviceButton, CategoryActivity.class);
        ListView categoryListView = (ListView) categories.findViewById(R.id.categoryListView);
        // Fuel Stations is absent because this path lists categories without it; the three left
        // keep the order of the categories array.
        assertEquals(Arrays.asList("Service Centers", "Tyre Shops", "Spare Parts"), rows(categoryListView));
        // Position 1 is Tyre Shops, so the URL carries cat=Tyre%20Shops&search=.
        tap(categoryListView, 1);
        InfoListActivity list = started(categories, InfoListActivity.class);
        assertEquals(Arrays.asList("Negombo Tyre House", "Colombo Tyre Centre"), rows(serviceListView(list)));
        assertUpCloses(categories);
    }

    @Test
    public void nearestNeedsALocationThenListsServicesNearestItAndMapsYou() throws Exception {
        CategoryActivity categories = open(startApp(""), R.id.nearestButton, CategoryActivity.class);
        // With no last known location on either provider, the tap only toasts and starts nothing.
        tap((ListView) categories.findViewById(R.id.categoryListView), 0);
        assertNull(shadowOf(categories).getNextStartedActivity());
        assertEquals("Location not found!", ShadowToast.getTextOfLatestToast());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(7.3);
        location.setLongitude(80.6);
        Context context = RuntimeEnvironment.getApplication();
        // Only GPS needs a fix, since CategoryActivity asks GPS first.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // A new CategoryActivity is needed because the location is read only in onCreate.
        categories = open(startApp(""), R.id.nearestButton, CategoryActivity.class);
        ListView categoryListView = (ListView) categories.findViewById(R.id.categoryListView);
        assertEquals("Fuel Stations", rows(categoryListView).get(0));
        // Position 1 is Service Centers, with Fuel Stations kept at 0. The server sorts by
        // straight-line distance in degrees from 7.3, 80.6, so for Kandy at 7.2906, 80.6337 it
        // computes hypot(-0.0094, 0.0337) ≈ 0.035, putting Kandy Motor Works first.
        tap(categoryListView, 1);
        InfoListActivity list = started(categories, InfoListActivity.class);
        assertEquals(Arrays.asList("Kandy Motor Works", "City Auto Care", "Galle Vehicle Service"), rows(serviceListView(list)));
        assertEquals(View.GONE, list.findViewById(R.id.searchText).getVisibility());

        tap(serviceListView(list), 0);
        MapActivity map = started(list, MapActivity.class);
        // Nearest mode adds a second, blue marker titled You at the stored location, after the
        // rose service marker.
        assertEquals(2, map.googleMap.markers.size());
        assertMarker(map.googleMap.markers.get(0), "Kandy Motor Works", BitmapDescriptorFactory.HUE_ROSE, 7.2906, 80.6337);
        assertMarker(map.googleMap.markers.get(1), "You", BitmapDescriptorFactory.HUE_BLUE, 7.3, 80.6);
    }

    // Starts the app from the manifest's launcher activity, on a phone with that SIM.
    public static MainActivity startApp(String simOperatorName) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so start-up already sees the operator name.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName(simOperatorName);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // Resolving the launcher intent tests the manifest's launcher entry instead of naming
        // MainActivity directly; the cast fails if another activity is the launcher.
        String name = context.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        return (MainActivity) Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher).setup().get();
    }

    private static <T extends Activity> T open(Activity from, int id, Class<T> type) throws Exception {
        from.findViewById(id).performClick();
        return started(from, type);
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup runs create, start, resume and makes the activity visible, so work begun in
        // onCreate is already under way before the wait.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        waitForTask(activity);
        return activity;
    }

    private static void waitForTask(Activity activity) throws InterruptedException {
        View progress = activity.findViewById(R.id.progressViewLayout);
        // Polls at most 400 times with a 25 ms sleep each, about 10 s. With no progressViewLayout,
        // the latest shadow dialog's showing state decides instead, and having no dialog ends the
        // wait at once.
        for (int i = 0; i < 400 && (progress == null ? ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                : progress.getVisibility() == View.VISIBLE); i++) {
            Thread.sleep(25);
            // The sleep lets background work such as a network fetch progress; idling then runs
            // what it posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static MapActivity mapOfFuelStation(int position) throws Exception {
        InfoListActivity fuel = open(startApp(""), R.id.fuelButton, InfoListActivity.class);
        tap(serviceListView(fuel), position);
        return started(fuel, MapActivity.class);
    }

    private static void search(InfoListActivity list, String text) throws Exception {
        EditText searchText = (EditText) list.findViewById(R.id.searchText);
        assertEquals(View.VISIBLE, searchText.getVisibility());
        searchText.setText(text);
        // The search action is sent as the keyboard's search key would send it, and the new
        // results are then awaited.
        searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForTask(list);
    }

    private static ListView serviceListView(InfoListActivity list) {
        return (ListView) list.findViewById(R.id.serviceListView);
    }

    private static void tap(ListView listView, int position) {
        // A freshly built row view is passed because the ListView is never laid out; the id
        // argument is simply the position.
        listView.performItemClick(listView.getAdapter().getView(position, null, listView), position, position);
    }

    private static List<String> rows(ListView listView) {
        List<String> rows = new Vector<String>();
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            // Category rows are simple_list_item_1 TextViews themselves, while service rows hold a
            // nameTextView, so both kinds of list can be read.
            rows.add((row instanceof TextView ? (TextView) row : (TextView) row.findViewById(R.id.nameTextView)).getText().toString());
        }
        return rows;
    }

    private static void assertMarker(Marker marker, String title, float hue, double latitude, double longitude) {
        assertEquals(title, marker.title);
        // Delta 0 makes these exact comparisons, so coordinates must reach the marker unchanged
        // from the geocoder's reply.
        assertEquals(hue, marker.icon.hue, 0);
        assertEquals(latitude, marker.position.latitude, 0);
        assertEquals(longitude, marker.position.longitude, 0);
    }

    private static void assertUpCloses(AppCompatActivity activity) {
        // The Up arrow must be enabled before home is pressed, so the check also fails when an
        // activity never turns it on.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
