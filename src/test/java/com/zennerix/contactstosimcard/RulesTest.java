/*
 * Checks the rules the jobs depend on, mostly by calling the classes directly: how a SIM tag's
 * phone-type suffix is split off and rebuilt, how contacts order and match, and how names are cut
 * to the SIM's length. It also covers when that length is measured, how duplicates leave a sorted
 * list, and how permission results are read. Only the length test installs the sample phone and
 * starts the activity.
 */
package com.zennerix.contactstosimcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SamplePhone;

/** The rules the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Prints name|number and leaves out the type, so list asserts read like the pairs that go to
     * the SIM.
     */
    private static String show(List<MyContact> contacts) {
        List<String> shown = new ArrayList<>();
        for (MyContact c : contacts) {
            shown.add(c.name + "|" + c.phone);
        }
        return shown.toString();
    }

    @Test
    public void phoneTypeSuffixIsSplitOffAndRebuilt() {
        // Per these cases, a lowercase "/m" and an "/O" both read as mobile and rebuild as "/M".
        // An unknown "/x" is still cut off and gives the other type, which rebuilds with no
        // suffix.
        String[][] cases = {
                // tag, name, type, tag rebuilt
                {"Ann/W", "Ann", "" + Phone.TYPE_WORK, "Ann/W"},
                {"Ann/m", "Ann", "" + Phone.TYPE_MOBILE, "Ann/M"},
                {"Ann/O", "Ann", "" + Phone.TYPE_MOBILE, "Ann/M"},
                {"Ann/H", "Ann", "" + Phone.TYPE_HOME, "Ann/H"},
                {"Ann/x", "Ann", "" + Phone.TYPE_OTHER, "Ann"},
                {"Ann", "Ann", "" + Phone.TYPE_OTHER, "Ann"},
                {"/M", "", "" + Phone.TYPE_MOBILE, "/M"},
        };
        for (String[] c : cases) {
            MyContact contact = new MyContact(c[0], "1");
            // The tag is the assert message, so a failing case names itself.
            assertEquals(c[0], c[1], contact.name);
            assertEquals(c[0], Integer.parseInt(c[2]), contact.phoneType);
            assertEquals(c[0], c[3], contact.nameWithType());
        }
        // A null tag gives an empty name and the other type.
        assertEquals("", new NamePhoneTypePair(null).name);
        assertEquals(Phone.TYPE_OTHER, new NamePhoneTypePair(null).phoneType);
    }

    @Test
    public void contactsSortByNameThenNumberAndEqualOnlyWhenBothMatch() {
        MyContact ann1 = new MyContact("Ann", "1", Phone.TYPE_HOME);
        // The phone type plays no part: "Ann/M" equals Ann with a home number.
        assertEquals(0, ann1.compareTo(new MyContact("Ann/M", "1")));
        assertTrue(ann1.compareTo(new MyContact("Ann", "2", Phone.TYPE_HOME)) < 0);
        // The collator puts "bob" before "Carl", where plain String order would put the capital
        // first.
        assertTrue(new MyContact("bob", "1", 0).compareTo(new MyContact("Carl", "0", 0)) < 0);
        // É sorts with E, so it comes before F.
        assertTrue(new MyContact("Émile", "1", 0).compareTo(new MyContact("Fay", "1", 0)) < 0);
        // The list comparator puts null before any contact.
        assertTrue(contactstosimcard.theCustomComparator.compare(null, ann1) < 0);
        assertTrue(contactstosimcard.theCustomComparator.compare(ann1, null) > 0);
    }

    @Test
    public void normalizingCutsTheNameToTheSimLengthLessTheRoomForThePostfix() {
        // The length is also saved under "maxlen", so it persists into later reads.
        MyContact.set_max_sim_contact_len(12, RuntimeEnvironment.getApplication());
        MyContact contact = new MyContact("Maximilian Oberholzer", "(555) 010-5", Phone.TYPE_MOBILE);
        MyContact plain = contact.normalizeContact(false);
        // With 12 characters the name becomes "Maximilian O", and "(555) 010-5" loses its
        // separators to become "5550105".
        assertEquals("Maximilian O|5550105|" + Phone.TYPE_MOBILE, plain.name + "|" + plain.phone + "|" + plain.phoneType);
        MyContact postfixed = contact.normalizeContact(true);
        // The postfix leaves 10 characters, giving "Maximilian" plus "/M".
        assertEquals("Maximilian/M", postfixed.nameWithType());
        // Names shorter than the limit come back unchanged.
        assertEquals("Ann", new MyContact("Ann", "1", 0).normalizeContact(true).name);
    }

    @Test
    public void savedSimLengthIsTakenAndAFullCardIsNotMeasured() throws Exception {
        SamplePhone phone = SamplePhone.install(SamplePhone.DEFAULT_SAMPLE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        preferences.edit().putInt("maxlen", 11).commit();
        contactstosimcard app = Robolectric.buildActivity(contactstosimcard.class).setup().get();
        SamplePhone.answerPermissionRequest(app, true);
        SamplePhone.settle();
        // The saved 11 is taken without measuring: "Maximilian " keeps its trailing space.
        assertEquals("Maximilian ", new MyContact("Maximilian Oberholzer", "1", 0).normalizeContact(false).name);

        preferences.edit().remove("maxlen").commit();
        phone.sim.setCard(3, 17);
        // With the key removed, the length is measured again. The card set here gains no entry
        // from any probe, so nothing is saved and it still holds its three entries.
        MyContact.TestMaxSIMEntryLength(app);
        assertFalse(preferences.contains("maxlen"));
        assertEquals(3, contactstosimcard.numOfEntriesOnSim());
    }

    @Test
    public void duplicatesOfOneNameAndNumberAreDropped() {
        contactstosimcard app = new contactstosimcard();
        ArrayList<MyContact> sorted = new ArrayList<>(Arrays.asList(
                new MyContact("Ann", "5550101", 0),
                new MyContact("Ann", "555-0101", 0),
                new MyContact("Ann", "5550102", 0),
                new MyContact("Bob", "5550102", 0),
                new MyContact("Bob", "5550102", 0)));
        // "555-0101" counts as the same number as "5550101", and the first one is kept. Ann and
        // Bob both keep 5550102 because their names differ, while the two Bobs collapse into one.
        assertEquals("[Ann|5550101, Ann|5550102, Bob|5550102]", show(app.removeDuplicationFromSortedArray(sorted)));
        ArrayList<MyContact> one = new ArrayList<>(sorted.subList(0, 1));
        // A list of one comes back equal.
        assertEquals(one, app.removeDuplicationFromSortedArray(one));
    }

    @Test
    public void permissionsCountAsGrantedOnlyWhenEveryOneIs() {
        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        // An empty result array counts as not granted.
        assertFalse(contactstosimcard.verifyPermissions(new int[0]));
        assertFalse(contactstosimcard.verifyPermissions(new int[] {granted, denied}));
        assertTrue(contactstosimcard.verifyPermissions(new int[] {granted, granted}));
    }
}
