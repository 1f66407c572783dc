package app.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/** A Map of query string params. */
public class UrlParams implements Map {

    /**
     * A HashMap keeps no insertion order, so toQueryString may emit parameters in any order.
     */
    private Map<String, String> params = new HashMap<String, String>();

    /**
     * Return the value of a parameter
     *
     * @param key
     * @return value or null
     */
    public String getParam(Object key) {
        return params.get(key);
    }

    /**
     * Set the value of a parameter
     *
     * @param name
     * @param value
     * @return previous value (if any)
     */
    public String putParam(String name, String value) {
        return params.put(name, value);
    }

    /**
     * Remove a parameter
     *
     * @param name
     * @return removed value or null if key didn't exist
     */
    public String removeParam(Object name) {
        return params.remove(name);
    }

    @Override
    public Object get(Object key) {
        return getParam(key);
    }

    @Override
    public Object put(Object key, Object value) {
        // Keys and values are cast to String, so other types throw ClassCastException.
        return putParam((String) key, (String) value);
    }

    @Override
    public Object remove(Object key) {
        return removeParam(key);
    }

    @Override
    public void clear() {
        params.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return params.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return params.containsValue(value);
    }

    @Override
    public Set entrySet() {
        return params.entrySet();
    }

    @Override
    public boolean isEmpty() {
        return params.isEmpty();
    }

    @Override
    public Set keySet() {
        return params.keySet();
    }

    @Override
    public void putAll(Map map) {
        params.putAll(map);
    }

    @Override
    public int size() {
        return params.size();
    }

    @Override
    public Collection values() {
        return params.values();
    }

    /**
     * Add a parameter and return the UrlParams object to allow chaining.
     *
     * @param name
     * @param value
     * @return this UrlParams object
     */
    public UrlParams addParam(String name, String value) {
        // Same as putParam, but drops the previous value and returns this for chaining.
        params.put(name, value);
        return this;
    }

    /**
     * Return value for HTTP GET URL query string in format:<br>
     * paramName=encodedParamValue&paramName=encodedParamValue
     * <p>
     * Uses UTF-8 encoding.
     *
     * @return URL-encoded query string
     */
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        // Only values are URL-encoded. Keys are appended exactly as given.
        for (String key : params.keySet()) {
            if (builder.length() > 0) {
                builder.append("&");
            }
            builder.append(key);
            String val;
            // A null value emits the bare key: {a=null, b="x y"} yields "a&b=x+y", in either
            // order.
            if ((val = params.get(key)) != null) {
                builder.append("=");
                try {
                    // URLEncoder turns a space into "+". UTF-8 is always available in Java, so the
                    // catch should not run.
                    builder.append(URLEncoder.encode(val, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }

        }
        return builder.toString();
    }

}
