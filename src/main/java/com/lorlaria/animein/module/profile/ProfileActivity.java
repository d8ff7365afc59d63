/*
 * Loads and shows another user's profile, identified by the "id_user" Intent extra. onCreate wires
 * the views and calls refresh, and getData posts id_other and id_me to the profile endpoint. On a
 * response it fills the labels, avatar, pokemon image, medals and like state, then either hides
 * the tabs (profile reported) or builds them. setTabLayout turns the count fields into tabKeys,
 * and PagerAdapter reads tabKeys by position to create each page's fragment. Likes and views go
 * out as separate calls through the net field, which getData replaces on each load.
 */
package com.lorlaria.animein.module.profile;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.adapter.MedalAdapter;
import com.lorlaria.animein.fragment.MovieListFragment;
import com.lorlaria.animein.fragment.ProfileCuplixFragment;
import com.lorlaria.animein.fragment.ProfileGalleryFragment;
import com.lorlaria.animein.fragment.ProfilePokemonFragment;
import com.lorlaria.animein.fragment.ProfileWaifuFragment;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.module.profile.modal.MedalModal;
import com.lorlaria.animein.module.profile.modal.ProfileReportModal;
import com.lorlaria.animein.module.profile.object.Medal;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.MedalMapper;
import com.lorlaria.animein.resource.tool.DownloadImage;
import com.lorlaria.animein.resource.tool.NumberFormat;
import com.lorlaria.animein.support.Functionez;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.PokemonStorage;
import com.lorlaria.animein.support.RootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifImageView;

public class ProfileActivity extends RootActivity {
    /**
     * Tab keys, also used as the visible tab titles because setTabLayout passes each key to
     * setText.
     */
    private static final String TAB_WAIFU = "WAIFU";
    private static final String TAB_POKEMON = "POKEMON";
    private static final String TAB_ANIME = "ANIME";
    private static final String TAB_CUPLIX = "CUPLIX";
    private static final String TAB_GALLERY = "GALLERY";

    /**
     * Profile owner's id from the Intent; sent as id_other, id_user_view and id_user_like, and
     * passed to every tab fragment.
     */
    private String id_user;

    private TextView labelLikes, labelViews, labelContribs, labelDateJoin, labelInternet;
    private ImageView btnLike, btnReport;
    private ImageView imageView, imagePokemon;
    private GifImageView imageViewGif;
    private SwipeRefreshLayout swipeLayout;
    ViewPager viewPager;

    /**
     * Filled by getData from the count_* fields; setTabLayout reads them only while the TabLayout
     * has no tabs.
     */
    int countMovie, countWaifu, countCuplix, countGallery;

    /**
     * Ordered tab keys where index i is both tab i and pager page i, so it must be filled before
     * the adapter is created.
     */
    private List<String> tabKeys = new ArrayList<>();
    /**
     * Shared caller for getData, doView and doLike; getData replaces it, so later like and view
     * calls use the instance from the latest load.
     */
    NetCaller net;

    // Medal
    GridView listMedal;
    /**
     * Replaced together with medals on every successful load; onCreate binds it to an empty list
     * first.
     */
    MedalAdapter medalAdapter;
    ArrayList<Medal> medals = new ArrayList<>();
    ArrayList<Medal> medalsAll = new ArrayList<>();

    /**
     * isLiked and isReported mirror the server's "like" and "report" flags, except that a like
     * click flips isLiked locally before the server call.
     */
    boolean isViewCounted, isLiked, isReported;
    /**
     * Kept as a string because the like click parses it with Integer.parseInt; getData overwrites
     * it with the server's "likes" value, default "0".
     */
    String likes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // Errors from any call on this caller go to renderAppError.
        net = NetCaller.forActivity(this, this, (ctx, err) -> renderAppError(ctx, err));

        isViewCounted = false;
        isLiked = false;
        likes = "0";

        Typeface.createFromAsset(getAssets(), "fonts/Hanken-Light.ttf");
        Typeface fontBook = Typeface.createFromAsset(getAssets(), "fonts/Hanken-Book.ttf");
        Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/Carlito-Bold.ttf");

        TextView labelUsername = (TextView) findViewById(R.id.labelUsername);
        ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
        labelUsername.setTypeface(fontBold);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btnLike = (ImageView) findViewById(R.id.btnLike);
        labelLikes = (TextView) findViewById(R.id.labelLikes);
        labelViews = (TextView) findViewById(R.id.labelViews);
        labelContribs = (TextView) findViewById(R.id.labelContribs);
        labelDateJoin = (TextView) findViewById(R.id.labelDateJoin);
        labelLikes.setTypeface(fontBook);
        labelViews.setTypeface(fontBook);

        labelInternet = (TextView) findViewById(R.id.labelInternet);
        // Stays hidden until a load reports this profile as reported by the viewer.
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        imageView = (ImageView) findViewById(R.id.imageView);
        imageViewGif = (GifImageView) findViewById(R.id.imageViewGif);
        imagePokemon = (ImageView) findViewById(R.id.imagePokemon);

        Intent intent = getIntent();
        id_user = intent.getStringExtra("id_user");
        labelUsername.setText(intent.getStringExtra("username"));

        listMedal = (GridView) findViewById(R.id.listMedal);
        // Starts bound to an empty list; getData later swaps in both a new list and a new adapter.
        medalAdapter = new MedalAdapter(ProfileActivity.this, medals);
        listMedal.setAdapter(medalAdapter);
        medalAdapter.notifyDataSetChanged();
        listMedal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is ignored, so tapping any medal opens the same modal for this user.
                new MedalModal(getContext(), id_user, ProfileActivity.this).show();
            }
        });

        btnLike = (ImageView) findViewById(R.id.btnLike);
        // Hidden until getData has the server's like state, so the optimistic toggle below never
        // starts from the default false.
        btnLike.setVisibility(View.GONE);
        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-out users get nothing from the tap: no count change and no request.
                if (Functionez.checkLogin(getContext())) {
                    // This is an optimistic update. The local count and icon flip before the
                    // server call, and doLike() then sends the new state. Example: likes "12" with
                    // isLiked false becomes 13 and sends action "1".
                    int like = Integer.parseInt(likes);
                    if (isLiked) {
                        btnLike.setImageResource(R.drawable.ic_like);
                        isLiked = false;
                        like--;
                    } else {
                        btnLike.setImageResource(R.drawable.ic_like_a);
                        isLiked = true;
                        like++;
                    }
                    labelLikes.setText(NumberFormat.formatK(like) + " lopers");
                    likes = String.valueOf(like);
                    doLike();
                }
            }
        });

        btnReport = (ImageView) findViewById(R.id.btnReport);
        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Functionez.checkLogin(ProfileActivity.this)) {
                    // The modal receives the current isReported flag from the last load.
                    ProfileReportModal modal = new ProfileReportModal(ProfileActivity.this, id_user, isReported, ProfileActivity.this);
                    modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // Only a confirmed report hides the button and reloads, and that
                            // reload is what shows the thank-you label and hides the tabs.
                            if (modal.isOk()) {
                                btnReport.setVisibility(View.GONE);
                                getData();
                            }
                        }
                    });
                    modal.show();
                }
            }
        });
        // Hides reporting on your own profile by comparing the session USER_ID, as text, with
        // id_user. getData makes the button visible again if the profile comes back reported.
        if (String.valueOf(SessionManager.getInt(getContext(), "USER_ID")).equalsIgnoreCase(id_user)) {
            btnReport.setVisibility(View.GONE);
        }

        refresh();
    }

    /**
     * INVISIBLE rather than GONE, so the tab area keeps its space and its tabs; a later
     * setTabLayout call only makes it visible again.
     */
    public void hideTabLayout() {
        LinearLayout layoutTab = findViewById(R.id.contentTabLayout);
        layoutTab.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds tabs only on the first call, when the TabLayout is empty, so later refreshes keep the
     * first tab set even if counts change. Example: countWaifu 2, countMovie 0, countCuplix 0,
     * countGallery 3 gives WAIFU, POKEMON, GALLERY.
     */
    public void setTabLayout() {
        LinearLayout layoutTab = findViewById(R.id.contentTabLayout);
        layoutTab.setVisibility(View.VISIBLE);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        if (tabLayout.getTabCount() == 0) {
            tabKeys.clear();
            if (countWaifu > 0) tabKeys.add(TAB_WAIFU);
            // POKEMON is the only tab added whatever the counts are, so the pager never has zero
            // pages.
            tabKeys.add(TAB_POKEMON);
            if (countMovie > 0) tabKeys.add(TAB_ANIME);
            if (countCuplix > 0) tabKeys.add(TAB_CUPLIX);
            if (countGallery > 0) tabKeys.add(TAB_GALLERY);

            tabLayout.removeAllTabs();
            for (String key : tabKeys) {
                tabLayout.addTab(tabLayout.newTab().setText(key));
            }

            viewPager = (ViewPager) findViewById(R.id.viewPager);
            // The page count is the number of tabs just added, which equals tabKeys.size().
            final ProfileActivity.PagerAdapter adapter = new ProfileActivity.PagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
            viewPager.setAdapter(adapter);
            // Swipes update the selected tab, and the tab listener below moves the pager, keeping
            // both in step in each direction.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Public entry that reloads the whole profile.
     */
    public void refresh() {
        getData();
    }

    private void getData() {
        Map<String, String> param = new HashMap<>();
        param.put("id_other", id_user);
        // id_me is the session USER_ID sent as a decimal string.
        param.put("id_me", SessionManager.getInt(getContext(), "USER_ID") + "");

        // A fresh caller per load; doView and doLike below use this instance afterwards.
        net = NetCaller.forActivity(this, this, (ctx, err) -> renderAppError(ctx, err));

        net.enqueue(ApiHub.profile().profileOther(param),
                envelope -> {

            // Without a data object the handler stops, and all labels, images and flags keep their
            // previous values.
            JsonObject respon = EnvelopeUtils.dataObj(envelope.data);
            if (respon == null) return;

            String image;

            /** user data **/
            String dateJoin, contribs, imageName, dataPro, pokemonNo;
            int rankBattle;

            ArrayList<Medal> medalPersonal = new ArrayList<>();

            /** user Data **/
            JsonObject userDataObj = JsonHelpers.objFlexible(respon, "user");

            image = JsonHelpers.str(userDataObj, "image", "");
            // Replaces any optimistic count from a like click with the server value.
            likes = JsonHelpers.str(userDataObj, "likes", "0");
            String views = JsonHelpers.str(userDataObj, "views", "0");
            dateJoin = JsonHelpers.str(userDataObj, "date_join", "-");
            contribs = JsonHelpers.str(userDataObj, "contribs", "0");
            imageName = JsonHelpers.str(userDataObj, "image_name", "");
            dataPro = JsonHelpers.str(userDataObj, "data_pro", "0");
            // Defaults to 0, which falls outside the 1 to 10 range the avatar check below accepts.
            rankBattle = JsonHelpers.i(userDataObj, "data_rank_battle", 0);

            /** pokemon Data **/
            JsonObject pokemonObj = JsonHelpers.objFlexible(respon, "pokemon_active");

            pokemonNo = JsonHelpers.str(pokemonObj, "no", "");

            /** Medal **/
            JsonHelpers.forEachObj(JsonHelpers.arrFlexible(respon, "medal"), medalObj -> {
                Medal m = MedalMapper.toMedal(medalObj);
                if (m != null) medalPersonal.add(m);
            });

            boolean pro = JsonHelpers.bool(respon, "pro", false);
            isLiked = JsonHelpers.bool(respon, "like", false);
            isReported = JsonHelpers.bool(respon, "report", false);

            countWaifu = JsonHelpers.i(respon, "count_waifu", 0);
            countMovie = JsonHelpers.i(respon, "count_movie", 0);
            countGallery = JsonHelpers.i(respon, "count_gallery", 0);
            // The Cuplix tab count comes from the "count_fyp" field.
            countCuplix = JsonHelpers.i(respon, "count_fyp", 0);

            //PASANG GAMBAR POKEMON
            PokemonStorage.setSize(PokemonStorage.getSize(pokemonNo), imagePokemon, ProfileActivity.this);
            imagePokemon.setImageResource(PokemonStorage.getImage(pokemonNo));
            labelViews.setText(NumberFormat.formatK(views) + " intip");
            labelLikes.setText(NumberFormat.formatK(likes) + " lope");
            labelContribs.setText(NumberFormat.formatK(contribs) + " contrib");
            labelDateJoin.setText(dateJoin.toLowerCase());

            // The avatar is only replaced for pro users or battle ranks 1 to 10. For a GIF, the
            // animated view is used only when data_pro is "1". Otherwise the still view shows it.
            if (pro || (rankBattle >= 1 && rankBattle <= 10)) {
                if (image.contains(".gif")) {
                    if (dataPro.equalsIgnoreCase("1")) {
                        imageViewGif.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        // Saves or loads the GIF under the "/user" folder, keyed by image_name.
                        DownloadImage.getGif(getContext(), image, imageName, "/user", imageViewGif);
                    } else {
                        imageViewGif.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        new PicassoImageLoadingService(ProfileActivity.this).loadImage(image, imageView);
                    }
                } else {
                    imageViewGif.setVisibility(View.GONE);
                    imageView.setVisibility(View.VISIBLE);
                    new PicassoImageLoadingService(ProfileActivity.this).loadImage(image, imageView);
                }
            }

            // A new adapter is set instead of notifying the old one, because medals now points at
            // a different list than the one onCreate's adapter holds.
            medals = medalPersonal;
            medalsAll = new ArrayList<>();
            medalAdapter = new MedalAdapter(ProfileActivity.this, medals);
            listMedal.setAdapter(medalAdapter);
            medalAdapter.notifyDataSetChanged();

            // Icon follows the server flag, overriding any local toggle made before this load.
            btnLike.setImageResource(isLiked ? R.drawable.ic_like_a : R.drawable.ic_like);
            btnLike.setVisibility(View.VISIBLE);

            // isViewCounted is set only when the view request succeeds, so each refresh retries
            // until one succeeds. After that, the view is counted at most once per activity
            // instance. It is sent only for a logged-in user (USER_ID > 0).
            if (!isViewCounted) {
                if (SessionManager.getInt(getContext(), "USER_ID") > 0) {
                    doView();
                }
            }

            // A reported profile shows the thank-you text, keeps the report button visible, hides
            // liking and hides the tabs without removing them.
            if (isReported) {
                labelInternet.setVisibility(View.VISIBLE);
                labelInternet.setText("Terima kasih atas laporan pernyalahgunaan teman");

                btnReport.setVisibility(View.VISIBLE);
                btnLike.setVisibility(View.GONE);

                hideTabLayout();
            } else {
                setTabLayout();
            }

        },
                () -> showLoading(),
                () -> hideLoading());
    }

    /**
     * Sends one view count for this profile; there are no loading callbacks, so no spinner shows.
     */
    private void doView() {
        Map<String, String> param = new HashMap<>();
        param.put("id_user_view", id_user);

        net.enqueue(ApiHub.user().userProfileView(param),
                envelope -> {
                    // Only a success sets the flag, so a failed request is retried on the next
                    // load.
                    isViewCounted = true;
                },
                null,
                null);
    }

    /**
     * Sends the state the click handler already flipped: "1" after liking, "-1" after unliking.
     */
    private void doLike() {
        Map<String, String> param = new HashMap<>();
        param.put("id_user_like", id_user);
        param.put("action", isLiked ? "1" : "-1");

        // The response is ignored, so if the call fails the local count and icon stay changed
        // until the next load replaces them.
        net.enqueue(ApiHub.user().userProfileLike(param),
                envelope -> {
                },
                null,
                null);
    }

    /**
     * Inner, non-static adapter that reads the activity's tabKeys and id_user each time a page's
     * fragment is built.
     */
    public class PagerAdapter extends FragmentStatePagerAdapter {

        int mNumOfTabs;

        public PagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Position indexes tabKeys directly, so tabKeys must not shrink after the adapter is
            // created.
            String key = tabKeys.get(position);
            switch (key) {
                case TAB_WAIFU:
                    fragment = ProfileWaifuFragment.newInstance(id_user);
                    break;
                case TAB_POKEMON:
                    fragment = ProfilePokemonFragment.newInstance(id_user);
                    break;
                case TAB_ANIME:
                    // A session VIEW_GRID of 0 selects GRID; any other value selects LIST.
                    MovieListFragment.LayoutType layoutType = SessionManager.getInt(getContext(), "VIEW_GRID") == 0 ? MovieListFragment.LayoutType.GRID : MovieListFragment.LayoutType.LIST;
                    Map<String, String> param = new HashMap<>();
                    param.put("id_other", id_user);
                    // Same id_other and id_me pair that getData sends for the profile itself.
                    param.put("id_me", SessionManager.getInt(getContext(), "USER_ID") + "");

                    fragment = MovieListFragment.newInstance(layoutType, MovieListFragment.EndpointType.PROFILE_OTHER, param);
                    break;
                case TAB_GALLERY:
                    fragment = ProfileGalleryFragment.newInstance(id_user);
                    break;
                case TAB_CUPLIX:
                    fragment = ProfileCuplixFragment.newInstance(id_user);
                    break;
                default:
                    // Unknown keys fall back to the pokemon page; setTabLayout only ever adds the
                    // five constants.
                    fragment = ProfilePokemonFragment.newInstance(id_user);
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at construction from the tab count, and setTabLayout creates this adapter only
            // once.
            return mNumOfTabs;
        }
    }

}
