/*
 * Hosts the dictionary add-ons and location add-ons as two tabs, each an activity started from its
 * own intent, and opens the tab given by "show_tab_key", the first one by default. Tab changes go
 * to TabChangeListener. changeTabBackgrounds marks the current tab in the selected colour and
 * every other tab in the normal colour, so it has to run again after each tab change. Each resume
 * queues a message to UpdateNoticeHandler.
 */
package com.priroto.adaptxt.beta.settings;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.priroto.adaptxt.beta.R;

import app.support.TabChangeListener;
import app.support.UpdateNoticeHandler;

/**
 * The add-on manager: the dictionary add-ons (AddonDownloadActivity) and the location add-ons
 * (KPTLocationPrefs) in two tabs. The extra "show_tab_key" picks the tab to open.
 */
public class KPTAddonManager extends TabActivity {

	public TabHost mTabHost;
	/**
	 * Created with the activity; each sendEmptyMessage only queues the message, which the handler
	 * processes later on this thread's looper.
	 */
	private final Handler mUpdateNoticeHandler = new UpdateNoticeHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addon_manager);
		mTabHost = getTabHost();
		mTabHost.addTab(mTabHost.newTabSpec("dictionaries").setIndicator(getString(R.string.addon_tab_dictionaries))
				.setContent(new Intent(this, AddonDownloadActivity.class)));
		mTabHost.addTab(mTabHost.newTabSpec("location").setIndicator(getString(R.string.addon_tab_location))
				.setContent(new Intent(this, KPTLocationPrefs.class)));
		// Set before the listener is attached, so the first selection never reaches
		// TabChangeListener and the colours for it are applied by the explicit call below.
		mTabHost.setCurrentTab(getIntent().getIntExtra("show_tab_key", 0));
		mTabHost.setOnTabChangedListener(new TabChangeListener(this));
		changeTabBackgrounds();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the notice when the keyboard found the latest add-ons need a newer app.
		mUpdateNoticeHandler.sendEmptyMessage(0);
	}

	public void changeTabBackgrounds() {
		TabWidget tabs = mTabHost.getTabWidget();
		// With tab 1 current, child 0 gets addon_tab_normal and child 1 gets addon_tab_selected.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			tabs.getChildAt(i).setBackgroundColor(getResources().getColor(
					i == mTabHost.getCurrentTab() ? R.color.addon_tab_selected : R.color.addon_tab_normal));
		}
	}
}
