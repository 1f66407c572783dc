// Stands in for org.ksoap2.serialization.KvmSerializable (ksoap2-android, not served on Maven
// Central): an object whose properties a SOAP serializer reads and writes by index.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
