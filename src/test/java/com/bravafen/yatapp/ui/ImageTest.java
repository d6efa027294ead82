/*
 * Drives the goods picture screen through the app against the rule's server. The test logs in as
 * the clerk, opens the first goods card and then its picture screen, and adds pictures by both the
 * camera and the gallery path, each passing through the cropper. It then switches the main
 * picture, deletes one, and checks the tiles on screen and the GOODSPIC, GOODSPIC_CONTENT and
 * goodsitem rows for goods item 1. The helpers share one pattern: take ShadowToast.shownToastCount
 * before an action, then saved() waits for a newer toast and checks that it reads 保存成功.
 */
package com.bravafen.yatapp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.bravafen.yatapp.R;
import com.bravafen.yatapp.Screens;
import com.bravafen.yatapp.ui.item.GoodsItemActivity;
import com.bravafen.yatapp.ui.list.ListGoodsQryActivity;
import com.bravafen.yatapp.widgets.GoodPicView;
import com.bravafen.yatapp.widgets.XListView;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * JUnit builds a new instance of this class for each test method, so each test gets its own
 * Screens.Server rule.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// A photo at name under the phone's storage: a plain square picture file.
	private static Uri photo(String name, Color color) throws Exception {
		// The picture is 240 by 180 pixels and every one of its 43,200 pixels gets the same color.
		// It is wider than tall.
		BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 180; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		// A name may hold folders, such as DCIM/blue.png, so the parent folders are made first.
		// ImageIO writes PNG bytes whatever the name ends in, so the camera's .jpg file holds PNG
		// bytes too.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		file.getParentFile().mkdirs();
		ImageIO.write(img, "png", file);
		return Uri.fromFile(file);
	}

	// Adds a picture as a person does: 添加 → 选择照片 → picks the photo (or, with no photo, 拍照 →
	// takes one) → crops it → done.
	private static void addPicture(final ImageActivity screen, Uri photo) throws Exception {
		// The child count taken here lets the last wait below tell when the new tile has come.
		final GridLayout grid = (GridLayout) screen.findViewById(R.id.gridlayout);
		final int before = grid.getChildCount();
		int toasts = ShadowToast.shownToastCount();
		screen.findViewById(R.id.img_add).performClick();
		// A null photo takes the camera path. Otherwise the photo is handed back as the gallery's
		// pick.
		if (photo == null) {
			screen.onMenuItemClick(new RoboMenuItem(R.id.itemCamera));
			ShadowActivity.IntentForResult take = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
			// The camera leaves its photo where the screen asked.
			photo("bravafen/superspace.jpg", Color.GREEN);
			// The file is written before the result is delivered, so it is in place when the
			// screen handles RESULT_OK. The result Intent here is null.
			shadowOf(screen).receiveResult(take.intent, Activity.RESULT_OK, null);
		} else {
			screen.onMenuItemClick(new RoboMenuItem(R.id.itemPhoto));
			ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// The pick result carries the photo's file Uri as its data.
			shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
		}

		// Both paths end with the screen asking for a crop. Robolectric only records started
		// activities, so the test builds the CropImageActivity from the recorded Intent itself.
		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		// Done is clicked again on each check until the cropper is finishing, so a click that does
		// not finish it is simply tried again.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
				return cropper.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		// The cropper's result goes back with the crop Intent, the same Intent the screen started.
		shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == before + 1;
			}
		});
		// Uses the toast count taken before the add button was clicked.
		saved(toasts);
	}

	@Test
	public void aPictureIsAddedAndSetAsMain() throws Exception {
		// A phone with its storage mounted, whose user has let the app use the camera and the photos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Camera and storage permissions are granted up front.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		ListGoodsQryActivity goods = (ListGoodsQryActivity) Screens.open(new Intent(main, ListGoodsQryActivity.class));
		XListView list = (XListView) goods.findViewById(R.id.goods_list);
		// Waits for 100 data rows. GoodsScreens.rows leaves out the header and the footer.
		GoodsScreens.waitForRows(list, 100);
		// The view the adapter builds for data row 0 is clicked. The card it starts is then opened
		// from the recorded Intent.
		GoodsScreens.row(list, 0).performClick();
		Intent[] started = new Intent[1];
		final GoodsItemActivity card = (GoodsItemActivity) GoodsScreens.next(goods, started);
		// The card has loaded once the goods name field reads 矿泉水.
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EditText) card.findViewById(R.id.edt_goodsname)).getText().toString().equals("矿泉水");
			}
		});

		card.findViewById(R.id.iv_pic).performClick();
		// The Intent is kept so that back() can hand the picture screen's result to the card at
		// the end.
		Intent[] startedImage = new Intent[1];
		final ImageActivity screen = (ImageActivity) GoodsScreens.next(card, startedImage);
		final GridLayout grid = (GridLayout) screen.findViewById(R.id.gridlayout);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.img_add).isShown();
			}
		});
		// The camera picture (green) comes first, then the blue gallery picture. Tiles take the
		// order of adding, and only the first one shows the main mark.
		addPicture(screen, null);
		addPicture(screen, photo("DCIM/blue.png", Color.BLUE));
		GoodPicView first = (GoodPicView) grid.getChildAt(0);
		final GoodPicView second = (GoodPicView) grid.getChildAt(1);
		assertTrue(first.findViewById(R.id.main).isShown());
		assertTrue(!second.findViewById(R.id.main).isShown());
		// A tile gives its picture.
		assertNotNull(first.getBitmap());

		// The second picture becomes the main one.
		setMain(screen, second);
		assertTrue(second.findViewById(R.id.main).isShown());
		assertTrue(!first.findViewById(R.id.main).isShown());
		// Rows come in DISPORDER, the same order as the tiles. Each one is joined to its content
		// row by ID, and ISDEFAULT moves from 0 to 1 on the tile made main.
		Connection c = rule.server.connect();
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT p.ID, p.ISDEFAULT, k.CONTENT FROM GOODSPIC p"
					+ " JOIN GOODSPIC_CONTENT k ON k.ID = p.ID WHERE p.GOODSID = 1 ORDER BY p.DISPORDER");
			assertTrue(rs.next());
			assertEquals(first.getRowId(), rs.getLong(1));
			assertEquals(0, rs.getInt(2));
			assertNotNull(rs.getBytes(3));
			assertTrue(rs.next());
			assertEquals(second.getRowId(), rs.getLong(1));
			assertEquals(1, rs.getInt(2));
			assertNotNull(rs.getBytes(3));
		} finally {
			c.close();
		}

		// The first becomes the main one again; a third picture added and deleted leaves it so.
		setMain(screen, first);
		addPicture(screen, photo("DCIM/yellow.png", Color.YELLOW));
		int toasts = ShadowToast.shownToastCount();
		// The long click on the third tile (yellow) comes before the menu choice, so the delete
		// acts on that tile.
		grid.getChildAt(2).performLongClick();
		screen.onMenuItemClick(new RoboMenuItem(R.id.itemDel));
		saved(toasts);
		assertEquals(3, grid.getChildCount());
		// Deleting a picture that is not the main one leaves goodsitem's PICID on the first tile.
		assertEquals(first.getRowId(), picId());

		// A tap shows the whole picture.
		second.performClick();
		Intent[] startedShow = new Intent[1];
		final ImageShowActivity show = (ImageShowActivity) GoodsScreens.next(screen, startedShow);
		// The show screen gets the tapped tile's row id as its long extra "id".
		assertEquals(second.getRowId(), startedShow[0].getLongExtra("id", 0));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) show.findViewById(R.id.xiv_pic)).getDrawable() != null;
			}
		});

		// Back on the card, the main picture shows.
		screen.finish();
		// Finishing the picture screen leaves result code 999. back() hands it to the card, whose
		// picture is then drawn.
		assertEquals(999, shadowOf(screen).getResultCode());
		GoodsScreens.back(card, startedImage[0], screen);
		assertNotNull(((ImageView) card.findViewById(R.id.iv_pic)).getDrawable());
	}

	// Makes pic the main picture and waits until the goods item keeps it.
	private void setMain(ImageActivity screen, final GoodPicView pic) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		// The long click comes before the menu choice, so itemDefault acts on pic.
		pic.performLongClick();
		screen.onMenuItemClick(new RoboMenuItem(R.id.itemDefault));
		saved(toasts);
		assertEquals(pic.getRowId(), picId());
	}

	// Waits for the 保存成功 shown after the toasts already counted.
	private static void saved(final int toasts) throws Exception {
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The count must go above the one taken before the action. An earlier 保存成功 toast
				// therefore cannot end the wait.
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the PICID that goods item 1 keeps as its main picture. The connection is closed in
	 * finally, even when the query throws.
	 */
	private long picId() throws Exception {
		Connection c = rule.server.connect();
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT PICID FROM goodsitem WHERE ID = 1");
			rs.next();
			return rs.getLong(1);
		} finally {
			c.close();
		}
	}
}
