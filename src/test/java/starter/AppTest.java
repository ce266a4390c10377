package starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Run once per app: Robolectric starts the app whose test_config.properties is on the class path. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The id that the app's own R class gives, e.g. id("string", "app_name") is R.string.app_name. */
    private int id(String type, String name) throws ReflectiveOperationException {
        return Class.forName(app.getPackageName() + ".R$" + type).getField(name).getInt(null);
    }

    @Test
    public void startsFromItsManifest() throws Exception {
        String label = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        assertEquals(app.getString(id("string", "app_name")), label);
        assertEquals(app.getPackageName().split("\\.")[1], label);
        assertNotNull(app.getDrawable(id("mipmap", "icon")));
    }
}
