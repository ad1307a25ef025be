/*
 * Converts objects to and from bytes with Java serialization, and chains the two to make deep
 * copies. serialize writes one object into an in-memory buffer, deserialize reads one object back,
 * and cloneObject runs both. Each method prints errors and returns null instead of throwing, so a
 * null result can mean failure or a null input.
 */
package com.daldanix.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializationUtils {

    public static byte[] serialize(Object obj) {
        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;
        try{
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            return baos.toByteArray();
        }catch (IOException e){
            // An object that is not Serializable raises NotSerializableException, which is an
            // IOException, so serialize returns null.
            System.err.println( e );
        }finally{
            if( baos != null ) {try {baos.close();} catch (Exception e){e.printStackTrace();}}
        }
        return null;
    }

    public static Object deserialize(byte[] bytes){
        ObjectInputStream ois = null;
        ByteArrayInputStream bais = null;
        try{
            bais = new ByteArrayInputStream( bytes );
            ois = new ObjectInputStream(bais);
            // If the class of the stored object cannot be found, this throws
            // ClassNotFoundException and deserialize returns null.
            return ois.readObject();
        }catch (ClassNotFoundException e){
            System.err.println( e );
        }catch (IOException e){
            System.err.println( e );
        }finally {
            if( bais != null ) {try {bais.close();} catch (Exception e){}}
        }
        return null;
    }

    /**
     * The copy shares no objects with obj, and its transient fields come back with default values;
     * a failed serialize makes this return null.
     */
    public static<T> T  cloneObject( T obj ) {
        byte[] bytes = serialize( obj );
        return bytes == null ? null : (T)deserialize( bytes );
    }
}
