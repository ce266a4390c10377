/*
 * Robolectric tests check the app's generated R class against its packaged resources: the manifest
 * label and icon, that every id maps back to its own type and name, that strings, colors,
 * drawables, the theme and XML files load, and that styled attributes return the given values or
 * their defaults. Every R lookup goes through reflection on the running application's package
 * name, so the same tests serve whichever app is on the class path.
 */
package starter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.TypedValue;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Run once per app: Robolectric starts the app whose test_config.properties is on the class path. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();
    /** The app's name as its package spells it, e.g. ElbeVel for io.ElbeVel.starter. */
    private final String name = app.getPackageName().split("\\.")[1];

    /** A field of the app's own R class, e.g. r("string", "app_name") is R.string.app_name. */
    private Object r(String type, String field) throws ReflectiveOperationException {
        // R fields are static, so no instance is passed; a missing field throws
        // NoSuchFieldException and fails the calling test.
        return rClass(type).getField(field).get(null);
    }

    private Class<?> rClass(String type) throws ClassNotFoundException {
        // Nested R classes are found by binary name, e.g. io.ElbeVel.starter.R$string.
        return Class.forName(app.getPackageName() + ".R$" + type);
    }

    @Test
    public void startsFromItsManifest() throws Exception {
        String label = app.getApplicationInfo().loadLabel(app.getPackageManager()).toString();
        assertEquals(app.getString((int) r("string", "app_name")), label);
        // The label must match both the app_name string and the package segment, so these two must
        // agree.
        assertEquals(name, label);
        assertNotNull(app.getDrawable((int) r("mipmap", "icon")));
    }

    @Test
    public void everyIdOfRNamesItsResource() throws Exception {
        // styleable is skipped because its fields are int arrays and attribute indices, not
        // resource ids.
        for (Class<?> type : Class.forName(app.getPackageName() + ".R").getClasses()) {
            if (type.getSimpleName().equals("styleable")) {
                continue;
            }
            for (Field field : type.getFields()) {
                int id = field.getInt(null);
                assertEquals(field.getName(), type.getSimpleName(), res.getResourceTypeName(id));
                assertEquals(field.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
        // Only these three apps must carry sharing_paths; for the others getIdentifier must return
        // 0, meaning no such resource exists.
        boolean shares = name.equals("DalteRix") || name.equals("IxviTo") || name.equals("ElbeVel");
        int sharingPaths = res.getIdentifier("sharing_paths", "xml", app.getPackageName());
        assertEquals(shares ? r("xml", "sharing_paths") : 0, sharingPaths);
    }

    @Test
    public void valuesLoad() throws Exception {
        for (Field field : rClass("string").getFields()) {
            String text = app.getString(field.getInt(null));
            if (field.getName().matches("app_name|activity_name|launcher_name")) {
                assertEquals(name, text);
            } else if (field.getName().matches("s\\d")) {
                assertEquals("", text);
            } else {
                assertNotEquals(field.getName(), "", text);
            }
        }
        for (Field field : rClass("color").getFields()) {
            // Colors only need to resolve; a bad id throws Resources.NotFoundException.
            res.getColor(field.getInt(null), null);
        }
        for (Field field : rClass("drawable").getFields()) {
            assertNotNull(field.getName(), app.getDrawable(field.getInt(null)));
        }
        res.getInteger((int) r("integer", "google_play_services_version"));
        Resources.Theme theme = res.newTheme();
        theme.applyStyle((int) r("style", "Theme_IAPTheme"), true);
        // resolveAttribute returns false if the applied style chain doesn't define
        // windowBackground.
        assertTrue(theme.resolveAttribute(android.R.attr.windowBackground, new TypedValue(), true));
        for (Field field : rClass("xml").getFields()) {
            XmlResourceParser parser = res.getXml(field.getInt(null));
            assertEquals(XmlResourceParser.START_DOCUMENT, parser.next());
            // nextTag skips whitespace to the root element and throws if other content comes
            // first.
            assertEquals(field.getName(), XmlResourceParser.START_TAG, parser.nextTag());
        }
    }

    @Test
    public void styledAttributesGiveTheirValuesOrDefaults() throws Exception {
        AttributeSet set = Robolectric.buildAttributeSet()
                .addAttribute((int) r("attr", "buttonSize"), "wide")
                .addAttribute((int) r("attr", "colorScheme"), "dark")
                .addAttribute((int) r("attr", "imageAspectRatioAdjust"), "adjust_width")
                .addAttribute((int) r("attr", "adUnitId"), "unit-1")
                .build();

        TypedArray signIn = app.obtainStyledAttributes(set, (int[]) r("styleable", "SignInButton"));
        // The enum values wide and dark are both expected to map to 1; the -1 default would show
        // the attribute unset.
        assertEquals(1, signIn.getInt((int) r("styleable", "SignInButton_buttonSize"), -1));
        assertEquals(1, signIn.getInt((int) r("styleable", "SignInButton_colorScheme"), -1));
        assertNull(signIn.getString((int) r("styleable", "SignInButton_scopeUris")));

        TypedArray image = app.obtainStyledAttributes(set, (int[]) r("styleable", "LoadingImageView"));
        assertEquals(1, image.getInt((int) r("styleable", "LoadingImageView_imageAspectRatioAdjust"), -1));
        // Neither circleCrop nor imageAspectRatio is set, so the passed defaults true and 0.5f
        // must come back exactly (delta 0).
        assertTrue(image.getBoolean((int) r("styleable", "LoadingImageView_circleCrop"), true));
        assertEquals(0.5f, image.getFloat((int) r("styleable", "LoadingImageView_imageAspectRatio"), 0.5f), 0);

        // The same attribute set serves all three styleables; each one reads only its own
        // attributes.
        TypedArray ads = app.obtainStyledAttributes(set, (int[]) r("styleable", "AdsAttrs"));
        assertEquals("unit-1", ads.getString((int) r("styleable", "AdsAttrs_adUnitId")));
        assertNull(ads.getString((int) r("styleable", "AdsAttrs_adSize")));
    }
}
