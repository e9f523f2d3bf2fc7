/*
 * Builds the Home activity under Robolectric and checks its list against the "sections" array,
 * which is read directly from the settings.plist resource, so the test follows whatever that file
 * holds. For each section it compares the row text with the section title. It then clicks the row
 * and checks the class name, title and categoryId of the intent that Home starts.
 */
package com.zalralor.app_51082.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.PropertyListParser;
import com.zalralor.constants.IntentExtras;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start command: lists what Home shows and the screen each row opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Test
	public void listsAndOpensEverySection() throws Exception {
		final Home home = Robolectric.buildActivity(Home.class).setup().get();
		final ListView list = home.getListView();
		// The path is relative, so the test must run with the module directory as its working
		// directory.
		final NSArray sections = (NSArray) ((NSDictionary) PropertyListParser.parse(new File("src/main/res/raw/settings.plist"))).get("sections");
		assertEquals(sections.count(), list.getCount());
		for (int i = 0; i < sections.count(); i++) {
			final NSDictionary s = (NSDictionary) sections.objectAtIndex(i);
			final String title = s.get("title").toString();
			assertEquals(title, list.getItemAtPosition(i));
			shadowOf(list).performItemClick(i);
			final Intent in = shadowOf(home).getNextStartedActivity();
			final String cls = in.getComponent().getClassName();
			// Only the simple class name is compared. For a section "Foo", any class whose name
			// ends in ".Foo" passes, whatever its package.
			assertEquals("." + s.get("section"), cls.substring(cls.lastIndexOf('.')));
			// getActivityInfo throws if the target activity is not declared in the manifest, which
			// fails the test.
			home.getPackageManager().getActivityInfo(in.getComponent(), 0);
			assertEquals(title, in.getStringExtra(IntentExtras.get("title")));
			// A section without a categoryId expects the extra to be absent, which reads as null.
			assertEquals(s.containsKey("categoryId") ? s.get("categoryId").toString() : null, in.getStringExtra(IntentExtras.get("categoryId")));
			System.out.println("Home: " + title + " -> " + cls);
		}
	}
}
