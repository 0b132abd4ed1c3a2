package com.talsarel.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talsarel.LoginState;
import com.talsarel.MainActivity;
import com.talsarel.moreclass.MoreClassrSelChangeActivity;
import com.talsarel.testing.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A: logging in and the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void a1LoginWithOneClassOpensTheMainScreen() throws Exception {
        Activity next = App.login(App.TEACHER, App.PASSWORD);

        assertTrue(next instanceof MainActivity);
        assertEquals("3001", LoginState.getsLoginResponseInfo().getClassid());
        assertTrue(App.startNextService() instanceof com.talsarel.service.NettyClientService);
    }

    @Test
    public void a1LoginWithTwoClassesOpensTheClassChooser() throws Exception {
        Activity next = App.login(App.TWO_CLASS_TEACHER, App.PASSWORD);

        assertTrue(next instanceof MoreClassrSelChangeActivity);
        assertEquals(2, LoginState.getLoginList().size());
    }
}
