// Stands in for com.kenai.jbosh.BOSHException (JBOSH, not served under this package name): a BOSH
// protocol or transport failure.
package com.kenai.jbosh;

public class BOSHException extends Exception {

    public BOSHException(String msg) {
        super(msg);
    }

    public BOSHException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
