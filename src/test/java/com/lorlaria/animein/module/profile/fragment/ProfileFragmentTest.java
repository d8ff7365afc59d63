/*
 * Tests the profile tab of MainActivity and the screens reached from it, using a StubBackend whose
 * profile data answer comes from the PROFILE template. openProfileTab builds MainActivity, taps
 * the profile menu and waits until the tab is the profile fragment or, for a guest, still the home
 * fragment after some requests. The tests cover the guest login offer, the user's fields and the
 * admin panel, menu entries and logout, and info links, admin popups and love dialogs. They also
 * cover the coin-to-gem exchange, the daily ad task, and the favourite and history screens. click
 * taps a view and returns the next started intent.
 */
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
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlaria.animein.FavoriteActivity;
import com.lorlaria.animein.HistoryActivity;
import com.lorlaria.animein.MainActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.fragment.HomeFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.LoginModal;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.stub.StubBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Profile data answer for user 7, where each test replaces ADMIN with true or false; pro is
     * false and notif is 0.
     */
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
        // The fragment currently in contentMain, which tells which tab is active.
        return main.getSupportFragmentManager().findFragmentById(R.id.contentMain);
    }

    /** MainActivity with its profile tab chosen. */
    private void openProfileTab(String json) throws Exception {
        backend = StubBackend.start(json);
        backend.useForApp(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menuProfile).performClick();
        // A guest never reaches the profile fragment, so the wait also ends once the home tab has
        // made a request.
        StubBackend.await(() -> tab() instanceof ProfileFragment || (tab() instanceof HomeFragment && backend.requests().size() > 0));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent click(int id) {
        main.findViewById(id).performClick();
        // Returns the next intent in the shadow's queue of started activities, which is the one
        // this tap started as long as earlier intents were already taken.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void guestIsOfferedTheLoginAndStaysOnTheHomeTab() throws Exception {
        openProfileTab("{}");
        // Without a saved user, the tab stays on home and a login dialog is shown instead.
        assertTrue(tab() instanceof HomeFragment);
        LoginModal login = (LoginModal) ShadowDialog.getLatestDialog();
        login.findViewById(R.id.btnYes).performClick();
        // Idling runs the work posted by the Yes handler, so the start of the login screen gets
        // recorded.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No profile data request is made for a guest.
        assertNull(backend.last("3/2/user/profile/data"));
    }

    @Test
    public void showsTheUserAndTheAdminPanelForAnAdmin() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        openProfileTab("{" + PROFILE.replace("ADMIN", "true") + "}");
        StubBackend.await(() -> "budi".equals(text(R.id.labelUsername)));
        // Coin 120 and gem 5 are shown with the suffixes C and G.
        assertEquals("120C", text(R.id.labelCoin));
        assertEquals("5G", text(R.id.labelGem));
        assertEquals("budi@contoh.id", text(R.id.labelEmail));
        assertEquals("40 intip", text(R.id.labelViews));
        assertEquals("3 lope", text(R.id.labelLikes));
        assertEquals("2 contrib", text(R.id.labelContribs));
        // The medal grid has one cell, for the single medal in the answer.
        assertEquals(1, ((GridView) main.findViewById(R.id.listMedal)).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.contentAdmin).getVisibility());
        // The admin flag from the answer is stored in the session under ADMIN_ID.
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
        // The favourite screen receives the user's flag_movie, Y, from the profile answer.
        assertEquals("Y", fav.getStringExtra("flag_movie"));
        assertEquals(HistoryActivity.class.getName(), click(R.id.btnMenuAccHistory).getComponent().getClassName());
        String[][] entries = {
                {"btnMenuAccNotif", "module.profile.NotificationActivity"}, {"btnAccGallery", "module.profile.GalleryActivity"},
                {"btnAccCuplix", "module.profile.CuplixActivity"}, {"btnMenuPokemonBag", "BagActivity"},
                {"btnMenuPokemonShop", "ShopActivity"}, {"btnMenuPokemonPro", "module.pro.ProActivity"},
                {"btnAccPokemonBattle", "module.game.LobbyActivity"}, {"btnAccPokemonCoin", "module.profile.CoinActivity"},
                {"btnMenuInfoGuide", "GuideActivity"}, {"btnMenuInfoLegal", "LegalActivity"}};
        for (String[] e : entries) {
            // Ids are looked up by name at run time so that the table can hold plain strings. Each
            // pair names a button and the class, relative to the app package, that the button must
            // start.
            int id = main.getResources().getIdentifier(e[0], "id", main.getPackageName());
            // The id name serves as the assertion message, which points to the failing entry.
            assertEquals(e[0], "com.lorlaria.animein." + e[1], click(id).getComponent().getClassName());
        }

        // The setup menu: 5/6/7 open the account settings, 8 logs out.
        main.findViewById(R.id.btnMenuAccSetup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMenu6).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent info = shadowOf(main).getNextStartedActivity();
        // btnMenu6 starts InfoActivity with menu set to password.
        assertEquals("password", info.getStringExtra("menu"));

        main.findViewById(R.id.btnMenuAccSetup).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnMenu8).performClick();
        // Logout puts the home tab back, clears USER_ID and KEY_CLIENT, and starts the login
        // screen.
        StubBackend.await(() -> tab() instanceof HomeFragment);
        assertEquals(0, SessionManager.getInt(app, "USER_ID"));
        assertEquals("", SessionManager.getString(app, "KEY_CLIENT"));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void infoAdminAndLoveEntriesOpenTheirScreens() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        openProfileTab("{" + PROFILE.replace("ADMIN", "true") + "}");
        StubBackend.await(() -> "budi".equals(text(R.id.labelUsername)));
        // The server bonus button opens a web address that carries an auth query.
        assertTrue(click(R.id.btnMenuAccServer).getDataString().startsWith("https://portal.example/server/bonus?auth="));
        assertEquals("https://trakteer.id/example-creator", click(R.id.btnMenuInfoWa).getDataString());
        // Each pair is a menu button and the button inside the dialog it opens. Tapping the second
        // button must start a view of the link at the same index.
        int[][] dialogs = {{R.id.btnMenuInfoHelp, R.id.btnYes}, {R.id.btnMenuInfoSosmed, R.id.btnInstagram},
                {R.id.btnMenuInfoApk, R.id.btnStore}};
        String[] links = {"https://www.instagram.com/example.account/", "https://www.instagram.com/example.account/",
                "https://store.example/playstore"};
        for (int i = 0; i < dialogs.length; i++) {
            main.findViewById(dialogs[i][0]).performClick();
            ShadowDialog.getLatestDialog().findViewById(dialogs[i][1]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(links[i], shadowOf(main).getNextStartedActivity().getDataString());
        }

        String admin = "com.lorlaria.animein.module.admin.";
        assertEquals(admin + "AdminManraNpcListActivity", click(R.id.btnMenuAdminAI).getComponent().getClassName());
        // Each row lines up with a popup below: the contribution items first, then the report
        // items.
        int[][] items = {{R.id.menu_info, R.id.menu_episode, R.id.menu_cover, R.id.menu_poster},
                {R.id.menu_banned, R.id.menu_chat, R.id.menu_comment, R.id.menu_discuss}};
        String[][] screens = {{"AdminValidInfoActivity", "AdminValidEpisodeActivity", "GalleryActivity", "GalleryActivity"},
                {"AdminBannedActivity", "ChatActivity", "CommentActivity", "DiscussionActivity"}};
        int[] popups = {R.id.btnMenuAdminContrib, R.id.btnMenuAdminReport};
        for (int p = 0; p < popups.length; p++) {
            for (int i = 0; i < items[p].length; i++) {
                main.findViewById(popups[p]).performClick();
                PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
                // The item click goes through the listener the shadow captured, with the item
                // found by its id.
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(items[p][i]));
                Intent intent = shadowOf(main).getNextStartedActivity();
                assertEquals(admin + screens[p][i], intent.getComponent().getClassName());
                // Cover and poster both open the admin GalleryActivity and differ only in the type
                // extra: Cover for index 2, Poster for index 3.
                if (p == 0 && i >= 2) assertEquals(i == 2 ? "Cover" : "Poster", intent.getStringExtra("type"));
            }
        }

        // Medal grid, counts and profile open the love menu: 1 medals, 2 lopers, 3 loping.
        int[] love = {R.id.btnMenu1, R.id.btnMenu2, R.id.btnMenu3};
        String[] shown = {"MedalModal", "LoveModal", "LoveModal"};
        for (int i = 0; i < love.length; i++) {
            main.findViewById(i == 0 ? R.id.contentProfile : R.id.contentInfoCount).performClick();
            ShadowDialog.getLatestDialog().findViewById(love[i]).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Each choice must open its modal, MedalModal for item 1 and LoveModal for items 2 and
            // 3. Dismissing it means the next tap works on a fresh dialog.
            assertEquals(shown[i], ShadowDialog.getLatestDialog().getClass().getSimpleName());
            ShadowDialog.getLatestDialog().dismiss();
        }
    }

    @Test
    public void moneyDialogExchangesCoinsForGems() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        // The money route answers first with a not-enough-coins error and then with success.
        openProfileTab("{" + PROFILE.replace("ADMIN", "false") + ", \"POST 3/2/user/profile/money\": [{\"error\": true, \"message\": \"Koin kamu tidak cukup\"}, {}]}");
        StubBackend.await(() -> "budi".equals(text(R.id.labelUsername)));
        main.findViewById(R.id.btnMenuPokemonGem).performClick();
        android.app.Dialog money = ShadowDialog.getLatestDialog();
        money.findViewById(R.id.btnYes).performClick();
        // An empty gem field is refused inside the dialog, and no exchange request is sent.
        assertEquals("Jumlah gem harus diisi", ((TextView) money.findViewById(R.id.labelMessage)).getText().toString());
        assertNull(backend.last("3/2/user/profile/money"));

        ((EditText) money.findViewById(R.id.edGem)).setText("2");
        money.findViewById(R.id.btnYes).performClick();
        TextView message = money.findViewById(R.id.labelMessage);
        StubBackend.await(() -> message.getText().toString().equals("Koin kamu tidak cukup"));
        money.findViewById(R.id.btnYes).performClick();
        // The second send succeeds, and the message names the 2 gems.
        StubBackend.await(() -> message.getText().toString().equals("Berhasil menukar koin dengan 2 gem"));
        assertEquals("2", backend.last("3/2/user/profile/money").fields.get("gem"));
        // Profile loads are counted before the dialog closes, and the wait after dismiss expects
        // at least one more, so closing the exchange dialog reloads the profile.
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
        // The button with this id opens the task dialog, whose Yes button becomes visible once the
        // task list has loaded.
        main.findViewById(R.id.btnAccDarkMode).performClick();
        android.app.Dialog task = ShadowDialog.getLatestDialog();
        StubBackend.await(() -> task.findViewById(R.id.btnYes).getVisibility() == View.VISIBLE);
        // The task data request asks for the daily ad task by its id.
        assertEquals("ADS-VIDEO-DAILY-3", backend.last("data/user/task/data").query.get("id_task"));
        assertEquals(1, ((ListView) task.findViewById(R.id.listTask)).getCount());
        task.findViewById(R.id.btnYes).performClick();
        StubBackend.await(() -> backend.last("data/user/task/complete") != null);
        // Completing the task posts the entry's id, t1, as id_task_detail.
        assertEquals("t1", backend.last("data/user/task/complete").fields.get("id_task_detail"));
    }

    @Test
    public void favouriteAndHistoryListsShowTheUsersMovies() throws Exception {
        SessionManager.saveUserFieldInt(app, "USER_ID", 7);
        String movies = "{\"movie\": [{\"id\": \"1\", \"title\": \"Pedang Langit\"}, {\"id\": \"2\", \"title\": \"Laut Biru\"}]}";
        backend = StubBackend.start("{\"GET 3/2/user/favorite/movie\": " + movies + ", \"GET 3/2/user/history/movie\": " + movies
                + ", \"POST 3/2/user/favorite/share\": {}}");
        backend.useForApp(app);
        // flag_movie N means the list starts out unshared.
        FavoriteActivity favorite = Robolectric.buildActivity(FavoriteActivity.class,
                new Intent(app, FavoriteActivity.class).putExtra("flag_movie", "N")).setup().get();
        StubBackend.await(() -> backend.last("3/2/user/favorite/movie") != null);
        // The share switch: sharing the list on the profile.
        TextView share = favorite.findViewById(R.id.btnShare);
        assertEquals("Tidak dibagikan", share.getText().toString());
        share.performClick();
        StubBackend.await(() -> share.getText().toString().equals("Dibagikan di profil"));
        // Tapping the switch posts flag_movie Y and changes the label to the shared text.
        assertEquals("Y", backend.last("3/2/user/favorite/share").fields.get("flag_movie"));
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The history list arrives asynchronously, and its view or adapter may still be null, so
        // the wait checks both before counting at least two rows.
        StubBackend.await(() -> {
            androidx.recyclerview.widget.RecyclerView list = history.findViewById(R.id.listItem);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() >= 2;
        });
        // The history request carries no page parameter.
        assertFalse(backend.last("3/2/user/history/movie").query.containsKey("page"));
    }
}
