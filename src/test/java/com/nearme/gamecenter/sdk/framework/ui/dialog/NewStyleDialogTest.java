/*
 * Checks NewStyleDialog's button layouts, back key handling and dismissal inside a host
 * BaseActivity launched through PluginProxyActivity. A subclass fills contentFrame in initContent,
 * as PromptDialog does. Switching to a new button layout shows its row and hides the rows checked
 * against it, and clicks go to the listeners passed in. Back goes only to the unique button's
 * listener, and dismissing the dialog finishes the host. Native graphics mode lets savePng draw
 * the dialog to a bitmap and write it as a PNG.
 */
package com.nearme.gamecenter.sdk.framework.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewStyleDialogTest {

    /** The SDK screen that shows the dialog. */
    public static class HostActivity extends BaseActivity {
    }

    /** A prompt like AssetsTransferDialog: one line of text in the content frame. */
    static class PromptDialog extends NewStyleDialog {
        PromptDialog(Context context) {
            super(context);
        }

        @Override
        protected void initContent() {
            TextView message = new TextView(getContext());
            message.setText("Move your game assets to this account?");
            message.setTextColor(0xFFFFFFFF);
            contentFrame.addView(message);
        }
    }

    private PluginProxyActivity proxy;
    private PromptDialog dialog;
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void showDialog() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, HostActivity.class.getName());
        proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
        // The dialog takes the plug-in screen as its context, not the proxy; the title is set
        // before show().
        dialog = new PromptDialog((BaseActivity) proxy.getPlugin());
        dialog.setDialogTitle("Asset transfer");
        dialog.show();
    }

    private View.OnClickListener record(String name) {
        return v -> clicks.add(name);
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private boolean shown(int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
    }

    @Test
    public void eachButtonLayoutShowsItsRowAndRoutesClicks() throws Exception {
        // The title from setUp's setDialogTitle is shown in titleView.
        assertEquals("Asset transfer", dialog.titleView.getText().toString());

        dialog.setColumnButtons("Exit game", "Switch account", record("left"), record("right"));
        assertTrue(shown(R.id.gcsdk_base_new_style_dialog_column_btn));
        assertFalse(shown(R.id.gcsdk_base_new_style_dialog_raw_strong_btn));
        assertFalse(shown(R.id.gcsdk_base_new_style_dialog_unique_btn));
        // With column buttons the horizontal line is hidden; setSingleButton brings it back below.
        assertFalse(shown(R.id.gcsdk_base_new_style_horizontal_line));
        savePng("/tmp/hE1-new-style-dialog-columns.png");
        click(R.id.gcsdk_base_new_style_dialog_column_left_btn);
        click(R.id.gcsdk_base_new_style_dialog_column_right_btn);

        // Raw buttons, a strong one and a second one, replace the column row.
        dialog.setRawButtons(null, "Later", record("strong"), record("weak"));
        assertTrue(shown(R.id.gcsdk_base_new_style_dialog_raw_strong_btn));
        assertTrue(shown(R.id.gcsdk_base_new_style_dialog_raw_btn2));
        assertFalse(shown(R.id.gcsdk_base_new_style_dialog_column_btn));
        // A null text keeps the layout's label.
        assertEquals(proxy.getString(R.string.gcsdk_base_new_style_dialog_confirm),
                ((TextView) dialog.findViewById(R.id.gcsdk_base_new_style_dialog_raw_strong_btn)).getText().toString());
        click(R.id.gcsdk_base_new_style_dialog_raw_strong_btn);
        click(R.id.gcsdk_base_new_style_dialog_raw_btn2);

        dialog.setUniqueButtonNoLine("Got it", record("unique"));
        assertTrue(shown(R.id.gcsdk_base_new_style_dialog_unique_btn));
        assertFalse(shown(R.id.gcsdk_base_new_style_dialog_raw_strong_btn));
        assertFalse(shown(R.id.gcsdk_base_new_style_horizontal_line));
        // setSingleButton reuses the unique button and shows the line again. The click on the
        // unique button's id is recorded as "single", so its listener replaced "unique".
        dialog.setSingleButton("OK", record("single"));
        assertTrue(shown(R.id.gcsdk_base_new_style_horizontal_line));
        click(R.id.gcsdk_base_new_style_dialog_unique_btn);

        // A title with a close icon hides the plain title view.
        dialog.setTitleWithClose("Asset transfer", record("close"));
        assertTrue(shown(R.id.gcsdk_base_new_style_dialog_title_dialog_close_img));
        assertFalse(shown(R.id.gcsdk_base_new_style_dialog_title));
        savePng("/tmp/hE1-new-style-dialog-single.png");
        click(R.id.gcsdk_base_new_style_dialog_title_dialog_close_img);

        assertEquals(List.of("left", "right", "strong", "weak", "single", "close"), clicks);
        // The dialog is still showing: with listeners set, the buttons ran them and did not
        // dismiss.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void backGoesToTheUniqueButtonListenerOnly() {
        List<View> targets = new ArrayList<>();
        dialog.setUniqueButton("Got it", targets::add);

        // The first back press is consumed and handed to the unique button's listener, with
        // uniqueBtn as its view.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // A held key's repeats are not routed; the first press was.
        dialog.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1));

        assertEquals(1, targets.size());
        assertSame(dialog.uniqueBtn, targets.get(0));
        // Back neither dismisses the dialog nor finishes the host.
        assertTrue(dialog.isShowing());
        assertFalse(proxy.isFinishing());
    }

    @Test
    public void dismissingFinishesTheHostActivity() {
        // With no listener the unique button dismisses.
        dialog.setUniqueButton(null, null);
        click(R.id.gcsdk_base_new_style_dialog_unique_btn);
        // Runs anything the dismissal posted to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertTrue(proxy.isFinishing());
    }

    /**
     * Idles the main looper first so pending work is done. It then draws the decor view over a
     * grey fill onto a bitmap of the view's size, at least 1 by 1 since createBitmap rejects zero,
     * and writes it as a PNG at quality 100.
     */
    private void savePng(String path) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFB0BEC5);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
