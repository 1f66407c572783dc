// Stands in for com.kenai.jbosh.BOSHMessageEvent (JBOSH, not served under this package name): the
// event handed to message listeners; the app only names the type.
package com.kenai.jbosh;

public class BOSHMessageEvent {
}
