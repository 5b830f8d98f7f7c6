/*
 * Hosts the RAM cleaner screen. onCreate adds a BoostFragment to the container and then reads the
 * launch intent, which also runs again for each new intent. That intent chooses which result-card
 * scene is refreshed and sets fromNotify. Back presses ask for confirmation through a reused
 * CancelDialog while the boost fragment reports it is boosting. Cancelling from that dialog asks
 * the fragment to show its result.
 */
package com.galneto.ramcleaner;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.galneto.ramcleaner.view.CancelDialog;
import com.galneto.smartcooler.BaseActivity;
import com.galneto.smartcooler.R;
import com.duapps.resultcard.CardPage;
import com.duapps.resultcard.ui.ResultCardManager;

public class RamCleanerActivity extends BaseActivity {

	private BoostFragment cleanerFragment = null;
	public Fragment currentFragment;
	private CancelDialog cancelDialog;
    private boolean cleaningStarted = false;

	/**
	 * True when the latest intent carried extra.from set to from_notify.
	 */
	boolean fromNotify;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ram_cleaner_activity_main);

		initFragment();
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Stores the new intent so later getIntent calls see it instead of the launching one.
		setIntent(intent);
		handleIntent(intent);
		super.onNewIntent(intent);
	}

	private void handleIntent(Intent intent){
		if(intent != null){
			String fromWhere = intent.getStringExtra("extra.from");
			// Any other value of extra.from, or no extra, counts as a regular launch and refreshes
			// the OUTER_FUNC card instead.
			if(fromWhere != null && fromWhere.equals("from_notify")){
				ResultCardManager.refreshCardAd(getApplicationContext(), CardPage.OUTER_SCENE);
				fromNotify = true;
			}else{
				ResultCardManager.refreshCardAd(getApplicationContext(), CardPage.OUTER_FUNC);
				fromNotify = false;
			}
		}
	}

	private void initFragment() {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		cleanerFragment = BoostFragment.newInstance();
		currentFragment = cleanerFragment;
		fragmentTransaction.add(com.duapps.scene.R.id.container, cleanerFragment);
		// commitAllowingStateLoss does not throw when the activity has already saved its state,
		// but the added fragment may be missing after a restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * The result fragment is added on top of the boost fragment, not swapped in. The field still
	 * holds the boost fragment, so back handling still checks it.
	 */
	public void showResultFragment(boolean clean,long boostMemory) {
		FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
		BoostResultFragment resultFragment = BoostResultFragment.newInstance(boostMemory,clean);
		currentFragment = resultFragment;
		fragmentTransaction.add(com.duapps.scene.R.id.container, resultFragment);
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		// ask for confirmation while boosting is still in progress
		if (cleanerFragment != null
				&& cleanerFragment.isBoosting()) {
			showCancelDialog();
			return;
		}
		finish();
	}

	@Override
	protected String getPageName() {
		return "RamCleaner";
	}

	public void dismissDialog(){
		if(cancelDialog != null){
			cancelDialog.dismiss();
		}
	}

	private void showCancelDialog(){
		// The dialog and its two button handlers are built once and reused; title, message and
		// gravity are set again on each show.
		if(cancelDialog == null){
			cancelDialog = new CancelDialog(this);
			cancelDialog.setCancelButton(R.string.booster_cancel_dialog_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel button stops waiting on the boost and asks the fragment to show
					// its result.
					cancelDialog.dismiss();
					cleanerFragment.showResult();
				}
			});
			cancelDialog.setConfirmButton(R.string.booster_cancel_dialog_continue, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The continue button only closes the dialog, so boosting goes on.
					cancelDialog.dismiss();
				}
			});
		}

		cancelDialog.setTitle(R.string.booster_cancel_dialog_title);
		cancelDialog.setMessage(getString(R.string.booster_cancel_dialog_content));
		cancelDialog.getWindow().setGravity(Gravity.CENTER);
		cancelDialog.show();
	}

}
