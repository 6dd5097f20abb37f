package javas.dzs.wxy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import javas.dzs.wxy.yijianlingchen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric the way the launcher does and prints the text each screen shows:
 * {@code mvn -q test -Dtest=Launch}; {@code -Dtap=N} then taps row N of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity list = show(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		String tap = System.getProperty("tap");
		if (tap != null) {
			((ListView) list.findViewById(R.id.book_list)).performItemClick(null, Integer.parseInt(tap), 0);
			show(shadowOf(list).getNextStartedActivity());
		}
	}

	/** Builds the activity the intent names, prints its screen and follows any activity it starts. */
	Activity show(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		System.out.println("== " + type.getSimpleName() + ": " + activity.getTitle());
		print(activity.getWindow().getDecorView());
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			show(next);
		}
		return activity;
	}

	void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			System.out.println(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
