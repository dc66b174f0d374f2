/*
 * Shown when the free smoothie contingent is used up; it offers two panels, one to watch a
 * rewarded ad and one to buy the pro version. The ad path goes through MixerActivity.showAd. A
 * reward resets the contingent, closes this dialog and shows a notification; other outcomes leave
 * it open with an alert. The pro path goes through MixerActivity.startProVersionPurchase and
 * closes the dialog only when purchases are updated. The price comes from the FreeProController,
 * whose billing listener is cleared when the dialog stops.
 */
package com.apps.zyinx.smoothieshaker.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.Purchase;
import com.apps.zyinx.smoothieshaker.Controllers.FreeProController;
import com.apps.zyinx.smoothieshaker.MixerActivity;
import com.apps.zyinx.smoothieshaker.R;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;

import java.util.List;

/**
 * A dialog shown once the free smoothie contingent is used up, offering a rewarded ad or the pro version.
 */
public class FreeContingentSpentDialog extends Dialog {
    /**
     * Activity from where the function was called from (From there we're able to access some methods like getting Resource Strings)
     */
    private MixerActivity mMixerActivity;

    public interface DeleteButtonClickedListener {
        void onDeleteButtonClicked();

        void onKeepButtonClicked();
    }

    private DeleteButtonClickedListener mListener;
    private FreeProController mFreeProController;
    /**
     * The ad and pro option panels, which are made the same height when the dialog is shown.
     */
    private ConstraintLayout mClAd, mClPro;

    /**
     * The context is cast, so it must be a MixerActivity.
     */
    public FreeContingentSpentDialog(final Context context, final FreeProController freeProController, final DeleteButtonClickedListener listener) {
        super(context);
        mMixerActivity = (MixerActivity) context;
        mListener = listener;
        mFreeProController = freeProController;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_free_contingent_spent);

        // Heights are known only after layout, so this runs on show; the shorter panel gets the
        // taller one's height as its minimum. The panels are looked up below, before the dialog is
        // shown.
        this.setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Fix the two heights to one unified one
                if (mClAd.getHeight() > mClPro.getHeight())
                    mClPro.setMinHeight(mClAd.getHeight());
                else
                    mClAd.setMinHeight(mClPro.getHeight());
            }
        });

        mClAd = findViewById(R.id.cl_ad);
        mClPro = findViewById(R.id.cl_pro);
        Button btnCancel = findViewById(R.id.btn_cancel);
        TextView tvText = findViewById(R.id.tv_text);
        TextView tvProPrice = findViewById(R.id.tv_pro_price);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mClAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAd();
            }
        });
        mClPro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProVersionPurchase();
            }
        });

        tvText.setText(mMixerActivity.getString(R.string.txt_dialog_free_contingent_used, 3));
        // The price is set only once the SKU details are available; otherwise the layout's own
        // text stays.
        if (mFreeProController.getSkuProVersion() != null)
            tvProPrice.setText(mFreeProController.getSkuProVersion().getPrice());

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void startProVersionPurchase() {
        // A failure shows an alert and leaves this dialog open, so the user can try again or pick
        // the ad.
        mMixerActivity.startProVersionPurchase(new FreeProController.PurchaseUpdatesListener() {
            @Override
            public void onPurchaseFailed() {
                AlertsCollection.showPurchaseFailed(mMixerActivity);
            }

            @Override
            public void onPurchasesUpdated(List<Purchase> purchases) {
                dismiss();
                AlertsCollection.showPurchaseSuccess(mMixerActivity);
            }
        });
    }

    private void startAd() {
        if (!mMixerActivity.showAd(new RewardedAdCallback() {
            // Set when a reward is earned, so closing the ad afterwards shows no canceled alert.
            boolean earnedReward = false;

            @Override
            public void onRewardedAdClosed() {
                if (!earnedReward)
                    AlertsCollection.showAdClosed(mMixerActivity);
            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                earnedReward = true;
                // Resetting the contingent and dismissing come before the notification, so the
                // notification appears on its own once this dialog is gone.
                mMixerActivity.resetFreeContingent();
                dismiss();
                new NotificationDialog(mMixerActivity
                        , "Neues Smoothie-Kontingent"
                        , "Es können nun bis zu 3 weitere Smoothies generiert werden.").show();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorCode) {
                AlertsCollection.showAdError(mMixerActivity);
            }
        })) {
            // A false result from showAd means no ad could be shown at all, which gets the same
            // error alert as a failed show.
            AlertsCollection.showAdError(mMixerActivity);
        }
    }

    @Override
    protected void onStop() {
        // Clearing the listener stops the controller from calling back into this dialog after it
        // has stopped.
        if (mFreeProController != null) {
            mFreeProController.setBillingUpdatesListener(null);
        }
    }
}
