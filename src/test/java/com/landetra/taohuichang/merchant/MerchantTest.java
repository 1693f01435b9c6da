/*
 * Drives the store (MerchantDetailActivity) and room (GoodsActivity) screens under Robolectric
 * against the server set up by Harness.server() before each test and reset by
 * StandInServer.reset() after it. Helpers open a store from an id carried in a "data" HashMap
 * extra, read view text, and click list rows by building a fresh row view from the adapter; room()
 * reaches a room through a store's room list, as the app does. Tests check what the screens show,
 * which activity each tap starts (via follow or the shadow's next started intent), and how
 * favourites and the enquiry basket change on the server and in the local FinalDb. Many checks
 * wait with waitFor because the screens load over the network.
 */
package com.landetra.taohuichang.merchant;

import static com.landetra.taohuichang.Harness.follow;
import static com.landetra.taohuichang.Harness.texts;
import static com.landetra.taohuichang.Harness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.landetra.taohuichang.Harness;
import com.landetra.taohuichang.R;
import com.landetra.taohuichang.common.application.ThcApplication;
import com.landetra.taohuichang.common.application.UserInfo;
import com.landetra.taohuichang.login.LoginActivity;
import com.landetra.taohuichang.merchant.goods.GoodsActivity;
import com.landetra.taohuichang.merchant.goods.GoodsPhotoActivity;
import com.landetra.taohuichang.merchant.goods.GoodssData;
import com.landetra.taohuichang.merchant.photo.PhotoAlbumActivity;
import com.landetra.taohuichang.myorder.OrderEditActivity;
import com.landetra.taohuichang.others.andbase.AbPullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;

import standin.StandInServer;

/** Store and room detail: photos, intro, map, call, rooms, nearby and same-type lists, favourite, basket, booking. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

	@Before
	public void setUp() {
		Harness.server();
	}

	@After
	public void tearDown() {
		StandInServer.reset();
	}

	/**
	 * Opens the store with the given id; isShowBt, when not null, rides in the same map, and "NO"
	 * hides the basket buttons (see the basket test). Returns only once tv_merch_name has text,
	 * the sign that the store answer was applied.
	 */
	private static MerchantDetailActivity store(String id, String isShowBt) {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("id", id);
		if (isShowBt != null) {
			data.put("isShowBt", isShowBt);
		}
		Intent intent = new Intent().putExtra("data", data);
		// setup() runs create, start and resume, so the load is already requested when get()
		// returns.
		ActivityController<MerchantDetailActivity> c = Robolectric.buildActivity(MerchantDetailActivity.class, intent).setup();
		MerchantDetailActivity a = c.get();
		waitFor(() -> text(a, R.id.tv_merch_name).length() > 0);
		// Window focus is reported only after the data has arrived, so the activity's focus
		// handling sees the filled page.
		c.windowFocusChanged(true);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * isShown is true only if the view and every ancestor are visible, so a view under a hidden
	 * parent counts as hidden.
	 */
	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	/**
	 * Returns the resource id the favourite button's drawable was made from, so tests can compare
	 * it with R.mipmap.merchant_collect_w (not a favourite) or merchant_collect_true.
	 */
	private static int icon(MerchantDetailActivity a) {
		return shadowOf(((ImageButton) a.findViewById(R.id.bt_collect)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Builds a new row view from the adapter and passes position as both position and id, so the
	 * item click listener runs without the list having been laid out.
	 */
	private static void clickRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Taps the row at position in the store's room list and returns the GoodsActivity it starts,
	 * once tv_belong has text.
	 */
	private static GoodsActivity room(MerchantDetailActivity store, int position) {
		clickRow((ListView) store.findViewById(R.id.list_commodity), position);
		GoodsActivity g = follow(store, GoodsActivity.class);
		waitFor(() -> text(g, R.id.tv_belong).length() > 0);
		return g;
	}

	@Test
	public void storeDetailShowsTheStoreItsRoomsAndRelatedStoresAndTheTitleFollowsTheScroll() {
		MerchantDetailActivity a = store("101", null);
		String shown = texts(a);
		// texts joins the shown texts with "|", so these strings check both content and order; "1
		// / 4" is the photo counter for store 101's four photos.
		assertTrue(shown, shown.contains("1 / 4|渝都国际大酒店|星级酒店|3个|场地数量|1200㎡|最大面积|8-1000人|容纳人数|渝中区民族路88号|"));
		assertTrue(shown, shown.contains("大宴会厅|1200㎡ | 高8.5m | 100-1000人|￥22000起|多功能厅|"));
		// All three rooms arrive on the first load, so the "more" row stays hidden.
		assertEquals(3, ((ListView) a.findViewById(R.id.list_commodity)).getAdapter().getCount());
		assertFalse(shown(a, R.id.rl_add_more));
		assertEquals("两江游轮", text(a, R.id.tv_nearby_name));
		assertEquals("(3)", text(a, R.id.tv_nearby_number));
		assertEquals("江北嘴洲际酒店", text(a, R.id.tv_same_type_name));
		assertEquals("￥15000", text(a, R.id.tv_nearby_price));
		assertEquals("￥3000", text(a, R.id.tv_same_type_price));

		// Scrolling past the header puts the store name in the title bar; scrolling back to the
		// top clears it.
		MyScrollView scroll = (MyScrollView) a.findViewById(R.id.myScrollView);
		scroll.scrollTo(0, 5000);
		assertEquals("渝都国际大酒店", text(a, R.id.tv_title_name));
		scroll.scrollTo(0, 0);
		assertEquals("", text(a, R.id.tv_title_name));
	}

	@Test
	public void fromTheStoreOpenPhotosIntroMapAndCall() {
		MerchantDetailActivity a = store("101", null);
		((ViewPager) a.findViewById(R.id.viewpager)).getChildAt(0).performClick();
		// The wait for four grid items matches the "1 / 4" counter on the store page.
		PhotoAlbumActivity album = follow(a, PhotoAlbumActivity.class);
		waitFor(() -> ((AdapterView<?>) album.findViewById(R.id.gv_photo)).getAdapter().getCount() == 4);

		a.findViewById(R.id.rl_introduce).performClick();
		String intro = texts(follow(a, MerchantIntroduceActivity.class));
		assertTrue(intro, intro.contains("无柱宴会厅") && intro.contains("公共区域免费提供WIFI") && intro.contains("同声传译"));

		a.findViewById(R.id.rl_address).performClick();
		String map = texts(follow(a, LocationActivity.class));
		assertTrue(map, map.contains("渝中区民族路88号|") && map.contains("106.579|") && map.contains("29.559|"));
		// a store without coordinates: the page shows its address
		StoreData store = ReflectionHelpers.getField(a, "storeData");
		store.setLongitude("");
		store.setLatitude("");
		a.findViewById(R.id.rl_address).performClick();
		assertTrue(texts(follow(a, LocationActivity.class)).contains("渝中区民族路88号|"));

		a.findViewById(R.id.ll_call).performClick();
		// The call button only opens the dialer, filled with the store's number from the store
		// answer.
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-555-0111", dial.getData().toString());
	}

	@Test
	public void nearbyHotAndSameTypeListTheOtherStoresPagedAndARowOpensOne() {
		MerchantDetailActivity a = store("101", null);
		a.findViewById(R.id.rl_nearby_all).performClick();
		NearbyHotActivity nearby = follow(a, NearbyHotActivity.class);
		ListView list = (ListView) nearby.findViewById(R.id.list_view);
		// The nearby list holds the three other stores; the store being viewed is left out, as the
		// row check below confirms.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("渝都国际大酒店附近", text(nearby, R.id.tv_title));
		String rows = texts(list);
		assertTrue(rows, rows.contains("两江游轮|") && rows.contains("解放碑时代会议中心|") && !rows.contains("渝都国际大酒店"));
		AbPullToRefreshView pull = (AbPullToRefreshView) nearby.findViewById(R.id.mPullRefreshView);
		// A header refresh reloads page one and lands on the same three rows; a footer load finds
		// no further page, so after a fixed pause the count is still 3.
		pull.headerRefreshing();
		waitFor(() -> list.getAdapter().getCount() == 3);
		pull.footerLoading();
		Harness.pause(300);
		assertEquals(3, list.getAdapter().getCount());
		// The nearby block on the store page opens its first nearby store, id 112, without going
		// through the list.
		a.findViewById(R.id.rl_to_nearby).performClick();
		assertEquals("112", ((HashMap<?, ?>) shadowOf(a).getNextStartedActivity().getSerializableExtra("data")).get("id"));
		// Row 1 is 解放碑时代会议中心, and tapping it opens that store's own detail page.
		clickRow(list, 1);
		MerchantDetailActivity other = follow(nearby, MerchantDetailActivity.class);
		waitFor(() -> "解放碑时代会议中心".equals(text(other, R.id.tv_merch_name)));

		a.findViewById(R.id.rl_same_type_all).performClick();
		SameTypeActivity same = follow(a, SameTypeActivity.class);
		ListView sameList = (ListView) same.findViewById(R.id.list_view);
		waitFor(() -> sameList.getAdapter() != null && sameList.getAdapter().getCount() == 1);
		assertEquals("渝都国际大酒店同类", text(same, R.id.tv_title));
		assertTrue(texts(sameList).contains("江北嘴洲际酒店|"));
		// a store priced on request says 面议
		ArrayList<HashMap> sameRows = ReflectionHelpers.getField(same, "storeList");
		sameRows.get(0).put("minPriceDisplay", "面议");
		View row = sameList.getAdapter().getView(0, null, sameList);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_nearby_not_price).getVisibility());
		// a refresh empties both lists at once (what the list scrolls and taps through), and a failed answer ends it
		for (Activity screen : new Activity[] { nearby, same }) {
			ListView shown = (ListView) screen.findViewById(R.id.list_view);
			AbPullToRefreshView refresh = (AbPullToRefreshView) screen.findViewById(R.id.mPullRefreshView);
			refresh.headerRefreshing();
			assertEquals(0, shown.getCount());
			waitFor(() -> shown.getAdapter().getCount() > 0 && !texts(refresh).contains("正在刷新..."));
			refresh.setOnHeaderRefreshListener(v -> { });
			refresh.headerRefreshing();
			((Handler) ReflectionHelpers.getField(screen, "mNearbyHandler")).obtainMessage(-1, "").sendToTarget();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(texts(refresh).contains("正在刷新..."));
		}
	}

	@Test
	public void aStoreOrRoomThatFailedToLoadTakesScrollsAndTaps() {
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("id", "999");
		// Id 999 is unknown to the server, so neither screen gets data; the fixed pause lets both
		// failure answers arrive.
		MerchantDetailActivity a = Robolectric.buildActivity(MerchantDetailActivity.class, new Intent().putExtra("data", data)).setup().get();
		GoodsActivity g = Robolectric.buildActivity(GoodsActivity.class, new Intent().putExtra("goodsId", "999")).setup().get();
		Harness.pause(800); // 商铺不存在, 场地不存在
		((MyScrollView) a.findViewById(R.id.myScrollView)).scrollTo(0, 5000);
		// With no store loaded, call, basket and address taps must start nothing; the single
		// next-started check covers all three.
		for (int id : new int[] { R.id.ll_call, R.id.imb_add_enquiry, R.id.rl_address }) {
			a.findViewById(id).performClick();
		}
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		((MyScrollView) g.findViewById(R.id.myScrollView)).scrollTo(0, 5000);
		// The same holds on the empty room page for the store link and booking.
		g.findViewById(R.id.rl_belong_all).performClick();
		g.findViewById(R.id.bt_book).performClick();
		assertEquals(null, shadowOf(g).getNextStartedActivity());
	}

	@Test
	public void theHeartFavouritesAndUnfavouritesTheStoreWhenLoggedIn() {
		MerchantDetailActivity out = store("101", null);
		// Logged out, the heart sends the user to LoginActivity instead of changing anything.
		out.findViewById(R.id.bt_collect).performClick();
		follow(out, LoginActivity.class);

		Harness.loginAs("13800000005", "abc123");
		MerchantDetailActivity a = store("101", null);
		// A fresh page after login shows the hollow icon because store 101 is not yet this
		// member's favourite.
		assertEquals(R.mipmap.merchant_collect_w, icon(a));
		a.findViewById(R.id.bt_collect).performClick();
		waitFor(() -> icon(a) == R.mipmap.merchant_collect_true);
		((MyScrollView) a.findViewById(R.id.myScrollView)).scrollTo(0, 5000);
		assertEquals(R.mipmap.merchant_collect_true, icon(a));

		// Each new page reads the favourite state from the server, so a reopened page shows the
		// state the previous page left.
		MerchantDetailActivity again = store("101", null);
		assertEquals(R.mipmap.merchant_collect_true, icon(again));
		again.findViewById(R.id.bt_collect).performClick();
		waitFor(() -> icon(again) == R.mipmap.merchant_collect_w);
		assertEquals(R.mipmap.merchant_collect_w, icon(store("101", null)));
	}

	@Test
	public void aHeartTheServerRefusesStaysAsItWas() {
		// A UserInfo marked logged in for a member id the server does not know; the server answers
		// "请先登录", and the icon is checked to be still hollow after that refusal.
		UserInfo stranger = new UserInfo(RuntimeEnvironment.getApplication());
		stranger.setUserId(999999);
		stranger.setUserName("13800000009");
		stranger.setLogin(true);
		MerchantDetailActivity a = store("101", null);
		a.findViewById(R.id.bt_collect).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.mipmap.merchant_collect_w, icon(a));
	}

	@Test
	public void theBasketTakesAndDropsTheStoreAndItsButtonOpensTheBatchInquiry() {
		MerchantDetailActivity a = store("101", null);
		a.findViewById(R.id.imb_add_enquiry).performClick();
		// The basket lives in the local FinalDb as EnquiryData rows; the first row's storeId is
		// the store just added.
		assertEquals("101", ((EnquiryData) new ThcApplication().getFinalDb().findAll(EnquiryData.class).get(0)).getStoreId());
		assertEquals("去询价(1)", text(a, R.id.bt_enquiry));
		a.findViewById(R.id.bt_enquiry).performClick();
		assertEquals(BatchInquiryActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// A second tap removes the same store, so the count drops to 0 and the enquiry button
		// shows a custom-view toast instead of starting BatchInquiryActivity.
		a.findViewById(R.id.imb_add_enquiry).performClick();
		assertEquals("去询价(0)", text(a, R.id.bt_enquiry));
		a.findViewById(R.id.bt_enquiry).performClick();
		assertEquals(null, shadowOf(a).getNextStartedActivity());
		assertEquals("请加入询价", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString());

		// isShowBt "NO" hides both basket controls.
		MerchantDetailActivity fromQuote = store("101", "NO");
		assertFalse(shown(fromQuote, R.id.bt_enquiry) || shown(fromQuote, R.id.imb_add_enquiry));
	}

	@Test
	public void aRoomShowsPricesSizesLayoutsAndOpensGalleryStoreAndBooking() {
		// Room 0 of store 101 is 大宴会厅, which has fixed prices, so it offers booking and not the
		// enquiry basket.
		GoodsActivity g = room(store("101", null), 0);
		String shown = texts(g);
		assertTrue(shown, shown.contains("全天|￥38000|上午|￥22000|下午|￥22000|"));
		assertTrue(shown, shown.contains("1200㎡|") && shown.contains("8.5m|") && shown.contains("48x25m|") && shown.contains("1000人|"));
		assertTrue(shown, shown.contains("剧院式1000人|课桌式600人|宴会式800人|"));
		assertTrue(shown, shown.contains("• 长期有效|") && shown.contains("• 30%|") && shown.contains("场内禁止使用明火|"));
		AdapterView<?> layouts = (AdapterView<?>) g.findViewById(R.id.gv_layout);
		View art = layouts.getAdapter().getView(0, null, layouts).findViewById(R.id.imv_layout);
		// The first layout cell uses the theatre drawable, matching "剧院式" first in the layout
		// text.
		assertEquals(R.mipmap.layout_theatre, shadowOf(art.getBackground()).getCreatedFromResId());
		assertTrue(shown(g, R.id.bt_book));
		assertFalse(shown(g, R.id.bt_enquiry));

		((ViewPager) g.findViewById(R.id.viewpager)).getChildAt(0).performClick();
		// The room gallery header carries the room name, photo number and a count of three photos.
		assertTrue(texts(follow(g, GoodsPhotoActivity.class)).contains("大宴会厅 1|1 / 3|"));

		g.findViewById(R.id.rl_belong_all).performClick();
		Intent belong = shadowOf(g).getNextStartedActivity();
		assertEquals("101", ((HashMap<?, ?>) belong.getSerializableExtra("data")).get("id"));

		// Booking first needs a login; once logged in the same button starts OrderEditActivity
		// with fromType "1" and the room as a serialized GoodssData.
		g.findViewById(R.id.bt_book).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		Harness.loginAs("13800000006", "abc123");
		g.findViewById(R.id.bt_book).performClick();
		Intent book = shadowOf(g).getNextStartedActivity();
		assertEquals(OrderEditActivity.class.getName(), book.getComponent().getClassName());
		assertEquals("1", book.getStringExtra("fromType"));
		assertEquals("大宴会厅", ((GoodssData) book.getSerializableExtra("data")).getProductName());
	}

	@Test
	public void aRoomPricedOnRequestOffersTheBasketInsteadOfBooking() {
		// Store 111's second room has no fixed price: the price block and booking button are
		// hidden, and the room can only go into the enquiry basket.
		GoodsActivity g = room(store("111", null), 1);
		assertEquals("展览回廊", text(g, R.id.tv_title_name));
		assertFalse(shown(g, R.id.ll_prive) || shown(g, R.id.bt_book));
		assertTrue(shown(g, R.id.bt_enquiry));
		g.findViewById(R.id.imb_add_enquiry).performClick();
		assertEquals("去询价(1)", text(g, R.id.bt_enquiry));
		g.findViewById(R.id.bt_enquiry).performClick();
		assertEquals(BatchInquiryActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());
	}
}
