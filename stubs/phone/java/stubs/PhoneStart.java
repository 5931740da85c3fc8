// The start: runs the app under Robolectric as a phone starts it, on the phone stand-ins filled
// from stubs/sample-phone.txt (another file with -Dsample=FILE), and prints what its tabs show.
// Run: mvn -B -q test -Dtest=PhoneStart
package stubs;

import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zennerix.contactstosimcard.contactstosimcard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart {
    @Test
    public void start() throws Exception {
        SamplePhone.install(System.getProperty("sample", SamplePhone.DEFAULT_SAMPLE));
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.zennerix.contactstosimcard");
        contactstosimcard app = Robolectric.buildActivity(contactstosimcard.class, launcher).setup().get();
        SamplePhone.answerPermissionRequest(app, true);
        SamplePhone.settle();

        TabHost tabs = app.findViewById(android.R.id.tabhost);
        for (int tab = 0; tab < 2; tab++) {
            tabs.setCurrentTab(tab);
            SamplePhone.settle();
            TextView title = tabs.getTabWidget().getChildAt(tab).findViewById(android.R.id.title);
            System.out.println("[" + title.getText() + "]");
            ListFragment fragment = (ListFragment) app.getSupportFragmentManager()
                    .findFragmentByTag(tabs.getCurrentTabTag());
            ListView list = fragment.getListView();
            ListAdapter rows = list.getAdapter();
            for (int i = 0; i < rows.getCount(); i++) {
                TextView row = rows.getView(i, null, list).findViewById(android.R.id.text1);
                System.out.println("  " + row.getText().toString().replace('\n', ' '));
            }
        }
    }
}
