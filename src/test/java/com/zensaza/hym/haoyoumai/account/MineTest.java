/*
 * Checks the Mine page in both login states: which screen each row opens, what the header shows,
 * and the order-count badges. Rows are clicked one after another on the same activity, and opened
 * takes the next started intent after each click, so each check consumes exactly the intent its
 * own click produced. Login state is set with loginAs before the page is built or resumed. The
 * page picks up a member change on pause and resume. The tests break the page's member data by
 * faulting Member/user_base_data.
 */
package com.zensaza.hym.haoyoumai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.zensaza.hym.haoyoumai.R;
import com.zensaza.hym.haoyoumai.activity.AboutusActivity;
import com.zensaza.hym.haoyoumai.activity.AddressManagerActivity;
import com.zensaza.hym.haoyoumai.activity.LoginActivity;
import com.zensaza.hym.haoyoumai.activity.MineActivity;
import com.zensaza.hym.haoyoumai.activity.MyCollectionActivity;
import com.zensaza.hym.haoyoumai.activity.MyOrderActivity;
import com.zensaza.hym.haoyoumai.activity.MyWalletActivity;
import com.zensaza.hym.haoyoumai.activity.SettingsActivity;
import com.zensaza.hym.haoyoumai.activity.SuggestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

import java.util.List;

/** The Mine page, logged out and logged in. */
public class MineTest extends AccountTestCase {

    /**
     * Rows that need a logged-in member. While logged out, each of these eleven must open
     * LoginActivity instead of its own screen.
     */
    private static final int[] LOGIN_FIRST = {R.id.mine_editLinearId, R.id.mine_nicknameId, R.id.mine_allOrderLinearId,
            R.id.mine_waitPayLinearId, R.id.mine_waitShouhuoLinearId, R.id.mine_waitCommentLinearId, R.id.mine_downLinearId,
            R.id.mine_walletLinearId, R.id.mine_collectLinearId, R.id.mine_addressLinearId, R.id.mine_personMsgLinearId};

    /**
     * Clicks a row and returns the intent it started; Robolectric returns null when the click
     * started nothing.
     */
    private static Intent opened(MineActivity mine, int row) {
        click(mine, row);
        return shadowOf(mine).getNextStartedActivity();
    }

    /**
     * A null count means the badge must be hidden; otherwise it must be visible and show exactly
     * that text, e.g. "1".
     */
    private static void assertBadge(MineActivity mine, int id, String count) {
        View badge = mine.findViewById(id);
        if (count == null) {
            assertEquals(View.GONE, badge.getVisibility());
        } else {
            assertEquals(View.VISIBLE, badge.getVisibility());
            assertEquals(count, text(mine, id));
        }
    }

    @Test
    public void loggedOutItOffersLoginEverywhere() throws Exception {
        MineActivity mine = start(MineActivity.class);
        List<String> texts = visibleTexts(mine.getWindow().getDecorView());
        // Logged out, the header offers login/register, the wallet reads 0.00 and the phone line
        // is hidden.
        assertTrue(texts.contains("登录/注册"));
        assertEquals("0.00", text(mine, R.id.mine_walletTvId));
        assertEquals(View.GONE, mine.findViewById(R.id.mine_telephoneId).getVisibility());
        assertBadge(mine, R.id.mine_waitPayCountTvId, null);
        for (int row : LOGIN_FIRST) {
            assertStarted(opened(mine, row), LoginActivity.class);
        }
        // About-us and advice stay reachable without logging in.
        assertStarted(opened(mine, R.id.mine_aboutUsLinearId), AboutusActivity.class);
        assertStarted(opened(mine, R.id.mine_adviceLinearId), SuggestionActivity.class);
    }

    @Test
    public void loggedInItShowsTheMemberAndTheOrderCounts() throws Exception {
        loginAs("1", "13800000001");
        MineActivity mine = start(MineActivity.class);
        // The member's data arrives asynchronously, so the test waits for the nickname before
        // checking the phone, balance and badges.
        waitForText(mine, "王老板");
        assertEquals("13800000001", text(mine, R.id.mine_telephoneId));
        assertEquals("500.00", text(mine, R.id.mine_walletTvId));
        assertBadge(mine, R.id.mine_waitPayCountTvId, "1");
        assertBadge(mine, R.id.mine_waitShouhuoCountTvId, "1");
        assertBadge(mine, R.id.mine_waitCommentCountTvId, "1");

        assertStarted(opened(mine, R.id.mine_editLinearId), SettingsActivity.class);
        assertStarted(opened(mine, R.id.mine_personMsgLinearId), SettingsActivity.class);
        int[] orderRows = {R.id.mine_allOrderLinearId, R.id.mine_waitPayLinearId, R.id.mine_waitShouhuoLinearId,
                R.id.mine_waitCommentLinearId, R.id.mine_downLinearId};
        // The tab each order row opens: all orders and waiting-for-payment both open tab 1, then
        // 2, 3 and 4. Reading 0, the default of getIntExtra, would mean the flag was missing.
        int[] tabs = {1, 1, 2, 3, 4};
        for (int i = 0; i < orderRows.length; i++) {
            Intent intent = opened(mine, orderRows[i]);
            assertStarted(intent, MyOrderActivity.class);
            assertEquals(tabs[i], intent.getIntExtra("flag", 0));
        }
        Intent wallet = opened(mine, R.id.mine_walletLinearId);
        assertStarted(wallet, MyWalletActivity.class);
        // The wallet screen receives the balance shown on Mine as the myBalance string extra.
        assertEquals("500.00", wallet.getStringExtra("myBalance"));
        assertStarted(opened(mine, R.id.mine_collectLinearId), MyCollectionActivity.class);
        assertStarted(opened(mine, R.id.mine_addressLinearId), AddressManagerActivity.class);
        assertStarted(opened(mine, R.id.mine_aboutUsLinearId), AboutusActivity.class);
        assertStarted(opened(mine, R.id.mine_adviceLinearId), SuggestionActivity.class);
    }

    /** Another member without orders logs in: the previous member's badges go. */
    @Test
    public void badgesFollowTheMemberNowLoggedIn() throws Exception {
        loginAs("1", "13800000001");
        // The controller is kept so that the same instance can be paused and resumed after the
        // member changes. This is what shows stale badges being cleared on resume.
        ActivityController<MineActivity> c = Robolectric.buildActivity(MineActivity.class).setup();
        MineActivity mine = c.get();
        waitForText(mine, "王老板");
        assertBadge(mine, R.id.mine_waitPayCountTvId, "1");
        loginAs("2", "13800000002");
        c.pause().resume();
        waitForText(mine, "李姐");
        assertBadge(mine, R.id.mine_waitPayCountTvId, null);
        assertBadge(mine, R.id.mine_waitShouhuoCountTvId, null);
        assertBadge(mine, R.id.mine_waitCommentCountTvId, null);
    }

    @Test
    public void aNonJsonAnswerLeavesThePageAsItWas() throws Exception {
        // Logged in, but the member data comes back as HTML: the badges stay hidden, as on a page
        // whose data never arrived.
        loginAs("1", "13800000001");
        ShopServer.fault("Member/user_base_data", 200, "<html>Bad gateway</html>");
        MineActivity mine = start(MineActivity.class);
        settle();
        assertBadge(mine, R.id.mine_waitPayCountTvId, null);
    }
}
