/*
 * Pairs a MIME type with a file extension; only the type has a getter, while toString shows both.
 */
package app.support;

public class MimeTypeEntry {
    private String mimeType, extension;

    public MimeTypeEntry(String mimeType, String extension) {
        this.mimeType = mimeType;
        this.extension = extension;
    }

    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String toString() {
        return "MIMETypeEntry: " + mimeType + ", " + extension;
    }

}
