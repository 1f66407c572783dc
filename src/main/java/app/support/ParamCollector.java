package app.support;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implementation of ParamVisitor that collects query parameters.
 * 
 * @see GraphRequest.ParamVisitor
 */
final class ParamCollector implements GraphRequest.ParamVisitor
{
    /**
     * Parameter receiver.
     */
    final ArrayList params;

    /**
     * Instance that we are visiting.
     */
    final GraphRequest owner;

    /**
     * CTOR.
     * 
     * @param owner
     *            visited instance
     * @param params
     *            receiver
     */
    ParamCollector(GraphRequest owner, ArrayList params)
    {
        super();
        this.owner = owner;
        this.params = params;
    }

    /**
     * Just add a parameter. The value is URL-encoded as UTF-8.
     */
    @Override
    public void visit(String name, String value) throws UnsupportedEncodingException
    {
        // Only the value is encoded, not the name: "a b&c" becomes "a+b%26c".
        this.params.add(String.format("%s=%s", name, URLEncoder.encode(value, "UTF-8")));
    }
}
