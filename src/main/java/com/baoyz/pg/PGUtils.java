/*
 * Flattens an object's fields into an android Parcel by reflection, fills another object back from
 * one, and copies fields between objects. write and read walk the same class chain in the same
 * order: they start at the object's direct superclass and climb toward Object, so neither touches
 * fields declared on the object's own class. Both use shouldSerialize and the same per-type
 * encoding. A parcel reads back correctly only when the reader's chain declares the same fields in
 * the same order as the writer's. copy instead starts at the source's own class.
 */
package com.baoyz.pg;

import android.os.Parcel;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 序列化类的所有字段
 */
public class PGUtils {

    public static void write(Object object, Parcel dest) {
        Class<?> clazz = object.getClass();
        Class<?> superClass = clazz.getSuperclass();
        writeClassFields(object, superClass, dest);
    }

    /**
     * Writes this class's declared fields in reflection order, then recurses into the superclass.
     * The recursion ends at Object or at a class with no superclass.
     */
    private static void writeClassFields(Object object, Class<?> clazz, Parcel dest) {
        Field[] field = clazz.getDeclaredFields();
        for (Field f : field) {
            log("write = " + f.getName());
            writeField(dest, f, object);
        }

        if (clazz.getSuperclass() != null
                && clazz != Object.class) {
            writeClassFields(object, clazz.getSuperclass(), dest);
        }
    }

    private static void writeField(Parcel dest, Field f, Object object) {
        // Remembered so that a failure partway through a field can rewind the parcel and leave a
        // single null value in place of whatever was half-written.
        int start = dest.dataPosition();
        try {

            if (!shouldSerialize(f)) {
                return;
            }

            f.setAccessible(true);
            if (f.getType().equals(int.class)) {
                dest.writeInt(f.getInt(object));
            } else if (f.getType().equals(double.class)) {
                dest.writeDouble(f.getDouble(object));
            } else if (f.getType().equals(float.class)) {
                dest.writeFloat(f.getFloat(object));
            } else if (f.getType().equals(long.class)) {
                dest.writeLong(f.getLong(object));
            } else if (f.getType().equals(boolean.class)) {
                // boolean, char and short are widened to an int slot, and readField narrows them
                // back behind the same type tests; for example, a char 'A' goes out as 65.
                dest.writeInt(f.getBoolean(object) ? 1 : 0);
            } else if (f.getType().equals(char.class)) {
                dest.writeInt(f.getChar(object));
            } else if (f.getType().equals(byte.class)) {
                dest.writeByte(f.getByte(object));
            } else if (f.getType().equals(short.class)) {
                dest.writeInt(f.getShort(object));
            } else {
                // Any non-primitive field, including a null reference, goes to
                // ParcelUtil.writeValue, which readField pairs with Parcel.readValue.
                ParcelUtil.writeValue(dest, f.get(object));
            }
        } catch (Exception e) {
            e.printStackTrace();
            dest.setDataPosition(start);
            dest.writeValue(null);
        }
    }

    /**
     * 设计规则:
     * 1.不序列化transient (字段声明中带有transient)
     * 2、不序列化@ParcelIgnore标签的字段
     */
    private static boolean shouldSerialize(Field f) {
        // Static fields are skipped as well as the listed cases, since they belong to the class
        // rather than to the instance being parcelled.
        if (Modifier.isTransient(f.getModifiers())
                || Modifier.isStatic(f.getModifiers())) {
            return false;
        }

        // 带有@ParcelIgnore的字段不进行序列化
        if (f.isAnnotationPresent(ParcelIgnore.class)) {
            return false;
        }

        return true;
    }

    public static void read(Object object, Parcel dest) {
        Class<?> clazz = object.getClass();
        Class<?> superClass = clazz.getSuperclass();

        readClassFields(object, superClass, dest);
    }

    private static void readClassFields(Object object, Class<?> clazz, Parcel dest) {
        Field[] field = clazz.getDeclaredFields();
        for (Field f : field) {
            log("read = " + f.getName());
            readField(dest, f, object);
        }

        if (clazz.getSuperclass() != null
                && clazz != Object.class) {
            readClassFields(object, clazz.getSuperclass(), dest);
        }
    }

    /**
     * Must consume exactly what writeField produced for the same field. An exception here is only
     * printed, so the field keeps its current value and later fields read from wherever the parcel
     * position was left.
     */
    private static void readField(Parcel dest, Field f, Object object) {
        try {

            if (!shouldSerialize(f)) {
                return;
            }

            f.setAccessible(true);
            if (f.getType().equals(int.class)) {
                f.setInt(object, dest.readInt());
            } else if (f.getType().equals(double.class)) {
                f.setDouble(object, dest.readDouble());
            } else if (f.getType().equals(float.class)) {
                f.setFloat(object, dest.readFloat());
            } else if (f.getType().equals(long.class)) {
                f.setLong(object, dest.readLong());
            } else if (f.getType().equals(boolean.class)) {
                f.setBoolean(object, dest.readInt() != 0);
            } else if (f.getType().equals(char.class)) {
                f.setChar(object, (char) dest.readInt());
            } else if (f.getType().equals(byte.class)) {
                f.setByte(object, dest.readByte());
            } else if (f.getType().equals(short.class)) {
                f.setShort(object, (short) dest.readInt());
            } else {
                f.set(object, dest.readValue(object.getClass()
                        .getClassLoader()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copy(Object source, Object object) {
        Class<?> clazz = source.getClass();
        copyFields(clazz, source, object);
    }

    /**
     * Copies every non-final declared field, static and transient ones included, class by class up
     * to but excluding Object. An exception stops the remaining fields of the current class, but
     * the superclass levels are still copied.
     */
    private static void copyFields(Class<?> clazz, Object source, Object object) {
        Field[] fields = clazz.getDeclaredFields();

        try {
            for (Field f : fields) {
                f.setAccessible(true);
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(object, f.get(source));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (clazz.getSuperclass() != null
                && clazz.getSuperclass() != Object.class) {
            copyFields(clazz.getSuperclass(), source, object);
        }
    }

    /**
     * No-op, so the write and read field-name messages go nowhere.
     */
    private static void log(String log) {
    }

}
