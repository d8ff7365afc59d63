/*
 * Robolectric tests run the same list, sort, upvote, upload and delete checks on both gallery
 * screens, each helper taking the screen class and the word ("cover" or "poster") that names its
 * routes. Every helper calls open, which saves a logged-in session, starts a fresh StubBackend
 * after closing any earlier one, and builds the screen with "id_movie" 12, while data builds the
 * JSON for the list route. After an upload or a delete, the modal's done button reloads the list
 * sorted "new".
 */
package com.lorlaria.animein.module.movie.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** The cover and poster screens run the same jobs, each through its own calls ("movie_cover" / "movie_poster"). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class MovieGalleryTest {

    /**
     * The application context, used to point the app at the stub and to store session fields.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Replaced by each open call; tearDown closes only the last one.
     */
    private StubBackend backend;
    private Activity activity;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /** Opens the screen as InfoFragment's gallery tab does, with "id_movie", for a logged-in user. */
    private void open(Class<? extends Activity> screen, String json) throws Exception {
        // Each test opens two screens, one per gallery, so the backend of the first is closed
        // here.
        if (backend != null) backend.close();
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        backend = StubBackend.start(json);
        backend.useForApp(ctx);
        activity = Robolectric.buildActivity(screen, new Intent(ctx, screen).putExtra("id_movie", "12")).setup().get();
    }

    private String data(String kind, String list, String mine) {
        // For kind "cover", list "" and mine null this gives "GET 3/2/movie_cover/data": {"cover":
        // []}; a non-null mine adds a "mine" object holding the user's own image.
        return "\"GET 3/2/movie_" + kind + "/data\": {\"" + kind + "\": [" + list + "]" + (mine == null ? "" : ", \"mine\": " + mine) + "}";
    }

    private View row(int position) {
        RecyclerView rv = activity.findViewById(R.id.listItem);
        // Waits until the row is bound, then looks it up again, since the lambda cannot hand the
        // holder out.
        StubBackend.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void listSortsAndUpvotes(Class<? extends Activity> screen, String kind) throws Exception {
        // One listed image with point "3"; the action route replies with an empty object.
        open(screen, "{" + data(kind, "{\"id\": \"70\", \"username\": \"budi\", \"point\": \"3\", \"action\": \"\", \"id_user\": \"8\"}", null)
                + ", \"POST 3/2/movie_" + kind + "/action\": {}}");
        View row = row(0);
        assertEquals("budi", text(row, R.id.labelUsername));
        assertEquals("3 P", text(row, R.id.labelPoint));
        // With items present the status label stays hidden; an empty list shows it, which the
        // upload and delete helpers wait for.
        assertEquals(View.GONE, activity.findViewById(R.id.labelStatus).getVisibility());
        // The first load is sorted "top" and names the movie.
        assertEquals("top", backend.last("3/2/movie_" + kind + "/data").query.get("sort"));
        assertEquals("12", backend.last("3/2/movie_" + kind + "/data").query.get("id_movie"));

        // Up-voting posts the item id with action "Y", and the row's point then rises from "3 P"
        // to "4 P".
        row(0).findViewById(R.id.btnUp).performClick();
        StubBackend.await(() -> backend.last("3/2/movie_" + kind + "/action") != null);
        assertEquals("70", backend.last("3/2/movie_" + kind + "/action").fields.get("id"));
        assertEquals("Y", backend.last("3/2/movie_" + kind + "/action").fields.get("action"));
        StubBackend.await(() -> text(row(0), R.id.labelPoint).equals("4 P"));
        // The sort button toasts and reloads the list sorted "new", which arrives asynchronously
        // and is therefore awaited.
        activity.findViewById(R.id.btnSort).performClick();
        assertEquals("Mengurutkan Berdasarkan Yang Terbaru", ShadowToast.getTextOfLatestToast());
        StubBackend.await(() -> "new".equals(backend.last("3/2/movie_" + kind + "/data").query.get("sort")));
    }

    @Test
    public void galleriesListSortAndUpvote() throws Exception {
        listSortsAndUpvotes(MovieCoverActivity.class, "cover");
        listSortsAndUpvotes(MoviePosterActivity.class, "poster");
    }

    private void uploadsAPickedImage(Class<? extends Activity> screen, String kind) throws Exception {
        // The upload route answers twice: first an error with a message, then success.
        open(screen, "{" + data(kind, "", null) + ", \"POST 3/2/movie_" + kind + "/do\": [{\"error\": true,"
                + " \"message\": \"Gambar terlalu kecil\"}, {}]}");
        StubBackend.await(() -> activity.findViewById(R.id.labelStatus).getVisibility() == View.VISIBLE);
        // The floating button starts an ACTION_OPEN_DOCUMENT pick for a result.
        activity.findViewById(R.id.fab).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

        Uri image = Uri.parse("content://picker.example/image/" + kind + ".png");
        // The content resolver serves three bytes for the picked uri, so the screen can read the
        // image without a registered provider.
        shadowOf(ctx.getContentResolver()).registerInputStreamSupplier(image, () -> new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Returning the pick opens a confirm modal whose yes button sends the upload.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        Dialog modal = ShadowDialog.getLatestDialog();
        modal.findViewById(R.id.btnYes).performClick();
        // The first reply's error message shows in the same modal, so pressing yes again retries,
        // and the second reply shows the success text.
        StubBackend.await(() -> text(modal.getWindow().getDecorView(), R.id.labelMessage).equals("Gambar terlalu kecil"));
        modal.findViewById(R.id.btnYes).performClick();
        StubBackend.await(() -> text(modal.getWindow().getDecorView(), R.id.labelMessage).equals("Berhasil."));
        StubBackend.Req upload = backend.last("3/2/movie_" + kind + "/do");
        assertEquals("12", upload.fields.get("id_movie"));
        // The multipart request carries id_movie as a field and one file part named "image".
        assertEquals("image", upload.files.get(0));

        modal.findViewById(R.id.btnDone).performClick();
        StubBackend.await(() -> "new".equals(backend.last("3/2/movie_" + kind + "/data").query.get("sort")));
    }

    @Test
    public void galleriesUploadAPickedImage() throws Exception {
        uploadsAPickedImage(MovieCoverActivity.class, "cover");
        uploadsAPickedImage(MoviePosterActivity.class, "poster");
    }

    private void deletesOwnImage(Class<? extends Activity> screen, String kind) throws Exception {
        // The user's own image, given under "mine", has status "rejected" and a note.
        open(screen, "{" + data(kind, "", "{\"image\": \"\", \"status\": \"rejected\", \"note\": \"buram\"}")
                + ", \"POST 3/2/movie_" + kind + "/delete\": {}}");
        StubBackend.await(() -> activity.findViewById(R.id.labelStatus).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.fab).performClick();
        Dialog modal = ShadowDialog.getLatestDialog();
        // The message joins a fixed text with the note "buram" from the "mine" object.
        assertEquals("Maaf gambar kurang sesuai, buram", text(modal.getWindow().getDecorView(), R.id.labelMessage));
        // Delete posts the movie id and shows the success text in the same modal.
        modal.findViewById(R.id.btnDelete).performClick();
        StubBackend.await(() -> text(modal.getWindow().getDecorView(), R.id.labelMessage).equals("Berhasil."));
        assertEquals("12", backend.last("3/2/movie_" + kind + "/delete").fields.get("id_movie"));
        modal.findViewById(R.id.btnDone).performClick();
        StubBackend.await(() -> "new".equals(backend.last("3/2/movie_" + kind + "/data").query.get("sort")));
    }

    @Test
    public void galleriesDeleteOnesOwnImageAndAskAGuestToLogIn() throws Exception {
        deletesOwnImage(MovieCoverActivity.class, "cover");
        deletesOwnImage(MoviePosterActivity.class, "poster");

        // A user id of 0 counts as a guest, so the button of the screen opened last now asks to
        // log in.
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 0);
        activity.findViewById(R.id.fab).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginModal);
    }
}
