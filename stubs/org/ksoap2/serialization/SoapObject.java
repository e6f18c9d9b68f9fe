/*
 * Stand-in for ksoap2's SoapObject (ksoap2-android, not served here): a named element of a
 * namespace with ordered properties, each a text value or a nested SoapObject.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {

    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public SoapObject addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
        return this;
    }

    public SoapObject addSoapObject(SoapObject child) {
        return addProperty(child.getName(), child);
    }

    public boolean hasProperty(String propertyName) {
        return names.contains(propertyName);
    }

    /** The first value of the property, null when there is none. */
    public Object getProperty(String propertyName) {
        int index = names.indexOf(propertyName);
        return index < 0 ? null : values.get(index);
    }

    public int getPropertyCount() {
        return names.size();
    }

    public String getPropertyName(int index) {
        return names.get(index);
    }

    public Object getProperty(int index) {
        return values.get(index);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(name).append("{");
        for (int i = 0; i < names.size(); i++) {
            text.append(names.get(i)).append("=").append(values.get(i)).append("; ");
        }
        return text.append("}").toString();
    }
}
