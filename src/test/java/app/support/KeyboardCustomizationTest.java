/*
 * Drives the keyboard customization activity under Robolectric with native graphics. Tests click
 * its option tabs, tap the colour pickers, drag seek bars and touch keys. Results are checked by
 * rendering the preview keyboard into a bitmap and reading pixels, or by reading the default
 * shared preferences and the intents the activity started. launch() must run first in every test,
 * because it sets controller, activity and keyboard, which every helper reads. destroy() tears the
 * activity down after each test and is also called mid-test before a second launch.
 */
package app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.inputmethodservice.Keyboard.Key;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.priroto.adaptxt.beta.AdaptxtApplication;
import com.priroto.adaptxt.beta.KPTAdaptxtActivityKBCustomization;
import com.priroto.adaptxt.beta.KPTAdaptxtIME;
import com.priroto.adaptxt.beta.KPTBackupRestoreService;
import com.priroto.adaptxt.beta.R;
import com.priroto.adaptxt.beta.customisation.KPTPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The keyboard customization screen as the launcher of its activity starts it, worked through its tabs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyboardCustomizationTest {

    /**
     * Set by launch(). It stays null in a test that never launches, which is why destroy() checks
     * it.
     */
    private ActivityController<KPTAdaptxtActivityKBCustomization> controller;
    private KPTAdaptxtActivityKBCustomization activity;
    private Keyboard keyboard;

    /**
     * setup() runs create, start, resume and makes the window visible, so view sizes and key
     * positions are ready once this returns.
     */
    private void launch() {
        controller = Robolectric.buildActivity(KPTAdaptxtActivityKBCustomization.class).setup();
        activity = controller.get();
        // Holds the preview view that draw(), key() and the pixel checks all read.
        keyboard = (Keyboard) activity.findViewById(R.id.rcubekeyboardView);
    }

    @After
    public void destroy() {
        // A test may already have called destroy() and relaunched; in that case this tears down
        // the second controller.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void tab(int optionId) {
        activity.findViewById(optionId).performClick();
        // Running queued main-thread work lets the tab finish swapping in its panel before the
        // test looks up views inside it.
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event uses view-local coordinates. A downTime equal to eventTime makes each call
        // start a fresh gesture.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Obtained events come from a pool, so each one is returned once it has been dispatched.
        event.recycle();
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    /** Picks a hue on the strip and a point of the square; returns the colour they make. */
    private int pickColour(float hueY, float x, float y) {
        View hue = activity.findViewById(R.id.theme_viewHue);
        View square = activity.findViewById(R.id.theme_viewSatBri);
        // The hue strip is tapped 2 pixels in from its left edge, since only the vertical position
        // enters the expected colour.
        tap(hue, 2, hueY);
        tap(square, x, y);
        // The expected colour assumes hue falls from 360 at the top of the strip to 0 at the
        // bottom, saturation grows with x, and brightness falls with y. Example: on a strip 200
        // high, hueY 100 gives hue 180. On a square 240 wide and 200 high, x 120 gives saturation
        // 0.5 and y 20 gives brightness 0.9.
        return Color.HSVToColor(new float[] {360.f - 360.f / hue.getMeasuredHeight() * hueY,
                1.f / square.getMeasuredWidth() * x, 1.f - 1.f / square.getMeasuredHeight() * y});
    }

    /** Drags a seek bar as a finger does: start, progress, stop. */
    private static void seek(SeekBar bar, int progress) {
        // The shadow exposes the listener the screen registered. Calling start and stop around
        // setProgress mimics a finger drag, since setProgress alone only reaches
        // onProgressChanged.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private static Bitmap draw(View view) {
        // createBitmap throws for a zero width or height, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the view and its children into ARGB pixels, which the tests compare exactly.
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static boolean shows(View view, int colour) {
        Bitmap bitmap = draw(view);
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Uses exact ARGB equality: one pixel of the precise colour is enough, and a
                // blended edge pixel never counts.
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }

    private Key key(char code) {
        for (Key key : keyboard.getKeyboard().getKeys()) {
            // Matches on each key's first code only. Returns null when no key matches, so a
            // missing key fails the caller when it reads the key's fields.
            if (key.codes[0] == code) {
                return key;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        // The screen's saved settings are read from the application's default preferences file.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private void clickItem(int position) {
        // The gallery is taken as the first child of the dialog's content area, which the chosen
        // tab must already have filled.
        AdapterView<?> gallery = (AdapterView<?>) ((android.view.ViewGroup) activity
                .findViewById(R.id.customization_dialog_content)).getChildAt(0);
        // performItemClick needs a view. Asking the adapter for the item's view gives the click
        // listener the same view, position and id a real tap would.
        gallery.performItemClick(gallery.getAdapter().getView(position, null, gallery), position, position);
    }

    @Test
    public void keyboardColourTabPaintsTheKeys() {
        launch();
        Key q = key('q');
        int colour = pickColour(100, 120, 20);
        // The sample point is halfway across the q key and 6 pixels below its top, inside the
        // key's fill.
        assertEquals(colour, draw(keyboard).getPixel(q.x + q.width / 2, q.y + 6));

        // Undo returns the key background to the theme resource colour.
        activity.findViewById(R.id.customization_dialog_undo).performClick();
        assertEquals(activity.getResources().getColor(R.color.theme_key_bg),
                draw(keyboard).getPixel(q.x + q.width / 2, q.y + 6));
    }

    @Test
    public void fontColourTabPaintsTheLabels() {
        launch();
        tab(R.id.customization_dialog_option_font_color);
        int colour = pickColour(30, 150, 10);
        // shows() is used because label glyphs have no fixed pixel position to sample.
        assertTrue(shows(keyboard, colour));
    }

    @Test
    public void fontStyleTabChangesTheLabelsAndSaves() {
        launch();
        // A whole snapshot is kept because a font change alters glyph pixels at places not known
        // in advance.
        Bitmap before = draw(keyboard);
        tab(R.id.customization_dialog_option_font_style);
        // Position 2 of the font list is the entry whose file name the save below writes out.
        clickItem(2);
        assertFalse(before.sameAs(draw(keyboard)));

        activity.findViewById(R.id.customization_dialog_save).performClick();
        assertEquals("Gothic.TTF", prefs().getString("kb_cust_font_type", null));
    }

    @Test
    public void keyShapeTabMakesOvalKeys() {
        launch();
        Key q = key('q');
        // Sampled 6 pixels in from the key's top-left corner before the shape changes; with the
        // starting shape this point is key fill.
        int corner = draw(keyboard).getPixel(q.x + 6, q.y + 6);
        tab(R.id.customization_dialog_option_key_shapes);
        clickItem(2);
        assertEquals(activity.getResources().getColor(R.color.theme_key_bg), corner);
        // After the oval shape at position 2 is chosen, the same point falls outside the rounded
        // key and shows the keyboard background.
        assertEquals(activity.getResources().getColor(R.color.theme_keyboard_bg),
                draw(keyboard).getPixel(q.x + 6, q.y + 6));
    }

    @Test
    public void keyHeightTabResizesTheRows() {
        launch();
        tab(R.id.customization_dialog_option_key_height);
        View bar = activity.findViewById(R.id.suggestion_container1);
        // Both heights are kept before the drag so the undo check can compare against them.
        int[] heights = {keyboard.getHeight(), bar.getHeight()};
        SeekBar portrait = (SeekBar) activity.findViewById(R.id.portrait_seekbar);
        // The smallest row height is 30 percent of the screen height split over 4 rows, using
        // integer steps. On an 800-pixel-high screen, 800 * 30 / 100 / 4 gives 60. Progress 20
        // then makes rows of 80 and a keyboard of 320, and puts the second row, which holds 'a',
        // at y 80.
        int min = activity.getResources().getDisplayMetrics().heightPixels * 30 / 100 / 4;
        seek(portrait, 20);
        // Queued main-thread work is run so the resized layout is in place before heights are
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(4 * (min + 20), keyboard.getHeight());
        assertEquals(min + 20, key('a').y);

        // Undo puts the keys back and leaves the suggestion bar alone.
        activity.findViewById(R.id.customization_dialog_undo).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(heights[0], keyboard.getHeight());
        assertEquals(heights[1], bar.getHeight());
    }

    @Test
    public void suggestionHeightTabResizesTheBar() {
        launch();
        tab(R.id.customization_dialog_option_suggestion_height);
        // Unlike key height, the suggestion bar's minimum comes from a dimension resource, and
        // progress is added to it pixel for pixel: min + 25.
        int min = (int) activity.getResources().getDimension(R.dimen.candidate_strip_min_height);
        seek((SeekBar) activity.findViewById(R.id.portrait_seekbar), 25);
        ShadowLooper.idleMainLooper();
        assertEquals(min + 25, activity.findViewById(R.id.suggestion_container1).getHeight());
    }

    /** Legacy graphics: decoding a file by path needs java.io opened to Robolectric's native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void pictureFromTheGalleryShowsBehindTransparentKeys() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        // An all-black 64 by 32 PNG is written to the cache directory so the gallery result can
        // point at a real file.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", picture);

        launch();
        tab(R.id.customization_dialog_option_picture_background);
        // The portrait photo button opens a choice dialog, and its gallery entry starts the photo
        // activity with the orientation extra checked below.
        activity.findViewById(R.id.portrait_photo).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gallery_text).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals("portrait", pick.getStringExtra(KPTPhotoActivity.EXTRA_ORIENTATION));

        // The photo activity is built from the very intent the screen started, so it sees the same
        // extras.
        KPTPhotoActivity photo = Robolectric.buildActivity(KPTPhotoActivity.class, pick).setup().get();
        Intent getContent = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // Answering its GET_CONTENT request with the file's URI leads it to store a cropped copy's
        // path and finish.
        shadowOf(photo).receiveResult(getContent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(photo.isFinishing());
        String cropped = prefs().getString("croppicturepath", null);
        assertTrue(new File(cropped).exists());

        // Pausing and resuming makes the screen pick up the cropped picture. Afterwards the
        // keyboard background refers to that path and the stored path has been cleared.
        controller.pause().resume();
        assertTrue(shadowOf(keyboard.mBackground).getDescription().contains(cropped));
        assertNull(prefs().getString("croppicturepath", null));
        ((SeekBar) activity.findViewById(R.id.seekbar_photo)).setProgress(200);
        // Progress 200 on the photo seek bar is expected to set the key alpha to 55.
        assertEquals(55, keyboard.mKeyAlpha);
    }

    @Test
    public void glideTraceTabColoursTheTrace() {
        launch();
        tab(R.id.customization_dialog_option_glide_trace_color);
        View trace = activity.findViewById(R.id.activityglideview);
        // Choosing this tab must make the trace preview visible before any colour is picked.
        assertEquals(View.VISIBLE, trace.getVisibility());
        int colour = pickColour(60, 150, 5);
        assertTrue(shows(trace, colour));
    }

    @Test
    public void saveWritesThePreferencesAndBacksThemUp() {
        launch();
        Bitmap before = draw(keyboard);
        tab(R.id.customization_dialog_option_font_size);
        // Progress 100 on the font size bar is saved below as the value 2.
        seek((SeekBar) activity.findViewById(R.id.font_size_seekbar), 100);
        assertFalse(before.sameAs(draw(keyboard)));
        tab(R.id.customization_dialog_option_key_height);
        int min = activity.getResources().getDisplayMetrics().heightPixels * 30 / 100 / 4;
        seek((SeekBar) activity.findViewById(R.id.portrait_seekbar), 10);

        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices(); // the app's start asked GCM to register
        // Saving stores each setting, starts two backup service requests and closes the screen.
        activity.findViewById(R.id.customization_dialog_save).performClick();
        assertEquals(2, prefs().getInt("kb_cust_font_size", -1));
        assertEquals(min + 10, prefs().getInt("cust_height_base_val", -1));
        // The two backups must come in this order, database first, because getNextStartedService
        // hands back started intents oldest first.
        for (String type : new String[] {"backup_data_database", "backup_data_sharedprefs"}) {
            Intent backup = shadowOf(activity).getNextStartedService();
            assertEquals(KPTBackupRestoreService.class.getName(), backup.getComponent().getClassName());
            assertEquals("backup_data", backup.getAction());
            assertEquals(type, backup.getStringExtra("backup_data_type"));
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveAsAddsATheme() {
        launch();
        int colour = pickColour(100, 120, 20);
        activity.findViewById(R.id.customization_dialog_save).performClick();
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        // With a changed colour, the save dialog opens with its positive button disabled, so the
        // neutral button is the way to name a new theme.
        assertFalse(save.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        save.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();

        AlertDialog saveAs = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) saveAs.findViewById(R.id.themeName);
        name.setText("Ocean");
        // The first name is refused: the error message shows and the screen stays open.
        saveAs.findViewById(R.id.ok).performClick();
        assertEquals(View.VISIBLE, saveAs.findViewById(R.id.errorMsg).getVisibility());
        assertFalse(activity.isFinishing());
        name.setText("My green");
        saveAs.findViewById(R.id.ok).performClick();
        assertTrue(activity.isFinishing());
        // Tearing down before relaunching makes the second launch read the saved theme from
        // storage, not from the live activity.
        destroy();

        // The new theme's id is looked up by name and must match the stored theme_mode value.
        KptDatabase db = new KptDatabase(RuntimeEnvironment.getApplication()).open();
        int id = db.getThemeId("My green");
        db.close();
        assertEquals(String.valueOf(id), prefs().getString("theme_mode", null));

        launch();
        // The relaunched screen reports -1 as the type of the current theme, and the q key shows
        // the colour picked before saving.
        assertEquals(-1, KPTAdaptxtActivityKBCustomization.mTheme.getCurrentThemeType());
        Key q = key('q');
        assertEquals(colour, draw(keyboard).getPixel(q.x + q.width / 2, q.y + 6));
    }

    @Test
    public void closingWithChangesAsksFirst() {
        launch();
        // With nothing changed, close finishes at once.
        activity.findViewById(R.id.customization_dialog_close).performClick();
        assertTrue(activity.isFinishing());
        destroy();

        launch();
        pickColour(100, 120, 20);
        activity.findViewById(R.id.customization_dialog_close).performClick();
        // After a change, close asks first instead of finishing.
        assertFalse(activity.isFinishing());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.UI_STRING_DIALOG_TITLE_2_110), shadowOf(ask).getTitle());
        // The neutral button leaves without saving, so no theme id is stored.
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertNull(prefs().getString("theme_mode", null));
    }

    @Test
    public void swappedKeysGoToTheEngineAndResetRestoresThem() throws Exception {
        // The core engine is initialized and given an English add-on package written on the spot,
        // so the keyboard has a layout whose key codes can be read before and after swaps.
        CoreEngine engine = CoreServiceHandler.getCoreServiceInstance(RuntimeEnvironment.getApplication())
                .getCoreInterface();
        engine.initializeCore(RuntimeEnvironment.getApplication());
        File atp = new File(RuntimeEnvironment.getApplication().getCacheDir(), "en.atp");
        FileWriter writer = new FileWriter(atp);
        // The package text is a few header lines followed by a word list. installAddOnPackage
        // reads it from the cache path.
        writer.write("filename=English\ndisplayname=English\nlanguage=en\nwords\nhello\n");
        writer.close();
        engine.installAddOnPackage(atp.getPath());
        String before = firstCodes(engine);
        String keysBefore = keys(engine);

        launch();
        tab(R.id.customization_dialog_option_swap_keys);
        drag('a', 's');
        activity.findViewById(R.id.apply_swap).performClick();
        // Swaps every 'a' and 's' in three passes with '_' as the temporary, so the codes must not
        // already contain '_'. For example, "asd" becomes "_sd", then "_ad", then "sad".
        String swapped = before.replace('a', '_').replace('s', 'a').replace('_', 's');
        assertEquals(swapped, firstCodes(engine));
        // Applying a swap also writes a .ser file for the English layout into the app's files
        // directory.
        assertTrue(new File(activity.getFilesDir(), "English.ser").exists());

        // A second swap applied in the same session adds to the first.
        drag('d', 'f');
        activity.findViewById(R.id.apply_swap).performClick();
        assertEquals(swapped.replace('d', '_').replace('f', 'd').replace('_', 'f'), firstCodes(engine));

        // Reset followed by save puts every key's codes and attributes back to what keys() read
        // before the first swap.
        activity.findViewById(R.id.customization_dialog_reset).performClick();
        activity.findViewById(R.id.customization_dialog_save).performClick();
        assertEquals(keysBefore, keys(engine));
        assertTrue(activity.isFinishing());
    }

    /**
     * Pressing at the centre of one key and releasing at the centre of another is how a swap is
     * made on the preview.
     */
    private void drag(char from, char to) {
        Key a = key(from);
        Key b = key(to);
        touch(keyboard, MotionEvent.ACTION_DOWN, a.x + a.width / 2, a.y + a.height / 2);
        touch(keyboard, MotionEvent.ACTION_UP, b.x + b.width / 2, b.y + b.height / 2);
    }

    private static String firstCodes(CoreEngine engine) {
        StringBuilder codes = new StringBuilder();
        // Reads the layout of the first active keymap and joins the first code of each key, in
        // layout order.
        for (KeyItem key : engine.getLayoutForKeymap(engine.getActiveKeymap()[0]).getKeys()) {
            codes.append(key.getKeyCodes()[0]);
        }
        return codes.toString();
    }

    /** Every key's codes with their attributes. */
    private static String keys(CoreEngine engine) {
        StringBuilder keys = new StringBuilder();
        for (KeyItem key : engine.getLayoutForKeymap(engine.getActiveKeymap()[0]).getKeys()) {
            keys.append(key.getKeyCodes()).append(java.util.Arrays.toString(key.getKeyAttributes())).append(' ');
        }
        return keys.toString();
    }

    @Test
    public void quickSettingsOpenTheScreenFromTheKeyboard() {
        // The input method service is only created, not bound; that is enough for its quick
        // settings manager to start the screen.
        KPTAdaptxtIME ime = Robolectric.buildService(KPTAdaptxtIME.class).create().get();
        ime.mKPTQuickSettingManager.displayCustomizationDialog();
        Intent open = shadowOf(ime).getNextStartedActivity();
        assertEquals(KPTAdaptxtActivityKBCustomization.class.getName(), open.getComponent().getClassName());
        // The screen is started from a service, and Android accepts that only with
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(((AdaptxtApplication) ime.getApplication()).isCustDialogDisplayed());

        // Turned on again, the screen brings it back.
        new ScreenOnReceiver(ime).onReceive(ime, new Intent(Intent.ACTION_SCREEN_ON));
        // A further started activity after the broadcast is what shows the relaunch; the
        // application's flag checked above is still set at this point.
        assertNotNull(shadowOf(ime).getNextStartedActivity());
    }
}
