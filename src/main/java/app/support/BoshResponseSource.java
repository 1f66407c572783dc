package app.support;

import com.kenai.jbosh.BOSHException;

/**
 * Source of a response with a status code and a body.
 */
interface BoshResponseSource {
    /**
     * Obtains the response status code.
     *
     * @return status code
     */
    public int getStatus() throws BOSHException;
    /**
     * Obtains the body of the response.
     *
     * @return response body
     */
    public MessagePart getBody() throws BOSHException;
}
