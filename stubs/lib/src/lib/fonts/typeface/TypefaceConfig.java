// Small replacement for lib.fonts.typeface.TypefaceConfig, a font library that is not served here
// (nor found anywhere under that name), written from the app's calls in App.kt:
// TypefaceConfig.builder(context); regular/bold/boldItalic/italic/light/semibold("fonts/....ttf");
// install().
//
// install() loads each configured font from the app's assets and makes them the process defaults,
// at the places where the app's code and views ask for typefaces:
//  - Typeface.defaultFromStyle(style) and the default typeface (Typeface.create(null, style)), which
//    TextViews without a fontFamily use: regular, bold, italic and bold-italic;
//  - Typeface.create(familyName, style), which QButton, QLabel, CollaboratorsListAdapter and layout
//    fontFamily attributes use: "sans-serif" gives regular, "sans-serif-light" light,
//    "sans-serif-medium" semibold and "sans-serif-bold" (asked for by QButton) bold.
// Both are static state of android.graphics.Typeface, reached by reflection; where the platform
// refuses, a warning is logged and that default stays the system one. Either way the loaded fonts
// can be read with TypefaceConfig.get(Style) / forStyle(int).
// A font whose asset is missing is skipped with a warning; the system font stays in its place.
package lib.fonts.typeface;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;

public final class TypefaceConfig {

    private static final String TAG = "TypefaceConfig";

    /** The faces the app configures. */
    public enum Style { REGULAR, BOLD, BOLD_ITALIC, ITALIC, LIGHT, SEMIBOLD }

    private static final Map<Style, Typeface> installed = new EnumMap<>(Style.class);

    private TypefaceConfig() {
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    /** The installed face for this style, or null if none was configured or it failed to load. */
    public static synchronized Typeface get(Style style) {
        return installed.get(style);
    }

    /**
     * The installed face for a Typeface style constant (NORMAL, BOLD, ITALIC, BOLD_ITALIC), or the
     * system default for that style when none is installed.
     */
    public static synchronized Typeface forStyle(int typefaceStyle) {
        Typeface tf = installed.get(styleOf(typefaceStyle));
        return tf != null ? tf : Typeface.defaultFromStyle(typefaceStyle);
    }

    private static Style styleOf(int typefaceStyle) {
        switch (typefaceStyle) {
            case Typeface.BOLD:
                return Style.BOLD;
            case Typeface.ITALIC:
                return Style.ITALIC;
            case Typeface.BOLD_ITALIC:
                return Style.BOLD_ITALIC;
            default:
                return Style.REGULAR;
        }
    }

    public static final class Builder {
        private final Context context;
        private final Map<Style, String> paths = new EnumMap<>(Style.class);

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder regular(String assetPath) {
            paths.put(Style.REGULAR, assetPath);
            return this;
        }

        public Builder bold(String assetPath) {
            paths.put(Style.BOLD, assetPath);
            return this;
        }

        public Builder boldItalic(String assetPath) {
            paths.put(Style.BOLD_ITALIC, assetPath);
            return this;
        }

        public Builder italic(String assetPath) {
            paths.put(Style.ITALIC, assetPath);
            return this;
        }

        public Builder light(String assetPath) {
            paths.put(Style.LIGHT, assetPath);
            return this;
        }

        public Builder semibold(String assetPath) {
            paths.put(Style.SEMIBOLD, assetPath);
            return this;
        }

        /** Loads the configured fonts and makes them the defaults (see the file comment). */
        public void install() {
            Map<Style, Typeface> loaded = new EnumMap<>(Style.class);
            for (Map.Entry<Style, String> e : paths.entrySet()) {
                try {
                    loaded.put(e.getKey(), Typeface.createFromAsset(context.getAssets(), e.getValue()));
                } catch (RuntimeException ex) {
                    Log.w(TAG, "font asset " + e.getValue() + " could not be loaded; "
                            + e.getKey() + " stays the system font", ex);
                }
            }
            synchronized (TypefaceConfig.class) {
                installed.clear();
                installed.putAll(loaded);
            }
            installDefaults(loaded);
            installFamilies(loaded);
        }
    }

    /** Typeface.sDefaults (defaultFromStyle) and the default typeface (Typeface.setDefault). */
    private static void installDefaults(Map<Style, Typeface> loaded) {
        try {
            Field defaultsField = Typeface.class.getDeclaredField("sDefaults");
            defaultsField.setAccessible(true);
            Typeface[] defaults = (Typeface[]) defaultsField.get(null);
            int[] styles = {Typeface.NORMAL, Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC};
            for (int style : styles) {
                Typeface tf = loaded.get(styleOf(style));
                if (defaults != null && tf != null && style < defaults.length) {
                    defaults[style] = tf;
                }
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "Typeface.defaultFromStyle keeps the system fonts", e);
        }
        Typeface regular = loaded.get(Style.REGULAR);
        if (regular != null) {
            try {
                Method setDefault = Typeface.class.getDeclaredMethod("setDefault", Typeface.class);
                setDefault.setAccessible(true);
                setDefault.invoke(null, regular);
            } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
                Log.w(TAG, "the default typeface stays the system one", e);
            }
        }
    }

    /** Family names looked up by Typeface.create(String, int), in Typeface.sSystemFontMap. */
    @SuppressWarnings("unchecked")
    private static void installFamilies(Map<Style, Typeface> loaded) {
        try {
            Field mapField = Typeface.class.getDeclaredField("sSystemFontMap");
            mapField.setAccessible(true);
            Map<String, Typeface> families = (Map<String, Typeface>) mapField.get(null);
            putFamily(families, "sans-serif", loaded.get(Style.REGULAR));
            putFamily(families, "sans-serif-light", loaded.get(Style.LIGHT));
            putFamily(families, "sans-serif-medium", loaded.get(Style.SEMIBOLD));
            putFamily(families, "sans-serif-bold", loaded.get(Style.BOLD));
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "Typeface.create(familyName, style) keeps the system families", e);
        }
    }

    private static void putFamily(Map<String, Typeface> families, String name, Typeface tf) {
        if (families != null && tf != null) {
            synchronized (families) {
                families.put(name, tf);
            }
        }
    }
}
