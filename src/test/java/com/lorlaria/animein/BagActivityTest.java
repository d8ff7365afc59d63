package com.lorlaria.animein;

import static org.junit.Assert.assertEquals;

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

@RunWith(RobolectricTestRunner.class)
public class BagActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private StubBackend backend;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    @Test
    public void showsTheUsersPokemonWithTheActiveOneMarked() throws Exception {
        backend = StubBackend.start("{\"GET 3/2/user/bag/pokemon_rev\": {\"pokemon\": ["
                + "{\"id\": \"9\", \"no\": \"025\", \"name\": \"Pikachu\"}, {\"id\": \"10\", \"no\": \"133\", \"name\": \"Eevee\"}]}}");
        backend.useForApp(ctx);
        SessionManager.saveUserFieldInt(ctx, "USER_ID", 7);
        SessionManager.saveUserFieldString(ctx, "KEY_CLIENT", "k");
        // As the profile menu opens it: the extra is the profile's active Pokemon number.
        Intent intent = new Intent(ctx, BagActivity.class).putExtra("pokemon", "133");
        BagActivity bag = Robolectric.buildActivity(BagActivity.class, intent).setup().get();
        RecyclerView list = bag.findViewById(R.id.listItem);
        StubBackend.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(row, 0);
        assertEquals("Pikachu", ((TextView) row.itemView.findViewById(R.id.labelName)).getText().toString());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.labelActive).getVisibility());
        list.getAdapter().bindViewHolder(row, 1);
        assertEquals("Eevee", ((TextView) row.itemView.findViewById(R.id.labelName)).getText().toString());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.labelActive).getVisibility());
    }
}
