// Stands in for myjava.awt.datatransfer.DataFlavor (the AWT data-transfer copy shipped with an
// Android mail port, not served): the app only names the type.
package myjava.awt.datatransfer;

/**
 * Empty here, unlike the AWT DataFlavor it copies, which carries a MIME type and representation
 * class.
 */
public class DataFlavor {
}
