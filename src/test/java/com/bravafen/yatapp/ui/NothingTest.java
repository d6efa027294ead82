/*
 * Opens NothingActivity straight from the main screen after a clerk login and checks its toolbar
 * title and message text.
 */
package com.bravafen.yatapp.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NothingTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	@Test
	public void aTagWithoutAScreenShowsThatItIsNotOpen() throws Exception {
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		// FuncItem.ExecuteFunc's default for a tag it has no case for.
		Activity nothing = Screens.open(new Intent(main, NothingActivity.class));
		assertEquals("暂未开放", ((TextView) nothing.findViewById(R.id.toolbar_title)).getText().toString());
		assertEquals("此功能暂未开放", ((TextView) nothing.findViewById(R.id.tv_nothing)).getText().toString());
	}
}
