/*
 * Shows the signed-in user's profile screen and acts as a hub of menu rows. onViewCreated binds
 * views, typefaces and click handlers, and onResume either reloads the profile through getData or,
 * when no user id is stored, sends MainActivity to menu 0. getData fetches the profile through the
 * shared NetCaller and fills the labels, avatar, notification icon, medal grid and admin panel. It
 * also writes pro, rank and admin flags into SessionManager, and the avatar check reads those
 * flags straight back. Menu rows either start activities or open modal dialogs whose dismiss
 * listeners decide what happens next. The ad-task row chains TaskModal, then loadRewardedAd using
 * Unity Ads or LevelPlay depending on a stored source, then doTaskAds, which reports the finished
 * task to the server.
 */
package com.lorlaria.animein.module.profile.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.BagActivity;
import com.lorlaria.animein.GuideActivity;
import com.lorlaria.animein.LegalActivity;
import com.lorlaria.animein.MainActivity;
import com.lorlaria.animein.R;
import com.lorlaria.animein.ShopActivity;
import com.lorlaria.animein.adapter.MedalAdapter;
import com.lorlaria.animein.internet.SessionManager;
import com.lorlaria.animein.modal.MenuApkModal;
import com.lorlaria.animein.modal.MenuLoveModal;
import com.lorlaria.animein.modal.MenuSetupModal;
import com.lorlaria.animein.modal.MenuSosmedModal;
import com.lorlaria.animein.modal.MoneyModal;
import com.lorlaria.animein.modal.NewsModal;
import com.lorlaria.animein.module.admin.AdminBannedActivity;
import com.lorlaria.animein.module.admin.AdminManraNpcListActivity;
import com.lorlaria.animein.module.admin.AdminValidEpisodeActivity;
import com.lorlaria.animein.module.admin.AdminValidInfoActivity;
import com.lorlaria.animein.module.admin.ChatActivity;
import com.lorlaria.animein.module.admin.CommentActivity;
import com.lorlaria.animein.module.admin.DiscussionActivity;
import com.lorlaria.animein.module.auth.LoginActivity;
import com.lorlaria.animein.module.game.LobbyActivity;
import com.lorlaria.animein.module.pro.ProActivity;
import com.lorlaria.animein.module.profile.CoinActivity;
import com.lorlaria.animein.module.profile.CuplixActivity;
import com.lorlaria.animein.module.profile.GalleryActivity;
import com.lorlaria.animein.module.profile.NotificationActivity;
import com.lorlaria.animein.module.profile.modal.LoveModal;
import com.lorlaria.animein.module.profile.modal.MedalModal;
import com.lorlaria.animein.module.profile.modal.TaskModal;
import com.lorlaria.animein.module.profile.object.Medal;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.MedalMapper;
import com.lorlaria.animein.resource.tool.DownloadImage;
import com.lorlaria.animein.resource.tool.NumberFormat;
import com.lorlaria.animein.support.JsonEncryptor;
import com.lorlaria.animein.support.PicassoImageLoadingService;
import com.lorlaria.animein.support.PokemonStorage;
import com.lorlaria.animein.support.RootFragment;
import com.lorlaria.animein.support.adslevelplay.LevelPlayRewardedProfile;
import com.lorlaria.animein.support.adslevelplay.LevelPlayRewardedSimple;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ProfileFragment extends RootFragment {

    /**
     * Created in onViewCreated and tied to the view lifecycle owner, so getData and doTaskAds can
     * only run after the view exists; request errors go to the renderAppError handler passed at
     * creation.
     */
    NetCaller net;

    private GifImageView imagePokemon;
    /**
     * imageView and imageViewGif are alternative avatar slots; whenever getData loads an avatar it
     * makes exactly one of them visible and hides the other.
     */
    private ImageView imageView, imageNotif, imageSetup;
    private GifImageView imageViewGif;

    private SwipeRefreshLayout swipeLayout;

    private TextView labelUsername, labelEmail, labelCoin, labelGem, labelDateJoin, labelLikes, labelViews, labelContribs, labelInternet;
    /**
     * coin, pokemon and flag_movie are filled by each successful getData and handed to MoneyModal,
     * BagActivity and FavoriteActivity, so before the first response arrives those screens receive
     * null.
     */
    String coin, pokemon, bonus = "0", flag_movie;

    GridView listMedal;
    MedalAdapter medalAdapter;
    /**
     * getData replaces this list with a new one on every load and builds a new adapter around it,
     * so the adapter created in onViewCreated only ever shows the initial empty list.
     */
    ArrayList<Medal> medals = new ArrayList<>();
    ArrayList<Medal> medalsAll = new ArrayList<>();

    boolean isAdmin = false;

    private RewardedAd rewardedAd;

    /**
     * The layout id goes to the RootFragment constructor, and every findViewById below is used
     * without a null check, so each looked-up id must exist in that layout.
     */
    public ProfileFragment() {
        super(R.layout.fragment_profile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The network helper is built here, before any request can start, because both the swipe
        // refresh and onResume call getData, and getData dereferences net.
        net = NetCaller.forFragment(
                requireContext(),
                getViewLifecycleOwner(),
                (ctx, err) -> renderAppError(ctx, err)
        );

        labelInternet = (TextView) view.findViewById(R.id.labelInternet);
        // The internet label starts out hidden, and no code in this class makes it visible again.
        labelInternet.setVisibility(View.GONE);

        // Both typefaces are read from app assets; setLabelMenu loads the same two font files
        // again for the menu labels.
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface book = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hanken-Book.ttf");

        imagePokemon = (GifImageView) view.findViewById(R.id.imagePokemon);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageNotif = (ImageView) view.findViewById(R.id.imageNotif);
        imageSetup = (ImageView) view.findViewById(R.id.imageSetup);
        imageViewGif = (GifImageView) view.findViewById(R.id.imageViewGif);

        swipeLayout = view.findViewById(R.id.swipe_container);
        // A pull-to-refresh runs the same request as onResume, so the swipe gesture and returning
        // to the screen produce identical updates.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
        swipeLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.main));

        labelUsername = (TextView) view.findViewById(R.id.labelUsername);
        labelEmail = (TextView) view.findViewById(R.id.labelEmail);
        labelCoin = (TextView) view.findViewById(R.id.labelCoin);
        labelGem = (TextView) view.findViewById(R.id.labelGem);
        labelDateJoin = (TextView) view.findViewById(R.id.labelDateJoin);

        labelUsername.setTypeface(bold);
        labelEmail.setTypeface(bold);
        labelCoin.setTypeface(bold);
        labelGem.setTypeface(bold);

        labelLikes = (TextView) view.findViewById(R.id.labelLikes);
        labelViews = (TextView) view.findViewById(R.id.labelViews);
        labelContribs = (TextView) view.findViewById(R.id.labelContribs);

        // Only the likes and views labels get the book face here; the contribs label keeps
        // whatever typeface the layout gives it.
        labelLikes.setTypeface(book);
        labelViews.setTypeface(book);

        // Both helpers look up views under the given root, so they have to run after the layout is
        // inflated and before the user can tap anything.
        setLabelMenu(view);
        setEventMenu(view);

        LinearLayout listMoney = (LinearLayout) view.findViewById(R.id.contentMoney);
        // Tapping the money block opens MoneyModal with the last known coin string; if the dialog
        // reports an update when it closes, refresh reloads the profile so the coin and gem labels
        // match the server.
        listMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoneyModal moneyDialog = new MoneyModal(getContext(), getViewLifecycleOwner(), coin);
                // The dismiss listener is attached after show, which still works because dismissal
                // can only happen later, on user action.
                moneyDialog.show();
                moneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (moneyDialog.isUpdate())
                            refresh();
                    }
                });
            }
        });

        // The first adapter wraps the still-empty medals list; real medals appear only after
        // getData installs a new adapter.
        medalAdapter = new MedalAdapter(getContext(), medals);

        listMedal = (GridView) view.findViewById(R.id.listMedal);
        listMedal.setAdapter(medalAdapter);
        medalAdapter.notifyDataSetChanged();

        // Every medal cell, the stats block and the profile header open the same menuLove chooser;
        // the clicked position and id are ignored.
        listMedal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                menuLove();
            }
        });

        LinearLayout contentInfoCount = (LinearLayout) view.findViewById(R.id.contentInfoCount);
        contentInfoCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuLove();
            }
        });

        LinearLayout contentProfile = (LinearLayout) view.findViewById(R.id.contentProfile);
        contentProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuLove();
            }
        });

        // The admin panel is hidden by default; only getData makes it visible, and only when the
        // response marks the user as admin.
        contentAdmin = (LinearLayout) view.findViewById(R.id.contentAdmin);
        contentAdmin.setVisibility(View.GONE);
    }

    TextView labelMenuSmall11;
    /**
     * Kept as a field rather than a local because getData's success callback reveals it long after
     * onViewCreated returns.
     */
    LinearLayout contentAdmin;

    /**
     * Applies the bold typeface to every menu header and row label; it only changes appearance,
     * but each looked-up id must exist or the setTypeface call fails.
     */
    public void setLabelMenu(View view) {
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Carlito-Bold.ttf");
        Typeface book = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Hanken-Book.ttf");

        TextView labelMenuAccFav = (TextView) view.findViewById(R.id.labelMenuAccFav);
        TextView labelMenuAccHistory = (TextView) view.findViewById(R.id.labelMenuAccHistory);
        TextView labelMenuAccNotif = (TextView) view.findViewById(R.id.labelMenuAccNotif);
        TextView labelMenuAccSetup = (TextView) view.findViewById(R.id.labelMenuAccSetup);

        labelMenuAccFav.setTypeface(bold);
        labelMenuAccHistory.setTypeface(bold);
        labelMenuAccNotif.setTypeface(bold);
        labelMenuAccSetup.setTypeface(bold);

        TextView labelMenuPokemon = (TextView) view.findViewById(R.id.labelMenuPokemon);
        TextView labelMenuPokemonBag = (TextView) view.findViewById(R.id.labelMenuPokemonBag);
        TextView labelMenuPokemonShop = (TextView) view.findViewById(R.id.labelMenuPokemonShop);
        TextView labelMenuPokemonPro = (TextView) view.findViewById(R.id.labelMenuPokemonPro);
        TextView labelMenuPokemonGem = (TextView) view.findViewById(R.id.labelMenuPokemonGem);
        TextView labelMenuPokemonBattle = (TextView) view.findViewById(R.id.labelMenuPokemonBattle);
        TextView labelMenuPokemonCoin = (TextView) view.findViewById(R.id.labelMenuPokemonCoin);

        labelMenuPokemon.setTypeface(bold);
        labelMenuPokemonBag.setTypeface(bold);
        labelMenuPokemonShop.setTypeface(bold);
        labelMenuPokemonPro.setTypeface(bold);
        labelMenuPokemonGem.setTypeface(bold);
        labelMenuPokemonBattle.setTypeface(bold);
        labelMenuPokemonCoin.setTypeface(bold);

        TextView labelMenuInfo = (TextView) view.findViewById(R.id.labelMenuInfo);
        TextView labelMenuInfoGuide = (TextView) view.findViewById(R.id.labelMenuInfoGuide);
        TextView labelMenuInfoLegal = (TextView) view.findViewById(R.id.labelMenuInfoLegal);
        TextView labelMenuInfoApk = (TextView) view.findViewById(R.id.labelMenuInfoApk);
        TextView labelMenuInfoWa = (TextView) view.findViewById(R.id.labelMenuWA);

        labelMenuInfo.setTypeface(bold);
        labelMenuInfoGuide.setTypeface(bold);
        labelMenuInfoLegal.setTypeface(bold);
        labelMenuInfoApk.setTypeface(bold);
        labelMenuInfoWa.setTypeface(bold);

        TextView labelMenuAdmin = (TextView) view.findViewById(R.id.labelMenuAdmin);
        labelMenuAdmin.setTypeface(bold);
    }

    /**
     * Wires each menu row: most rows start an activity directly, while the rest open modals or
     * popup menus whose outcome decides the next step.
     */
    public void setEventMenu(View view) {
        LinearLayout btnMenuAccFav = (LinearLayout) view.findViewById(R.id.btnMenuAccFav);
        btnMenuAccFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // flag_movie comes from the last profile response, so the favorites screen
                // receives null if it is opened before any load has finished.
                Intent intent = new Intent(getContext(), com.lorlaria.animein.FavoriteActivity.class);
                intent.putExtra("flag_movie", flag_movie);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnMenuAccHistory = (LinearLayout) view.findViewById(R.id.btnMenuAccHistory);
        btnMenuAccHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), com.lorlaria.animein.HistoryActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnMenuAccNotif = (LinearLayout) view.findViewById(R.id.btnMenuAccNotif);
        btnMenuAccNotif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), NotificationActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnMenuAccSetup = (LinearLayout) view.findViewById(R.id.btnMenuAccSetup);
        btnMenuAccSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuSetup();
            }
        });

        LinearLayout btnMenuAccServer = (LinearLayout) view.findViewById(R.id.btnMenuAccServer);
        btnMenuAccServer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a JSON object holding the stored user id and client key, encrypts it with
                // JsonEncryptor and appends the result as the auth query parameter of a portal
                // page opened with ACTION_VIEW; if building or encrypting throws, the portal's
                // base page opens instead.
                try {
                    JSONObject dataEncrypt = new JSONObject();
                    dataEncrypt.put("user_id", SessionManager.getInt(getContext(), "USER_ID"));
                    dataEncrypt.put("key_client", SessionManager.getString(getContext(), "KEY_CLIENT"));
                    String enkrip = JsonEncryptor.encrypt(dataEncrypt.toString());

                    Intent intent1 = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://portal.example/server/bonus?auth=" + enkrip));
                    getContext().startActivity(intent1);
                } catch (Exception e) {
                    Intent intent1 = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://portal.example"));
                    getContext().startActivity(intent1);
                }
            }
        });

        LinearLayout btnAccGallery = (LinearLayout) view.findViewById(R.id.btnAccGallery);
        btnAccGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GalleryActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnAccCuplix = (LinearLayout) view.findViewById(R.id.btnAccCuplix);
        btnAccCuplix.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CuplixActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnMenuPokemonBag = (LinearLayout) view.findViewById(R.id.btnMenuPokemonBag);
        btnMenuPokemonBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), BagActivity.class);
                // The raw pokemon string from the last profile load is forwarded so the bag screen
                // knows the current selection.
                intent.putExtra("pokemon", pokemon);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnMenuPokemonShop = (LinearLayout) view.findViewById(R.id.btnMenuPokemonShop);
        btnMenuPokemonShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ShopActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnMenuPokemonPro = (LinearLayout) view.findViewById(R.id.btnMenuPokemonPro);
        btnMenuPokemonPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ProActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnAccPokemonBattle = (LinearLayout) view.findViewById(R.id.btnAccPokemonBattle);
        btnAccPokemonBattle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LobbyActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnAccPokemonCoin = (LinearLayout) view.findViewById(R.id.btnAccPokemonCoin);
        btnAccPokemonCoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CoinActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnAccDarkMode = (LinearLayout) view.findViewById(R.id.btnAccDarkMode);
        btnAccDarkMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This row starts the ad-watching task: TaskModal is keyed by the task code, and
                // the lifecycle owner lets the modal run its own requests.
                final TaskModal modal = new TaskModal(getContext(), "Ada task nonton iklan nih, yuk selesaikan !!", "ADS-VIDEO-DAILY-3", getViewLifecycleOwner());
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // An ad is requested only when the user confirmed and the modal reports
                        // the task as not yet done; the task detail id from the modal is carried
                        // through loadRewardedAd to doTaskAds.
                        if (modal.isYes()) {
                            if (!modal.isDone()) {
                                loadRewardedAd(modal.getIdTaskDetail());
                            }
                        }
                    }
                });
                modal.show();
            }
        });

        LinearLayout btnMenuPokemonGem = (LinearLayout) view.findViewById(R.id.btnMenuPokemonGem);
        btnMenuPokemonGem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the money block, except the dismiss listener is registered before
                // show; an updated balance triggers refresh.
                final MoneyModal modal = new MoneyModal(getContext(), getViewLifecycleOwner(), coin);
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (modal.isUpdate())
                            refresh();
                    }
                });
                modal.show();
            }
        });

        LinearLayout btnMenuInfoGuide = (LinearLayout) view.findViewById(R.id.btnMenuInfoGuide);
        btnMenuInfoGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), GuideActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnMenuInfoLegal = (LinearLayout) view.findViewById(R.id.btnMenuInfoLegal);
        btnMenuInfoLegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), LegalActivity.class);
                getActivity().startActivity(intent);
            }
        });

        LinearLayout btnMenuInfoApk = (LinearLayout) view.findViewById(R.id.btnMenuInfoApk);
        btnMenuInfoApk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the modal that handles the app-download menu; this fragment does nothing
                // after it closes.
                new MenuApkModal(getContext()).show();
            }
        });

        LinearLayout btnMenuInfoWa = (LinearLayout) view.findViewById(R.id.btnMenuInfoWa);
        btnMenuInfoWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens an external web page with ACTION_VIEW, so whichever app handles that
                // address receives it; this fragment keeps no result.
                Intent intent1 = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://trakteer.id/example-creator"));
                startActivity(intent1);
            }
        });

        LinearLayout btnMenuInfoHelp = (LinearLayout) view.findViewById(R.id.btnMenuInfoHelp);
        btnMenuInfoHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the help text from string resources with a custom button label; the
                // external profile page opens only if the user confirms with that button.
                final NewsModal modal = new NewsModal(getContext(), getString(R.string.info_help));
                modal.setTextBtnYes("Kontak Sekarang");
                modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (modal.isYes()) {
                            Intent intent1 = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.instagram.com/example.account/"));
                            startActivity(intent1);
                        }
                    }
                });
                modal.show();
            }
        });

        LinearLayout btnMenuInfoSosmed = (LinearLayout) view.findViewById(R.id.btnMenuInfoSosmed);
        btnMenuInfoSosmed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MenuSosmedModal(getContext()).show();
            }
        });

        // The three admin rows are wired here for every user; the server's admin flag only affects
        // whether getData shows contentAdmin.
        LinearLayout btnMenuAdminContrib = (LinearLayout) view.findViewById(R.id.btnMenuAdminContrib);
        LinearLayout btnMenuAdminReport = (LinearLayout) view.findViewById(R.id.btnMenuAdminReport);
        LinearLayout btnMenuAdminAI = (LinearLayout) view.findViewById(R.id.btnMenuAdminAI);

        btnMenuAdminContrib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is anchored to the tapped row. Its items route to the validation
                // screens or to the admin GalleryActivity with a type extra. A handled id returns
                // true, and any other id returns false so the menu system treats the click as
                // unhandled.
                PopupMenu popup = new PopupMenu(getContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_admin_contrib, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_info:
                                Intent intent = new Intent(getContext(), AdminValidInfoActivity.class);
                                getActivity().startActivity(intent);
                                return true;

                            case R.id.menu_episode:
                                Intent intent2 = new Intent(getContext(), AdminValidEpisodeActivity.class);
                                getActivity().startActivity(intent2);
                                return true;

                            case R.id.menu_cover:
                                // Written fully qualified because the GalleryActivity imported at
                                // the top is the profile one, a different class.
                                Intent intent3 = new Intent(getContext(), com.lorlaria.animein.module.admin.GalleryActivity.class);
                                intent3.putExtra("type", "Cover");
                                getActivity().startActivity(intent3);
                                return true;

                            case R.id.menu_poster:
                                Intent intent4 = new Intent(getContext(), com.lorlaria.animein.module.admin.GalleryActivity.class);
                                intent4.putExtra("type", "Poster");
                                getActivity().startActivity(intent4);
                                return true;

                            default:
                                return false;
                        }
                    }
                });

                popup.show();
            }
        });

        btnMenuAdminReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same popup pattern as the contribution menu, with menu_admin_report mapping its
                // four ids to the banned, chat, comment and discussion admin screens.
                PopupMenu popup = new PopupMenu(getContext(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_admin_report, popup.getMenu());

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_banned:
                                Intent intent = new Intent(getContext(), AdminBannedActivity.class);
                                getActivity().startActivity(intent);
                                return true;

                            case R.id.menu_chat:
                                Intent intent2 = new Intent(getContext(), ChatActivity.class);
                                getActivity().startActivity(intent2);
                                return true;

                            case R.id.menu_comment:
                                Intent intent3 = new Intent(getContext(), CommentActivity.class);
                                getActivity().startActivity(intent3);
                                return true;

                            case R.id.menu_discuss:
                                Intent intent4 = new Intent(getContext(), DiscussionActivity.class);
                                getActivity().startActivity(intent4);
                                return true;

                            default:
                                return false;
                        }
                    }
                });

                popup.show();
            }
        });

        btnMenuAdminAI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The AI row skips the popup and opens the NPC list screen directly.
                Intent intent2 = new Intent(getContext(), AdminManraNpcListActivity.class);
                getActivity().startActivity(intent2);
            }
        });
    }

    /**
     * Opens MenuLoveModal as a chooser and acts only if it closed with OK. Choice 1 opens
     * MedalModal for the stored user id, converted to a string. Choices 2 and 3 open LoveModal
     * with the "lopers" or "loping" list type. Any other choice does nothing.
     */
    public void menuLove() {
        final MenuLoveModal modal = new MenuLoveModal(getContext());
        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (modal.isOk()) {
                    if (modal.getMenu() == 1) {
                        final MedalModal medalModal = new MedalModal(getContext(),
                                String.valueOf(SessionManager.getInt(getContext(), "USER_ID")),
                                getViewLifecycleOwner());
                        medalModal.show();
                    } else if (modal.getMenu() == 2) {
                        LoveModal loveModal = new LoveModal(getContext(), "lopers", getViewLifecycleOwner());
                        loveModal.show();
                    } else if (modal.getMenu() == 3) {
                        LoveModal loveModal = new LoveModal(getContext(), "loping", getViewLifecycleOwner());
                        loveModal.show();
                    }
                }
            }
        });
        modal.show();
    }

    /**
     * Opens MenuSetupModal and acts only on OK. Choices 5, 6 and 7 open InfoActivity with the menu
     * extra set to "username", "password" or "email". Choice 8 logs the user out. Any other choice
     * is ignored.
     */
    public void menuSetup() {
        final MenuSetupModal modal = new MenuSetupModal(getContext());
        modal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (modal.isOk()) {
                    if (modal.getMenu() == 5) {
                        Intent intent = new Intent(getContext(), com.lorlaria.animein.InfoActivity.class);
                        intent.putExtra("menu", "username");
                        getActivity().startActivity(intent);
                    } else if (modal.getMenu() == 6) {
                        Intent intent = new Intent(getContext(), com.lorlaria.animein.InfoActivity.class);
                        intent.putExtra("menu", "password");
                        getActivity().startActivity(intent);
                    } else if (modal.getMenu() == 7) {
                        Intent intent = new Intent(getContext(), com.lorlaria.animein.InfoActivity.class);
                        intent.putExtra("menu", "email");
                        getActivity().startActivity(intent);
                    } else if (modal.getMenu() == 8) {
                        // Logout removes the listed session keys, switches MainActivity to menu 0
                        // and then starts LoginActivity. The cast assumes this fragment is hosted
                        // by MainActivity and throws ClassCastException otherwise.
                        SessionManager.delete(getContext(), "USER_ID", "KEY_CLIENT", "PRO_ID", "PRO_TYPE_ID",
                                "ADMIN_ID", "DATE_FREE_MODE_DARK_ID", "DATE_FREE_ADS_ID");

                        ((MainActivity) getActivity()).eventMenuBar(0);

                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
        modal.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs every time the fragment returns to the foreground, including after any
        // activity started from these menus, so the profile is refetched each time. A stored user
        // id of 0 or less counts as logged out.
        if (SessionManager.getInt(getContext(), "USER_ID") > 0) {
            refresh();
        } else {
            ((MainActivity) getActivity()).eventMenuBar(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Public entry point used by the dismiss listeners; it performs the same request as getData.
     */
    public void refresh() {
        getData();
    }

    /**
     * Sends an empty parameter map, so the server identifies the user by other means. showLoading
     * and hideLoading are passed as the start and finish callbacks. If the envelope has no data
     * object, the callback returns early and the screen keeps whatever it showed before.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();

        net.enqueue(
                ApiHub.user().userProfileData(params),
                envelope -> {
                    JsonObject dataJson = EnvelopeUtils.dataObj(envelope.data);
                    if (dataJson == null) return;

                    // User fields come from the nested "user" object, each with a default, so
                    // missing keys give safe values; a response without money_coin, for example,
                    // shows "0C" and passes "0" to MoneyModal.
                    JsonObject data = JsonHelpers.objFlexible(dataJson, "user");

                    String id = JsonHelpers.str(data, "id", "");
                    String username = JsonHelpers.str(data, "username", "");
                    String email = JsonHelpers.str(data, "email", "");
                    coin = JsonHelpers.str(data, "money_coin", "0");
                    flag_movie = JsonHelpers.str(data, "flag_movie", "N");
                    String gem = JsonHelpers.str(data, "money_gem", "0");
                    pokemon = JsonHelpers.str(data, "pokemon", "");
                    String image = JsonHelpers.str(data, "image", "");
                    String views = JsonHelpers.str(data, "views", "0");
                    String likes = JsonHelpers.str(data, "likes", "0");
                    String contribs = JsonHelpers.str(data, "contribs", "0");
                    String data_pro = JsonHelpers.str(data, "data_pro", "0");
                    String image_name = JsonHelpers.str(data, "image_name", "");
                    String date_join = JsonHelpers.str(data, "date_join", "");
                    int data_rank_battle = JsonHelpers.i(data, "data_rank_battle", 0);

                    // notif, medal, pro and admin are read from the top-level data object, not
                    // from the nested user object.
                    String notif = JsonHelpers.str(dataJson, "notif", "0");

                    ArrayList<Medal> loadedMedals = new ArrayList<>();
                    JsonArray medalArray = JsonHelpers.arrFlexible(dataJson, "medal");
                    // Each medal entry goes through MedalMapper, and entries it maps to null are
                    // dropped, so the grid can show fewer medals than the array holds; for
                    // example, 5 entries with 1 unmappable give 4 cells.
                    JsonHelpers.forEachObj(medalArray, m -> {
                        Medal medal = MedalMapper.toMedal(m);
                        if (medal != null) loadedMedals.add(medal);
                    });

                    boolean isPro = JsonHelpers.bool(dataJson, "pro", false);
                    // These session writes happen before the avatar check below, which reads
                    // PRO_ID and RANK_ID back from SessionManager, so that check sees this
                    // response's values and not older ones.
                    SessionManager.saveUserFieldBoolean(getContext(), "PRO_ID", isPro);
                    SessionManager.saveUserFieldString(getContext(), "PRO_TYPE_ID", data_pro);
                    SessionManager.saveUserFieldInt(getContext(), "RANK_ID", data_rank_battle);

                    boolean admin = JsonHelpers.bool(dataJson, "admin", false);

                    labelUsername.setText(username);
                    labelEmail.setText(email);
                    labelCoin.setText(coin + "C");
                    labelGem.setText(gem + "G");
                    labelViews.setText(NumberFormat.formatK(views) + " intip");
                    labelLikes.setText(NumberFormat.formatK(likes) + " lope");
                    labelContribs.setText(NumberFormat.formatK(contribs) + " contrib");
                    labelDateJoin.setText(date_join);

                    // The avatar is touched only when the user is pro or has a battle rank from 1
                    // to 10 inclusive; for example, a non-pro user with rank 0 or rank 11 keeps
                    // whatever avatar was already shown.
                    if (SessionManager.getBool(getContext(), "PRO_ID") || (SessionManager.getInt(getContext(), "RANK_ID") >= 1 && SessionManager.getInt(getContext(), "RANK_ID") <= 10)) {
                        // A GIF avatar is animated only when data_pro equals "1", compared
                        // ignoring case. Any other value shows it in the static view.
                        if (image.contains(".gif")) {
                            if (data_pro.equalsIgnoreCase("1")) {
                                imageViewGif.setVisibility(View.VISIBLE);
                                imageView.setVisibility(View.GONE);
                                DownloadImage.getGif(getContext(), image, image_name, "/user", imageViewGif);
                            } else {
                                imageViewGif.setVisibility(View.GONE);
                                imageView.setVisibility(View.VISIBLE);
                                new PicassoImageLoadingService(getContext()).loadImage(image, imageView);
                            }
                        } else {
                            imageViewGif.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);

                            new PicassoImageLoadingService(getContext()).loadImage(image, imageView);
                        }
                    }

                    // Any notif value other than "0", compared ignoring case, selects the active
                    // icon; for example, "3" shows ic_menu_notif_a and "0" shows the plain icon.
                    if (!notif.equalsIgnoreCase("0")) {
                        imageNotif.setImageResource(R.drawable.ic_menu_notif_a);
                    } else {
                        imageNotif.setImageResource(R.drawable.ic_menu_notif);
                    }

                    // The size is applied before the image, and both are derived from the same
                    // pokemon string through PokemonStorage.
                    PokemonStorage.setSize(PokemonStorage.getSize(pokemon), imagePokemon, getContext());
                    imagePokemon.setImageResource(
                            PokemonStorage.getImage(pokemon));

                    // The new list and a new adapter are installed together, so the grid shows
                    // this load's medals; updating only the field would leave the old adapter
                    // pointing at the previous list.
                    medals = loadedMedals;

                    medalAdapter = new MedalAdapter(getContext(), medals);
                    listMedal.setAdapter(medalAdapter);
                    medalAdapter.notifyDataSetChanged();

                    // The admin flag is stored for other screens to read. contentAdmin starts
                    // hidden in onViewCreated, and this is the only place that makes it visible.
                    SessionManager.saveUserFieldBoolean(getContext(), "ADMIN_ID", admin);

                    if (admin) {
                        contentAdmin.setVisibility(View.VISIBLE);
                    }
                },
                () -> showLoading(),
                () -> hideLoading()
        );
    }

    /**
     * Shows a waiting toast, then picks the ad network from the stored ADS_SOURCE string. "UNITY",
     * compared ignoring case, uses Unity Ads and any other value uses LevelPlay. On both paths the
     * only way to reach doTaskAds is the ad's completion or reward callback.
     */
    private void loadRewardedAd(final String id_task_detail) {
        Toast.makeText(getContext(), "Siap, tunggu sebentar ya :D", Toast.LENGTH_LONG).show();

        if (SessionManager.getString(getContext(), "ADS_SOURCE").equalsIgnoreCase("UNITY")) {
            // The Unity path loads the rewarded placement and shows it as soon as the load
            // succeeds, so the user does not have to tap again once the ad is ready.
            UnityAds.load("Rewarded_Android", new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    UnityAds.show(getActivity(), "Rewarded_Android",
                            new UnityAdsShowOptions(), new IUnityAdsShowListener() {
                                @Override
                                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                                    // A show failure tells the user no ad is ready and logs the
                                    // SDK message; the task is not reported.
                                    Toast.makeText(getContext(), "Yaah belum ada iklan yang siap nih, coba lain waktu ya :D", Toast.LENGTH_LONG).show();
                                    Log.e("UnityAdsLog", "reward 2 : fail : " + message);
                                }

                                @Override
                                public void onUnityAdsShowStart(String placementId) {
                                }

                                @Override
                                public void onUnityAdsShowClick(String placementId) {

                                }

                                @Override
                                public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state) {
                                    // Reaching the end of the Unity ad reports the task using the
                                    // detail id captured from the TaskModal.
                                    doTaskAds(id_task_detail);
                                }
                            });
                }

                @Override
                public void onUnityAdsFailedToLoad(String placementId, UnityAds.UnityAdsLoadError error, String message) {
                    // A load failure is only logged, so the waiting toast is the user's last
                    // feedback on this path.
                    Log.e("UnityAdsLog", "Interstitial : fail : " + message);
                }
            });
        } else {
            // The LevelPlay path delegates loading and showing to LevelPlayRewardedProfile; an
            // earned reward reports the task, and a show failure repeats the Unity failure toast
            // and log.
            LevelPlayRewardedProfile.getInstance(getContext()).showProfile(getActivity(), new LevelPlayRewardedSimple.SimpleListener() {
                @Override
                public void onRewardEarned() {
                    doTaskAds(id_task_detail);
                }

                @Override
                public void onShowFailed(String msg) {
                    Toast.makeText(getContext(), "Yaah belum ada iklan yang siap nih, coba lain waktu ya :D", Toast.LENGTH_LONG).show();
                    Log.e("LvAdsLog", "reward 2 : fail");
                }
            });
        }
    }

    /**
     * Posts the task detail id to the task-complete endpoint. On success it only shows a toast
     * telling the user to claim the reward from the notifications menu, and the response body is
     * not read. Request errors go to the handler given to NetCaller.forFragment in onViewCreated.
     */
    private void doTaskAds(String id_task_detail) {
        Map<String, String> params = new HashMap<>();
        params.put("id_task_detail", id_task_detail);

        net.enqueue(
                ApiHub.user().userTaskComplete(params),
                envelope -> {
                    Toast.makeText(getContext(), "Yey Behasil, claim di menu notif dihalaman profile ya", Toast.LENGTH_LONG).show();
                },
                () -> showLoading(),
                () -> hideLoading()
        );
    }
}
