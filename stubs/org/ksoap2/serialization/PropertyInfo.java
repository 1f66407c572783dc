// Stands in for org.ksoap2.serialization.PropertyInfo (ksoap2-android, not served on Maven Central):
// the name and type of one serialized property.
package org.ksoap2.serialization;

/**
 * Lacks the real class's value, namespace and setters.
 */
public class PropertyInfo {

    public static final Class STRING_CLASS = String.class;
    public static final Class INTEGER_CLASS = Integer.class;

    public String name;
    public Object type;
}
