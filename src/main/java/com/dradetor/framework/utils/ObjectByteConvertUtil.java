/*
 * Turns an object graph into Base64 text through Java object serialization, and turns such text
 * back into an object. The string object2String returns is the input string2Object expects. Both
 * methods handle I/O and class-lookup failures by printing the stack trace and returning null
 * instead of throwing.
 */
package com.dradetor.framework.utils;

import android.text.TextUtils;

import com.alipay.sdk.pay.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class ObjectByteConvertUtil {

/**
 * 将Object对象转换成 String 类型的字节数组来传输
 * @param yourObject
 * @return
 */

public static String object2String(Object yourObject) {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    ObjectOutput out = null;
    try {
        // Writing an object that is not Serializable raises NotSerializableException, which is an
        // IOException, so the method then returns null.
        out = new ObjectOutputStream(bos);
        out.writeObject(yourObject);
        byte[] yourBytes = bos.toByteArray();
        return Base64.encode(yourBytes);
    } catch (IOException e) {
        e.printStackTrace();
    } finally {
        // The streams are closed in finally on both success and failure; close errors are ignored
        // because the result is already decided.
        try {
            if (out != null) {
                out.close();
            }
        } catch (IOException ex) {
            // ignore close exception
        }
        try {
            bos.close();
        } catch (IOException ex) {
            // ignore close exception
        }}
        return null;
        }

public static Object string2Object(String yourBytes) {
 
        Object o = null;
        //检测空字符串
    if (TextUtils.isEmpty(yourBytes)) {
        return o;
    }
 
        ByteArrayInputStream bis = new ByteArrayInputStream(Base64.decode(yourBytes));
        ObjectInput in = null;
        try {
            in = new ObjectInputStream(bis);
            o = in.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            // StreamCorruptedException is a subclass of IOException, so its catch must come before
            // the general one; both branches leave the result null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bis.close();
            } catch (IOException ex) {
                // ignore close exception
            }
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                // ignore close exception
            }
        }
        return o;
        }
}
