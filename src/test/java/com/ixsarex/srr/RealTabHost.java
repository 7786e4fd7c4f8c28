package com.ixsarex.srr;

import static org.robolectric.Shadows.shadowOf;

import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTabHost;

/**
 * Robolectric's TabHost keeps the tab specs but puts no indicator in the TabWidget, where a
 * device has one a tab; this one adds the label's indicator there too.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowTabHost {

	@RealObject
	TabHost realTabHost;

	@Implementation
	@Override
	protected void addTab(TabHost.TabSpec tabSpec) {
		super.addTab(tabSpec);
		TextView indicator = new TextView(realTabHost.getContext());
		indicator.setText(shadowOf(tabSpec).getText());
		realTabHost.getTabWidget().addView(indicator);
	}
}
