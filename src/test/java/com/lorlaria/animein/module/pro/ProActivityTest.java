/*
 * Robolectric tests cover the Pro screen: tier prices from the list route, the user's Pro state,
 * catching a tier's Pokemon, buying through a payment link from the server, claiming the Pro coin,
 * and uploading a cropped image or a picked GIF. open saves a session, starts the StubBackend and
 * waits for the loads, and the flows chain dialogs through tap, which presses a button of the
 * latest dialog. Image tests serve bytes through the shadow content resolver, and the Docs
 * provider answers the MIME type and size that the GIF check reads.
 */
package com.lorlaria.animein.module.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.canhub.cropper.CropImage;
import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class ProActivityTest {

    /**
     * The application context, used to point the app at the stub, store session fields and serve
     * content streams.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private ProActivity pro;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Two tiers: the first costs 15000 with discount 5000 in IDR and has one Pokemon, and the
     * second costs 30000 with no discount in USD.
     */
    private static final String TIERS = "\"GET data/pro/list\": {\"pro\": ["
            + "{\"id\": \"1\", \"id_playstore\": \"pro_1\", \"name\": \"Pro\", \"price_country\": \"15000\", \"discount\": \"5000\","
            + " \"text_marketing\": \"Jadi Pro!\", \"time_pokemon_day\": \"7\", \"type\": \"1\", \"currency\": \"IDR\","
            + " \"pokemon\": [{\"id\": \"9\", \"no\": \"025\", \"name\": \"Pikachu\"}]},"
            + "{\"id\": \"2\", \"name\": \"Pro Lite\", \"price_country\": \"30000\", \"discount\": \"0\", \"type\": \"2\", \"currency\": \"USD\"}]}";

    /**
     * Builds the user's Pro data; flagWarning "Y" shows the remaining-days warning, and flagCoin
     * "N" leaves the coin claim button showing, as the tests assert. Its id "55" is what the coin
     * claim sends.
     */
    private static String userPro(String flagWarning, String flagCoin) {
        return "\"GET data/user/pro/data\": {\"user_pro\": {\"id\": \"55\", \"time_end\": \"2026-02-01 10:00:00\", \"time_day\": \"3\","
                + " \"flag_waning\": \"" + flagWarning + "\", \"flag_coin\": \"" + flagCoin + "\", \"image\": \"me.png\", \"name\": \"Pro\","
                + " \"type\": \"1\", \"bonus_coin\": \"100\", \"time_pokemon_day\": \"4\"}}";
    }

    /** Opens ProActivity as the profile menu does (no extras) and waits for both loads. */
    private void open(String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(ctx);
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        pro = Robolectric.buildActivity(ProActivity.class, new Intent(ctx, ProActivity.class)).setup().get();
        // Waits for the user request and for the active date label, which the user Pro reply
        // fills.
        StubBackend.await(() -> backend.last("data/user/pro/data") != null && !text(R.id.labelActiveDate).isEmpty());
    }

    private String text(int id) {
        return ((TextView) pro.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return pro.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Taps a view of the dialog shown last, then lets its dismiss listener run. */
    private Dialog tap(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        StubBackend.await(() -> true);
        return d;
    }

    @Test
    public void showsTiersPricesProStateAndWarning() throws Exception {
        open("{" + TIERS + ", " + userPro("Y", "N") + ", \"POST 3/2/user/pro/catch\": {}}");
        // The tier list is requested with the device locale's country code.
        assertEquals(java.util.Locale.getDefault().getCountry(), backend.last("data/pro/list").query.get("country_code"));
        assertEquals("Pro", text(R.id.labelProName));
        // The crossed-out label keeps the full price 15000 and the price label shows 15000 - 5000
        // = 10000, both grouped with dots as "15.000" and "10.000"; the currency label is the code
        // plus a space.
        assertEquals("15.000", text(R.id.labelProPriceDisc));
        assertEquals("10.000", text(R.id.labelProPrice));
        assertEquals("IDR ", text(R.id.labelProPriceRp));
        assertEquals("Pro", text(R.id.labelHeader));
        // time_day "3" goes into the warning text, which shows because flagWarning is "Y".
        assertEquals("Akun Pro tersisa 3 hari lagi", text(R.id.labelStatus));
        assertTrue(shown(R.id.labelStatus));
        // bonus_coin "100" is shown as "100++ COIN".
        assertEquals("100++ COIN", text(R.id.labelDetailCoin));
        assertEquals("Active Pro", text(R.id.labelActiveInfo));
        // The active date is time_end cut to its date part.
        assertEquals("2026-02-01", text(R.id.labelActiveDate));
        // The remaining Pokemon days come from the user's time_pokemon_day "4", not the tier's
        // "7".
        assertEquals("SISA 4 HARI LAGI", text(R.id.labelDetailPokemon));

        // The second tier, without discount, once the slider moves to it.
        ViewGroup slider = pro.findViewById(R.id.slider);
        ((androidx.viewpager.widget.ViewPager) slider.getChildAt(0)).setCurrentItem(1);
        assertEquals("Pro Lite", text(R.id.labelProName));
        assertEquals("30.000", text(R.id.labelProPrice));
        assertEquals("USD ", text(R.id.labelProPriceRp));
        // With discount "0" the crossed-out price is hidden, and 30000 is shown as "30.000".
        assertTrue(pro.findViewById(R.id.labelProPriceDisc).getVisibility() == View.GONE);

        // The tier's Pokemon grid: a pro user catches one.
        GridView grid = pro.findViewById(R.id.listPokemon);
        // getView builds the first cell straight from the adapter, so the test does not depend on
        // the grid's layout.
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("Pikachu", ((TextView) cell.findViewById(R.id.labelName)).getText().toString());
        // Tapping a Pokemon asks for confirmation, and yes posts the Pokemon's id "9" as
        // id_pokemon.
        cell.performClick();
        tap(R.id.btnYes);
        StubBackend.await(() -> backend.last("3/2/user/pro/catch") != null);
        assertEquals("9", backend.last("3/2/user/pro/catch").fields.get("id_pokemon"));
    }

    @Test
    public void buysProByTheServersPaymentLink() throws Exception {
        open("{" + TIERS + ", " + userPro("N", "N") + ", \"GET transaction_external/create\":"
                + " {\"transaction\": {\"payment_link\": \"https://pay.example/t/1\"}}}");
        assertTrue(pro.findViewById(R.id.labelStatus).getVisibility() == View.GONE);
        // The slider's first child is the pager, and the pager's first child is a tier page.
        ViewGroup pager = (ViewGroup) ((ViewGroup) pro.findViewById(R.id.slider)).getChildAt(0);
        pager.getChildAt(0).performClick();
        // Tapping the page opens a dialog holding the tier's text_marketing.
        assertEquals("Jadi Pro!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.labelMessage)).getText().toString());
        // Two confirmations in a row come before the transaction request is made.
        tap(R.id.btnYes);
        tap(R.id.btnYes);
        ShadowActivity shadow = shadowOf(pro);
        // peekNextStartedActivity does not consume the intent, so getNextStartedActivity below
        // still returns it.
        StubBackend.await(() -> shadow.peekNextStartedActivity() != null);
        // The create request is typed "pro", and the reply's payment_link opens in an ACTION_VIEW
        // intent.
        assertEquals("pro", backend.last("transaction_external/create").query.get("type"));
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://pay.example/t/1", browser.getDataString());
    }

    @Test
    public void claimsTheProCoinOnceAfterARefusal() throws Exception {
        // The coin route refuses once with a message, then succeeds.
        open("{" + TIERS + ", " + userPro("N", "N") + ", \"POST 3/2/user/pro/coin\": ["
                + "{\"error\": true, \"message\": \"Coin belum bisa diklaim\"}, {}]}");
        assertTrue(shown(R.id.btnCoinBefore));
        pro.findViewById(R.id.btnCoinBefore).performClick();
        // tap returns the dialog, so the same message view is read again after the retry.
        Dialog modal = tap(R.id.btnYes);
        TextView message = modal.findViewById(R.id.labelMessage);
        StubBackend.await(() -> message.getText().toString().equals("Coin belum bisa diklaim"));
        tap(R.id.btnYes);
        StubBackend.await(() -> message.getText().toString().equals("Berhasil klaim coin Pro"));
        // The claim sends the user Pro id "55" as id_user_pro.
        assertEquals("55", backend.last("3/2/user/pro/coin").fields.get("id_user_pro"));
        // Finishing swaps the claim button for the claimed one.
        tap(R.id.btnSelesai);
        assertTrue(shown(R.id.btnCoinAfter));
        assertTrue(pro.findViewById(R.id.btnCoinBefore).getVisibility() == View.GONE);
    }

    /** The picked or cropped image's content, as the document provider would give it. */
    private void stream(Uri uri) {
        // The supplier makes a new stream for each read, so the same uri can be opened more than
        // once.
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(GIF));
    }

    /**
     * Bytes served for every registered uri; their length is the in-range size that pickGif is
     * given.
     */
    private static final byte[] GIF = Base64.decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7", Base64.DEFAULT);

    /** Taps the upload button, confirms, and waits for the multipart upload. */
    private void upload() {
        pro.findViewById(R.id.imageReady).performClick();
        Dialog modal = tap(R.id.btnYes);
        StubBackend.await(() -> ((TextView) modal.findViewById(R.id.labelMessage)).getText().toString()
                .equals("Berhasil mengganti gambar profil"));
        // Exactly one file part, named "image", went out in the multipart request.
        assertEquals("[image]", backend.last("3/2/user/pro/image").files.toString());
    }

    @Test
    public void uploadsTheCroppedImage() throws Exception {
        open("{" + TIERS + ", " + userPro("N", "Y") + ", \"POST 3/2/user/pro/image\": {}}");
        // The image button reveals the image editing area.
        pro.findViewById(R.id.btnImage).performClick();
        assertTrue(shown(R.id.contentImage));
        pro.findViewById(R.id.imageEdit).performClick();
        // The crop screen is started for a result, which the test answers itself.
        ShadowActivity.IntentForResult crop = shadowOf(pro).getNextStartedActivityForResult();
        Uri cropped = Uri.parse("content://test.docs/crop");
        stream(cropped);
        // The crop result carries the cropped uri as its content uri.
        Intent result = new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(null, cropped, null, new float[0], new Rect(), 0, new Rect(), 1));
        shadowOf(pro).receiveResult(crop.intent, Activity.RESULT_OK, result);
        // A returned crop shows the ready image, which upload then taps.
        assertTrue(shown(R.id.imageReady));
        upload();
    }

    /** The document provider's type and size answers for the GIF picker, set by the test. */
    public static class Docs extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance and the test sets these values
         * before each pick.
         */
        static String type;
        static long size;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return type; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // A single row naming the file and giving the size the test set.
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            c.addRow(new Object[]{"pick.gif", size});
            return c;
        }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private void pickGif(String type, long size) {
        Docs.type = type;
        Docs.size = size;
        pro.findViewById(R.id.imageEditGif).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pro).getNextStartedActivityForResult();
        // The GIF pick is started with request code 2000.
        assertEquals(2000, pick.requestCode);
        Uri uri = Uri.parse("content://test.docs/1");
        stream(uri);
        shadowOf(pro).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void checksTheGifTypeAndSizeThenUploadsIt() throws Exception {
        // Registers Docs for the "test.docs" authority, so type and size queries for the picked
        // uris reach it.
        Robolectric.setupContentProvider(Docs.class, "test.docs");
        open("{" + TIERS + ", " + userPro("N", "Y") + ", \"POST 3/2/user/pro/image\": {}}");
        pro.findViewById(R.id.btnImage).performClick();

        pickGif("image/png", GIF.length);
        // Type "image/png" is refused with a message in labelGifSize.
        assertEquals("Maaf hanya file .gif yang dapat dipilih", text(R.id.labelGifSize));

        // 10 * 1024 * 1024 + 1 = 10485761 bytes, one byte over 10 MB, so the size message shows.
        pickGif("image/gif", 10 * 1024 * 1024 + 1);
        assertTrue(text(R.id.labelGifSize).startsWith("Maaf .gif harus dibawah 10 MB"));
        // Tapping the size message opens an external page for shrinking GIFs.
        pro.findViewById(R.id.labelGifSize).performClick();
        assertEquals("https://ezgif.com/optimize", shadowOf(pro).getNextStartedActivity().getDataString());
        // A refused pick leaves the upload button hidden.
        assertTrue(pro.findViewById(R.id.imageReady).getVisibility() == View.GONE);

        // A GIF within the limit hides the message and shows the GIF view with a drawable, ready
        // for upload.
        pickGif("image/gif", GIF.length);
        assertTrue(pro.findViewById(R.id.labelGifSize).getVisibility() == View.GONE);
        assertTrue(shown(R.id.imageViewGif));
        assertNotNull(((pl.droidsonroids.gif.GifImageView) pro.findViewById(R.id.imageViewGif)).getDrawable());
        upload();
    }
}
