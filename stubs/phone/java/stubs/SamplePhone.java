// The phone that the start and the tests run the app on, under Robolectric: it registers the SIM
// card and contacts stand-ins, fills them from a sample file, answers the app's permission request
// as the user would, and waits until the app's background work has shown its result.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets up a sample phone for Robolectric runs. install registers the SIM and contacts providers,
 * then reads the sample file line by line, skipping blank and '#' lines. It splits each line on
 * '|' and acts on the first field: it sizes the card, inserts SIM entries through the resolver,
 * adds groups, or adds contacts with numbers and group memberships, reusing a contact that has the
 * same name. Any other kind of line throws IOException. The static helpers answer the last
 * permission request, open tabs, read tab titles and row texts, and idle the main looper until no
 * progress dialog is showing or 20 seconds pass.
 */
public final class SamplePhone {
    public static final String DEFAULT_SAMPLE = "stubs/sample-phone.txt";

    public final SimCardProvider sim = Robolectric.setupContentProvider(SimCardProvider.class, "icc");
    public final ContactsProvider contacts =
            Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");

    public static SamplePhone install(String sampleFile) throws IOException {
        SamplePhone phone = new SamplePhone();
        Map<String, Long> groups = new HashMap<>();
        Map<String, Long> people = new HashMap<>();
        for (String line : Files.readAllLines(Paths.get(sampleFile), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            switch (f[0]) {
                case "sim":
                    phone.sim.setCard(Integer.parseInt(f[1]), Integer.parseInt(f[2]));
                    break;
                case "simentry":
                    ContentValues entry = new ContentValues();
                    entry.put("tag", f[1]);
                    entry.put("number", f[2]);
                    RuntimeEnvironment.getApplication().getContentResolver()
                            .insert(Uri.parse("content://icc/adn"), entry);
                    break;
                case "group":
                    groups.put(f[1], phone.contacts.addGroup(f[1], f[2].equals("1")));
                    break;
                case "contact":
                    if (!people.containsKey(f[1])) {
                        people.put(f[1], phone.contacts.addContact(f[1]));
                    }
                    long id = people.get(f[1]);
                    phone.contacts.addPhone(id, f[2], Integer.parseInt(f[3]));
                    for (String group : f[4].split(",")) {
                        if (!group.isEmpty()) {
                            phone.contacts.addMembership(id, groups.get(group));
                        }
                    }
                    break;
                default:
                    throw new IOException("Unknown line in " + sampleFile + ": " + line);
            }
        }
        return phone;
    }

    /** Answers the app's last permission request as a user tapping Allow, or Deny. */
    public static void answerPermissionRequest(Activity activity, boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Opens a tab of the app, as a tap on it would, and gives its list. */
    public static ListView showTab(FragmentActivity app, int tab) throws InterruptedException {
        TabHost tabs = app.findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(tab);
        settle();
        return ((ListFragment) app.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag())).getListView();
    }

    public static String tabTitle(FragmentActivity app, int tab) {
        TabHost tabs = app.findViewById(android.R.id.tabhost);
        return ((TextView) tabs.getTabWidget().getChildAt(tab).findViewById(android.R.id.title)).getText().toString();
    }

    /** The text every row of a tab shows. */
    public static List<String> rows(FragmentActivity app, int tab) throws InterruptedException {
        ListView list = showTab(app, tab);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    /** Runs the main looper until no progress dialog is showing, for 20 seconds at most. */
    public static void settle() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = false;
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                busy |= dialog instanceof ProgressDialog && dialog.isShowing();
            }
            if (!busy) {
                return;
            }
            Thread.sleep(5);
        }
    }
}
