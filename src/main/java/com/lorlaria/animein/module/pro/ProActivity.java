/*
 * Shows the subscription plans the server offers, lets the user buy one, and manages the current
 * plan's perks: bonus coins and a profile image, which is either a cropped still picture or, for
 * plan type "1", a GIF of at most 10 MB. onCreate binds the views and starts getListPro.
 * getListPro fills pros, shops and the adapter, builds the slider, asks the billing client for
 * store prices when it is ready, and then calls getUserPro. getUserPro passes the user's plan to
 * iniUserPro, or calls initUserMarketing if the request fails. A purchase always runs through the
 * same dialog chain and ends in getPayment, which opens a payment link created by the server. The
 * chosen image is held in gambar and gambarUri until the upload dialog takes it.
 */
package com.lorlaria.animein.module.pro;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.denzcoskun.imageslider.ImageSlider;
import com.denzcoskun.imageslider.constants.ScaleTypes;
import com.denzcoskun.imageslider.interfaces.ItemChangeListener;
import com.denzcoskun.imageslider.interfaces.ItemClickListener;
import com.denzcoskun.imageslider.models.SlideModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlaria.animein.R;
import com.lorlaria.animein.modal.GlobalAskModal;
import com.lorlaria.animein.modal.NewsModal;
import com.lorlaria.animein.module.pro.adapter.PokemonAdapter;
import com.lorlaria.animein.module.pro.modal.ProCoinModal;
import com.lorlaria.animein.module.pro.modal.ProImageModal;
import com.lorlaria.animein.module.pro.modal.ProMarketingModal;
import com.lorlaria.animein.module.pro.object.Pro;
import com.lorlaria.animein.module.pro.object.UserPro;
import com.lorlaria.animein.network.core.ApiHub;
import com.lorlaria.animein.network.core.EnvelopeUtils;
import com.lorlaria.animein.network.core.JsonHelpers;
import com.lorlaria.animein.network.core.NetCaller;
import com.lorlaria.animein.network.mapper.ProMapper;
import com.lorlaria.animein.network.mapper.UserProMapper;
import com.lorlaria.animein.object.Shop;
import com.lorlaria.animein.resource.ResPro;
import com.lorlaria.animein.resource.tool.DownloadImage;
import com.lorlaria.animein.resource.tool.NumberFormat;
import com.lorlaria.animein.support.AppPaymentActivity;
import com.lorlaria.animein.support.ImageSave;
import com.lorlaria.animein.support.PicassoImageLoadingService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ProActivity extends AppPaymentActivity {

    //Interface
    TextView labelHeader, labelProName, labelProPrice, labelProPriceRp ,labelDetailCoin, labelDetailPokemon, btnImage, labelActiveDate, labelActiveInfo;
    /**
     * Hidden in onCreate. uploadGifError and onActivityResult switch labelGifSize on and off to
     * show problems with a picked GIF.
     */
    private TextView labelStatus, labelGifSize, labelInternet;
    TextView labelProPriceDisc, btnCoinBefore, btnCoinAfter;
    ImageView imageView, btnImageReady, btnImageEdit, btnImageEditGif, iconPro;
    GifImageView imageViewGif;
    /**
     * Registered in onCreate and launched by cropImage(). Its callback stores the cropped picture
     * as the pending profile image.
     */
    private ActivityResultLauncher<CropImageContractOptions> cropImage;
    GridView listPokemon;
    CardView contentImage;
    LinearLayout contentActive;

    //Object
    ArrayList<Pro> pros = new ArrayList<>();
    /**
     * Pokemon entries of the first plan, or an empty list when no plan loaded. They feed the grid
     * adapter.
     */
    ArrayList<Shop> shops = new ArrayList<>();
    /**
     * Stays null until iniUserPro runs. It is passed as-is to every ProMarketingModal, so those
     * dialogs may receive null.
     */
    public UserPro myPro;
    PokemonAdapter pokemonAdapter;

    //Variable
    String gambar;
    /**
     * Set only when a GIF is picked and cleared after a crop. A non-null value together with
     * gambar is how ProImageModal receives the GIF's URI.
     */
    Uri gambarUri;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro);

        labelHeader = findViewById(R.id.labelHeader);
        ImageView btnBack = findViewById(R.id.btnBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The connectivity label starts hidden. Nothing in this activity shows it again.
        labelInternet = (TextView) findViewById(R.id.labelInternet);
        labelInternet.setVisibility(View.GONE);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // Pull-to-refresh reloads the whole chain: plan list, slider, store prices and user plan.
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getListPro();
            }
        });
        swipeLayout.setColorSchemeColors(getResources().getColor(R.color.main));

        labelDetailCoin = findViewById(R.id.labelDetailCoin);
        labelDetailPokemon = findViewById(R.id.labelDetailPokemon);
        imageView = findViewById(R.id.imageView);
        imageViewGif = findViewById(R.id.imageViewGif);
        btnImageReady = findViewById(R.id.imageReady);
        btnImageEdit = findViewById(R.id.imageEdit);
        btnImageEditGif = findViewById(R.id.imageEditGif);
        listPokemon = findViewById(R.id.listPokemon);
        labelStatus = findViewById(R.id.labelStatus);
        labelGifSize = findViewById(R.id.labelGifSize);


        labelProName = findViewById(R.id.labelProName);
        labelProPrice = findViewById(R.id.labelProPrice);
        labelProPriceDisc = findViewById(R.id.labelProPriceDisc);
        labelProPriceRp = findViewById(R.id.labelProPriceRp);
        iconPro = findViewById(R.id.iconPro);
        // Keeps the strike-through flags already set and adds one, so this label shows the
        // pre-discount price crossed out.
        labelProPriceDisc.setPaintFlags(labelProPriceDisc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        contentImage = findViewById(R.id.contentImage);
        btnImage = findViewById(R.id.btnImage);
        btnCoinBefore = findViewById(R.id.btnCoinBefore);
        btnCoinAfter = findViewById(R.id.btnCoinAfter);

        contentActive = findViewById(R.id.contentActive);
        labelActiveDate = findViewById(R.id.labelActiveDate);
        labelActiveInfo = findViewById(R.id.labelActiveInfo);

        // All plan- and user-dependent sections start hidden. iniSliderInfo and iniUserPro reveal
        // them once their data arrives.
        contentActive.setVisibility(View.GONE);
        contentImage.setVisibility(View.GONE);
        btnCoinAfter.setVisibility(View.GONE);
        labelProName.setVisibility(View.GONE);
        labelProPrice.setVisibility(View.GONE);
        labelProPriceDisc.setVisibility(View.GONE);
        labelProPriceRp.setVisibility(View.GONE);
        labelStatus.setVisibility(View.GONE);
        labelGifSize.setVisibility(View.GONE);

        ImageView btnInfo = findViewById(R.id.btnInfo);
        // Opens a help dialog. Only if the user confirms does it launch a browser to an external
        // contact page.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsModal newsModal = new NewsModal(ProActivity.this, getString(R.string.info_help));
                newsModal.setTextBtnYes("Kontak Sekarang");
                newsModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if( newsModal.isYes()){
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.instagram.com/example.account/"));
                            startActivity(browserIntent);

                        }
                    }
                });
                newsModal.show();
            }
        });


        // The activity result API needs this registration during creation, before the activity is
        // started. Launching the contract later would fail if registration moved out of onCreate.
        cropImage = registerForActivityResult(new CropImageContract(), new ActivityResultCallback<CropImageView.CropResult>() {
            @Override
            public void onActivityResult(CropImageView.CropResult cropResult) {
                if(cropResult.isSuccessful()){
                    try {
                        Uri uriContent = cropResult.getUriContent();
                        // Decoding the bitmap only checks that the cropped output is readable. The
                        // bitmap itself is not kept, because the view loads the URI directly.
                        Bitmap image = MediaStore.Images.Media.getBitmap(getContentResolver(), uriContent);
                        if( image != null ){

                            // A cropped still image is marked by a file path with gambarUri
                            // cleared, so a GIF picked earlier no longer counts as pending.
                            gambar = ImageSave.getUriFilePath(ProActivity.this, uriContent);
                            gambarUri = null;
                            imageView.setImageURI(uriContent);
                            btnImageReady.setVisibility(View.VISIBLE);
                            imageViewGif.setVisibility(View.GONE);
                            imageView.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(ProActivity.this, "Gagal load gambar hubungi tim pengembang (Error Code 1)", Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        // Unreadable crop output is logged, and the user is told with error code
                        // 2. Code 1 covers a null bitmap.
                        Log.e("MediaStore Error:", e.getMessage());
                        Toast.makeText(ProActivity.this, "Gagal load gambar hubungi tim pengembang (Error Code 2)", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }
                } else {
                    // A failed or cancelled crop leaves the pending image unchanged and only logs
                    // the cropper's error.
                    Log.e("Camera Error:", cropResult.getError().getMessage());
                }
            }
        });

        // First load. Every other screen update follows from this request.
        getListPro();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void cekHistory() {
        // Purchase history for subscriptions is only logged record by record. No field or view
        // changes.
        PurchaseHistoryResponseListener purchaseHistoryListener = (billingResult, purchases) -> {
            if (purchases != null) {
                for (PurchaseHistoryRecord purchase : purchases) {
                    Log.e("PAYMENT-SUBS", purchase.getOriginalJson());

                }
            }
        };

        QueryPurchaseHistoryParams queryPurchaseHistoryParams =
                QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(BillingClient.SkuType.SUBS)
                        .build();
        billingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams, purchaseHistoryListener);
    }

    @Override
    protected void finishPurchase(Purchase finish) {

    }

    @Override
    protected void getPriceLocation(){
        // Collects the store id of each loaded plan in list order. Duplicate ids are sent as they
        // are.
        List<String> prolist = new ArrayList<>();
        for (Pro pro: pros) {
            prolist.add(pro.getId_playstore());
        }

        SkuDetailsParams.Builder params =
                SkuDetailsParams.newBuilder().setSkusList(prolist).setType(BillingClient.SkuType.SUBS);

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(@NonNull BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // A non-OK response or a null list leaves every plan on its server price
                        // and skips the slider rebuild.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null) {
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // Matching is case-insensitive. A store id shared by several plans
                                // updates all of them, and plans the store did not return keep the
                                // server price and currency.
                                for( Pro pro : pros){
                                    if(skuDetails.getSku().equalsIgnoreCase(pro.getId_playstore())){
                                        long priceAmountMicros = skuDetails.getPriceAmountMicros();
                                        String priceCurrencyCode = skuDetails.getPriceCurrencyCode();
                                        // Store prices arrive in micro-units. For example
                                        // 15000000000 micros / 1000000.0 gives 15000.0, stored as
                                        // the string "15000.0", which iniSliderInfo parses back.
                                        pro.setPrice(String.valueOf(Double.valueOf(priceAmountMicros/1000000.0)));
                                        pro.setPrice_currency(priceCurrencyCode);
                                    }
                                }

                            }
                            // Rebuilds the slider on the main looper after a short delay, so the
                            // labels refresh with store prices on the UI thread.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    iniSlider();
                                }
                            }, 100);
                        }


                    }
                }
        );

    }

    /**
     * Requests the plan list for the device's country code, taken from the default locale (for
     * example "ID"). Loading indicators wrap the call, and errors go to renderAppError.
     */
    private void getListPro() {
        Map<String, String> map = new HashMap<>();
        map.put("country_code", Locale.getDefault().getCountry());

        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.pro().proList(map),
                        env -> {
                            JsonObject dataObj = EnvelopeUtils.dataObj(env.data);
                            // With no data object the method stops early, so the previous lists,
                            // adapter and slider stay as they were.
                            if (dataObj == null) return;

                            // Each element goes through ProMapper, and any plan it maps to null is
                            // dropped, so pros holds only mapped plans in server order.
                            JsonArray proArr = JsonHelpers.arrFlexible(dataObj, "pro");
                            ArrayList<Pro> loaded = new ArrayList<>();
                            JsonHelpers.forEachObj(proArr, o -> {
                                Pro pro = ProMapper.toPro(o);
                                if (pro != null) loaded.add(pro);
                            });

                            this.pros = loaded;
                            this.shops = loaded.isEmpty()
                                    ? new ArrayList<>()
                                    : pros.get(0).getPokemons();

                            // A new adapter is created on every load. iniUserPro later calls
                            // setType on it, which relies on this running before getUserPro.
                            this.pokemonAdapter = new PokemonAdapter(this, shops, pros);
                            listPokemon.setAdapter(pokemonAdapter);
                            pokemonAdapter.notifyDataSetChanged();

                            // The slider is built with server prices first. getPriceLocation
                            // rebuilds it if the billing client can supply store prices.
                            iniSlider();
                            // The store's prices replace the server's once both are there.
                            if (billingClient.isReady()) getPriceLocation();
                            getUserPro();
                        },
                        () -> showLoading(),
                        () -> hideLoading()
                );

    }

    /**
     * Runs only after a successful plan load. A failed request falls back to initUserMarketing
     * rather than showing an error, and a success without a data object does neither.
     */
    private void getUserPro() {
        HashMap<String, String> param = new HashMap<>();
        NetCaller.forActivity(getContext(), this, (ctx, err) -> initUserMarketing())
                .enqueue(
                        ApiHub.user().userProData(param),
                        env -> {
                            JsonObject dataObj = EnvelopeUtils.dataObj(env.data);
                            if (dataObj == null) return;

                            // The user_pro object goes through UserProMapper, and the result goes
                            // straight to iniUserPro, which reads its fields without null checks.
                            JsonObject upObj = JsonHelpers.objFlexible(dataObj, "user_pro");
                            iniUserPro(UserProMapper.toUserPro(upObj));
                        },
                        () -> showLoading(),
                        () -> hideLoading()
                );
    }

    /**
     * Asks the server to create an external payment transaction for a plan type, which is the
     * lowercased plan name (for example "Pro" becomes "pro").
     */
    private void getPayment(String type) {
        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        NetCaller.forActivity(getContext(), this, this::renderAppError)
                .enqueue(
                        ApiHub.transactionExternal().transactionExternalCreate(param),
                        env -> {
                            JsonObject dataObj = EnvelopeUtils.dataObj(env.data);
                            if (dataObj == null) return;
                            JsonObject trxObj = JsonHelpers.objFlexible(dataObj, "transaction");
                            // A missing link defaults to an empty string. A blank link opens
                            // nothing and gives the user no message.
                            String link = JsonHelpers.str(trxObj, "payment_link", "");
                            if (link != null && !link.trim().isEmpty()) {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                                startActivity(browserIntent);
                            }
                        },
                        () -> showLoading(),
                        () -> hideLoading()
                );
    }

    /**
     * Builds one slide per plan in list order and replaces the slider's images, so calling it
     * again after a price update stays consistent with pros.
     */
    private void iniSlider() {
        ImageSlider imageSlider = findViewById(R.id.slider);
        ArrayList<SlideModel> imageList = new ArrayList<>();

        for (Pro pro: pros) {
            imageList.add(new SlideModel(pro.getImage(), ScaleTypes.CENTER_CROP));
        }
        imageSlider.setImageList(imageList);
        imageSlider.setItemClickListener(new ItemClickListener() {
            @Override
            public void doubleClick(int position) {

            }

            @Override
            public void onItemSelected(int position) {
                // Purchase chain: the marketing sheet, then a confirmation dialog, then either
                // getPayment for this plan or, on the alternative button, a help dialog whose
                // confirm opens an external support page.
                ProMarketingModal proMarketingModal = new ProMarketingModal(ProActivity.this, pros.get(position).getText_marketing(), pros.get(position), myPro, R.style.BottomSheetStyle);
                proMarketingModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if(proMarketingModal.isOk()){
                            GlobalAskModal globalAskModal = new GlobalAskModal(ProActivity.this , "Yakin ingin membeli " +  pros.get(position).getName() + "?", R.drawable.cs_admin);
                            globalAskModal.setTextYesButton("Lanjut Bayar");
                            globalAskModal.setTextNoButton("Kendala / Batal");
                            globalAskModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    if(globalAskModal.isOk()){
                                        getPayment(pros.get(position).getName().toLowerCase());
                                    } else if( globalAskModal.isNotOk()){
                                        GlobalAskModal helpModal = new GlobalAskModal(ProActivity.this , R.string.banned_pro, R.drawable.cs_admin);
                                        helpModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                            @Override
                                            public void onDismiss(DialogInterface dialogInterface) {
                                                if(helpModal.isOk()){
                                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("https://trakteer.id/example.page"));
                                                    startActivity(browserIntent);
                                                }
                                            }
                                        });
                                        helpModal.show();
                                    }
                                }
                            });
                            globalAskModal.show();
                        }
                    }
                });
                proMarketingModal.show();
            }
        });
        // Scrolling the slider refreshes the name, icon and price labels for the plan now shown.
        imageSlider.setItemChangeListener(new ItemChangeListener() {
            @Override
            public void onItemChanged(int i) {
                iniSliderInfo( pros.get(i));
            }
        });

        // Fills the info labels for the first plan straight away, because the change listener
        // fires only on later moves.
        if( pros.size() > 0){
            iniSliderInfo( pros.get(0));
        }

    }
    /**
     * Price and discount must be numeric strings: Double.parseDouble throws on null or non-numeric
     * text. The discount is an absolute amount, not a percentage.
     */
    private void iniSliderInfo(Pro pro){
        labelProName.setVisibility(View.VISIBLE);
        labelProPrice.setVisibility(View.VISIBLE);
        labelProPriceDisc.setVisibility(View.VISIBLE);
        labelProPriceRp.setVisibility(View.VISIBLE);
        labelProName.setText(pro.getName());
        iconPro.setImageResource(ResPro.getResource(pro.getType()));

        Double price = Double.parseDouble(pro.getPrice());
        Double discount = Double.parseDouble(pro.getDiscount());
            // With a discount, the full price is shown struck through and the net price below it.
            // Example: price "15000.0" with discount "5000" shows 15000 crossed out and 10000 as
            // the price.
            if(discount > 0){
                labelProPriceDisc.setText(NumberFormat.getFormat(String.valueOf(price)));
                labelProPriceDisc.setVisibility(View.VISIBLE);
                price -= discount;
            } else {
                labelProPriceDisc.setVisibility(View.GONE);
            }

        // The currency code is shown as a prefix with a trailing space. It is the server's value
        // until getPriceLocation replaces it with the store's code.
        labelProPriceRp.setText(pro.getPrice_currency()+" ");

        // A net price of zero or less shows "-" instead of a number. That covers free plans and
        // discounts equal to or above the price.
        if( price > 0)
            labelProPrice.setText(NumberFormat.getFormat(String.valueOf(price)));
        else
            labelProPrice.setText("-");
    }

    /**
     * Fallback when the user's plan cannot be loaded. The coin and image buttons all open the
     * upsell for the first plan instead of their usual action.
     */
    void initUserMarketing(){
        btnCoinBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModalMarketing();
            }
        });

        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModalMarketing();
            }
        });

        btnImageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModalMarketing();
            }
        });

        btnImageEditGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showModalMarketing();
            }
        });

        // Shows the first plan's pokemon day count. iniUserPro overwrites it with the user's own
        // value when that loads.
        labelDetailPokemon.setText("SISA " + pros.get(0).getTime_pokemon_day() + " HARI LAGI");
    }

    /**
     * Same purchase chain as the slider click, but always for the first plan in pros.
     */
    void showModalMarketing(){
        ProMarketingModal proMarketingModal = new ProMarketingModal(ProActivity.this, pros.get(0).getText_marketing(), pros.get(0), myPro, R.style.BottomSheetStyle );
        proMarketingModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(proMarketingModal.isOk()){
                    GlobalAskModal globalAskModal = new GlobalAskModal(ProActivity.this , "Yakin ingin membeli " +  pros.get(0).getName() + "?", R.drawable.cs_admin);
                    globalAskModal.setTextYesButton("Lanjut Bayar");
                    globalAskModal.setTextNoButton("Kendala / Batal");
                    globalAskModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if(globalAskModal.isOk()){
                                getPayment(pros.get(0).getName().toLowerCase());
                            } else if( globalAskModal.isNotOk()){
                                GlobalAskModal helpModal = new GlobalAskModal(ProActivity.this , R.string.banned_pro, R.drawable.cs_admin);
                                helpModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if(helpModal.isOk()){
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                    Uri.parse("https://trakteer.id/example.page"));
                                            startActivity(browserIntent);
                                        }
                                    }
                                });
                                helpModal.show();
                            }
                        }
                    });
                    globalAskModal.show();

                }
            }
        });
        proMarketingModal.show();
    }

    /**
     * Stores the user's plan and wires every perk control. The listeners set here replace any that
     * initUserMarketing set on the same buttons.
     */
    void iniUserPro(UserPro userPro){
        this.myPro = userPro;
        labelHeader.setText(userPro.getName());
        // A warning flag of "Y" shows how many days are left on the account. Any other value hides
        // the notice.
        if( userPro.getFlag_waning().equalsIgnoreCase("Y")){
            labelStatus.setText("Akun " + userPro.getName() + " tersisa "+ userPro.getTime_day() + " hari lagi");
            labelStatus.setVisibility(View.VISIBLE);
        } else {
            labelStatus.setVisibility(View.GONE);
        }

        labelDetailCoin.setText(userPro.getBonus_coin() + "++ COIN");

        // A coin flag of "Y" means the bonus was already claimed, so the "after" button replaces
        // the claim button.
        if( userPro.getFlag_coin().equalsIgnoreCase("Y")){
            btnCoinBefore.setVisibility(View.GONE);
            btnCoinAfter.setVisibility(View.VISIBLE);
        } else {
            btnCoinBefore.setVisibility(View.VISIBLE);
            btnCoinAfter.setVisibility(View.GONE);
        }

        btnCoinBefore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProCoinModal proCoinModal = new ProCoinModal(ProActivity.this, userPro.getId(), userPro.getFlag_coin(), ProActivity.this);
                // The claimed state is applied both on dismiss and on cancel, so closing the
                // dialog either way records a finished claim. Setting the local flag to "Y" keeps
                // a reopened dialog in step.
                proCoinModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if(proCoinModal.isDone()){
                            btnCoinBefore.setVisibility(View.GONE);
                            btnCoinAfter.setVisibility(View.VISIBLE);
                            userPro.setFlag_coin("Y");
                        }
                    }
                });
                proCoinModal.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        if (proCoinModal.isDone()){
                            btnCoinBefore.setVisibility(View.GONE);
                            btnCoinAfter.setVisibility(View.VISIBLE);
                            userPro.setFlag_coin("Y");
                        }
                    }
                });

                proCoinModal.show();

            }
        });


        // The first tap only reveals the image section. Later edits go through the buttons inside
        // it.
        btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnImage.setVisibility(View.GONE);
                contentImage.setVisibility(View.VISIBLE);
            }
        });

        // Only a ".gif" image on plan type "1" is shown animated through the GIF view. Every other
        // case loads the URL into the plain image view.
        if( userPro.getImage().contains(".gif")){
            if(userPro.getType().equalsIgnoreCase("1")){
                imageViewGif.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                DownloadImage.getGif(getContext(), userPro.getImage_url(), userPro.getImage(), "/user", imageViewGif);
            } else {
                imageViewGif.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                new PicassoImageLoadingService(this).loadImage(userPro.getImage_url(), imageView);
            }

        } else {
            imageViewGif.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
            new PicassoImageLoadingService(this).loadImage(userPro.getImage_url(), imageView);
        }

        // Editing the still image always goes through the cropper, whatever the plan type.
        btnImageEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cropImage();
            }
        });



        contentActive.setVisibility(View.VISIBLE);
        labelActiveInfo.setText("Active " + userPro.getName() );
        // Only the part before the first space of time_end is shown. The guard matters for a value
        // made only of spaces, which splits into an empty array.
        if( userPro.getTime_end().split(" ").length > 0)
            labelActiveDate.setText(userPro.getTime_end().split(" ")[0]);

        btnImageEditGif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plan type "1" may pick a GIF. Other types get a toast and the upsell chain for
                // the first plan.
                if(userPro.getType().equalsIgnoreCase("1")){
                    uploadGif();
                } else {
                    ProMarketingModal proMarketingModal = new ProMarketingModal(ProActivity.this, "Fitur ini hanya tersedia di Akun Pro hihi", pros.get(0), myPro, R.style.BottomSheetStyle);
                    Toast.makeText(ProActivity.this, "Fitur ini hanya tersedia di Akun Pro hihi", Toast.LENGTH_SHORT).show();
                    proMarketingModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            if(proMarketingModal.isOk()){
                                GlobalAskModal globalAskModal = new GlobalAskModal(ProActivity.this , "Yakin ingin membeli " +  pros.get(0).getName() + "?", R.drawable.cs_admin);
                                globalAskModal.setTextYesButton("Lanjut Bayar");
                                globalAskModal.setTextNoButton("Kendala / Batal");
                                globalAskModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        if(globalAskModal.isOk()){
                                            getPayment(pros.get(0).getName().toLowerCase());
                                        } else if( globalAskModal.isNotOk()){
                                            GlobalAskModal helpModal = new GlobalAskModal(ProActivity.this , R.string.banned_pro, R.drawable.cs_admin);
                                            helpModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialogInterface) {
                                                    if(helpModal.isOk()){
                                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                                                Uri.parse("https://trakteer.id/example.page"));
                                                        startActivity(browserIntent);
                                                    }
                                                }
                                            });
                                            helpModal.show();
                                        }
                                    }
                                });
                                globalAskModal.show();

                            }
                        }
                    });
                    proMarketingModal.show();
                }

            }
        });

        btnImageReady.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocks the upload dialog until a cropped image or a GIF has been chosen. Both
                // values and this activity go to ProImageModal.
                if(gambar == null && gambarUri == null){
                    Toast.makeText(ProActivity.this, "Harap pilih gambar/gif terlebih dahulu", Toast.LENGTH_SHORT).show();
                } else {
                    ProImageModal proImageModal = new ProImageModal(ProActivity.this, gambar, gambarUri, ProActivity.this);
                    proImageModal.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            proImageModal.isDone();
                        }
                    });
                    proImageModal.show();
                }
            }
        });

        // Replaces the placeholder day count with the user's own pokemon days.
        labelDetailPokemon.setText("SISA " + userPro.getTime_pokemon_day() + " HARI LAGI");

        // Tells the adapter the user's plan type. The adapter was created in getListPro, which
        // always runs before this method.
        pokemonAdapter.setType(userPro.getType());


    }


    /**
     * The cropper offers the gallery only, without the camera, and locks the crop to a 450:253
     * ratio. The result arrives in the callback registered in onCreate.
     */
    public void cropImage() {
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeCamera = false;
        options.aspectRatioX = 450;
        options.aspectRatioY = 253;
        options.fixAspectRatio = true;
        CropImageContractOptions contractOptions = new CropImageContractOptions(null, options);
        cropImage.launch(contractOptions);
    }
    /**
     * Handles the GIF picker, which uses request code 2000 from both uploadGif and openGallery.
     * The size/type error label is hidden first, so a stale message goes away.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        labelGifSize.setVisibility(View.GONE);
        if (requestCode == 2000 && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImageUri = data.getData();
                // The content resolver's MIME type must be "image/gif". The picker's type filter
                // alone is not relied on.
                if (isGif(selectedImageUri)) {
                    long fileSize = getFileSize(selectedImageUri);
                    // The size must be above zero and at most 10 * 1024 * 1024 = 10485760 bytes. A
                    // size of 0, which getFileSize returns when the size is unknown, is rejected
                    // too.
                    if (fileSize > 0 && fileSize <= 10 * 1024 * 1024) {

                        ContentResolver contentResolver = getContentResolver();
                        // Decodes the GIF before accepting it. A file that cannot be decoded
                        // throws into the catch below and is never stored as pending.
                        GifDrawable gifDrawable = new GifDrawable(contentResolver, selectedImageUri);
                        imageViewGif.setImageDrawable(gifDrawable);

                        // For a GIF both values are set. gambar holds the URI's path rather than a
                        // file path, and gambarUri lets the upload dialog read the content itself.
                        gambar = selectedImageUri.getPath();
                        gambarUri = selectedImageUri;
                        imageViewGif.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.GONE);
                        btnImageReady.setVisibility(View.VISIBLE);

                    } else {
                        uploadGifError("Maaf .gif harus dibawah 10 MB, klik disini untuk mengecilkan ", true);
                        Toast.makeText(this, "Maaf .gif harus dibawah 10 MB", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    uploadGifError("Maaf hanya file .gif yang dapat dipilih", false);
                    Toast.makeText(this, "Maaf hanya file .gif yang dapat dipilih", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Log.e("GIF_ERR", e.getMessage());
                uploadGifError("Maaf untuk saat ini upload gif tidak dapat digunakan", false);
                Toast.makeText(this, "Maaf untuk saat ini upload gif tidak dapat digunakan", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns false when the provider reports no MIME type.
     */
    private boolean isGif(Uri uri) {
        String mimeType = getContentResolver().getType(uri);
        return mimeType != null && mimeType.equals("image/gif");
    }

    /**
     * Reads the SIZE column of the first row. It returns 0 when there is no cursor, no row, no
     * such column, or an exception, and the cursor is always closed in finally.
     */
    private long getFileSize(Uri uri) {
        long fileSize = 0;
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = null;

        try {
            cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                if (sizeIndex != -1) {
                    fileSize = cursor.getLong(sizeIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileSize;
    }

    /**
     * Request code 99 carries a storage permission result. If the first permission is granted the
     * GIF picker opens, otherwise the user is told access was denied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 99) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery(); // Permission granted, open the gallery
            } else {
                Toast.makeText(this, "Izin akses penyimpanan ditolak", Toast.LENGTH_SHORT).show();
            }
        }
    }

    void uploadGif() {
        // Opens the document picker filtered to GIFs. The "limit" extra is passed as-is, and the
        // result reaches onActivityResult under code 2000.
        Intent pickImageIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickImageIntent.setType("image/gif");
        pickImageIntent.putExtra("limit", 1);

        startActivityForResult(pickImageIntent, 2000);
    }

    private void openGallery() {
        // Same picker and request code as uploadGif, so both paths go through the same checks in
        // onActivityResult.
        Intent pickImageIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        pickImageIntent.setType("image/gif");
        pickImageIntent.putExtra("limit", 1);
        startActivityForResult(pickImageIntent, 2000);

    }

    /**
     * Shows the message under the image. A new click listener replaces the last one each time, so
     * only errors flagged linkCompress (the size limit) open an external GIF optimiser in the
     * browser.
     */
    void uploadGifError(String message, boolean linkCompress){
        labelGifSize.setText(message);
        labelGifSize.setVisibility(View.VISIBLE);
        labelGifSize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(linkCompress){
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://ezgif.com/optimize"));
                    startActivity(browserIntent);
                }
            }
        });
    }
}
