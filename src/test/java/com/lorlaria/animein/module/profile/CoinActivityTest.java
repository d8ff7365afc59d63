/*
 * Drives the coin shop screen under Robolectric against a StubBackend that answers the coin list
 * request with two packs. The test saves a user id and client key, builds the activity and waits
 * for the list adapter. It then checks that the header shows the first pack and that one tap on a
 * row shows that pack's name and prices. A second tap on the same pack starts a purchase, which
 * ends in an unpaid status message without any further backend call.
 */
package com.lorlaria.animein.module.profile;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlaria.animein.R;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoinActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void listsCoinPacksAndBuyingReachesTheStoreWhichAnswersUnpaid() throws Exception {
        // Only the coin list route is stubbed, and only the second pack has a crossed-out price,
        // which is checked after the first tap.
        backend = StubBackend.start("{\"GET data/coin/list\": {\"coin\": ["
                + "{\"id\": \"1\", \"id_playstore\": \"coin_100\", \"name\": \"100 Coin\", \"description\": \"Sedikit\", \"price_country\": \"Rp 10.000\"},"
                + "{\"id\": \"2\", \"id_playstore\": \"coin_500\", \"name\": \"500 Coin\", \"description\": \"Banyak\", \"price_country\": \"Rp 40.000\", \"price_coret\": \"Rp 50.000\"}]}}");
        backend.useForApp(ctx);
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        CoinActivity coin = Robolectric.buildActivity(CoinActivity.class, new Intent(ctx, CoinActivity.class)).setup().get();
        RecyclerView list = coin.findViewById(R.id.listItem);
        // The list arrives asynchronously, so the test polls until an adapter exists before
        // counting rows.
        StubBackend.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        TextView name = coin.findViewById(R.id.labelName);
        assertEquals("100 Coin", name.getText().toString());

        // First tap on the second pack shows it, the second tap buys it.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        // Binding the fresh holder to position 1, the 500 pack, makes its click act on that pack.
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        assertEquals("500 Coin", name.getText().toString());
        assertEquals("Rp 40.000", ((TextView) coin.findViewById(R.id.labelPrice)).getText().toString());
        assertEquals("Rp 50.000", ((TextView) coin.findViewById(R.id.labelPriceCoret)).getText().toString());
        TextView status = coin.findViewById(R.id.labelStatus);
        assertEquals(View.GONE, status.getVisibility());
        // The holder is bound to position 1 again before the second tap, so the click goes to the
        // pack that is now shown.
        list.getAdapter().bindViewHolder(row, 1);
        row.itemView.performClick();
        StubBackend.await(() -> status.getVisibility() == View.VISIBLE);
        assertEquals("Pembelian coin belum dapat diproses oleh Play Store, coba lagi nanti", status.getText().toString());
        // Exactly one request reached the backend, the list load, so the purchase attempt made no
        // backend call.
        assertEquals(1, backend.requests().size());
    }
}
