// The start: runs the app under Robolectric as a phone starts it, on the phone stand-ins filled
// from stubs/sample-phone.txt (another file with -Dsample=FILE), and prints what its tabs show.
// Run: mvn -B -q test -Dtest=PhoneStart
package stubs;

import android.content.Intent;

import com.zennerix.contactstosimcard.contactstosimcard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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

        for (int tab = 0; tab < 2; tab++) {
            List<String> rows = SamplePhone.rows(app, tab);
            System.out.println("[" + SamplePhone.tabTitle(app, tab) + "]");
            for (String row : rows) {
                System.out.println("  " + row.replace('\n', ' '));
            }
        }
    }
}
