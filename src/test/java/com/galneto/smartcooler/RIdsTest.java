/*
 * Checks by reflection that every static field in the nested types of the app's R agrees with the
 * same field in two library R classes, and that each non-styleable id either resolves to no
 * resource or to the resource named by its type and field. libField finds the matching library
 * field. Styleables take part only in the library comparison. The test fails unless at least two
 * ids resolve.
 */
package com.galneto.smartcooler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Guard for the hand-written R: every id in it either has no resource at all, or names the
 * resource of that type and name; and the R copies that aapt writes for the library packages
 * agree with it.
 */
@RunWith(RobolectricTestRunner.class)
public class RIdsTest {
    /** Styleables of the support library, which R holds as an older version of it declared them. */
    private static final java.util.Set<String> LIBRARY_STYLEABLES = new java.util.HashSet<>(
            java.util.Arrays.asList("FontFamily", "FontFamilyFont", "RecyclerView"));

    @Test
    public void handWrittenIdsMatchTheResourceTableAndTheLibraryCopies() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int found = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            for (Field f : type.getDeclaredFields()) {
                // Only static fields are R values; anything else is skipped.
                if (!Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                // A field missing from a library copy is not compared with that copy, so the app's
                // R may hold ids that neither library has.
                for (Class<?> lib : new Class<?>[] {com.duapps.scene.R.class, com.d.canon.R.class}) {
                    Field lf = libField(lib, typeName, f.getName());
                    if (lf == null) {
                        continue;
                    }
                    // Styleable fields are named Style_attr, so the text before the first
                    // underscore names the styleable; RecyclerView_layoutManager gives
                    // RecyclerView and is left out of the comparison.
                    if (typeName.equals("styleable") && LIBRARY_STYLEABLES.contains(f.getName().split("_")[0])) {
                        continue;
                    }
                    // Styleable entries are int arrays, compared element by element; every other
                    // field is compared as a single int.
                    if (f.getType() == int[].class) {
                        assertArrayEquals(f.getName(), (int[]) lf.get(null), (int[]) f.get(null));
                    } else {
                        assertEquals(typeName + "." + f.getName(), lf.getInt(null), f.getInt(null));
                    }
                }
                // Styleable values are attribute arrays and indices rather than resource ids, so
                // the lookup below would mean nothing for them.
                if (typeName.equals("styleable")) {
                    continue;
                }
                int id = f.getInt(null);
                String name;
                try {
                    // getResourceName returns package:type/entry, and it throws when the table
                    // holds no resource for the id.
                    name = res.getResourceName(id);
                } catch (Resources.NotFoundException absent) {
                    continue; // an id whose resource does not exist
                }
                found++;
                String where = String.format("0x%08x", id);
                // For example, com.galneto.smartcooler:style/Theme.Dark must belong to this
                // package and, with dots turned into underscores, read style/Theme_Dark, because
                // an R field name cannot hold a dot.
                assertEquals(where, "com.galneto.smartcooler", name.substring(0, name.indexOf(':')));
                assertEquals(where, typeName + "/" + f.getName(),
                        name.substring(name.indexOf(':') + 1).replace('.', '_'));
            }
        }
        // Every lookup throwing would otherwise pass, so at least two ids must really resolve.
        assertTrue("resources found: " + found, found >= 2);
    }

    /**
     * Returns the public field name of the nested class of lib whose simple name is typeName. It
     * returns null when lib has no such nested class or that class has no such field.
     */
    private static Field libField(Class<?> lib, String typeName, String name) {
        for (Class<?> c : lib.getDeclaredClasses()) {
            if (c.getSimpleName().equals(typeName)) {
                try {
                    return c.getField(name);
                } catch (NoSuchFieldException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
