/*
 * Tests ShopActivity, which loads the user's coin and gem balance, a reset note and two priced
 * items, and runs a purchase through a confirmation dialog. shop(coin) builds the listing with a
 * chosen coin balance, so the first load (500) and the reload after buying (400) can be told
 * apart. The test stores a logged-in user, reads labels from the window and from a hand-bound row,
 * then clicks through one refused purchase and one accepted purchase. tearDown closes the backend
 * that the test starts.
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

@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    /**
     * Item 9 costs 100 coins and 0 gems, and item 10 costs 200 coins and 2 gems. The zero gem
     * price is what hides labelGem in the row check.
     */
    private static String shop(int coin) {
        return "{\"user\": {\"money_coin\": " + coin + ", \"money_gem\": 3}, \"info_reset\": \"Reset tiap Senin\", \"pokemon\": ["
                + "{\"id\": \"9\", \"no\": \"025\", \"name\": \"Pikachu\", \"price_coin\": \"100\", \"price_gem\": \"0\"},"
                + "{\"id\": \"10\", \"no\": \"133\", \"name\": \"Eevee\", \"price_coin\": \"200\", \"price_gem\": \"2\"}]}";
    }

    /**
     * The id must belong to a TextView inside v, or the cast fails.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listsPricesAndABuyAfterTheServersRefusalUpdatesTheCoins() throws Exception {
        // The listing answers first with 500 coins and then with 400. The buy is refused once with
        // a message and then accepted with an empty object.
        backend = StubBackend.start("{\"GET 3/2/user/shop/pokemon\": [" + shop(500) + ", " + shop(400) + "],"
                + " \"POST 3/2/user/shop/buy\": [{\"error\": true, \"message\": \"Coin kamu kurang\"}, {}]}");
        backend.useForApp(ctx);
        // The user id and client key are stored before the activity is built, so the shop requests
        // are sent for a logged-in user.
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, new Intent(ctx, ShopActivity.class)).setup().get();
        RecyclerView list = shop.findViewById(R.id.listItem);
        // The adapter is set only after the listing arrives, so once it exists the header labels
        // are filled.
        StubBackend.await(() -> list.getAdapter() != null);
        // Balances are shown with a "C" suffix for coins and a "G" suffix for gems. labelBag shows
        // the gem count.
        assertEquals("500C", text(shop.getWindow().getDecorView(), R.id.labelCoin));
        assertEquals("3G", text(shop.getWindow().getDecorView(), R.id.labelBag));
        assertEquals("Reset tiap Senin", text(shop.getWindow().getDecorView(), R.id.labelInfoReset));

        // One holder of view type 0 is bound to position 1 and then to position 0. This checks
        // that rebinding an item with no gem price hides the gem label that the previous item had
        // shown.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("Eevee", text(row.itemView, R.id.labelName));
        assertEquals("200C", text(row.itemView, R.id.labelCoin));
        assertEquals("2G", text(row.itemView, R.id.labelGem));
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("100C", text(row.itemView, R.id.labelCoin));
        assertEquals(View.GONE, row.itemView.findViewById(R.id.labelGem).getVisibility());

        // The row is now bound to position 0, so the dialog names the first item.
        row.itemView.performClick();
        Dialog modal = ShadowDialog.getLatestDialog();
        assertEquals("Yakin ingin membeli Pikachu ?", text(modal.getWindow().getDecorView(), R.id.labelMessage));
        // The first Yes receives the refusal. Its message replaces the dialog text and the dialog
        // stays open, so Yes can be pressed again.
        modal.findViewById(R.id.btnYes).performClick();
        StubBackend.await(() -> text(modal.getWindow().getDecorView(), R.id.labelMessage).equals("Coin kamu kurang"));
        modal.findViewById(R.id.btnYes).performClick();
        // btnSelesai appears only after the accepted purchase.
        StubBackend.await(() -> modal.findViewById(R.id.btnSelesai).getVisibility() == View.VISIBLE);
        assertEquals("Berhasil membeli Pikachu", text(modal.getWindow().getDecorView(), R.id.labelMessage));
        // The buy posts the chosen item's id, 9.
        assertEquals("9", backend.last("3/2/user/shop/buy").fields.get("id_pokemon"));
        modal.findViewById(R.id.btnSelesai).performClick();
        // Finishing reloads the listing, and the second answer brings the coin label down to 400.
        StubBackend.await(() -> text(shop.getWindow().getDecorView(), R.id.labelCoin).equals("400C"));
    }
}
