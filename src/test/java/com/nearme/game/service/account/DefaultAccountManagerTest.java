package com.nearme.game.service.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.heytap.game.sdk.domain.dto.user.GameAccountDto;
import com.heytap.game.sdk.domain.dto.user.GameAccountsDto;
import com.nearme.game.service.account.helper.AccountHelper;
import com.nearme.gamecenter.sdk.base.ResultCallback;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AccountInfo;
import com.nearme.gamecenter.sdk.framework.interactive.account.bean.AltInfo;
import com.oppo.usercenter.sdk.a_2;

import host.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The account manager the plug-in registers: its store, its tokens and its server calls. */
@RunWith(RobolectricTestRunner.class)
public class DefaultAccountManagerTest {
    private Device device;
    private DefaultAccountManager accounts;

    @Before
    public void start() throws Exception {
        device = new Device().start();
        accounts = DefaultAccountManager.flushCaches();
    }

    @After
    public void stop() {
        device.server.stop();
    }

    /**
     * Builds a normal-status account with the given uid, user name and token key; the token key is
     * what removeAccountByToken later matches.
     */
    static AccountInfo account(String uid, String name, String token) {
        AccountInfo info = new AccountInfo();
        info.setUid(uid);
        info.setUsername(name);
        info.setStatus("normal");
        info.setTokenKey(token);
        return info;
    }

    @Test
    public void accountsPersistAcrossARestartAndGoByToken() {
        accounts.setCurrentLoginAccount(account("u1", "alice", "T1"), new AltInfo(), true);
        accounts.setCurrentLoginAccount(account("u2", "bob", "T2"), new AltInfo(), true);

        // A newly built manager reads the stored accounts, so the second account saved is the
        // latest and both names are listed.
        DefaultAccountManager restarted = new DefaultAccountManager();
        assertEquals("bob", restarted.getLatestAccountInfo().getUsername());
        List<String> names = new ArrayList<>(restarted.getNormalAccountNameList());
        // Only the contents of the name list are asserted, not its order, so it is sorted first.
        Collections.sort(names);
        assertEquals(Arrays.asList("alice", "bob"), names);

        // Removing by token succeeds once and returns false the second time, after which a further
        // new manager sees only alice.
        assertTrue(restarted.removeAccountByToken("T2"));
        assertFalse(restarted.removeAccountByToken("T2"));
        assertEquals(Collections.singletonList("alice"), new DefaultAccountManager().getNormalAccountNameList());
    }

    @Test
    public void tokensComeGameThenSdkThenAccountApp() {
        // With only the account app signed in, its token is the answer, which here is TOKEN_
        // followed by the name.
        a_2.signIn("carol");
        assertEquals("TOKEN_carol", accounts.getGameOrSdkOrUCToken());

        GameAccountsDto dto = new GameAccountsDto();
        dto.setUserDto(new com.heytap.game.sdk.domain.dto.user.UserDto());
        dto.getUserDto().setUserId("u3");
        // Saving an accounts answer that has a user makes its SDK token win over the account app's
        // token.
        accounts.saveAccountsDto("SDK_TOKEN", dto);
        assertEquals("SDK_TOKEN", accounts.getGameOrSdkOrUCToken());

        // A game login set with false still takes precedence; after resetLoginStatus neither the
        // game token nor the SDK token is used, so the account app's token comes back.
        accounts.setCurrentLoginAccount(account("u3", "carol", "GAME_TOKEN"), new AltInfo(), false);
        assertEquals("GAME_TOKEN", accounts.getGameOrSdkOrUCToken());
        accounts.resetLoginStatus();
        assertEquals("TOKEN_carol", accounts.getGameOrSdkOrUCToken());
    }

    @Test
    public void serverAnswersWithoutUserOrTokenAreSafe() {
        // no user in the answer: nothing is saved, and nothing throws
        accounts.saveAccountsDto("T", new GameAccountsDto());
        assertFalse(accounts.isSdkLogin());

        // an empty token fails once, without asking the server
        final List<String> answers = new ArrayList<>();
        // An empty token must reach onFailure once; the loop below idles the device ten times so
        // that any queued answer would arrive.
        accounts.reqAccountInfoFromServer("", new ResultCallback<GameAccountsDto, String>() {
            @Override
            public void onSuccess(GameAccountsDto result) {
                answers.add("success");
            }

            @Override
            public void onFailure(String error) {
                answers.add("failure");
            }
        });
        for (int i = 0; i < 10; i++) {
            device.idle();
        }
        assertEquals(Collections.singletonList("failure"), answers);
        assertTrue(device.server.received("/sdk/user/accounts").isEmpty());
    }

    @Test
    public void mainAccountCheckKeepsTheDaAccount() {
        GameAccountsDto none = new GameAccountsDto();
        none.setGameAccounts(new ArrayList<>());
        // An empty account list passes the check.
        assertTrue(AccountHelper.checkMainAccount(none));
        // The checks below run after markDaAccountLogin was called with the empty list: a list
        // holding DA1 or DA3 passes and one holding X2 fails.
        AccountHelper.markDaAccountLogin(none);

        assertTrue(AccountHelper.checkMainAccount(withAccount("DA1")));
        assertFalse(AccountHelper.checkMainAccount(withAccount("X2")));
        assertTrue(AccountHelper.checkMainAccount(withAccount("DA3")));
    }

    /**
     * Builds an accounts answer that holds exactly one game account with the given id.
     */
    private static GameAccountsDto withAccount(String id) {
        GameAccountDto account = new GameAccountDto();
        account.setId(id);
        GameAccountsDto dto = new GameAccountsDto();
        dto.setGameAccounts(Collections.singletonList(account));
        return dto;
    }
}
