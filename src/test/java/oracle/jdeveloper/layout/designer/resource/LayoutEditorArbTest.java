/*
 * Checks that LayoutEditorArb picks strings from the table for the default locale and fills
 * numbered placeholders through format. The call helper loads a separate copy of the class under
 * each locale and invokes its static methods by reflection.
 */
package oracle.jdeveloper.layout.designer.resource;

import static org.junit.Assert.*;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;

import org.junit.Test;

public class LayoutEditorArbTest
{
    /** Calls a static method of LayoutEditorArb as loaded afresh under the default locale given. */
    static Object call(Locale locale, String method, Class<?>[] types, Object... arguments) throws Exception
    {
        Locale saved = Locale.getDefault();
        Locale.setDefault(locale);
        // The loader reads classes from where LayoutEditorArb itself came from, with the platform
        // loader as parent, so the application loader's copy is not reused and the new copy starts
        // under the locale just set.
        URL classes = LayoutEditorArb.class.getProtectionDomain().getCodeSource().getLocation();
        try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, ClassLoader.getPlatformClassLoader()))
        {
            return loader.loadClass(LayoutEditorArb.class.getName()).getMethod(method, types).invoke(null, arguments);
        }
        finally
        {
            // Restored in finally, so a failed load or call leaves no other default locale for
            // later tests.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void stringsComeFromTheDefaultLocalesTableWithPlaceholdersFilled() throws Exception
    {
        // getString returns the pattern as stored, with {0} left unfilled.
        assertEquals("Click to select {0}",
                     call(Locale.ENGLISH, "getString", new Class<?>[] { int.class }, LayoutEditorArb.SELECT_NODE_MSG));
        assertEquals("Click to set cursor after panel",
                     call(Locale.ENGLISH, "format", new Class<?>[] { int.class, Object.class },
                          LayoutEditorArb.SELECT_AFTER_MSG, "panel"));
        assertEquals("\u30af\u30ea\u30c3\u30af\u3057\u3066panel\u3092\u9078\u629e",
                     call(Locale.JAPANESE, "format", new Class<?>[] { int.class, Object.class },
                          LayoutEditorArb.SELECT_NODE_MSG, "panel"));
        assertEquals("\u30a2\u30af\u30b7\u30e7\u30f3",
                     call(Locale.JAPANESE, "getString", new Class<?>[] { int.class }, LayoutEditorArb.ACTIONS));
    }
}
