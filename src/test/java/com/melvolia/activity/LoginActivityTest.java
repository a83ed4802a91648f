/*
 * Signs in through the login form and checks three things: UserSession holds exactly what was
 * typed, MainActivity opens on the HomeFragment2 tab, and each of the three tabs inflates its own
 * layout.
 */
package com.melvolia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.melvolia.AppTestBase;
import com.melvolia.R;
import com.melvolia.home.HomeFragment;
import com.melvolia.home.HomeFragment2;
import com.melvolia.home.MineFragment;
import com.melvolia.session.UserSession;

import org.junit.Test;

public class LoginActivityTest extends AppTestBase {

    @Test
    public void signInKeepsTheUserAndOpensTheThreeTabs() throws Exception {
        signIn("u1001", "1", "c01");
        UserSession session = UserSession.getInstance();
        assertEquals("u1001", session.getUserId());
        assertEquals("1", session.getLoginRoleType());
        assertEquals("c01", session.getCmpsId());
        // Drains any pending fragment transaction before the container is queried.
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment2);
        // Tabs are visited card, mine, then home, so coming back to the first tab after the others
        // is covered too.
        assertNotNull(this.<HomeFragment>tab(R.id.tab_card).getView().findViewById(R.id.total_sale));
        assertNotNull(this.<MineFragment>tab(R.id.tab_mine).getView().findViewById(R.id.my_name_tv));
        assertNotNull(this.<HomeFragment2>tab(R.id.tab_home).getView().findViewById(R.id.main_banner_pager));
    }
}
