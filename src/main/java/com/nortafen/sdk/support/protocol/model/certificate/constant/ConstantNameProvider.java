/*
 * Maps a byte value back to the name of the static byte constant that holds it in a given class.
 * The lookup table is built by reflection on first use, and unknown values fall back to hex text.
 */
package com.nortafen.sdk.support.protocol.model.certificate.constant;

import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.util.ByteUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class ConstantNameProvider {
    /**
     * Built by the first getConstantName call and never rebuilt. There is no locking, so
     * concurrent first calls may each build their own map.
     */
    private Map<Byte, String> cache;
    private Class clazz;

    public ConstantNameProvider(Class clazz) {
        this.clazz = clazz;
    }

    public String getConstantName(byte byteValue) {

        if (null == cache) {
            Map<Byte, String> names = new HashMap<>();

            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {

                boolean isStatic = (field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0;
                boolean type = (byte.class == field.getType());
                if (isStatic && type) {
                    try {
                        // When several fields hold the same value, each put overwrites the last,
                        // so the name kept is from whichever of those fields reflection returns
                        // last.
                        names.put((Byte) field.get(null), field.getName());
                    } catch (IllegalAccessException e) {
                        Unilog.wtf("Unable to access value for field: " + field.getName() + "via reflection. Is the field public?");
                    }
                }
            }
            cache = names;
        }
        String stringValue = cache.get(byteValue);
        // A value with no matching constant comes back as "0x" followed by ByteUtils.toHex of the
        // byte.
        return null == stringValue ? "0x"+ByteUtils.toHex(byteValue) : stringValue;
    }
}
