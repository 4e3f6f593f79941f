package standin;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host's part (Robolectric fakes TabActivity): this shadow replaces Robolectric's and has no
 * methods, so the framework's TabActivity finds the layout's TabHost and sets it up with the
 * activity group's LocalActivityManager.
 */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
