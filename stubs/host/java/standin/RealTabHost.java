package standin;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host's part (Robolectric fakes TabHost): this shadow replaces Robolectric's and has no methods,
 * so the framework's own TabHost code runs and starts each tab through the LocalActivityManager.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** Same for TabHost.TabSpec: the framework's code runs. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
