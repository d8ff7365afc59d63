package com.lorlaria.animein.module.profile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlaria.animein.FavoriteActivity;
import com.lorlaria.animein.HistoryActivity;
import com.lorlaria.animein.MainActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.fragment.HomeFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private static final String PROFILE = "\"GET 3/2/user/profile/data\": {\"user\": {\"id\": \"7\", \"username\": \"budi\","
            + " \"email\": \"budi@contoh.id\", \"money_coin\": \"120\", \"money_gem\": \"5\", \"flag_movie\": \"Y\", \"views\": \"40\","
            + " \"likes\": \"3\", \"contribs\": \"2\", \"date_join\": \"Jan 2024\"}, \"medal\": [{\"id\": \"1\", \"name\": \"M\"}],"
            + " \"notif\": \"0\", \"pro\": false, \"admin\": ADMIN}";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubBackend backend;
    private MainActivity main;

    @After
    public void tearDown() throws Exception {
        backend.close();
    }

    private Fragment tab() {
        return main.getSupportFragmentManager().findFragmentById(R.id.contentMain);
    }

    /** MainActivity with its profile tab chosen. */
    private void openProfileTab(String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menuProfile).performClick();
        StubBackend.await(() -> tab() instanceof ProfileFragment || (tab() instanceof HomeFragment && backend.requests().size() > 0));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void guestsGoBackToTheHomeTab() throws Exception {
        openProfileTab("{}");
        StubBackend.await(() -> tab() instanceof HomeFragment);
        assertNull(backend.last("3/2/user/profile/data"));
    }

    @Test
    public void showsTheUserAndTheAdminPanelForAnAdmin() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        openProfileTab("{" + PROFILE.replace("ADMIN", "true") + "}");
        StubBackend.await(() -> "budi".equals(text(R.id.labelUsername)));
        assertEquals("120C", text(R.id.labelCoin));
        assertEquals("5G", text(R.id.labelGem));
        assertEquals(View.VISIBLE, main.findViewById(R.id.contentAdmin).getVisibility());
        assertTrue(SessionManager.getBool(app, "ADMIN_ID"));
    }

    @Test
    public void menuEntriesOpenTheirScreensAndLogoutClearsTheSession() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        SessionManager.saveUserFieldString(app, "KEY_CLIENT", "k");
        openProfileTab("{" + PROFILE.replace("ADMIN", "false") + "}");
        StubBackend.await(() -> "budi".equals(text(R.id.labelUsername)));
        assertEquals(View.GONE, main.findViewById(R.id.contentAdmin).getVisibility());

        Intent fav = click(R.id.btnMenuAccFav);
        assertEquals(FavoriteActivity.class.getName(), fav.getComponent().getClassName());
        assertEquals("Y", fav.getStringExtra("flag_movie"));
        assertEquals(HistoryActivity.class.getName(), click(R.id.btnMenuAccHistory).getComponent().getClassName());
        String[][] entries = {
                {"btnMenuAccNotif", "module.profile.NotificationActivity"}, {"btnAccGallery", "module.profile.GalleryActivity"},
                {"btnAccCuplix", "module.profile.CuplixActivity"}, {"btnMenuPokemonBag", "BagActivity"},
                {"btnMenuPokemonShop", "ShopActivity"}, {"btnMenuPokemonPro", "module.pro.ProActivity"},
                {"btnAccPokemonBattle", "module.game.LobbyActivity"}, {"btnAccPokemonCoin", "module.profile.CoinActivity"},
                {"btnMenuInfoGuide", "GuideActivity"}, {"btnMenuInfoLegal", "LegalActivity"}};
        for (String[] e : entries) {
            int id = main.getResources().getIdentifier(e[0], "id", main.getPackageName());
            assertEquals(e[0], "com.lorlaria.animein." + e[1], click(id).getComponent().getClassName());
        }

        // The setup menu: 5/6/7 open the account settings, 8 logs out.
        main.findViewById(R.id.btnMenuAccSetup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMenu6).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals("password", info.getStringExtra("menu"));

        main.findViewById(R.id.btnMenuAccSetup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMenu8).performClick();
        StubBackend.await(() -> tab() instanceof HomeFragment);
        assertEquals(0, SessionManager.getInt(app, "USER_ID"));
        assertEquals("", SessionManager.getString(app, "KEY_CLIENT"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moneyDialogExchangesCoinsForGems() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        openProfileTab("{" + PROFILE.replace("ADMIN", "false") + ", \"POST 3/2/user/profile/money\": {}}");
        StubBackend.await(() -> "budi".equals(text(R.id.labelUsername)));
        main.findViewById(R.id.btnMenuPokemonGem).performClick();
        android.app.Dialog money = ShadowDialog.getLatestDialog();
        money.findViewById(R.id.btnYes).performClick();
        assertEquals("Jumlah gem harus diisi", ((TextView) money.findViewById(R.id.labelMessage)).getText().toString());
        assertNull(backend.last("3/2/user/profile/money"));

        ((EditText) money.findViewById(R.id.edGem)).setText("2");
        money.findViewById(R.id.btnYes).performClick();
        StubBackend.await(() -> backend.last("3/2/user/profile/money") != null);
        assertEquals("2", backend.last("3/2/user/profile/money").fields.get("gem"));
        long loads = backend.requests().stream().filter(r -> r.path.equals("3/2/user/profile/data")).count();
        money.dismiss();
        StubBackend.await(() -> backend.requests().stream().filter(r -> r.path.equals("3/2/user/profile/data")).count() > loads);
    }

    @Test
    public void dailyAdTaskGrantsItsRewardAfterTheAd() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        SessionManager.saveUserFieldString(app, "ADS_SOURCE", "UNITY");
        openProfileTab("{" + PROFILE.replace("ADMIN", "false") + ", \"GET data/user/task/data\": {\"task\": ["
                + "{\"id\": \"t1\", \"note\": \"Nonton iklan\", \"is_done\": \"N\"}]}, \"POST data/user/task/complete\": {}}");
        StubBackend.await(() -> "budi".equals(text(R.id.labelUsername)));
        main.findViewById(R.id.btnAccDarkMode).performClick();
        android.app.Dialog task = ShadowDialog.getLatestDialog();
        StubBackend.await(() -> task.findViewById(R.id.btnYes).getVisibility() == View.VISIBLE);
        assertEquals("ADS-VIDEO-DAILY-3", backend.last("data/user/task/data").query.get("id_task"));
        assertEquals(1, ((ListView) task.findViewById(R.id.listTask)).getCount());
        task.findViewById(R.id.btnYes).performClick();
        StubBackend.await(() -> backend.last("data/user/task/complete") != null);
        assertEquals("t1", backend.last("data/user/task/complete").fields.get("id_task_detail"));
    }

    @Test
    public void favouriteAndHistoryListsShowTheUsersMovies() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        String movies = "{\"movie\": [{\"id\": \"1\", \"title\": \"Pedang Langit\"}, {\"id\": \"2\", \"title\": \"Laut Biru\"}]}";
        backend = StubBackend.start("{\"GET 3/2/user/favorite/movie\": " + movies + ", \"GET 3/2/user/history/movie\": " + movies + "}");
        backend.useForApp(app);
        Robolectric.buildActivity(FavoriteActivity.class, new Intent(app, FavoriteActivity.class).putExtra("flag_movie", "N")).setup();
        StubBackend.await(() -> backend.last("3/2/user/favorite/movie") != null);
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        StubBackend.await(() -> {
            androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.listItem);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
        assertFalse(backend.last("3/2/user/history/movie").query.containsKey("page"));
    }
}
