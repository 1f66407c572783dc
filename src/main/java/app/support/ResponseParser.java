/*
 * Single-method parser contract that turns a BOSH body string into a ParsedBody and signals
 * failure with BOSHException.
 */
package app.support;

import com.kenai.jbosh.BOSHException;

/**
 * Parses the text of a BOSH body.
 */
interface ResponseParser {
    ParsedBody parse(String body) throws BOSHException;
}
