/*
 * Click handler for house-ad items in the theme catalog. In mode 0, an ad flagged for preview logs
 * a "preview_open" event and opens a HouseAdDialog. Any other ad, and every ad in other modes,
 * goes to HouseAdsManager.openPlayStore with its list position. The MultiTypeAdapter's data field
 * must hold a ThemeCatalogAdapter, whose activity supplies the context.
 */
package app.launcher.premium;

import android.view.View;

import zennotec.launcher.evviro.housead.HouseAd;
import zennotec.launcher.evviro.housead.HouseAdDialog;
import zennotec.launcher.evviro.housead.HouseAdsManager;
import zennotec.launcher.evviro.housead.MultiTypeAdapter;

public final class AdClickListener implements View.OnClickListener {
    public final MultiTypeAdapter adapter;
    public final HouseAd ad;
    public final int position;
    /**
     * Picks the branch in onClick: 0 allows the preview dialog, and any other value goes straight
     * to the store.
     */
    public final int mode;

    public AdClickListener(MultiTypeAdapter adapter, HouseAd houseAd, int i, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.ad = houseAd;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        HouseAdsManager houseAdsManager;
        switch (this.mode) {
            case 0: {
                HouseAd ad = this.ad;
                boolean showPreview = ad.isShowPreview();
                // Throws ClassCastException if the adapter's data is not a ThemeCatalogAdapter.
                ThemeCatalogAdapter catalogAdapter = (ThemeCatalogAdapter) this.adapter.data;
                if (showPreview) {
                    HouseAdsManager.getInstance(catalogAdapter.activity).logEvent("preview_open", ad, null);
                    new HouseAdDialog(catalogAdapter.activity, ad).show();
                } else {
                    HouseAdsManager.getInstance(catalogAdapter.activity).openPlayStore(catalogAdapter.activity, ad, this.position);
                }
                return;
            }
            default:
                ThemeCatalogAdapter catalogAdapter = (ThemeCatalogAdapter) this.adapter.data;
                houseAdsManager = HouseAdsManager.getInstance(catalogAdapter.activity);
                houseAdsManager.openPlayStore(catalogAdapter.activity, this.ad, this.position);
                return;
        }
    }
}
