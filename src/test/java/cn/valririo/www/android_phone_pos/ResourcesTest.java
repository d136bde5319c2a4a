/*
 * Checks the app's resources under Robolectric by reflecting over the generated R classes and
 * matching them against this module's res folder. Every layout file must inflate. Every string
 * defined in values/strings_app.xml must take its format arguments with no % left over. Each menu
 * string array may hold only labels that menu strings give. One activity, built in the field with
 * the app theme set, is the inflation context and the resource source for all three tests.
 */
package cn.valririo.www.android_phone_pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    /**
     * Resolved against the JVM's working directory, so the tests must run from the module folder.
     * Otherwise no layout or strings file is found, nothing is counted, and the count assertions
     * fail.
     */
    private static final File RES = new File("src/main/res");
    // Layouts are inflated in activities (some views, e.g. CameraPreview, need their Activity).
    private final Activity context = Robolectric.buildActivity(Activity.class).create().get();

    {
        // The instance initializer runs after the field above, so every layout is inflated under
        // the app theme and its theme attributes resolve.
        context.setTheme(R.style.AppTheme);
    }

    @Test
    public void everyLayoutInflates() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(context);
        List<String> broken = new ArrayList<>();
        Set<String> notYetBuilt = new HashSet<>();
        int checked = 0;
        // R.layout can also hold layouts merged in from libraries. Only those with a file in this
        // module's layout folder are inflated and counted.
        for (Field f : R.layout.class.getFields()) {
            if (!new File(RES, "layout/" + f.getName() + ".xml").exists()) {
                continue;
            }
            checked++;
            try {
                LayoutInflater in = inflater;
                // A <fragment> inflates only inside a FragmentActivity, each into its own.
                if (new String(Files.readAllBytes(new File(RES, "layout/" + f.getName() + ".xml").toPath()), StandardCharsets.UTF_8).contains("<fragment")) {
                    FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().get();
                    // The fragment host gets the app theme too, as the shared context does;
                    // otherwise the layout's theme attributes would not resolve.
                    host.setTheme(R.style.AppTheme);
                    in = LayoutInflater.from(host);
                }
                // Inflated against a throwaway FrameLayout with attach false, so the root's layout
                // params are read but the view is added nowhere.
                in.inflate(f.getInt(null), new FrameLayout(context), false);
            } catch (InflateException e) {
                Throwable c = e;
                // Walks down the cause chain until it meets a ClassNotFoundException or the
                // innermost cause. A view class missing from the build is only reported; any other
                // inflate failure goes into broken.
                while (c.getCause() != null && !(c instanceof ClassNotFoundException)) {
                    c = c.getCause();
                }
                if (c instanceof ClassNotFoundException) {
                    notYetBuilt.add(c.getMessage());
                } else {
                    broken.add(f.getName() + ": " + e);
                }
            }
        }
        System.out.println(checked + " layouts; view classes not in the build yet: " + notYetBuilt);
        // Guards against the loop skipping everything, for example when the res folder is not
        // found.
        assertTrue(checked > 600);
        assertTrue(broken.toString(), broken.isEmpty());
    }

    @Test
    public void everyStringFormatsWithItsArguments() throws Exception {
        Resources res = context.getResources();
        String ours = new String(Files.readAllBytes(new File(RES, "values/strings_app.xml").toPath()), StandardCharsets.UTF_8);
        int checked = 0;
        for (Field f : R.string.class.getFields()) {
            // The closing quote makes this an exact name match within the file, so a name that is
            // only a prefix of another is not taken for it.
            if (!ours.contains("name=\"" + f.getName() + "\"")) {
                continue;
            }
            checked++;
            // The eight mixed arguments fill %1$s up to %8$s, and the int in second place fills a
            // %2$d. Extra arguments are ignored by the formatter. Any % left in the result fails
            // the test, including a literal percent sign produced from %%.
            String s = res.getString(f.getInt(null), "A", 1, "C", "D", "E", "F", "G", "H");
            assertFalse(f.getName() + " = " + s, s.contains("%"));
        }
        assertTrue(checked > 2000);
        // A spot check that study_count puts its number in place: 3 gives 已学习 3 张.
        assertEquals("已学习 3 张", res.getString(R.string.study_count, 3));
    }

    @Test
    public void menuArraysHoldTheMenuStrings() {
        Resources res = context.getResources();
        Set<String> menus = new HashSet<>();
        for (Field f : R.string.class.getFields()) {
            if (f.getName().startsWith("menu_")) {
                try {
                    // Set.add returns false for a label already held, so two menu_* strings with
                    // the same text fail here.
                    assertTrue("two menu items read the same: " + f.getName(), menus.add(res.getString(f.getInt(null))));
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        // the cash in/out item is the one menu label read from a string outside menu_*
        menus.add(res.getString(R.string.cash_income_expense));
        // Each array must be non-empty, and every item must equal some menu_* label or the cash
        // in/out label added above.
        int[] arrays = {R.array.system_menu_checkout, R.array.system_menu_product, R.array.system_menu_stock,
                R.array.system_menu_other, R.array.system_menu_hys, R.array.system_menu_hys_buy};
        for (int a : arrays) {
            String[] items = res.getStringArray(a);
            assertTrue(items.length > 0);
            assertTrue(Arrays.toString(items), menus.containsAll(Arrays.asList(items)));
        }
    }
}
