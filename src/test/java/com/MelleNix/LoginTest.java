/*
 * Tests AcLogin against PlatformServer through the screen, with Host.phone() run before each test.
 * setUp() points StreamData.ConfigXmlname at a fresh temporary file and tearDown() puts the old
 * path back, so remembered details never leak between tests or runs. Logins wait either on
 * AcLogin's Islogining flag or on the first toast, through Host.settle. The static checks at the
 * end call AcLogin's address rules, getRC4 and Base64 directly, with fixed inputs and outputs.
 */
package com.MelleNix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import encode.Base64;
import standin.PlatformServer;

/** 登录界面（AcLogin）：输入检查、记住密码、取消、调用方登录、平台的设备列表和错误，以及地址和编码规则。 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class LoginTest {
	/**
	 * JUnit creates the folder before each test and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();
	/**
	 * The path StreamData.ConfigXmlname held before the test, restored in tearDown.
	 */
	private String configFile;

	@Before
	public void setUp() throws Exception {
		Host.phone();
		// 配置文件放进临时目录，不与其他运行共用 /sdcard 下的那一个
		configFile = StreamData.ConfigXmlname;
		StreamData.ConfigXmlname = dir.getRoot() + "/config.xml";
	}

	@After
	public void tearDown() {
		StreamData.ConfigXmlname = configFile;
	}

	/** 填入地址、端口、用户名、密码，按登录，等登录结束。 */
	private static AcLogin login(AcLogin login, String address, int port, String password) throws Exception {
		Host.fill(login, address, port, password);
		login.findViewById(R.id.btn_login).performClick();
		Host.settle(() -> !login.Islogining);
		return login;
	}

	/** 填入示例账号，再把一个输入框改成 text，按登录，等提示出来。 */
	private static AcLogin loginWith(int field, String text) throws Exception {
		// A fresh screen with the sample account filled in, so only the one field under test
		// differs.
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		Host.fill(login, "127.0.0.1", Host.platform.getPort(), Host.PASSWORD);
		((EditText) login.findViewById(field)).setText(text);
		// Resetting before the click makes the wait end on this login's toast.
		ShadowToast.reset();
		login.findViewById(R.id.btn_login).performClick();
		Host.settle(() -> ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	private static String fields(AcLogin login) {
		return ((TextView) login.findViewById(R.id.tvAddress)).getText() + "|"
				+ ((TextView) login.findViewById(R.id.mPortET)).getText() + "|"
				+ ((TextView) login.findViewById(R.id.userid)).getText() + "|"
				+ ((TextView) login.findViewById(R.id.password)).getText() + "|"
				+ ((CheckBox) login.findViewById(R.id.cbRemeber)).isChecked();
	}

	@Test
	public void loginListsPlatformDevicesAndCountsOnlineOnce() throws Exception {
		// 第二次登录（设置里切换用户即如此）的在线数不得累加到第一次上
		for (int i = 0; i < 2; i++) {
			AcLiveList live = (AcLiveList) Host.main().getLocalActivityManager().getActivity("SearchLive");
			// 2/3 means two of three devices are online; the same text on the second pass shows
			// the count is not added to the first one.
			assertEquals(live.getString(R.string.online) + "2/3", ((TextView) live.findViewById(R.id.tvonline)).getText().toString());
			ListView list = live.getListView();
			StringBuilder rows = new StringBuilder();
			// Reads the rows laid out on screen, in list order.
			for (int r = 0; r < list.getChildCount(); r++)
				rows.append(((TextView) list.getChildAt(r).findViewById(R.id.tvCaption)).getText()).append(' ');
			assertEquals("大门 仓库 办公室(离线) ", rows.toString());
		}
	}

	@Test
	public void refusedAccountAndUnreachablePlatformShowTheirToasts() throws Exception {
		// PlatformServer refuses any password other than Host.PASSWORD, so no screen starts.
		AcLogin login = Host.login("654321");
		assertEquals(login.getString(R.string.account_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// A server that was started and then stopped leaves a port with nothing listening, so the
		// login cannot connect.
		PlatformServer stopped = PlatformServer.start(0);
		stopped.stop();
		login = login(Robolectric.buildActivity(AcLogin.class).setup().get(), "127.0.0.1", stopped.getPort(), Host.PASSWORD);
		assertEquals(login.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		// 端口不是数字：连不上平台，不是“没有数据”
		login = loginWith(R.id.mPortET, "80a");
		assertEquals(login.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
		// 账号下没有设备：提示没有数据，之后还能再登录
		login = loginWith(R.id.userid, "guest");
		assertEquals(login.getString(R.string.no_data), ShadowToast.getTextOfLatestToast());
		login(login, "127.0.0.1", Host.platform.getPort(), Host.PASSWORD);
		assertEquals(AcMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyOrMalformedAddressIsRefusedAndCancelLeaves() throws Exception {
		// Both addresses are refused before any connection: an empty address and an out-of-range
		// part each show one toast, two in all.
		AcLogin login = login(Robolectric.buildActivity(AcLogin.class).setup().get(), "", 8000, Host.PASSWORD);
		assertEquals(login.getString(R.string.enter_server_address), ShadowToast.getTextOfLatestToast());
		login(login, "300.1.1.1", 8000, Host.PASSWORD);
		assertEquals(login.getString(R.string.malformat_address), ShadowToast.getTextOfLatestToast());
		assertEquals(2, ShadowToast.shownToastCount());
		assertNull(shadowOf(login).getNextStartedActivity());

		// Cancel finishes the login screen.
		login.findViewById(R.id.cancel).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void rememberedDetailsComeBackOnTheNextStart() throws Exception {
		int port = Host.platform.getPort();
		ActivityController<AcLogin> first = Robolectric.buildActivity(AcLogin.class).setup();
		((CheckBox) first.get().findViewById(R.id.cbRemeber)).setChecked(true);
		login(first.get(), "127.0.0.1", port, Host.PASSWORD);
		first.pause().stop().destroy();

		ActivityController<AcLogin> second = Robolectric.buildActivity(AcLogin.class).setup();
		// fields gives address, port, user, password and the remember flag, joined with bars.
		assertEquals("127.0.0.1|" + port + "|admin|123456|true", fields(second.get()));
		// ConfigXml 读回 AcLogin 写的文件
		ConfigXml xml = new ConfigXml();
		xml.parseXml(xml.getXml(StreamData.ConfigXmlname));
		assertEquals("127.0.0.1|" + port + "|admin|123456|true",
				xml.server + "|" + xml.port + "|" + xml.username + "|" + xml.password + "|" + xml.rememberPassword);

		// Unticking on the second screen and closing it keeps the other details but drops the
		// password.
		second.get().findViewById(R.id.cbRemeber).performClick();
		second.pause().stop().destroy();
		ActivityController<AcLogin> third = Robolectric.buildActivity(AcLogin.class).setup();
		assertEquals("127.0.0.1|" + port + "|admin||false", fields(third.get()));
		// 不记住密码时文件里也没有密码
		xml = new ConfigXml();
		xml.parseXml(xml.getXml(StreamData.ConfigXmlname));
		assertEquals("", xml.password);

		// 含引号、& 和 < 的密码照样存下、读回，其他设置也不丢
		third.get().findViewById(R.id.cbRemeber).performClick();
		((EditText) third.get().findViewById(R.id.password)).setText("1\"&<'2");
		// Login is not pressed here; closing the screen is enough for the next start to show the
		// typed password.
		third.pause().stop().destroy();
		assertEquals("127.0.0.1|" + port + "|admin|1\"&<'2|true", fields(Robolectric.buildActivity(AcLogin.class).setup().get()));
	}

	@Test
	public void callerExtrasLogInByThemselves() throws Exception {
		// isCall makes AcLogin log in from the extras without a tap; the port goes in as a string
		// under PORT.
		Intent call = new Intent(RuntimeEnvironment.getApplication(), AcLogin.class).putExtra("isCall", true)
				.putExtra("address", "127.0.0.1").putExtra("PORT", String.valueOf(Host.platform.getPort()))
				.putExtra("user", Host.USER).putExtra("password", Host.PASSWORD);
		AcLogin login = Robolectric.buildActivity(AcLogin.class, call).setup().get();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
		// read it below.
		Host.settle(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(AcMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void addressRules() {
		AcLogin login = Robolectric.buildActivity(AcLogin.class).setup().get();
		// A plain dotted quad passes, and so does one with a numeric port; parts of 0 and 255 are
		// within range.
		assertFalse(login.IsIllegalIPAddress("127.0.0.1"));
		assertFalse(login.IsIllegalIPAddress("0.0.0.255:8087"));
		// Rejected: a part over 255, too few or too many parts, an empty part, a leading zero, an
		// empty or non-numeric port, and a lone colon.
		for (String bad : new String[] {"300.1.1.1", "1.2.3", "1.2.3.4.5", "1..3.4", "0001.2.3.4", "1.2.3.4:", ":", "1.2.3.4:80a"})
			assertTrue(bad, login.IsIllegalIPAddress(bad));
		// 含字母的地址当作域名，不做 IP 检查
		assertTrue(login.IsContainLetter("Cam.example"));
		assertFalse(login.IsContainLetter("300.1.1.1"));
	}

	@Test
	public void rc4AndBase64GiveKnownValues() {
		// Each row holds a key, a plaintext and the expected ciphertext in upper-case hex; getRC4
		// takes the data first and the key second.
		String[][] rc4 = {{"Key", "Plaintext", "BBF316E8D940AF0AD3"}, {"Wiki", "pedia", "1021BF0420"},
				{"Secret", "Attack at dawn", "459448701A190F4FA514250A38D4"}};
		for (String[] v : rc4) {
			StringBuilder hex = new StringBuilder();
			for (byte b : AcLogin.getRC4(v[1].getBytes(), v[0]))
				hex.append(String.format("%02X", b));
			assertEquals(v[2], hex.toString());
		}
		// Inputs of length 0 to 6 cover every padding case: one leftover byte gives two '=' signs,
		// two give one, and a full group of three gives none.
		String[][] base64 = {{"", ""}, {"f", "Zg=="}, {"fo", "Zm8="}, {"foo", "Zm9v"}, {"foob", "Zm9vYg=="},
				{"fooba", "Zm9vYmE="}, {"foobar", "Zm9vYmFy"}};
		for (String[] v : base64)
			assertEquals(v[1], Base64.encode(v[0].getBytes()));
	}
}
