/*
 * Drives the game's third-party channel through the QQXLHDNativeLib entry points and the two
 * charge screens. It covers login failure and success as reported to the engine, and account,
 * server, role and float-button calls reaching the installed access. It also covers fixed and
 * typed payment amounts with their toasts, the close and back buttons, and distinct button labels.
 * Each test starts the game through GameHost. Outcomes are read from ShadowQQXLHDNativeLib's call
 * log, the latest toast, the channel API's recorded payment and activity finishing state.
 */
package com.tencent.qqxl2.wdj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.tencent.qqxl2.host.HostLoop;
import com.tencent.qqxl2.host.ShadowQQXLHDNativeLib;
import com.wandoujia.sdk.WandouGamesApi;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	private static String lastEngineCall() {
		// Reads the last entry; an empty log makes List.get throw IndexOutOfBoundsException.
		return ShadowQQXLHDNativeLib.calls.get(ShadowQQXLHDNativeLib.calls.size() - 1);
	}

	@Test
	public void signInFailsByDefaultThenAllowedSignInGivesUidAndSid() {
		QQXLHD game = GameHost.start().get();
		QQXLHDNativeLib.OpenThirdPartyLoginPage();
		HostLoop.idle();
		// With no login allowed, the engine receives result -1 and the login-fail toast shows.
		assertEquals("OnLoginFinished(-1, 豌豆荚)", lastEngineCall());
		assertEquals(game.getString(R.string.thrid_party_loginfail), ShadowToast.getTextOfLatestToast());
		// A failed login leaves no session id.
		assertNull(QQXLHDNativeLib.ThirdPartyGetSid());

		// Sets up the next login to succeed with uid u100 and session id sid-1.
		WandouGamesApi.allowNextLogin("u100", "sid-1");
		QQXLHDNativeLib.OpenThirdPartyLoginPage();
		HostLoop.idle();
		assertEquals("OnLoginFinishedWithUidText(u100, 豌豆荚)", lastEngineCall());
		assertEquals("sid-1", QQXLHDNativeLib.ThirdPartyGetSid());
	}

	@Test
	public void accountServerRoleAndFloatButtonCallsReachTheChannel() {
		GameHost.start();
		// Installed after the game starts, so the forwarded calls below are recorded by it.
		RecordingAccess access = RecordingAccess.install();
		QQXLHDNativeLib.OnSwitchAccount();
		QQXLHDNativeLib.OnSelectedLoginServer();
		QQXLHDNativeLib.OnCreateNewRole(3, "hero");
		QQXLHDNativeLib.ShowThirdPartyFloatButton();
		QQXLHDNativeLib.HideThirdPartyFloatButton();
		HostLoop.idle();
		// The recorded order must match the call order once the posted work has run.
		assertEquals(Arrays.asList("onSwitchAccount", "onSelectedLoginServer", "onCreateNewRole 3 hero",
				"showFloatButton", "hideFloatButton"), access.calls);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The intent's target class is checked before the activity is built from that same intent,
		// so its extras reach the new screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void click(Activity screen, int id) {
		((Button) screen.findViewById(id)).performClick();
		HostLoop.idle();
	}

	@Test
	public void fixedAmountsChargeAsTheyAreAndUnpaidShowsPayFail() {
		QQXLHD game = GameHost.start().get();
		// Parallel arrays: the button at index i should charge amounts[i] fen, e.g.
		// btn_qiyuan_5000 charges 5000.
		int[] buttons = {R.id.btn_qiyuan_1000, R.id.btn_qiyuan_2000, R.id.btn_qiyuan_5000, R.id.btn_qiyuan_10000};
		long[] amounts = {1000, 2000, 5000, 10000};
		for (int i = 0; i < buttons.length; i++) {
			QQXLHDNativeLib.OpenThirdPartyChargePage(3, "hero");
			HostLoop.idle();
			ListNumActivity list = next(game, ListNumActivity.class);
			click(list, buttons[i]);
			// Picking a fixed amount closes the list screen.
			assertTrue(list.isFinishing());
			assertEquals(amounts[i] + " fen for hero on server 3", WandouGamesApi.lastPayment());
			// Without payNext the payment is not completed, so the pay-fail toast shows after each
			// charge.
			assertEquals(game.getString(R.string.thrid_party_payfail), ShadowToast.getTextOfLatestToast());
		}

		WandouGamesApi.allowNextLogin("u100", "sid-1");
		QQXLHDNativeLib.OpenThirdPartyLoginPage();
		// Logs in first, then marks the next payment as paid, so the following 1000-fen charge
		// shows the success toast.
		WandouGamesApi.payNext();
		QQXLHDNativeLib.OpenThirdPartyChargePage(3, "hero");
		HostLoop.idle();
		click(next(game, ListNumActivity.class), R.id.btn_qiyuan_1000);
		assertEquals(game.getString(R.string.thrid_party_paysuc), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void otherAmountChargesHundredfoldRefusesEmptyOrZeroAndCloses() {
		QQXLHD game = GameHost.start().get();
		QQXLHDNativeLib.OpenThirdPartyChargePage(4, "mage");
		HostLoop.idle();
		ListNumActivity list = next(game, ListNumActivity.class);
		click(list, R.id.btn_other_num);
		assertTrue(list.isFinishing());
		InputNumActivity input = next(list, InputNumActivity.class);
		EditText amount = (EditText) input.findViewById(R.id.edittext_input_num);

		// An empty amount and "0" both give the same refusal toast and keep the input screen open.
		for (String refused : new String[] {"", "0"}) {
			amount.setText(refused);
			click(input, R.id.btn_confirm);
			assertEquals("请输入一个大于0的数字", ShadowToast.getTextOfLatestToast());
			assertFalse(input.isFinishing());
		}
		amount.setText("5");
		click(input, R.id.btn_confirm);
		assertTrue(input.isFinishing());
		assertEquals("500 fen for mage on server 4", WandouGamesApi.lastPayment());

		// Back and close must finish an input screen even when it was built without a starting
		// intent.
		for (int id : new int[] {R.id.btn_back, R.id.btn_input_num_close}) {
			InputNumActivity other = Robolectric.buildActivity(InputNumActivity.class).setup().get();
			click(other, id);
			assertTrue(other.isFinishing());
		}
		ListNumActivity closed = Robolectric.buildActivity(ListNumActivity.class).setup().get();
		click(closed, R.id.btn_list_num_close);
		assertTrue(closed.isFinishing());
	}

	private static void assertWordsApart(Activity screen, int... buttons) {
		Set<String> words = new HashSet<String>();
		for (int id : buttons) {
			words.add(((Button) screen.findViewById(id)).getText().toString());
		}
		// Blank labels are dropped, so an unlabelled button cannot pass by sharing the empty
		// string.
		words.remove("");
		// Equal sizes mean every button has a non-empty label and no two labels match.
		assertEquals(buttons.length, words.size());
	}

	@Test
	public void everyChargeButtonHasItsOwnWord() {
		assertWordsApart(Robolectric.buildActivity(ListNumActivity.class).setup().get(), R.id.btn_qiyuan_1000,
				R.id.btn_qiyuan_2000, R.id.btn_qiyuan_5000, R.id.btn_qiyuan_10000, R.id.btn_other_num, R.id.btn_list_num_close);
		assertWordsApart(Robolectric.buildActivity(InputNumActivity.class).setup().get(), R.id.btn_confirm,
				R.id.btn_back, R.id.btn_input_num_close);
	}
}
