/*
 * Exercises the plug-in framework under Robolectric. A PluginProxyActivity loads the plug-in
 * activity class named in its intent, shows its layout and takes over its result and finish. A
 * PluginService answers binds using a host Service as context, and a PluginBroadcastReceiver gets
 * broadcasts with a PluginContext. AndroidResultShadow is registered for the whole class.
 */
package com.nearme.plugin.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.widget.TextView;

import com.nearme.plugin.framework.activity.PluginActivity;
import com.nearme.plugin.framework.activity.PluginProxyActivity;
import com.nearme.plugin.framework.receiver.PluginBroadcastReceiver;
import com.nearme.plugin.framework.service.PluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PluginFrameworkTest.AndroidResultShadow.class)
public class PluginFrameworkTest {

    /** Robolectric keeps a result in its shadow; Android keeps it in the Activity, where PluginActivity.finish reads it. */
    @Implements(Activity.class)
    public static class AndroidResultShadow extends ShadowActivity {
        @RealObject
        Activity real;

        @Implementation
        @Override
        protected void setResult(int resultCode, Intent data) {
            // Keeps the shadow's copy, which getResultCode and getResultIntent in the asserts
            // read; the two reflective writes then fill the private Activity fields as the
            // platform setResult would.
            super.setResult(resultCode, data);
            ReflectionHelpers.setField(Activity.class, real, "mResultCode", resultCode);
            ReflectionHelpers.setField(Activity.class, real, "mResultData", data);
        }
    }

    public static class GreetingActivity extends PluginActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The root of simple_list_item_1 is the TextView text1 itself, which is why the test
            // expects the content view and text1 to be the same object.
            setContentView(android.R.layout.simple_list_item_1);
            ((TextView) findViewById(android.R.id.text1)).setText(getIntent().getStringExtra("name"));
        }
    }

    public static class EchoService extends PluginService {
        @Override
        public IBinder onBind(Intent intent) {
            Binder binder = new Binder();
            // A null owner with a descriptor only sets the descriptor, which joins the bound
            // action and the package name the plug-in sees, so one string shows that both the
            // intent and the host context reached the plug-in.
            binder.attachInterface(null, intent.getAction() + "@" + getPackageName());
            return binder;
        }
    }

    public static class HostService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    static class RecordingReceiver extends PluginBroadcastReceiver {
        Context received;
        Intent intent;

        @Override
        public void onReceive(Context context, Intent intent) {
            this.received = context;
            this.intent = intent;
        }
    }

    /**
     * The name extra reaches the plug-in through getIntent, so the plug-in reads the proxy's
     * intent; a result set on the plug-in followed by its finish must finish both objects and
     * leave that result on the proxy.
     */
    @Test
    public void proxyShowsPluginLayoutAndReturnsItsResult() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, GreetingActivity.class.getName())
                .putExtra("name", "hello");
        PluginProxyActivity proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();

        PluginActivity plugin = (PluginActivity) proxy.getPlugin();
        TextView text = proxy.findViewById(android.R.id.text1);
        assertEquals("hello", text.getText().toString());
        assertSame(plugin.getContentView(), text);

        plugin.setResult(Activity.RESULT_OK, new Intent().putExtra("answer", 42));
        plugin.finish();
        assertTrue(proxy.isFinishing());
        assertTrue(plugin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(proxy).getResultCode());
        assertEquals(42, shadowOf(proxy).getResultIntent().getIntExtra("answer", 0));
    }

    @Test
    public void proxyWithoutPluginClassFinishes() {
        // A class name that cannot be loaded leaves the proxy with no plug-in, and the proxy
        // finishes itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginProxyActivity.class)
                .putExtra(PluginProxyActivity.LAUNCH_COMPONENT, "no.such.Activity");
        PluginProxyActivity proxy = Robolectric.buildActivity(PluginProxyActivity.class, intent).setup().get();
        assertTrue(proxy.isFinishing());
        assertEquals(null, proxy.getPlugin());
    }

    @Test
    public void pluginServiceAnswersThroughItsHost() throws Exception {
        HostService host = Robolectric.setupService(HostService.class);
        EchoService service = new EchoService();
        // Only the class name, package, host and class loader passed here matter to the asserts
        // below.
        service.init(EchoService.class.getName(), host.getPackageName(), host, getClass().getClassLoader(), null, true, null);
        // a second init keeps the first context
        Context first = service.getBaseContext();
        service.init(EchoService.class.getName(), host.getPackageName(), host, getClass().getClassLoader(), null, true, null);
        assertSame(first, service.getBaseContext());
        // init comes before pluginOnCreate; the bind below reads getPackageName from the context
        // that the first init attached.
        service.pluginOnCreate();

        IBinder binder = service.pluginOnBind(new Intent("ping"));
        assertEquals("ping@" + host.getPackageName(), binder.getInterfaceDescriptor());
    }

    @Test
    public void pluginReceiverGetsBroadcastWithPluginContext() {
        // The receiver is handed the application context but must see a PluginContext over it,
        // carrying the class loader given to init and the application's resources.
        Context app = RuntimeEnvironment.getApplication();
        RecordingReceiver receiver = new RecordingReceiver();
        receiver.init(RecordingReceiver.class.getName(), app.getPackageName(), receiver, getClass().getClassLoader(), true);

        Intent intent = new Intent("game.event");
        receiver.pluginOnReceive(app, intent);

        assertTrue(receiver.received instanceof PluginContext);
        assertSame(getClass().getClassLoader(), receiver.received.getClassLoader());
        assertSame(app.getResources(), receiver.received.getResources());
        assertSame(intent, receiver.intent);
    }
}
