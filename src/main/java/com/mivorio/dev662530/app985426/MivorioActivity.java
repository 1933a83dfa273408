/*
 * Base activity that fixes the setup order every screen shares. First an optional detail style
 * goes onto the theme, then the platform builds the window. After that the subclass inflates its
 * layout, and the toolbar is installed with or without an Up arrow. Subclasses answer the abstract
 * questions that drive these steps and list parent class names for Up. ThemeChecker is a separate
 * helper that matches against the manifest theme's resource name.
 */
package com.mivorio.dev662530.app985426;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import java.util.Locale;

/**
 * Base of every screen: detail theme overrides, content view, toolbar and Up navigation.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether the activity's theme name holds a word, ignoring case.
     */
    public static class ThemeChecker {
        public boolean check(Activity activity, String word) {
            try {
                // Reads the theme the manifest declares for this activity. 0 means none is set,
                // which is why the next line checks it before resolving a name.
                int theme = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
                // Both sides are lower-cased in Locale.US, so the match does not depend on the
                // device locale (for example Turkish dotted i).
                return theme != 0 && activity.getResources().getResourceEntryName(theme)
                        .toLowerCase(Locale.US).contains(word.toLowerCase(Locale.US));
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Must come before super.onCreate so the window is built with these attributes;
            // force=true lets the overrides win over the manifest theme.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        // Subclasses inflate here, after super.onCreate, so that the findViewById below can reach
        // R.id.toolbar.
        setContentView();
        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            // When isToolbarEnabled is true, the layout must contain R.id.toolbar; otherwise no
            // action bar is installed and this call has nothing to act on.
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called by the ad service once it is ready to load a delayed ad.
     */
    public void onDelayedAdLoad() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handles only the Up item, and only on screens that show it; every other item falls
        // through to the default handling.
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            // Up goes to the first parent class that exists.
            for (String className : getParentClassNamesArray()) {
                // A class that cannot be loaded is skipped and the next name is tried; if no name
                // loads, the loop ends and the default handling runs.
                try {
                    Intent intent = new Intent(this, Class.forName(className));
                    // CLEAR_TOP brings back a parent that is already on the back stack and
                    // finishes the screens above it, instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return true;
                } catch (ClassNotFoundException e) {
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    /**
     * Fully qualified names, because Class.forName needs them; they are tried in order when Up is
     * pressed.
     */
    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();
}
