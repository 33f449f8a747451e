/*
 * Deep-copies an object graph by serializing it into an in-memory byte array and reading it back,
 * so every reachable object must be Serializable.
 */
package com.solveren.weilian.plugins.im.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 深拷贝：对象须可序列化
 */
public class CloneUtils {

    public static Object deepClone(Object src) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(src);
        // Closing flushes the object stream, so the byte array holds the whole graph before it is
        // read back.
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
