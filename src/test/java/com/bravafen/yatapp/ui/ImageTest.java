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

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageTest {
	@Rule
	public Screens.Server rule = new Screens.Server();

	// A photo in the gallery: a plain square picture file.
	private static Uri photo(String name, Color color) throws Exception {
		BufferedImage img = new BufferedImage(240, 180, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 180; y++) {
				img.setRGB(x, y, color.getRGB());
			}
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File file = new File(dir, name);
		ImageIO.write(img, "png", file);
		return Uri.fromFile(file);
	}

	// Adds a picture as a person does: 添加 → 选择照片 → picks the photo → crops it → done.
	private static void addPicture(final ImageActivity screen, Uri photo) throws Exception {
		final GridLayout grid = (GridLayout) screen.findViewById(R.id.gridlayout);
		final int before = grid.getChildCount();
		screen.findViewById(R.id.img_add).performClick();
		screen.onMenuItemClick(new RoboMenuItem(R.id.itemPhoto));
		ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

		ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(Crop.REQUEST_CROP, crop.requestCode);
		final CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done).performClick();
				return cropper.isFinishing();
			}
		});
		assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
		shadowOf(screen).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getChildCount() == before + 1;
			}
		});
	}

	@Test
	public void aPictureIsAddedAndSetAsMain() throws Exception {
		// A phone with its storage mounted, whose user has let the app use the camera and the photos.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		Activity main = Screens.login(rule.server, "CLERK", "clerk123");
		ListGoodsQryActivity goods = (ListGoodsQryActivity) Screens.open(new Intent(main, ListGoodsQryActivity.class));
		XListView list = (XListView) goods.findViewById(R.id.goods_list);
		GoodsScreens.waitForRows(list, 100);
		GoodsScreens.row(list, 0).performClick();
		Intent[] started = new Intent[1];
		final GoodsItemActivity card = (GoodsItemActivity) GoodsScreens.next(goods, started);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((EditText) card.findViewById(R.id.edt_goodsname)).getText().toString().equals("矿泉水");
			}
		});

		card.findViewById(R.id.iv_pic).performClick();
		Intent[] startedImage = new Intent[1];
		final ImageActivity screen = (ImageActivity) GoodsScreens.next(card, startedImage);
		final GridLayout grid = (GridLayout) screen.findViewById(R.id.gridlayout);
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.img_add).isShown();
			}
		});
		addPicture(screen, photo("red.png", Color.RED));
		addPicture(screen, photo("blue.png", Color.BLUE));
		GoodPicView first = (GoodPicView) grid.getChildAt(0);
		final GoodPicView second = (GoodPicView) grid.getChildAt(1);
		assertTrue(first.findViewById(R.id.main).isShown());
		assertTrue(!second.findViewById(R.id.main).isShown());

		// The second picture becomes the main one.
		second.performLongClick();
		screen.onMenuItemClick(new RoboMenuItem(R.id.itemDefault));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return picId() == second.getRowId();
			}
		});
		assertTrue(second.findViewById(R.id.main).isShown());
		assertTrue(!first.findViewById(R.id.main).isShown());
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

		// A tap shows the whole picture.
		second.performClick();
		Intent[] startedShow = new Intent[1];
		final ImageShowActivity show = (ImageShowActivity) GoodsScreens.next(screen, startedShow);
		assertEquals(second.getRowId(), startedShow[0].getLongExtra("id", 0));
		Screens.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) show.findViewById(R.id.xiv_pic)).getDrawable() != null;
			}
		});

		// Back on the card, the main picture shows.
		screen.finish();
		assertEquals(999, shadowOf(screen).getResultCode());
		GoodsScreens.back(card, startedImage[0], screen);
		assertNotNull(((ImageView) card.findViewById(R.id.iv_pic)).getDrawable());
	}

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
