/*
 * Robolectric tests of BagActivity against a StubBackend that answers each "METHOD path" key with
 * canned JSON. Each test saves a session user, opens the screen with a "pokemon" extra, polls
 * until the list has an adapter, and then binds rows into one hand-made ViewHolder to read their
 * labels. The first test checks the listing and the active mark. The second goes through, in
 * order, using a Pokemon, an evolve the server refuses, an evolve that works, and evolving the
 * active Pokemon. It tells reloads apart by comparing adapter objects. tearDown closes the backend
 * each test started.
 */
package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BagActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        // Each test assigns backend itself, so closing it here stops one test's server from
        // reaching the next.
        backend.close();
    }

    @Test
    public void showsTheUsersPokemonWithTheActiveOneMarked() throws Exception {
        // A single body for the key; this test makes only the one bag request.
        backend = StubBackend.start("{\"GET 3/2/user/bag/pokemon_rev\": {\"pokemon\": ["
                + "{\"id\": \"9\", \"no\": \"025\", \"name\": \"Pikachu\"}, {\"id\": \"10\", \"no\": \"133\", \"name\": \"Eevee\"}]}}");
        backend.useForApp(ctx);
        // The session fields are written before the activity is built, so they are already there
        // when the screen starts and loads the bag.
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        // As the profile menu opens it: the extra is the profile's active Pokemon number.
        Intent intent = new Intent(ctx, BagActivity.class).putExtra("pokemon", "133");
        BagActivity bag = Robolectric.buildActivity(BagActivity.class, intent).setup().get();
        RecyclerView list = bag.findViewById(R.id.listItem);
        // Polls until an adapter is set, which the test treats as the bag having loaded.
        StubBackend.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // The holder is created and bound by hand, not taken from layout, and the same holder is
        // rebound to each position before its labels are read.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Pikachu", ((TextView) row.itemView.findViewById(R.id.labelName)).getText().toString());
        // Pikachu's number "025" differs from the extra "133", so it has no mark; Eevee's "133"
        // matches, so its mark is visible (line below).
        assertEquals(View.GONE, row.itemView.findViewById(R.id.labelActive).getVisibility());
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("Eevee", ((TextView) row.itemView.findViewById(R.id.labelName)).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.labelActive).getVisibility());
    }

    @Test
    public void usesAndEvolvesATappedPokemonAndShowsTheServersRefusal() throws Exception {
        String bag = "{\"pokemon\": [{\"id\": \"9\", \"no\": \"025\", \"name\": \"Pikachu\"}, {\"id\": \"10\", \"no\": \"133\", \"name\": \"Eevee\"}]}";
        // The four bag bodies are served in request order: first load, reload after "use"
        // (unchanged), reload after Eevee evolves (Vaporeon 134), and reload after Pikachu evolves
        // (Raichu 026). The refused evolve loads nothing. The three evo bodies answer, in order,
        // the refusal, Eevee's evolve and Pikachu's evolve.
        backend = StubBackend.start("{\"GET 3/2/user/bag/pokemon_rev\": [" + bag + ", " + bag + ", "
                + "{\"pokemon\": [{\"id\": \"9\", \"no\": \"025\", \"name\": \"Pikachu\"}, {\"id\": \"10\", \"no\": \"134\", \"name\": \"Vaporeon\"}]}, "
                + "{\"pokemon\": [{\"id\": \"9\", \"no\": \"026\", \"name\": \"Raichu\"}, {\"id\": \"10\", \"no\": \"134\", \"name\": \"Vaporeon\"}]}],"
                + " \"POST 3/2/user/bag/use\": {\"error\": false, \"message\": \"Pikachu sekarang aktif\", \"data\": {}},"
                + " \"POST 3/2/user/bag/evo\": [{\"error\": true, \"message\": \"Level Eevee belum cukup\"}, {\"error\": false, \"message\": \"Eevee berevolusi\", \"data\": {}},"
                + " {\"error\": false, \"message\": \"Pikachu berevolusi\", \"data\": {}}]}");
        backend.useForApp(ctx);
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        Intent intent = new Intent(ctx, BagActivity.class).putExtra("pokemon", "133");
        BagActivity screen = Robolectric.buildActivity(BagActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.listItem);
        StubBackend.await(() -> list.getAdapter() != null);

        // The adapter object is kept so that a new adapter can be detected, which is how the test
        // sees a reload.
        Object first = list.getAdapter();
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        // Tapping a row opens the question dialog; in this test btnYes means use and btnNo means
        // evolve.
        row.itemView.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Gunakan atau evolusi Pikachu?", ((TextView) ask.findViewById(R.id.labelMessage)).getText().toString());
        ask.findViewById(R.id.btnYes).performClick();
        // A reload after "use" shows up as a different adapter instance.
        StubBackend.await(() -> list.getAdapter() != first);
        assertEquals("9", backend.last("3/2/user/bag/use").fields.get("id_pokemon"));
        assertEquals("Pikachu sekarang aktif", ShadowToast.getTextOfLatestToast());
        Object second = list.getAdapter();
        list.getAdapter().bindViewHolder(row, 0);
        // Pikachu is now marked although the extra was still "133", so after "use" the mark
        // follows the Pokemon that was used, not the extra.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.labelActive).getVisibility());

        // The holder is rebound to position 1 and then tapped, so the click now acts on Eevee (id
        // 10).
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        TextView labelInternet = screen.findViewById(R.id.labelInternet);
        // A reply with error true puts its message in labelInternet instead of a toast, and the
        // adapter stays the same object, so no reload happened.
        StubBackend.await(() -> labelInternet.getVisibility() == View.VISIBLE);
        assertEquals("Level Eevee belum cukup", labelInternet.getText().toString());
        assertEquals(second, list.getAdapter());

        // The same Eevee row again; this time the second evo body answers with success.
        row.itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        StubBackend.await(() -> list.getAdapter() != second);
        assertEquals("10", backend.last("3/2/user/bag/evo").fields.get("id_pokemon"));
        assertEquals("Eevee berevolusi", ShadowToast.getTextOfLatestToast());
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("Vaporeon", ((TextView) row.itemView.findViewById(R.id.labelName)).getText().toString());
        // Pikachu keeps its mark through this reload, though the body still says nothing about
        // which one is active.
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.labelActive).getVisibility());

        // Evolving the active Pokemon: the mark follows its id to the new number.
        Object third = list.getAdapter();
        // The holder was last bound to position 0, so this tap evolves Pikachu (id 9).
        row.itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        StubBackend.await(() -> list.getAdapter() != third);
        assertEquals("9", backend.last("3/2/user/bag/evo").fields.get("id_pokemon"));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Raichu", ((TextView) row.itemView.findViewById(R.id.labelName)).getText().toString());
        // Raichu's number 026 matches neither the extra "133" nor Pikachu's old "025", so a
        // visible mark here can only come from the id.
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.labelActive).getVisibility());
    }
}
