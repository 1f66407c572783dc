/*
 * Exercises helper classes of the support package under Robolectric, one behaviour per test:
 * property access by index, SASL client choice, classpath and file lookup, activity result
 * dispatch, account settings storage, a binder callback proxy, an install id, a referrer store,
 * ids with compression and a log, an accessibility provider adapter, a word matcher and a file
 * cache. Each test builds its input, calls the helper and checks what it returns or leaves in
 * storage. The referrer store, log and cache are reached through getInstance, so state they hold
 * can outlive a single call.
 */
package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityNodeProvider;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.UUID;

import org.apache.qpid.management.common.sasl.PlainSaslClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.ksoap2.serialization.PropertyInfo;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportCallsTest {

    /**
     * Robolectric's application context, so the databases, preferences and files the helpers write
     * go to Robolectric's simulated app storage.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addOnInfoPropertiesByIndex() {
        AddOnInfo info = new AddOnInfo();
        // Ten values in index order; the integers 12 and 3, at indices 0 and 6, must come back
        // from getProperty as Integer even though every value is set as a string, so setProperty
        // converts by the slot's declared type while "15" at index 5 stays a string.
        Object[] values = {12, "English", "2.0", "1.0", "Android", "15", 3, "4.1", "dictionary", "full"};
        // Only getPropertyCount slots are set, but the check below reads all ten, so the count has
        // to be at least ten for every slot to match.
        for (int i = 0; i < info.getPropertyCount(); i++) {
            info.setProperty(i, values[i].toString());
        }
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], info.getProperty(i));
        }
        PropertyInfo property = new PropertyInfo();
        // Index 6 holds the integer 3 above; its metadata reports the wire name and the ksoap2
        // INTEGER_CLASS type, which agrees with the conversion the get loop relies on.
        info.getPropertyInfo(6, new Hashtable(), property);
        assertEquals("CurProd", property.name);
        assertSame(PropertyInfo.INTEGER_CLASS, property.type);
        // One index past the last slot gives null instead of throwing.
        assertNull(info.getProperty(10));
    }

    @Test
    public void saslClientPickedByFirstKnownMechanism() {
        assertTrue(SaslClientUtil.createSaslClient(new String[] {"PLAIN"}, "me", "xmpp", "host", null, null) instanceof PlainSaslClient);
        // The first mechanism the helper knows is used: "X" is skipped as unknown and DIGEST-MD5
        // comes before PLAIN, so a DigestSaslClient is built.
        assertTrue(SaslClientUtil.createSaslClient(new String[] {"X", "DIGEST-MD5", "PLAIN"}, "me", "xmpp", "host", null, null) instanceof DigestSaslClient);
        // A list with no known mechanism yields null, while a null list throws
        // NullPointerException.
        assertNull(SaslClientUtil.createSaslClient(new String[] {"GSSAPI"}, "me", "xmpp", "host", null, null));
        try {
            SaslClientUtil.createSaslClient(null, "me", "xmpp", "host", null, null);
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void privilegedHelpersFindResourcesAndFiles() throws Exception {
        // The leading slash makes the name absolute from the classpath root; the Robolectric
        // config file is found by checking for its sdk= key.
        try (InputStream in = SecurityUtil.getResourceStream(SupportCallsTest.class, "/robolectric.properties")) {
            assertTrue(new String(in.readAllBytes()).contains("sdk="));
        }
        // The class loader lookup takes the same name without the slash, as ClassLoader resource
        // names are never slash-prefixed.
        assertTrue(SecurityUtil.getURLs(SecurityUtil.getThreadContextClassLoader(), "robolectric.properties").length > 0);
        File file = File.createTempFile("lib", ".txt");
        Files.write(file.toPath(), "abc".getBytes());
        // An existing path yields one file URL that opens to the written bytes; a missing path
        // gives an empty array rather than an error, but opening a URL to it throws IOException.
        URL[] urls = SecurityUtil.getURLsFromPath(file.getPath());
        assertEquals(1, urls.length);
        try (InputStream in = SecurityUtil.openStream(urls[0])) {
            assertEquals("abc", new String(in.readAllBytes()));
        }
        assertEquals(0, SecurityUtil.getURLsFromPath(file.getPath() + ".none").length);
        try {
            SecurityUtil.openStream(new URL("file:" + file.getPath() + ".none"));
            fail();
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void activityResultReachesCallback() {
        // The parcel is written in the order PendingRequest's CREATOR reads it: request id as a
        // string, the Intent, then the request code 7; setDataPosition(0) rewinds so reading
        // starts at the id.
        Parcel parcel = Parcel.obtain();
        UUID id = UUID.randomUUID();
        parcel.writeString(id.toString());
        parcel.writeParcelable(new Intent("pick"), 0);
        parcel.writeInt(7);
        parcel.setDataPosition(0);
        ActivityResultDispatcher.PendingRequest request = ActivityResultDispatcher.PendingRequest.CREATOR.createFromParcel(parcel);
        // A one-element array lets the anonymous callback record which method ran and with what
        // text.
        final String[] seen = new String[1];
        ActivityResultDispatcher.ResultCallback callback = new ActivityResultDispatcher.ResultCallback() {
            public void onSuccess(ActivityResultDispatcher.PendingRequest r, Bundle data) {
                seen[0] = data == null ? "ok, no data" : "ok " + data.getString("k");
            }

            public void onError(ActivityResultDispatcher.PendingRequest r, Exception error, Bundle data) {
                seen[0] = "error " + error.getMessage();
            }
        };
        // Request code 8 does not match the stored 7, so the dispatcher answers false and calls
        // neither method.
        assertFalse(ActivityResultDispatcher.handleActivityResult(context, request, 8, new Intent(), callback));
        assertNull(seen[0]);
        assertTrue(ActivityResultDispatcher.handleActivityResult(context, request, 7, new Intent().putExtra("k", "v"), callback));
        assertEquals("ok v", seen[0]);
        // An "error" extra sends the result to onError, with the extra's text as the exception
        // message.
        assertTrue(ActivityResultDispatcher.handleActivityResult(context, request, 7, new Intent().putExtra("error", "denied"), callback));
        assertEquals("error denied", seen[0]);
        // A null Intent still counts as handled and reaches onSuccess with a null Bundle.
        assertTrue(ActivityResultDispatcher.handleActivityResult(context, request, 7, null, callback)); // cancelled
        assertEquals("ok, no data", seen[0]);
        // The id written first into the parcel is read back unchanged.
        assertEquals(id, request.getRequestId());
    }

    /** updateAll marks the file for a refresh from the assets: the stored settings outlive it, once each. */
    @Test
    public void accountSettingsOutliveUpdateAll() {
        // Three different account indices each get one stored setting before updateAll is handed
        // the full detail list.
        AccountDatabase db = new AccountDatabase(context);
        db.setUserId(4, "annz");
        db.setAutoUpdateDuration(1, 30);
        db.setFirstTimeCheck(2, false);
        db.updateAll(db.getCompleteDetails());
        assertEquals("annz", db.getUserID(4));

        // A second instance reads from storage, so these checks prove persistence: five accounts
        // exist, the three stored values survive, and account 3, never set, keeps first-time check
        // true.
        AccountDatabase reopened = new AccountDatabase(context);
        assertEquals(5, reopened.getCompleteDetails().size());
        assertEquals("annz", reopened.getUserID(4));
        assertEquals(30, reopened.getAutoUpdateDuration(1));
        assertFalse(reopened.getFirstTimeCheck(2));
        assertTrue(reopened.getFirstTimeCheck(3));
    }

    @Test
    public void remoteCallbackProxyReachesResponse() {
        final Object[] seen = new Object[2];
        // asBinder returns the stub itself, so writeStrongBinder can place it in the parcel.
        AccountManagerResponse.AccountManagerResponseStub response = new AccountManagerResponse.AccountManagerResponseStub() {
            public void onResult(Bundle result) {
                seen[0] = result;
            }

            public void onError(int errorCode, String errorMessage) {
                seen[1] = errorCode + " " + errorMessage;
            }

            public IBinder asBinder() {
                return this;
            }
        };
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(response);
        parcel.setDataPosition(0);
        // CREATOR reads the binder back from the parcel and builds the proxy around it.
        RemoteCallbackProxy proxy = RemoteCallbackProxy.CREATOR.createFromParcel(parcel);
        Bundle bundle = new Bundle();
        // sendBundle arrives as onResult with the very same Bundle; sendEvent arrives as onError
        // with code and message joined here as "4 canceled".
        proxy.sendBundle(bundle);
        proxy.sendEvent(4, "canceled");
        assertSame(bundle, seen[0]);
        assertEquals("4 canceled", seen[1]);
    }

    @Test
    public void installationIdIsWrittenOnceAndKept() throws Exception {
        // The first call creates the id: two digit runs joined by a hyphen, stored as the whole
        // content of AF_INSTALLATION in the files directory.
        String id = InstallationIdProvider.getInstallationId(context);
        assertTrue(id, id.matches("\\d+-\\d+"));
        assertEquals(id, new String(Files.readAllBytes(new File(context.getFilesDir(), "AF_INSTALLATION").toPath())));
        // A second call returns the stored value instead of making a new one.
        assertEquals(id, InstallationIdProvider.getInstallationId(context));
    }

    @Test
    public void referrerStoreFallsBackToPrefs() {
        ReferrerStore store = ReferrerStore.getInstance();
        // The referrer is put in the preferences file the store falls back to while it holds none
        // itself.
        context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE).edit().putString("referrer", "utm_source=a").commit();
        assertEquals("utm_source=a", store.getReferrer(context));
        // A referrer set on the store wins over the stored preference.
        store.setReferrer("utm_source=b");
        assertEquals("utm_source=b", store.getReferrer(context));
        // isFirstLaunch reads false until markInstalled sets it.
        assertFalse(store.isFirstLaunch());
        store.markInstalled();
        assertTrue(store.isFirstLaunch());
        store.markSessionStarted();
        assertTrue(store.isSessionStarted());
    }

    @Test
    public void idsLogAndCompression() throws Exception {
        IdGenerator ids = new IdGenerator();
        long first = ids.nextId();
        // Ids fit in 53 bits, the range a double holds exactly, and each call returns the previous
        // id plus one.
        assertTrue(first >= 0 && first < (1L << 53));
        assertEquals(first + 1, ids.nextId());
        // A long run of one letter deflates to fewer bytes, and inflating gives the same bytes
        // back.
        byte[] text = "aaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaaa".getBytes();
        byte[] packed = Compression.deflate(text);
        assertTrue(packed.length < text.length);
        assertArrayEquals(text, Compression.inflate(packed));
        // The shared log's entries list is read directly; counting before and after keeps the
        // check true whatever was logged earlier.
        int before = TimestampedLog.getInstance().entries.size();
        TimestampedLog.getInstance().log("started");
        assertEquals(before + 1, TimestampedLog.getInstance().entries.size());
    }

    @Test
    public void nodeProviderCompatAnswersThroughPlatformProvider() {
        // Only virtual view 3 gets a node; any other id yields null.
        final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
        AccessibilityNodeProviderCompat compat = new AccessibilityNodeProviderCompat() {
            @Override
            public AccessibilityNodeInfoWrapper createAccessibilityNodeInfo(int virtualViewId) {
                return virtualViewId == 3 ? new AccessibilityNodeInfoWrapper(node) : null;
            }
        };
        // getWrapped gives the platform provider that forwards to this subclass and hands back the
        // platform node inside the wrapper.
        AccessibilityNodeProvider provider = (AccessibilityNodeProvider) compat.getWrapped();
        assertSame(node, provider.createAccessibilityNodeInfo(3));
        assertNull(provider.createAccessibilityNodeInfo(4));
        // The subclass does not override performAction, so the default answer arrives as false.
        assertFalse(provider.performAction(3, AccessibilityNodeInfo.ACTION_CLICK, null));
    }

    @Test
    public void wordMatcherSplitsOnSpacesAndCommas() {
        // Commas and runs of spaces both separate words, so "Beta" is found by a lowercase lookup;
        // a null source gives null rather than an empty matcher.
        DelimitedWordMatcher words = DelimitedWordMatcher.fromString("alpha, Beta  gamma");
        assertTrue(words.containsIgnoreCase("beta"));
        assertFalse(words.containsIgnoreCase("delta"));
        assertNull(DelimitedWordMatcher.fromString(null));
    }

    @Test
    public void fileCacheClearKeepsBuffersBeingWritten() throws Exception {
        FileCache cache = CacheStore.getInstance(context);
        // getInstance returns the same cache object on each call.
        assertSame(cache, CacheStore.getInstance(context));
        // The cache directory is named by CacheStore.TAG under the app's cache directory.
        File dir = new File(context.getCacheDir(), CacheStore.TAG);
        assertTrue(new File(dir, "entry").createNewFile());
        // buffer1 plays a buffer being written: clearCache deletes the plain entry but leaves it
        // in place.
        assertTrue(new File(dir, "buffer1").createNewFile());
        CacheStore.clearCache(context);
        assertFalse(new File(dir, "entry").exists());
        assertTrue(new File(dir, "buffer1").exists());
    }
}
