/*
 * Shows dialog fragments from a PluginProxyActivity that hosts HostActivity, and checks what each
 * title style does to the window, the title bar and the backgrounds. setUp builds a resumed proxy
 * for every test. show() sets the arguments, shows the dialog and idles the main looper, so the
 * view and the window exist before any assertion; each dismissal is also followed by an idle. One
 * test changes the static SdkConfig.isCombineVer and restores it in a finally block, so the other
 * tests read it as false.
 */
package com.nearme.gamecenter.sdk.framework.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nearme.gamecenter.sdk.base.ui.activity.BaseActivity;
import com.nearme.gamecenter.sdk.framework.R;
import com.nearme.gamecenter.sdk.framework.config.SdkConfig;
import com.nearme.gamecenter.sdk.framework.ui.fragment.subclass.AbstractDialogFragment;
import com.nearme.gamecenter.sdk.framework.utils.SdkUtil2;
import com.nearme.plugin.framework.activity.PluginProxyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AbstractDialogFragmentTest {

    /** The SDK screen that hosts the dialogs. */
    public static class HostActivity extends BaseActivity {
    }

    /**
     * Smallest concrete subclass: its only content is a TextView reading "content", which the
     * tests expect as the first child of the dialog's container layout; the other hooks do
     * nothing.
     */
    public static class ContentDialog extends AbstractDialogFragment {
        @Override
        protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(inflater.getContext());
            text.setText("content");
            return text;
        }

        @Override
        protected void parseArguments(Bundle extra) {
        }

        @Override
        protected void initView(View extra) {
        }

        @Override
        protected void onFragmentStart() {
        }

        @Override
        protected void onReleaseViews() {
        }
    }

    private PluginProxyActivity proxy;

    @Before
    public void setUp() {
        // Sets the SDK's plugin context to the test application before the proxy activity is
        // built.
        SdkUtil2.setApiPluginContext(RuntimeEnvironment.getApplication());
        // The LAUNCH_COMPONENT extra names HostActivity as the screen the proxy hosts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, HostActivity.class.getName());
        // setup() takes the activity through create, start and resume, so its FragmentManager can
        // show dialogs at once.
        proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
    }

    /**
     * Arguments are set before show(), because a fragment that is already added rejects
     * setArguments; the idle then runs the pending transaction, and without it getDialog() and
     * getView() would still be null.
     */
    private ContentDialog show(Bundle args) {
        ContentDialog dialog = new ContentDialog();
        dialog.setArguments(args);
        dialog.show(proxy.getFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * For style 2 this gives KEY_TITTLE_STYLE = 2 and the title "Title 2", which the loop test
     * compares with the title view.
     */
    private static Bundle args(int style) {
        Bundle args = new Bundle();
        args.putInt(AbstractDialogFragment.KEY_TITTLE_STYLE, style);
        args.putString(AbstractDialogFragment.KEY_TITTLE, "Title " + style);
        return args;
    }

    /**
     * A window background can be either drawable type here; any other type throws
     * ClassCastException, and a GradientDrawable with no solid color has a null color list.
     */
    private static int colorOf(Drawable drawable) {
        return drawable instanceof ColorDrawable ? ((ColorDrawable) drawable).getColor()
                : ((GradientDrawable) drawable).getColor().getDefaultColor();
    }

    /**
     * getDimension returns float pixels; the cast truncates (for example 300.7 becomes 300),
     * matching the int sizes stored in layout params.
     */
    private int px(int dimen) {
        return (int) proxy.getResources().getDimension(dimen);
    }

    @Test
    public void eachStyleShowsTitleAndContentWithItsWindow() {
        // Walks every value from TITLE_STYLE_DEFAULT to TITLE_STYLE_IMMERSIVE, so the styles must
        // be consecutive ints; a value in that range with no case of its own falls into the
        // default branch.
        for (int style = AbstractDialogFragment.TITLE_STYLE_DEFAULT; style <= AbstractDialogFragment.TITLE_STYLE_IMMERSIVE; style++) {
            ContentDialog dialog = show(args(style));
            Window window = dialog.getDialog().getWindow();
            WindowManager.LayoutParams attrs = window.getAttributes();
            View root = dialog.getView();
            TextView title = root.findViewById(R.id.title_text);
            View titleArea = root.findViewById(R.id.gcsdk_framework_fragment_dialog_tittle_area_include);
            ViewGroup container = root.findViewById(R.id.gcsdk_framework_fragment_dialog_container_ll);
            // Prefixes every assertion message, so a failure names the style that broke.
            String at = "style " + style;

            assertTrue(at, dialog.getDialog().isShowing());
            assertEquals(at, "Title " + style, title.getText().toString());
            assertEquals(at, "content", ((TextView) container.getChildAt(0)).getText().toString());
            // The color is read from the window's decor view, not from the fragment root, because
            // the styles color the window.
            int background = colorOf(window.getDecorView().getBackground());
            boolean titleShown = titleArea.getVisibility() == View.VISIBLE;
            switch (style) {
                case AbstractDialogFragment.TITLE_STYLE_DEFAULT:
                    assertTrue(at, titleShown);
                    assertEquals(at, View.VISIBLE, root.findViewById(R.id.back).getVisibility());
                    assertEquals(at, View.GONE, root.findViewById(R.id.close).getVisibility());
                    assertEquals(at, 0xFF191927, background);
                    break;
                case AbstractDialogFragment.TITLE_STYLE_CENTERED:
                    assertTrue(at, titleShown);
                    assertEquals(at, View.GONE, root.findViewById(R.id.back).getVisibility());
                    assertEquals(at, View.VISIBLE, root.findViewById(R.id.close).getVisibility());
                    // The centered style gives the root the fixed dialog size and centers it in
                    // its FrameLayout parent.
                    assertEquals(at, px(R.dimen.gcsdk_comm_dia_width_dialog), root.getLayoutParams().width);
                    assertEquals(at, px(R.dimen.gcsdk_comm_dia_height_dialog), root.getLayoutParams().height);
                    assertEquals(at, Gravity.CENTER, ((FrameLayout.LayoutParams) root.getLayoutParams()).gravity);
                    assertEquals(at, 0xFF404040, background);
                    break;
                case AbstractDialogFragment.TITLE_STYLE_NO_TITLE:
                    assertFalse(at, titleShown);
                    assertEquals(at, 0xFF404040, background);
                    break;
                case AbstractDialogFragment.TITLE_STYLE_FLOATING:
                    assertFalse(at, titleShown);
                    assertEquals(at, ViewGroup.LayoutParams.WRAP_CONTENT, root.getLayoutParams().width);
                    assertEquals(at, ViewGroup.LayoutParams.WRAP_CONTENT, root.getLayoutParams().height);
                    assertEquals(at, Color.TRANSPARENT, background);
                    break;
                case AbstractDialogFragment.TITLE_STYLE_FULLSCREEN:
                    assertFalse(at, titleShown);
                    assertEquals(at, Gravity.CENTER, attrs.gravity);
                    assertEquals(at, WindowManager.LayoutParams.MATCH_PARENT, attrs.width);
                    assertEquals(at, WindowManager.LayoutParams.MATCH_PARENT, attrs.height);
                    // Masking with FLAG_NOT_FOCUSABLE and expecting 0 checks that the fullscreen
                    // window can still take focus.
                    assertEquals(at, 0, attrs.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    // ANDing with the combined mask and comparing with the mask checks that all
                    // three flags are set, while other visibility bits are ignored.
                    int hidden = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    assertEquals(at, hidden, window.getDecorView().getSystemUiVisibility() & hidden);
                    assertEquals(at, 0x99000000, background);
                    // The fullscreen style also centers the content inside the container
                    // LinearLayout.
                    assertEquals(at, Gravity.CENTER, ((LinearLayout) container).getGravity());
                    break;
                case AbstractDialogFragment.TITLE_STYLE_COMBINED:
                    assertFalse(at, titleShown);
                    // The combined style collapses the title area to height 0 as well as hiding
                    // it.
                    assertEquals(at, 0, titleArea.getLayoutParams().height);
                    assertEquals(at, px(R.dimen.gcsdk_combine_dia_width_port), root.getLayoutParams().width);
                    assertEquals(at, px(R.dimen.gcsdk_combine_dia_height_port), root.getLayoutParams().height);
                    assertEquals(at, 0xFF404040, background);
                    break;
                case AbstractDialogFragment.TITLE_STYLE_TRANSPARENT:
                    assertFalse(at, titleShown);
                    // The transparent style pins the window horizontally centered, at full width
                    // and height.
                    assertEquals(at, Gravity.CENTER_HORIZONTAL, attrs.gravity);
                    assertEquals(at, WindowManager.LayoutParams.MATCH_PARENT, attrs.width);
                    assertEquals(at, WindowManager.LayoutParams.MATCH_PARENT, attrs.height);
                    assertEquals(at, ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
                    assertEquals(at, Color.TRANSPARENT, background);
                    break;
                // Covers TITLE_STYLE_IMMERSIVE and any other style inside the loop bounds that has
                // no case: a visible title, a full-size window with a light status bar.
                default:
                    assertTrue(at, titleShown);
                    assertEquals(at, WindowManager.LayoutParams.MATCH_PARENT, attrs.width);
                    assertEquals(at, WindowManager.LayoutParams.MATCH_PARENT, attrs.height);
                    assertTrue(at, (attrs.flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
                    assertEquals(at, Color.parseColor("#fafafa"), window.getStatusBarColor());
                    assertTrue(at, (window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
                    break;
            }
            // Dismissing and idling before the next pass clears the "dialog" tag from the
            // FragmentManager, so the next show() starts clean.
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void argumentsChooseTheStyle() {
        // A digits-only "dialog" value wins over KEY_TITTLE_STYLE; hideTitle hides the title in any style.
        Bundle digits = args(AbstractDialogFragment.TITLE_STYLE_DEFAULT);
        // The value "2" is all digits, so it sets the style and the title area is hidden even
        // though the style argument is DEFAULT.
        digits.putString("dialog", "2");
        ContentDialog shown = show(digits);
        assertEquals(View.GONE, shown.getView().findViewById(R.id.gcsdk_framework_fragment_dialog_tittle_area_include).getVisibility());
        // There is no idle here; the next show() queues its transaction after this dismissal, and
        // its own idle runs both in order.
        shown.dismiss();

        Bundle notDigits = args(AbstractDialogFragment.TITLE_STYLE_DEFAULT);
        // "x2" is not all digits, so KEY_TITTLE_STYLE decides and the DEFAULT back button shows.
        notDigits.putString("dialog", "x2");
        shown = show(notDigits);
        assertEquals(View.VISIBLE, shown.getView().findViewById(R.id.back).getVisibility());
        shown.dismiss();

        Bundle hidden = args(AbstractDialogFragment.TITLE_STYLE_DEFAULT);
        hidden.putBoolean(AbstractDialogFragment.KEY_HIDE_TITTLE, true);
        assertEquals(View.GONE, show(hidden).getView().findViewById(R.id.gcsdk_framework_fragment_dialog_tittle_area_include).getVisibility());
    }

    @Test
    public void combinedVersionTakesItsOwnSize() {
        // isCombineVer is static and shared by every test in the JVM, hence the reset in finally.
        SdkConfig.isCombineVer = true;
        try {
            View root = show(args(AbstractDialogFragment.TITLE_STYLE_COMBINED)).getView();
            assertEquals(px(R.dimen.gcsdk_combine_ver_dia_width_port), root.getLayoutParams().width);
            assertEquals(px(R.dimen.gcsdk_combine_ver_dia_height_port), root.getLayoutParams().height);
        } finally {
            SdkConfig.isCombineVer = false;
        }
    }

    @Test
    public void backAndCloseDismiss() {
        ContentDialog withBack = show(args(AbstractDialogFragment.TITLE_STYLE_DEFAULT));
        Dialog backDialog = withBack.getDialog();
        // The back button is checked in two ways: the dialog stops showing and the fragment leaves
        // the FragmentManager.
        withBack.getView().findViewById(R.id.back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(backDialog.isShowing());
        assertFalse(withBack.isAdded());

        ContentDialog withClose = show(args(AbstractDialogFragment.TITLE_STYLE_CENTERED));
        Dialog closeDialog = withClose.getDialog();
        withClose.getView().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closeDialog.isShowing());
        assertFalse(withClose.isAdded());
        // Neither button finishes the host activity; they only dismiss the dialog.
        assertFalse(proxy.isFinishing());
    }

    @Test
    public void fullscreenStyleEmbeddedWithoutDialogHidesTitleAndDimsRoot() {
        // Shown inside the activity (no dialog): the style must not reach for a dialog window.
        ContentDialog embedded = new ContentDialog();
        embedded.setArguments(args(AbstractDialogFragment.TITLE_STYLE_FULLSCREEN));
        // With setShowsDialog(false) the DialogFragment adds its view to android.R.id.content like
        // a plain fragment, and creates no Dialog.
        embedded.setShowsDialog(false);
        proxy.getFragmentManager().beginTransaction().add(android.R.id.content, embedded).commit();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(embedded.getDialog());
        View root = embedded.getView();
        assertEquals(View.GONE, root.findViewById(R.id.gcsdk_framework_fragment_dialog_tittle_area_include).getVisibility());
        // With no window to color, the fullscreen dim color is expected on the fragment root
        // instead.
        assertEquals(0x99000000, colorOf(root.getBackground()));
    }
}
