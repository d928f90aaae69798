/*
 * Base activity whose onCreate calls the subclass hooks in a fixed order: theme, then
 * super.onCreate, then initLayout, then the optional toolbar, then the title. Each screen supplies
 * its layout, title, toolbar choice and ad settings through the abstract methods. AdHelper decides
 * whether ads show from an ad unit string.
 */
package com.mivorio.dev733677.app849707;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Base of the app's screens. It applies the screen's theme and layout before the screen's own
 * onCreate code runs, sets up the toolbar and the title, and declares the hooks each screen fills.
 */
public abstract class MivorioActivity extends AppCompatActivity {

	/**
	 * Tells whether a screen shows ads. A screen names its ad unit; "none" means it has none.
	 */
	public static class AdHelper {
		public boolean isAdEnabled(Context context, String adUnit) {
			// A null unit also means no ads; any other value enables them.
			return adUnit != null && !"none".equals(adUnit);
		}
	}

	protected abstract boolean isAdEnabled();

	public abstract String[] getActivityClasses();

	protected abstract String getActivityTitle();

	protected abstract void initLayout();

	/** True when the layout holds its own toolbar (id toolbar), which then serves as action bar. */
	protected abstract boolean usesCustomToolbar();

	protected abstract String getScreenName();

	/**
	 * Screens may override this to use another theme. Its value is read before super.onCreate, so
	 * it applies to everything the screen inflates.
	 */
	protected int getDetailThemeStyle() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setTheme must run before super.onCreate so that AppCompat and the views inflated
		// afterwards see the theme's attributes.
		setTheme(getDetailThemeStyle());
		super.onCreate(savedInstanceState);
		// initLayout must set the content view before the toolbar lookup below; otherwise
		// findViewById finds nothing.
		initLayout();
		if (usesCustomToolbar()) {
			// There is no null check here, so a screen that returns true must have a Toolbar with
			// the id toolbar in its layout.
			setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		}
		// The title is set last, once the action bar exists, so it appears in the custom toolbar.
		setTitle(getActivityTitle());
	}

	/**
	 * Takes a string resource id and passes it straight to setTitle.
	 */
	public void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	/** Screens reload their ads here; the base has none of its own. */
	public void refreshAds() {
	}
}
