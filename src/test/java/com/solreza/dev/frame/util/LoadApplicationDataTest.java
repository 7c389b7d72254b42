/*
 * Covers the start-up load that LoadApplicationData begins from a plain Activity, and the static
 * id stores of AgreeService and FavoritesService. The first test stores a favourite on the server
 * over HTTP, then constructs the loader. It idles until the favourite and like ids, the user's
 * email and the location have reached the stores and the application's base bean. The second test
 * drives the stores directly and checks adds, duplicate adds, removals and a null save one id at a
 * time.
 */
package com.solreza.dev.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.frame.app.IMApplication;
import com.solreza.dev.controlSet.Users;
import com.solreza.dev.frame.service.AgreeService;
import com.solreza.dev.frame.service.FavoritesService;

import java.io.InputStream;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.StandIn;

/** The start-up load the main screen runs (location, favourites, likes, user info), and the id
 * stores the screens keep their marks in. */
@RunWith(RobolectricTestRunner.class)
public class LoadApplicationDataTest {

	@Before
	public void setUp() throws Exception {
		StandIn.start();
		Users.login();
	}

	@Test
	public void startUpLoadsThePlaceTheMarksAndTheUser() throws Exception {
		// The server base comes from the server.url system property; the favourite is added before
		// the load so the load has one to fetch.
		String add = System.getProperty("server.url") + "/console/favorites/favoritesMobile.do?mAction=add&userId=" + Users.WANGFANG
				+ "&entityId=act9&actId=act9";
		// Reading the whole body makes the add request complete before the loader runs;
		// try-with-resources closes the stream.
		try (InputStream in = new URL(add).openStream()) {
			in.readAllBytes();
		}
		Activity main = Robolectric.buildActivity(Activity.class).setup().get();
		new LoadApplicationData(main);
		assertTrue(StandIn.idleUntil(() -> FavoritesService.get2FavoriteId("act9")
				&& FavoritesService.get2PariseId("e7c1d2a3b4c5d6e7f8091a2b3c4d5e6f")
				&& "wangfang@school.example".equals(IMApplication.getInstance().getBaseBean().email)
				&& "30.2741".equals(IMApplication.getInstance().getBaseBean().latitude)));
		// A like id the load did not return must stay unmarked, so the store does not report every
		// id as liked.
		assertFalse(FavoritesService.get2PariseId("f8d2e3b4c5d6e7f8091a2b3c4d5e6f70"));
		assertEquals("浙江省杭州市西湖区", IMApplication.getInstance().getBaseBean().gpsInfo);
	}

	@Test
	public void markedIdsAreKeptAddedAndRemovedOneByOne() {
		AgreeService.set2AgreeId("a1");
		AgreeService.set2AgreeId("a2");
		// Adding a1 twice and then removing a2 must still leave a1 marked.
		AgreeService.set2AgreeId("a1");
		AgreeService.remove2AgreeId("a2");
		assertTrue(AgreeService.get2AgreeId("a1"));
		assertFalse(AgreeService.get2AgreeId("a2"));
		FavoritesService.set2FavoriteId("f1");
		FavoritesService.setPariseId("p1");
		assertTrue(FavoritesService.get2FavoriteId("f1"));
		// Favourite and like ids are kept apart: p1, stored as a like, is not a favourite.
		assertFalse(FavoritesService.get2FavoriteId("p1"));
		FavoritesService.remove2FavoriteId("f1");
		FavoritesService.remove2PariseId("p1");
		assertFalse(FavoritesService.get2FavoriteId("f1"));
		assertFalse(FavoritesService.get2PariseId("p1"));
		// sava(null) must not throw, and it must not bring back the removed f1.
		FavoritesService.sava(null);
		assertFalse(FavoritesService.get2FavoriteId("f1"));
	}
}
