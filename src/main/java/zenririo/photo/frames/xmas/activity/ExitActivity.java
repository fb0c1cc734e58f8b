/*
 * Shows the exit prompt: "yes" sends an "ACTION_CLOSE" broadcast and finishes, while "no" or back
 * only finishes this screen. A privacy link and a popup menu (more apps, rate us, privacy policy)
 * reach the store and policy pages through PlayStoreGo. The class also implements
 * MitGridAds.OnMitAdsLoad: when onMitGridLoading is called, the list of ad entries held by the
 * MitGridAds instance is shown in a grid, and tapping an entry opens that app's store page.
 */
package zenririo.photo.frames.xmas.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import zenririo.photo.frames.xmas.MitUtils.AdsGridServiceUtils.AdsGridAdapter;
import zenririo.photo.frames.xmas.MitUtils.AdsGridServiceUtils.ConnectivityReceiver;
import zenririo.photo.frames.xmas.MitUtils.AdsGridServiceUtils.MitGridAds;
import zenririo.photo.frames.xmas.MitUtils.PlayStoreGo;
import zenririo.photo.frames.xmas.MitUtils.UnderlineTextView;
import zenririo.photo.frames.xmas.R;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener, MitGridAds.OnMitAdsLoad {

    Activity mContext;
    TextView txtYes, txtNo;
    GridView adsGridView;
    LinearLayout layoutAdstext;
    MitGridAds mitAdsLibs;
    ImageView btnOptionMenu;

    UnderlineTextView privacyPolicy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        mContext = ExitActivity.this;

        findID();

        // Built with this activity; its arrExitAppAdData list is what onMitGridLoading displays.
        mitAdsLibs = new MitGridAds(mContext);
        privacyPolicy = findViewById(R.id.privacy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PlayStoreGo.onClickPrivacy(mContext);
            }
        });

        btnOptionMenu = findViewById(R.id.option_menu);
        btnOptionMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popup = new PopupMenu(ExitActivity.this, view);

                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.main_page_menu, popup.getMenu());

                // The title is built from HTML so that "(Ads)" appears in red after two
                // non-breaking spaces.
                popup.getMenu().findItem(R.id.menu_moreapp).setTitle(Html.fromHtml("More Apps" + "&nbsp;&nbsp;" + "<font color='#EE0000'>(Ads)</font>"));

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_moreapp:
                                // The store is opened only while connected; offline, the tap is
                                // consumed and nothing happens.
                                if (ConnectivityReceiver.isConnected()) {
                                    PlayStoreGo.onClickMoreApps(mContext);
                                }
                                return true;
                            case R.id.menu_rateus:
                                if (ConnectivityReceiver.isConnected()) {
                                    PlayStoreGo.onClickRateUs(mContext);
                                }
                                return true;
                            case R.id.menu_privacy_policy:
                                PlayStoreGo.onClickPrivacy(ExitActivity.this);
                                return true;
                            // Every item, even an unknown one, reports the click as handled.
                            default:
                                return true;
                        }
                    }
                });

                popup.show();
            }
        });

    }

    private void findID() {

        adsGridView = findViewById(R.id.ads_gridview);
        layoutAdstext = findViewById(R.id.layout_adstext);
        txtNo = findViewById(R.id.txt_no);
        txtYes = findViewById(R.id.txt_yes);

        txtYes.setOnClickListener(this);
        txtNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_yes:
                // Broadcasts the plain "ACTION_CLOSE" action to any registered receivers before
                // closing this screen.
                sendBroadcast(new Intent("ACTION_CLOSE"));
                mContext.finish();
                break;
            case R.id.txt_no:
                finish();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onMitGridLoading() {

        // The grid and its label are made visible only when the ad list has entries.
        if (!mitAdsLibs.arrExitAppAdData.isEmpty()) {

            adsGridView.setVisibility(View.VISIBLE);
            layoutAdstext.setVisibility(View.VISIBLE);

            AdsGridAdapter infoAdapter = new AdsGridAdapter(mContext, R.layout.ads_griditem, mitAdsLibs.arrExitAppAdData);
            adsGridView.setAdapter(infoAdapter);

            adsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // position indexes the same list that was handed to the adapter, so the tapped
                    // cell maps to its package name.
                    String packname = mitAdsLibs.arrExitAppAdData.get(position).getPackage_name();

                    // Opens the market page for the package, with a referrer of this app's
                    // package.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packname + "&&referrer=zenririo.photo.frames.xmas")));
                }
            });
        }

    }
}
