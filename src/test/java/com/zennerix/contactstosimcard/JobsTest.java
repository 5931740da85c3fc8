package com.zennerix.contactstosimcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.SamplePhone;

/** One test a job, driving the app as a user would on the phone stand-ins of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * Item ids handed to clickMenuItem and findItem; they must equal the ids the activity gives
     * its options menu, or the clicks reach nothing.
     */
    private static final int MENU_COPY_TO_SIM = 0;
    private static final int MENU_DELETE_ALL = 1;
    private static final int MENU_ABOUT = 2;
    private static final int MENU_SETTINGS = 4;
    private static final int MENU_REFRESH = 5;
    private static final int MENU_COPY_SELECTED = 7;
    private static final int MENU_DELETE_SELECTED = 8;

    /**
     * Kept so a test can change the SIM card before start(), as setCard does.
     */
    private SamplePhone phone;
    private contactstosimcard app;

    @Before
    public void installPhone() throws Exception {
        phone = SamplePhone.install(SamplePhone.DEFAULT_SAMPLE);
    }

    private void start() throws Exception {
        // setup() runs create, start, postCreate, resume and visible, so the permission request is
        // already pending when it is answered below.
        app = Robolectric.buildActivity(contactstosimcard.class).setup().get();
        SamplePhone.answerPermissionRequest(app, true);
        SamplePhone.settle();
    }

    /**
     * Formats a string resource with the same arguments the app uses, so the toast asserts compare
     * against the text exactly as the app shows it.
     */
    private String text(int id, Object... args) {
        return app.getString(id, args);
    }

    private String tabTitle(int tab) {
        return SamplePhone.tabTitle(app, tab);
    }

    private ListView list(int tab) throws Exception {
        return SamplePhone.showTab(app, tab);
    }

    private List<String> rows(int tab) throws Exception {
        return SamplePhone.rows(app, tab);
    }

    /**
     * Reads the card straight from the SIM provider, bypassing the app. Each entry becomes
     * tag|number, and the tag keeps its suffix, for example "Ann Lee/M|5550101", where the list
     * row shows only "Ann Lee".
     */
    private List<String> card() {
        List<String> entries = new ArrayList<>();
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://icc/adn"), null, null, null, null)) {
            while (c.moveToNext()) {
                entries.add(c.getString(0) + "|" + c.getString(1));
            }
        }
        return entries;
    }

    /**
     * Settling after the click lets the job's toast and list reload happen before the asserts run.
     */
    private void menu(int item) throws Exception {
        shadowOf(app).clickMenuItem(item);
        SamplePhone.settle();
    }

    private void clickDialogButton(int button) throws Exception {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        SamplePhone.settle();
    }

    /** Long-presses a row of a tab and picks an item of its context menu. */
    private void contextMenu(int tab, int row, int item) throws Exception {
        ListView list = list(tab);
        // Scrolling to the row first makes sure it is laid out. getChildAt counts only visible
        // children, so the row is offset by the first visible position; for example, row 4 with
        // row 2 first visible is child 2.
        list.setSelection(row);
        SamplePhone.settle();
        list.getChildAt(row - list.getFirstVisiblePosition()).performLongClick();
        // The item index depends on the tab, as these tests use it: on the phone tab 0 copies the
        // contact; on the SIM tab 0 edits the entry and 1 deletes it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        SamplePhone.settle();
    }

    @Test
    public void startReadsSimAndVisiblePhoneContactsIntoTheTabs() throws Exception {
        start();
        // The tab title counts the list's entries.
        assertEquals("SIM(3)", tabTitle(0));
        assertEquals("Phone(5)", tabTitle(1));
        // The SIM tab is sorted by name and hides the "/M" suffix that the card holds for Ann Lee.
        // "Maximilian Obe" is stored already cut on the card.
        assertEquals(Arrays.asList("Ann Lee\n5550101", "Maximilian Obe\n5550105", "Zoe Park\n5550199"), rows(0));
        // Bob Stone stands in two groups and is shown once; Dan Ray is in no group.
        assertEquals(Arrays.asList("Ann Lee\n5550101", "Bob Stone\n5550102", "Carla Diaz\n5550103",
                "Dan Ray\n5550104", "Maximilian Oberholzer\n5550105"), rows(1));
    }

    @Test
    public void deniedPermissionToastsAndCloses() throws Exception {
        // The request is answered without settling: the denial toast and finishing need no pending
        // work.
        app = Robolectric.buildActivity(contactstosimcard.class).setup().get();
        SamplePhone.answerPermissionRequest(app, false);
        assertEquals(text(R.string.accessdeniedbyuser), ShadowToast.getTextOfLatestToast());
        assertTrue(app.isFinishing());
    }

    @Test
    public void flightModeAlertsAndOkCloses() throws Exception {
        // Airplane mode is set before the activity is built, so the check made while it starts
        // sees it.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.AIRPLANE_MODE_ON, 1);
        app = Robolectric.buildActivity(contactstosimcard.class).setup().get();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.alert_flight_mode_on), shadowOf(alert).getMessage().toString());
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertTrue(app.isFinishing());
    }

    @Test
    public void copyAllSkipsWhatTheSimHolds() throws Exception {
        start();
        menu(MENU_COPY_TO_SIM);
        // The arguments are 3 copied and 2 skipped. Ann Lee matches "Ann Lee/M" because the suffix
        // is split off. "Maximilian Oberholzer" cut to the measured 14 characters is "Maximilian
        // Obe", which the card already holds.
        assertEquals(text(R.string.copy_contacts_duplicados_error, 3, 2), ShadowToast.getTextOfLatestToast());
        // New entries follow the old ones in the order they were copied, with no suffix because
        // the postfix setting is not on here.
        assertEquals(Arrays.asList("Ann Lee/M|5550101", "Zoe Park|5550199", "Maximilian Obe|5550105",
                "Bob Stone|5550102", "Carla Diaz|5550103", "Dan Ray|5550104"), card());
        assertEquals("SIM(6)", tabTitle(0));
    }

    @Test
    public void copyAllStopsWhenTheSimIsFull() throws Exception {
        // With the card set this way, one contact fits before the copy stops, leaving four
        // entries.
        phone.sim.setCard(4, 14);
        start();
        menu(MENU_COPY_TO_SIM);
        assertEquals(text(R.string.copy_status_sim_full_with_dup, 1, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(4, card().size());
        assertEquals("SIM(4)", tabTitle(0));
    }

    @Test
    public void copySelectedCopiesTheTickedContacts() throws Exception {
        start();
        ListView phoneList = list(1);
        // Rows 1 and 3 of the sorted phone list are Bob Stone and Dan Ray.
        shadowOf(phoneList).performItemClick(1);
        shadowOf(phoneList).performItemClick(3);
        menu(MENU_COPY_SELECTED);
        // Two are copied, taking the card from 3 to 5 entries.
        assertEquals(text(R.string.copy_status_sim_not_full, 2), ShadowToast.getTextOfLatestToast());
        assertTrue(card().containsAll(Arrays.asList("Bob Stone|5550102", "Dan Ray|5550104")));
        assertEquals(5, card().size());
        // The ticks are cleared once the copy is done.
        assertFalse(phoneList.isItemChecked(1));
    }

    @Test
    public void copyOneFromTheContextMenu() throws Exception {
        start();
        // Row 2 of the phone tab is Carla Diaz. Row 0 below is Ann Lee, whose entry "Ann Lee/M" is
        // already on the card, so she is reported as a duplicate and the card stays at four.
        contextMenu(1, 2, 0);
        assertEquals(text(R.string.copy_contact_succeed), ShadowToast.getTextOfLatestToast());
        assertTrue(card().contains("Carla Diaz|5550103"));
        assertEquals("SIM(4)", tabTitle(0));
        contextMenu(1, 0, 0);
        assertEquals(text(R.string.copy_contact_duplicated), ShadowToast.getTextOfLatestToast());
        assertEquals(4, card().size());
    }

    @Test
    public void deleteAllAfterConfirmation() throws Exception {
        start();
        menu(MENU_DELETE_ALL);
        // Cancelling the confirmation leaves all three entries.
        clickDialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(3, card().size());
        menu(MENU_DELETE_ALL);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.show_num_of_contacts_delete, 3), ShadowToast.getTextOfLatestToast());
        assertTrue(card().isEmpty());
        assertEquals("SIM(0)", tabTitle(0));
        // A SIM that gives no cursor: the progress closes all the same, with what was deleted.
        ShadowContentResolver.registerProviderInternal("icc", null);
        menu(MENU_DELETE_ALL);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.show_num_of_contacts_delete, 0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteSelectedAfterConfirmation() throws Exception {
        start();
        ListView simList = list(0);
        // Row 2 of the SIM list is Zoe Park.
        shadowOf(simList).performItemClick(2);
        menu(MENU_DELETE_SELECTED);
        clickDialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals(text(R.string.show_num_of_contacts_delete, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Ann Lee/M|5550101", "Maximilian Obe|5550105"), card());
        assertEquals(Arrays.asList("Ann Lee\n5550101", "Maximilian Obe\n5550105"), rows(0));
        // Exactly one toast confirms the delete is reported once.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void selectAllTicksEveryRow() throws Exception {
        start();
        ListView simList = list(0);
        ((View) simList.getParent()).findViewById(R.id.simselectallcheckbox).performClick();
        assertEquals(3, simList.getCheckedItemCount());
    }

    @Test
    public void deleteOneFromTheContextMenu() throws Exception {
        start();
        // Row 0 is Ann Lee and item 1 deletes her; the remaining entries keep their card order.
        contextMenu(0, 0, 1);
        assertEquals(Arrays.asList("Zoe Park|5550199", "Maximilian Obe|5550105"), card());
        assertEquals("SIM(2)", tabTitle(0));
    }

    @Test
    public void editReplacesTheSimEntryAndCancelLeavesIt() throws Exception {
        start();
        // Item 0 on row 2 edits Zoe Park. The editor is started through an intent, which is reused
        // below to build two editors.
        contextMenu(0, 2, 0);
        Intent edit = shadowOf(app).getNextStartedActivity();
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class, edit).setup().get();
        // Cancel writes nothing, so the old entry stays.
        editor.findViewById(R.id.cancel_button).performClick();
        assertEquals(3, card().size());
        assertTrue(card().contains("Zoe Park|5550199"));

        editor = Robolectric.buildActivity(EditContactActivity.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.NameEditText)).setText("Zoe Parker");
        ((TextView) editor.findViewById(R.id.PhoneNumEditText)).setText("5550200");
        editor.findViewById(R.id.ok_button).performClick();
        assertEquals(text(R.string.update_sim_success, 1), ShadowToast.getTextOfLatestToast());
        // The old entry is gone and the new one is added at the end of the card.
        assertEquals(Arrays.asList("Ann Lee/M|5550101", "Maximilian Obe|5550105", "Zoe Parker|5550200"), card());
        // Handing the editor's result back to the activity is what makes it read the SIM list
        // again, now in sorted order.
        shadowOf(app).receiveResult(edit, shadowOf(editor).getResultCode(), null);
        assertEquals(Arrays.asList("Ann Lee\n5550101", "Maximilian Obe\n5550105", "Zoe Parker\n5550200"), rows(0));
    }

    @Test
    public void settingsAreSavedAndTheListsReadAgain() throws Exception {
        start();
        menu(MENU_SETTINGS);
        Intent settings = shadowOf(app).getNextStartedActivity();
        SettingActivity setter = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
        ListView groups = setter.findViewById(R.id.selectgroup);
        // Row 1 of the group list is Work. Clicking its box hides that group, which the phone list
        // below reflects.
        View work = groups.getAdapter().getView(1, null, groups);
        assertEquals("Work", ((TextView) work.findViewById(R.id.line1)).getText().toString());
        work.findViewById(R.id.checkBox).performClick();
        setter.findViewById(R.id.postfixcheckbox).performClick();
        ((NumberPicker) setter.findViewById(R.id.numberPicker)).setValue(20);
        setter.findViewById(R.id.ok_button).performClick();
        assertEquals(20, PreferenceManager.getDefaultSharedPreferences(app).getInt("maxlen", 0));
        assertTrue(contactstosimcard.usePostfixWhenCopyToSIM);

        shadowOf(app).receiveResult(settings, shadowOf(setter).getResultCode(), null);
        SamplePhone.settle();
        // Carla and Maximilian stand only in the hidden group Work; Bob stands in Family too.
        assertEquals(Arrays.asList("Ann Lee\n5550101", "Bob Stone\n5550102", "Dan Ray\n5550104"), rows(1));
        assertEquals("Phone(3)", tabTitle(1));
    }

    @Test
    public void refreshReadsBothListsAgain() throws Exception {
        start();
        // The entry is written past the app, so only the refresh can show it. "Eve/H" appears as
        // Eve and sorts between Ann Lee and Maximilian, at index 1.
        ContentValues entry = new ContentValues();
        entry.put("tag", "Eve/H");
        entry.put("number", "5550300");
        app.getContentResolver().insert(Uri.parse("content://icc/adn"), entry);
        menu(MENU_REFRESH);
        assertEquals("SIM(4)", tabTitle(0));
        assertEquals("Eve\n5550300", rows(0).get(1));
    }

    @Test
    public void aboutShowsTheVersionAndRateUs() throws Exception {
        start();
        menu(MENU_ABOUT);
        ShadowAlertDialog about = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Contacts to SIM Card  v1.0", about.getTitle().toString());
        assertEquals(text(R.string.rate_us), about.getMessage().toString());
    }

    @Test
    public void menuOffersDeleteSelectedOnSimTabAndCopySelectedOnPhoneTab() throws Exception {
        start();
        // A fresh menu is built and prepared while the SIM tab is showing. After list(1) switches
        // to the phone tab, preparing it again swaps which selected-item action is visible.
        RoboMenu menu = new RoboMenu(app);
        app.onCreateOptionsMenu(menu);
        app.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(MENU_DELETE_SELECTED).isVisible());
        assertFalse(menu.findItem(MENU_COPY_SELECTED).isVisible());
        list(1);
        app.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(MENU_DELETE_SELECTED).isVisible());
        assertTrue(menu.findItem(MENU_COPY_SELECTED).isVisible());
    }

    @Test
    public void namesAreCutToTheMeasuredSimLengthAndKeepThePostfix() throws Exception {
        // The preference is written before start so the app reads it as it comes up.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("usepostfixwhencontactstosimcard", true).commit();
        start();
        // No length was saved, so start measured the sample card and stored 14.
        assertEquals(14, PreferenceManager.getDefaultSharedPreferences(app).getInt("maxlen", 0));
        // Row 4 is Maximilian Oberholzer. 14 less 2 for the postfix leaves 12: "Maximilian O",
        // followed by "/M".
        contextMenu(1, 4, 0);
        assertTrue(card().contains("Maximilian O/M|5550105"));
        assertTrue(rows(0).contains("Maximilian O\n5550105"));
        // The edit screen leaves room for the postfix too.
        contextMenu(0, 0, 0);
        EditContactActivity editor = Robolectric.buildActivity(EditContactActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TextView name = editor.findViewById(R.id.NameEditText);
        name.setText("Annabelle Leeward");
        // The name field takes at most 12 characters, so "Annabelle Leeward" is cut to "Annabelle
        // Le".
        assertEquals("Annabelle Le", name.getText().toString());
    }
}
