/*
 * Checks the treasure box page. Play time counted on the main looper's clock makes a task's award
 * claimable, the claim sends a request and plays the box-opening dialog, and the stored play time
 * is read back through TreasureBoxTimeHelper. serveTheBox gives every test the same box, activity
 * 5 with one group of two timed tasks, and openBox reaches it. Before opening, the tests move the
 * clock, store time ahead, or log a game in.
 */
package com.nearme.gamecenter.sdk.operation.home.treasurebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.nearme.game.service.request.ProcessorFactory;
import com.nearme.gamecenter.sdk.operation.R;
import com.nearme.gamecenter.sdk.operation.Screens;
import com.nearme.gamecenter.sdk.operation.home.HomeCase;
import com.nearme.gamecenter.sdk.operation.home.HomeActivity;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.fragment.TreasureBoxFragment;
import com.nearme.gamecenter.sdk.operation.home.treasurebox.helper.TreasureBoxTimeHelper;
import com.nearme.gamecenter.sdk.operation.home.welfarecenter.fragment.SelectedWelfareViewModel;
import com.oppo.usercenter.sdk.a_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** The treasure box page of the home: play time toward its tasks, and their awards. */
@RunWith(RobolectricTestRunner.class)
public class TreasureBoxTest extends HomeCase {
    /**
     * Activity 5 with a single group holding task 1 (one minute) and task 2 (two minutes). The
     * doubled brackets make treasureBoxTasks a list of lists.
     */
    private static final String BOX = "{\"actId\":5,\"treasureBoxTasks\":[[" + task(1, "玩1分钟", 1) + "," + task(2, "玩2分钟", 2) + "]]}";
    /**
     * Builds a type 2 task whose taskContent is the minute count and whose award has status -1 and
     * text 10金币. taskDocument keeps %d for the page to fill in.
     */
    private static String task(int id, String name, int minutes) {
        return "{\"taskId\":" + id + ",\"taskType\":2,\"taskName\":\"" + name + "\",\"taskDocument\":\"已玩%d分钟\","
                + "\"taskContent\":" + minutes + ",\"award\":{\"awardStatus\":-1,\"awardType\":1,\"awardDescription\":\"10金币\"}}";
    }

    @Before
    public void serveTheBox() {
        device.server.answer("/sdk/treasurebox", BOX);
    }

    /**
     * Waits for task 1's name, so the box answer is bound before the countdown button is returned.
     */
    private TextView openBox() {
        open(0);
        assertTrue(device.click("gcsdk_home_treasure_box"));
        View page = await(TreasureBoxFragment.class).getView();
        assertTrue(device.idleUntil(() -> device.find("玩1分钟") != null, 50));
        return page.findViewById(R.id.gcsdk_tb_play_count_down_btn);
    }

    private DialogFragment awardDialog() {
        // Finds the award dialog by its tag tb on the top HomeActivity's fragment manager. It is
        // null until a claim opens it.
        return (DialogFragment) Screens.top(device, HomeActivity.class).getFragmentManager().findFragmentByTag("tb");
    }

    @Test
    public void playTimeMakesTheTaskClaimableAndItsAwardOpensTheBox() throws Exception {
        // the box's animation, as the welfare center unpacks it
        File frames = new File(SelectedWelfareViewModel.ANIMATION_RES_PATH, "box/green_open");
        // Two frames, both the drawable's bytes, give the dialog animation files to load from that
        // path.
        frames.mkdirs();
        byte[] frame = Files.readAllBytes(Paths.get("src/main/res/drawable-nodpi/gcsdk_green_box_animation.png"));
        Files.write(new File(frames, "green_01.png").toPath(), frame);
        Files.write(new File(frames, "green_02.png").toPath(), frame);
        device.server.answer("/sdk/treasurebox/award", "{\"code\":\"200\",\"awardType\":1,\"awardId\":9,\"grantAwardDesc\":\"获得10金币\"}");
        TextView button = openBox();
        // Before any time passes, the first task is still counting.
        assertEquals("计时中", button.getText().toString());

        // 61 seconds of looper time pass task 1's 60000 ms, so its button turns to the claim text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("领取", button.getText().toString());
        button.performClick();
        assertTrue(device.idleUntil(() -> awardDialog() != null, 50));
        DialogFragment award = awardDialog();
        // The claim names the activity and the task: actId 5, taskId 1, taskType 2.
        assertTrue(device.server.received("/sdk/treasurebox/award").get(0).body.contains("\"actId\":5,\"taskId\":1,\"taskType\":2"));
        TextView awardText = award.getView().findViewById(R.id.gcsdk_operation_home_tb_animator_award_tv);
        // The award text stays hidden while the box plays its opening.
        assertFalse(awardText.isShown());

        // while the box opens, back leaves it open; once the award shows, back closes it
        award.getDialog().onBackPressed();
        assertTrue(award.getDialog().isShowing());
        // Not asserted; the text check that follows fails if the award never shows within 30
        // rounds.
        device.idleUntil(awardText::isShown, 30);
        assertEquals("获得10金币", awardText.getText().toString());
        award.getDialog().onBackPressed();
        assertFalse(award.getDialog().isShowing());

        // After the claim, the stored play time for user u1 and activity 5 reads 60000, not the 61
        // s counted, and task 2 shows next.
        assertEquals(60000, TreasureBoxTimeHelper.getPlayTime("u1", 5));
        assertNotNull(device.find("玩2分钟"));
    }

    @Test
    public void playTimeStoredEarlierMakesTheTaskClaimableWhenTheBoxLoads() {
        // Stores 90000 ms, past task 1's 60000 ms, so the button is claimable as soon as the box
        // loads. Afterwards the stored value reads 60000.
        TreasureBoxTimeHelper.setPlayTime("u1", 5, 90000);
        TextView button = openBox();
        assertEquals("领取", button.getText().toString());
        assertEquals(60000, TreasureBoxTimeHelper.getPlayTime("u1", 5));
    }

    /** The box reads the device's clock, here the looper's; the test runs in a process (sandbox) of its own. */
    @Test
    @Config(instrumentedPackages = "com.nearme.gamecenter.sdk.operation.home.treasurebox")
    public void playTimeCountsFromTheGamesLogin() throws Exception {
        // Signs in and sends the login request. Waiting for a result means the login has finished
        // before the minute runs.
        a_2.signIn("alice");
        device.send(ProcessorFactory.REQUEST_LOGIN, null);
        assertTrue(device.idleUntil(() -> !device.results.isEmpty(), 100));
        // One minute on the looper's clock after login is the time task 1 needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals("领取", openBox().getText().toString());
    }
}
